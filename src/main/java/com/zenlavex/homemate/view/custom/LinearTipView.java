/*
 * Builds a horizontal bar in code: a text that takes the free width and a close icon at the end.
 * Tapping the icon hides the whole bar. Only a caller's setVisibility shows it again.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tip bar: a line of text and, unless hidden (isShowDeleteBtn(false)), a close button that hides
 * the bar.
 */
public class LinearTipView extends LinearLayout {

    private final TextView textView;
    private final ImageView deleteView;

    public LinearTipView(Context context) {
        this(context, null);
    }

    public LinearTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        textView = new TextView(context);
        // Zero width with weight 1 gives the text whatever space the icon leaves, so long text
        // wraps instead of pushing the icon off.
        addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        deleteView = new ImageView(context);
        deleteView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides this bar itself, not just the icon, and GONE collapses its space.
                setVisibility(GONE);
            }
        });
        addView(deleteView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void isShowDeleteBtn(boolean show) {
        deleteView.setVisibility(show ? VISIBLE : GONE);
    }
}
