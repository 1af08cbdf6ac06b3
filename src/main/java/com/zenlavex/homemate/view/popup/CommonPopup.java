package com.zenlavex.homemate.view.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Base of the app's popups: shows a content view full width, either over the whole window (at
 * the bottom) or below an anchor view, and reports its closing to onPopupDismiss.
 */
public class CommonPopup extends PopupWindow implements PopupWindow.OnDismissListener {
    /**
     * Time of the closing animation before dismissPopupDelay closes the popup.
     */
    private static final long DISMISS_DELAY_MS = 300;

    protected Context mCommonPopupContext;
    /**
     * The hosting screen, for popups that set it.
     */
    protected Activity mActivity;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public CommonPopup() {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setOnDismissListener(this);
    }

    /**
     * Shows the content over the whole window.
     */
    protected void show(Context context, View contentView, boolean focusable) {
        prepare(contentView, focusable, false, 0);
        showAtLocation(rootOf(context, contentView), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Shows the content at the bottom of the window with the animation style.
     */
    protected void show(Context context, View contentView, boolean focusable, boolean outsideTouchable, int animationStyle) {
        prepare(contentView, focusable, outsideTouchable, animationStyle);
        showAtLocation(rootOf(context, contentView), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Shows the content below the anchor view.
     */
    protected void show(Context context, View contentView, View anchor, boolean focusable) {
        prepare(contentView, focusable, false, 0);
        showAsDropDown(anchor);
    }

    private void prepare(View contentView, boolean focusable, boolean outsideTouchable, int animationStyle) {
        setContentView(contentView);
        setFocusable(focusable);
        setOutsideTouchable(outsideTouchable);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (animationStyle != 0) {
            setAnimationStyle(animationStyle);
        }
    }

    private static View rootOf(Context context, View contentView) {
        if (context instanceof Activity) {
            return ((Activity) context).getWindow().getDecorView();
        }
        return contentView;
    }

    /**
     * Closes the popup once the closing animation has run.
     */
    protected void dismissPopupDelay() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    dismiss();
                }
            }
        }, DISMISS_DELAY_MS);
    }

    @Override
    public void onDismiss() {
        onPopupDismiss();
    }

    /**
     * Called when the popup has closed.
     */
    protected void onPopupDismiss() {
    }
}
