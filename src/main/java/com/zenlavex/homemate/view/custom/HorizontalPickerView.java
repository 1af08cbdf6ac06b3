/*
 * Draws two fixed labels on a baseline at the bottom edge of the view: "22" at the horizontal
 * centre and "21" centred 40dp to its right. Font size shrinks the farther a label is from the
 * centre. onMeasure caches the measured size and centre, onDraw places the labels, and
 * scaleTextSize maps each offset to a size between 30dp and 70dp.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.zenlavex.homemate.util.DeviceUtils3;

public class HorizontalPickerView extends View {

    private Context mContext;
    private Paint mPaint;
    private float mViewHeight;
    /**
     * Offset at which text reaches its minimum size.
     */
    private float scaleDistance;// 缩放距离
    private float mMaxTextSize;
    private float mMinTextSize;
    private float centerTextWidth;
    private float mViewWidth;
    private float centerX;


    public HorizontalPickerView(Context context) {
        super(context);
        init(context);
    }

    public HorizontalPickerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HorizontalPickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mPaint = new Paint();
        // 将抗锯齿若勾选
        mPaint.setAntiAlias(true);

        mMaxTextSize = DeviceUtils3.dpToPxInt(mContext, 70.0F);
        mMinTextSize = DeviceUtils3.dpToPxInt(mContext, 30.0F);
        scaleDistance = DeviceUtils3.dpToPxInt(mContext, 40.0F);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // onDraw positions text against these cached values; mViewHeight is used directly as the
        // text baseline.
        mViewHeight = getMeasuredHeight(); // 高度
        mViewWidth = getMeasuredWidth();
        centerX = mViewWidth / 2;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawCenterText(canvas, "22", 0);
        // 40dp equals scaleDistance, so this label is drawn at the minimum 30dp size.
        drawOtherText(canvas, "21", DeviceUtils3.dpToPxInt(mContext, 40.0F));
    }

    private float scaleTextSize(float offSet) {
        // Quadratic falloff clamped at 0. An offset of 0 gives 70dp; 20dp gives a factor of 0.75
        // and 60dp; 40dp or more gives 30dp. Squaring makes negative offsets scale the same.
        float size = (float) (1 - Math.pow(offSet / scaleDistance, 2));

        if (size < 0) {
            size = 0;
        }
        float resultX = mMinTextSize + (mMaxTextSize - mMinTextSize) * size;
        return resultX;
    }

    private void drawCenterText(Canvas canvas, String text, float offSet) {
        mPaint.setColor(Color.BLACK);
        mPaint.setTextSize(scaleTextSize(offSet));
        float w = mPaint.measureText(text);
        if (offSet > 0) {
            canvas.drawText(text, centerX + offSet + w / 2, mViewHeight, mPaint);
        } else {
            // With offset 0, x = centerX - w/2 centres the text, since drawText puts its left end
            // at x under the default alignment.
            canvas.drawText(text, centerX - offSet - w / 2, mViewHeight, mPaint);
        }
    }

    private void drawOtherText(Canvas canvas, String text, float offSet) {
        mPaint.setColor(Color.BLACK);
        mPaint.setTextSize(scaleTextSize(offSet));
        float w = mPaint.measureText(text);
        if (offSet > 0) {
            // Centres the text on centerX + offSet.
            canvas.drawText(text, centerX + offSet - w / 2, mViewHeight, mPaint);
        } else {
            canvas.drawText(text, centerX - offSet - w / 2, mViewHeight, mPaint);
        }
    }
}
