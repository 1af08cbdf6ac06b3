package com.zenlavex.homemate.view.custom.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Covers a list that has nothing to show with a message: that it is empty, or that loading
 * failed. Hidden while the list has rows.
 */
public class ErrorMaskView extends FrameLayout {
    private final TextView messageView;

    public ErrorMaskView(Context context) {
        this(context, null);
    }

    public ErrorMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        messageView = new TextView(context);
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(GONE);
    }

    /**
     * Shows the message of the given string id.
     */
    public void showMessage(int textId) {
        messageView.setText(textId);
        setVisibility(VISIBLE);
    }

    public void showMessage(String text) {
        messageView.setText(text);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
