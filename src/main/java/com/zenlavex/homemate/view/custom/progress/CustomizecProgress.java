/*
 * Builds its content in code: a full-window tinted column with a spinner, a message shown only
 * when non-empty, and optionally a close symbol. The close symbol, and the back key or an outside
 * touch when cancelable, all cancel the dialog. The OnCancelListener is the only place the
 * callback runs.
 */
package com.zenlavex.homemate.view.custom.progress;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Full-screen progress mask with a message and an optional close button; closing it by the user
 * runs the ProgressCloseCallBack.
 */
public class CustomizecProgress extends Dialog {

    public interface ProgressCloseCallBack {
        void callBack();
    }

    /**
     * May be null; the cancel listener checks it first. A plain dismiss() is not a cancel, so it
     * does not run the callback.
     */
    private final ProgressCloseCallBack closeCallBack;

    /**
     * @param cancelable back key and outside touches close it
     * @param showClose  shows a close button
     */
    public CustomizecProgress(Context context, String content, boolean cancelable, boolean showClose,
                              ProgressCloseCallBack callBack) {
        super(context);
        this.closeCallBack = callBack;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // ARGB colour with partial alpha over black, so the screen behind stays visible through
        // the tint.
        layout.setBackgroundColor(0x99000000);
        layout.addView(new ProgressBar(context));
        TextView contentView = new TextView(context);
        contentView.setTextColor(Color.WHITE);
        contentView.setGravity(Gravity.CENTER);
        contentView.setText(content);
        // GONE for null or empty content, leaving the spinner alone in the centre.
        contentView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        layout.addView(contentView);
        if (showClose) {
            TextView closeView = new TextView(context);
            closeView.setText("\u00d7");
            closeView.setTextColor(Color.WHITE);
            closeView.setTextSize(24);
            closeView.setGravity(Gravity.CENTER);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // cancel() rather than dismiss(), so the cancel listener, and with it the
                    // callback, runs.
                    cancel();
                }
            });
            layout.addView(closeView);
        }
        setContentView(layout);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        if (getWindow() != null) {
            // Clears the default dialog background so only the tinted layout shows.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (closeCallBack != null) {
                    closeCallBack.callBack();
                }
            }
        });
    }
}
