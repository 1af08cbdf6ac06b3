/*
 * Sends a lift of the finger over the right compound drawable to a DrawableRightClickListener and
 * leaves every other touch to TextView's own handling.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A text whose right drawable is clickable on its own: a tap on that drawable goes to the
 * DrawableRightClickListener instead of the view's click listener.
 */
public class DrawableTextView extends TextView {

    public interface DrawableRightClickListener {
        void onDrawableRightClickListener(android.view.View view);
    }

    private DrawableRightClickListener drawableRightClickListener;

    public DrawableTextView(Context context) {
        super(context);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawableRightClick(DrawableRightClickListener listener) {
        this.drawableRightClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && drawableRightClickListener != null) {
            // Index 2 of getCompoundDrawables is the right drawable; its hit area starts where its
            // bounds begin inside the right padding. Consuming the lift there keeps TextView from
            // running the view's click, which it does on the up event.
            Drawable right = getCompoundDrawables()[2];
            if (right != null && event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
                drawableRightClickListener.onDrawableRightClickListener(this);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
