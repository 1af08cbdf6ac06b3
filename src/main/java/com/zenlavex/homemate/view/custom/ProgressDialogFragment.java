/*
 * Builds a modal progress dialog in code: a dark, padded vertical column holding a spinner and a
 * message line, on a transparent window with no title. The message can be set before or after the
 * dialog exists; setContent stores it and, once onCreateDialog has made the text view, pushes it
 * straight in through showContent. Cancelling goes through onCancel, which calls the listener with
 * the message view.
 */
package com.zenlavex.homemate.view.custom;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The progress dialog of the screens: a spinner with a message. Cancelling it (back key, when
 * cancelable) goes to the OnCancelClickListener.
 */
public class ProgressDialogFragment extends DialogFragment {

    public interface OnCancelClickListener {
        void onCancelClick(View v);
    }

    private OnCancelClickListener onCancelClickListener;
    private String content;
    private TextView contentView;

    public void setOnCancelClickListener(OnCancelClickListener onCancelClickListener) {
        this.onCancelClickListener = onCancelClickListener;
    }

    public void setContent(String content) {
        // The text is kept even before the dialog exists, so onCreateDialog can show it; the null
        // check on contentView skips the view update until then.
        this.content = content;
        if (contentView != null) {
            showContent();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 16 dp in pixels: on a screen density of 2.0 this gives 32 px on each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        // Alpha 0xCC makes this black about 80% opaque behind the white text.
        layout.setBackgroundColor(0xCC000000);
        layout.addView(new ProgressBar(getActivity()));
        contentView = new TextView(getActivity());
        contentView.setTextColor(Color.WHITE);
        contentView.setGravity(Gravity.CENTER);
        layout.addView(contentView);
        showContent();
        dialog.setContentView(layout);
        // Touches outside the dialog do not cancel it, so only a cancel such as the back key
        // reaches onCancel.
        dialog.setCanceledOnTouchOutside(false);
        if (dialog.getWindow() != null) {
            // A transparent window background leaves only the dark layout visible, without the
            // platform dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    private void showContent() {
        contentView.setText(content);
        // Null or empty content hides the line (GONE), so the spinner stands alone in the centre.
        contentView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onCancel(android.content.DialogInterface dialog) {
        super.onCancel(dialog);
        if (onCancelClickListener != null) {
            // The listener receives the message view as its View argument, not a button.
            onCancelClickListener.onCancelClick(contentView);
        }
    }
}
