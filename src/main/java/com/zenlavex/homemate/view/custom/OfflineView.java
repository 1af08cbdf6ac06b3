/*
 * Draws a TextView's content turned 45 degrees counter-clockwise about the view's center;
 * everything else is plain TextView behaviour.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 离线的蒙版
 */

public class OfflineView extends TextView {
    public OfflineView(Context context) {
        super(context);
    }

    public OfflineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OfflineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OfflineView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        //使字体旋转-45度
        canvas.rotate(-45, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
        // 旋转后的平移量，按 asin(0.0) 计算，结果为0
        canvas.translate((float) (getMeasuredWidth() / 2 * Math.asin(0.0)), (float) (getMeasuredWidth() / 2 * Math.asin(0.0)));
        // View.draw paints the background before onDraw, so only the text is rotated; the canvas
        // changes must come before this call to take effect.
        super.onDraw(canvas);
    }
}
