/*
 * Draws one string centered horizontally, using a Paint whose size and color ItemLayout pushes in.
 * It shrinks the font until the text fits the view's width. It paints with the disabled color
 * whenever the enabled flag is off.
 */
package com.zenlavex.homemate.view.custom.horizontalwheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.smarthome.gynoid.R;

public class MyTextView extends View {
    private Paint mPaint;
    private int unEnableColor;
    private int textColor = Color.BLACK;
    /**
     * Starts false, so text uses the disabled color until setEnable(true) is followed by a color
     * or size update.
     */
    private boolean isEnable;

    private float textSize;

    public MyTextView(Context context) {
        super(context);
        init(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyTextView(Context context, AttributeSet attrs,
                      int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(5);
        mPaint.setColor(textColor);
        unEnableColor = ContextCompat.getColor(context, R.color.font_white_gray);
    }

    public void setTextColor(int color) {
        textColor = color;
        mPaint.setColor(isEnable ? textColor : unEnableColor);
    }

    public void setTextDisableColor(int color) {
        unEnableColor = color;
        mPaint.setColor(isEnable ? textColor : unEnableColor);
    }

    public void setTypeface(Typeface typeface) {
        mPaint.setTypeface(typeface);
    }

    public void setEnable(boolean enable) {
        // Only stores the flag. The paint color changes at the next setTextColor,
        // setTextDisableColor or setTextSize(float, int) call.
        isEnable = enable;
    }

    private String text;

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setTextSize(float textSize, int color) {
        this.textSize = textSize;
        mPaint.setTextSize(textSize);
        // The passed color is used only when enabled.
        mPaint.setColor(isEnable ? color : unEnableColor);
        adjustTextSize();
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        mPaint.setTextSize(textSize);
        adjustTextSize();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float canvasWidth = getWidth();
        float canvasHeight = getHeight();
        float fontWidth = mPaint.measureText(text);
        // The baseline sits 4 px above the bottom edge.
        canvas.drawText(text, canvasWidth / 2 - fontWidth / 2, canvasHeight - 4, mPaint);
    }

    /**
     * 调整文字大小
     */
    private void adjustTextSize() {
        // Before layout the width is 0 and no fitting happens. Otherwise the size drops 1 px at a
        // time until the text is no wider than the view; for example, 230 px of text in a 200 px
        // view shrinks until it measures 200 or less. The reduced size is kept in textSize.
        int size = getWidth();
        if (size > 0) {
            // 每次减少1
            while (mPaint.measureText(text) > size) {
                textSize -= 1;
                mPaint.setTextSize(textSize);
            }
            mPaint.setTextSize(textSize);
            invalidate();

        }
    }
}
