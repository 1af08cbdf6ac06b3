/*
 * progress is kept in the units of setMax, between 0 and max. positionToX and xToPosition map it
 * linearly onto the line from lineLeft to lineRight. That line leaves half a thumb at each end,
 * and on the right it also leaves room for the right title plus 8dp. A touch-down starts dragging
 * and stops the parent from taking the gesture, each move updates progress directly, and only
 * lifting the finger reports the position. A cancel ends dragging without a report.
 */
package com.zenlavex.homemate.device.HopeMusic.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Play progress of a song with a thumb the user can drag: the line in the background colour, the
 * part played in the progress colour, and the song's length as text at the right. While the
 * thumb is dragged, set progress is ignored; letting go reports the position chosen (in the
 * units of setMax) to the listener.
 */
public class DragProgressBar extends View {

    public interface OnDragProgressListener {
        void onProgressChange(long progress);
    }

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int barColor = Color.LTGRAY;
    private int progressColor = Color.YELLOW;
    private Bitmap thumbBitmap;
    private String rightTitle = "";
    private long max;
    private long progress;
    private boolean dragging;
    private OnDragProgressListener onDragProgressListener;

    public DragProgressBar(Context context) {
        this(context, null);
    }

    public DragProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The round caps make each line end half a stroke past its end point.
        linePaint.setStrokeWidth(dp(2));
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        textPaint.setColor(Color.GRAY);
    }

    public void setBarLineColor(int barColor, int progressColor) {
        this.barColor = barColor;
        this.progressColor = progressColor;
        invalidate();
    }

    public void setThumbBitmap(int resId) {
        // The bitmap's width sets where the line ends and its height feeds onMeasure.
        thumbBitmap = BitmapFactory.decodeResource(getResources(), resId);
        invalidate();
    }

    public void setRightTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setRight_title(String rightTitle) {
        this.rightTitle = rightTitle != null ? rightTitle : "";
        invalidate();
    }

    public void setMax(long max) {
        // A negative max becomes 0, and progress is pulled down to the new max; for example,
        // progress 300000 with a new max of 200000 becomes 200000.
        this.max = Math.max(0, max);
        if (progress > this.max) {
            progress = this.max;
        }
        invalidate();
    }

    public void setProgress(long progress) {
        if (dragging) {
            return;
        }
        // clamp uses the current max, so max must be set before progress. While max is 0, every
        // progress becomes 0.
        this.progress = clamp(progress);
        invalidate();
    }

    public void setOnDragProgressListener(OnDragProgressListener onDragProgressListener) {
        this.onDragProgressListener = onDragProgressListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a bitmap the height falls back to 12dp, the diameter of the 6dp circle drawn as
        // the thumb.
        int thumbHeight = thumbBitmap != null ? thumbBitmap.getHeight() : (int) dp(12);
        // The wanted height is the larger of the thumb and the text size, plus vertical padding.
        // resolveSize keeps it unless the parent's spec is exact or smaller.
        int wanted = (int) Math.max(thumbHeight, textPaint.getTextSize()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float left = lineLeft();
        float right = lineRight();
        linePaint.setColor(barColor);
        canvas.drawLine(left, centerY, right, centerY, linePaint);
        float thumbX = positionToX();
        linePaint.setColor(progressColor);
        canvas.drawLine(left, centerY, thumbX, centerY, linePaint);
        if (thumbBitmap != null) {
            canvas.drawBitmap(thumbBitmap, thumbX - thumbBitmap.getWidth() / 2f, centerY - thumbBitmap.getHeight() / 2f, null);
        } else {
            canvas.drawCircle(thumbX, centerY, dp(6), linePaint);
        }
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // ascent is negative, so subtracting half of ascent plus descent centres the text on the
        // line.
        canvas.drawText(rightTitle, right + dp(8), centerY - (metrics.ascent + metrics.descent) / 2, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While disabled, or before a length is known, touches get the default View handling and
        // no drag starts.
        if (!isEnabled() || max <= 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                // This keeps a scrolling parent from taking over the gesture partway through a
                // drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                progress = xToPosition(event.getX());
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                progress = xToPosition(event.getX());
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                progress = xToPosition(event.getX());
                dragging = false;
                invalidate();
                if (onDragProgressListener != null) {
                    onDragProgressListener.onProgressChange(progress);
                }
                return true;
            // No report is made here; progress keeps the last dragged value until the next
            // setProgress.
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private float lineLeft() {
        return getPaddingLeft() + thumbHalfWidth();
    }

    private float lineRight() {
        // When the title is empty, the width of "00:00" is reserved anyway, so the line does not
        // jump when the length text arrives.
        float textWidth = textPaint.measureText(rightTitle.length() > 0 ? rightTitle : "00:00");
        // Math.max keeps right from falling below left, so a narrow view gives a zero-length line
        // instead of a reversed one.
        return Math.max(lineLeft(), getWidth() - getPaddingRight() - textWidth - dp(8) - thumbHalfWidth());
    }

    private float thumbHalfWidth() {
        return thumbBitmap != null ? thumbBitmap.getWidth() / 2f : dp(6);
    }

    private float positionToX() {
        float left = lineLeft();
        if (max <= 0) {
            return left;
        }
        // Example: left 10, right 310, progress 60000 and max 240000 give 10 + 300 * 0.25 = 85.
        return left + (lineRight() - left) * progress / max;
    }

    private long xToPosition(float x) {
        float left = lineLeft();
        float width = lineRight() - left;
        if (width <= 0) {
            return 0;
        }
        // On the same line, x 160 gives 150 / 300 * 240000 = 120000. The cast truncates the
        // result, and touches past either end clamp to 0 or max.
        return clamp((long) ((x - left) / width * max));
    }

    private long clamp(long value) {
        return Math.max(0, Math.min(max, value));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
