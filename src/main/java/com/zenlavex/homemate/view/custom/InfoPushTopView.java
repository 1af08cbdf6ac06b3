package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.smarthome.gynoid.R;

/**
 * Message button of the home title bar: an icon with a small red dot in its top right corner that
 * shows while there are unread messages.
 */
public class InfoPushTopView extends FrameLayout {

    private static final int HINT_SIZE_DP = 8;
    private ImageView imageView;
    private View hintView;

    public InfoPushTopView(Context context) {
        this(context, null);
    }

    public InfoPushTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InfoPushTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        imageView = new ImageView(context);
        // the title's light icon until the home's title style sets its own (an empty home never does)
        imageView.setImageResource(R.drawable.nav_message_w);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        int hintSize = (int) (HINT_SIZE_DP * context.getResources().getDisplayMetrics().density);
        hintView = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        hintView.setBackgroundDrawable(dot);
        hintView.setVisibility(View.GONE);
        addView(hintView, new LayoutParams(hintSize, hintSize, Gravity.TOP | Gravity.RIGHT));
    }

    public void setImageViewRes(int resId) {
        imageView.setImageResource(resId);
    }

    public void setHintViewVisible(boolean visible) {
        hintView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
