/*
 * A three-slot pill selector. An outlined rounded bar is split into equal slots, and the chosen
 * slot is covered by a filled pill. A touch-down picks the slot under the finger. If dragging is
 * enabled, moves slide the pill with the finger, clamped to the bar, and snap the pending slot by
 * the pill's left edge. On release the listener is told the pending slot only when it differs from
 * the current one; the view does not adopt it itself, so the caller answers with setSelectTab to
 * confirm or recover to fall back. While isProgress is set, the bar is drawn dimmed and new
 * touches are refused.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenlavex.homemate.util.DisplayUtil;
import com.smarthome.gynoid.R;

/**
 * @Description 水平档位选择器
 */
public class HorizontalLevelBar extends View {

    /**
     * Read from getWidth/getHeight in onDraw whenever either is 0; once both are nonzero they are
     * not re-read, and touch handling uses these cached values.
     */
    private int width; // view宽度
    private int height; // view高度

    /**
     * 1-based slot number (1..tabNum); -1 means no slot is highlighted.
     */
    private int currentSelectTab = -1;
    /**
     * Last value passed to setSelectTab; recover restores it.
     */
    private int oldTab; // 取消选择的时候使用
    private int tabNum = 3;
    /**
     * Labels left to right, indexed 0-based while slot numbers are 1-based.
     */
    private String[] tabName = {"", "", ""};

    private int topicColor;
    private float levelTextSize;

    private Paint mPaint;

    public HorizontalLevelBar(Context context) {
        super(context);
        init(context);
    }

    public HorizontalLevelBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HorizontalLevelBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        topicColor = getResources().getColor(R.color.green);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(topicColor);

        levelTextSize = DisplayUtil.sp2px(context, 16.0F);
    }

    /**
     * 设置tabName
     *
     * @param tabName
     */
    public void setTabName(String[] tabName) {
        // Null or any length other than 3 is ignored and the old labels stay.
        if (tabName != null && tabName.length == 3) {
            System.arraycopy(tabName, 0, this.tabName, 0, 3);
            invalidate();
        }
    }

    /**
     * 设置颜色
     *
     * @param topicColor
     */
    public void setTopicColor(int topicColor) {
        this.topicColor = topicColor;
        invalidate();
    }

    /**
     * 停止滚动,滚动到上次
     */
    public void recover() {
        // Returns to the slot last confirmed through setSelectTab.
        currentSelectTab = oldTab;
        invalidate();
    }

    public void setSelectTab(int currentSelectTab) {
        this.currentSelectTab = currentSelectTab;
        // Confirms the selection so a later recover returns to it, and clears the in-progress
        // state so the bar is drawn at full colour and accepts touches again.
        oldTab = this.currentSelectTab;
        this.isProgress = false;
        invalidate();
    }

    /**
     * When false, ACTION_MOVE is ignored and the release reports the slot hit at touch-down.
     */
    private boolean isCanMove; // 判断是否可以滚动

    public void setIsCanMove(boolean isCanMove) {
        this.isCanMove = isCanMove;
    }

    /**
     * While true, both draw steps use alpha 77 of the topic colour and ACTION_DOWN is refused.
     */
    private boolean isProgress;

    public void setIsProgress(boolean isProgress) {
        this.isProgress = isProgress;
        invalidate();
    }

    /**
     * 判断是否是点击
     */
    private boolean isDown;
    /**
     * x_down is the drag origin; downSelectTab is the slot hit at down, moveSelectTab the slot the
     * release will report, and rectF_move the dragged pill, null when not dragging so drawing
     * falls back to currentSelectTab.
     */
    private float x_down;
    private int downSelectTab;
    private int moveSelectTab;
    private RectF rectF_move;

    private LevelTabListener levelTabListener;

    public void setLevelTabListener(LevelTabListener levelTabListener) {
        this.levelTabListener = levelTabListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Integer division happens before widening to float: a 301px bar gives 100px slots
        // spanning 0..300.
        float offsetX = width / tabNum;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false declines the gesture, so no MOVE or UP follows for it.
                if (isProgress) {
                    return false;
                }
                x_down = event.getX();
                float y_down = event.getY();
                // Returns true only when the point lies in a slot, claiming the gesture; otherwise
                // control falls through to super.onTouchEvent.
                for (int i = 1; i <= tabNum; i++) {
                    RectF rectF = new RectF(offsetX * (i - 1), 0, offsetX * i, height);
                    if (rectF.contains(x_down, y_down)) {
                        downSelectTab = i;
                        moveSelectTab = downSelectTab;
                        isDown = true;
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isCanMove) {
                    float x_move = event.getX();
                    float offsetX_move = x_move - x_down;
                    // The pill starts on the down slot and shifts by the drag distance.
                    float newLeft = (downSelectTab - 1) * offsetX + offsetX_move;
                    float newRight = downSelectTab * offsetX + offsetX_move;

                    // These clamps keep the full pill width inside the bar at either end.
                    if (newLeft < 0) {
                        newLeft = 0;
                        newRight = newLeft + offsetX;
                    }
                    if (newRight > width) {
                        newRight = width;
                        newLeft = width - offsetX;
                    }
                    // Snap by left edge, with slot width 100: left 40 gives 1, 120 gives 2, and
                    // 160 gives 3; any left from 150 on maps to 3.
                    if (newLeft >= 0 && newLeft < offsetX / 2) {
                        moveSelectTab = 1;
                    } else if (newLeft >= offsetX / 2 && newLeft < offsetX * 1.5) {
                        moveSelectTab = 2;
                    } else {
                        moveSelectTab = 3;
                    }
                    rectF_move = new RectF(newLeft, 0, newRight, height);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // The loop only matches moveSelectTab against 1..tabNum; when isDown is false
                // nothing is reported.
                for (int i = 1; i <= tabNum; i++) {
                    if (isDown) {
                        if (moveSelectTab == i) {
                            // 执行接口
                            if (moveSelectTab != currentSelectTab && levelTabListener != null) {
                                levelTabListener.tableSelected(moveSelectTab);
                            }
                            break;
                        }
                    }
                }
                isDown = false;
                // Clearing the drag rect makes the next draw place the pill from currentSelectTab
                // again.
                rectF_move = null;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture resets drag state without notifying the listener.
                isDown = false;
                rectF_move = null;
                invalidate();
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (width == 0 || height == 0) {
            width = getWidth();
            height = getHeight();
        }
        drawRectBackground(canvas);
        drawTab(canvas, currentSelectTab, rectF_move);
    }

    /**
     * 矩形背景
     *
     * @param canvas
     */
    private void drawRectBackground(Canvas canvas) {
        int defaultColor = topicColor;
        if (isProgress) {
            // Alpha 77 of 255 dims the outline while isProgress is set.
            defaultColor = DisplayUtil.withAlpha(topicColor, 77);
        }
        // 设置画笔属性
        mPaint.setColor(defaultColor);
        // This reset is needed because drawTab leaves the shared paint in FILL style.
        mPaint.setStyle(Paint.Style.STROKE);

        RectF rectF = new RectF(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(), height - getPaddingBottom());
        // A radius of half the height gives fully rounded ends.
        float mRadius = rectF.height() / 2;
        canvas.drawRoundRect(rectF, mRadius, mRadius, mPaint);
    }

    /**
     * 选中的RectF
     *
     * @param canvas
     */
    private void drawTab(Canvas canvas, int currentSelectTab, RectF moveRectF) {
        int defaultColor = topicColor;
        if (isProgress) {
            defaultColor = DisplayUtil.withAlpha(topicColor, 77);
        }
        mPaint.setTextSize(levelTextSize);
        Paint.FontMetricsInt fontMetricsInt = mPaint.getFontMetricsInt();

        // A dragged pill takes precedence over the slot of the confirmed selection.
        RectF tabRectF = moveRectF;
        if (tabRectF == null) {
            // The fallback reads the field this.currentSelectTab; no pill is drawn when it is -1
            // or out of 1..tabNum.
            float offsetX = width / tabNum;
            for (int i = 1; i <= tabNum; i++) {
                if (this.currentSelectTab == i) {
                    tabRectF = new RectF(offsetX * (i - 1), 0, offsetX * i, height);
                    break;
                }
            }
        }
        if (tabRectF != null) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(defaultColor);
            canvas.drawRoundRect(tabRectF, tabRectF.height() / 2, tabRectF.height() / 2, mPaint);
        }

        for (int i = 0; i < tabNum; i++) {
            float offsetX = width / tabNum;
            RectF rectF = new RectF(offsetX * i, 0, offsetX * (i + 1), height);
            // Baseline that centres the font box vertically in the slot, shifted up by half of
            // (bottom padding minus top padding).
            float y = (rectF.bottom + rectF.top - fontMetricsInt.bottom - fontMetricsInt.top - getPaddingBottom() + getPaddingTop()) / 2;
            if (i == currentSelectTab) {
                mPaint.setColor(getResources().getColor(R.color.white));
            } else {
                mPaint.setColor(topicColor);
            }

            // A fresh paint per label carries the shader, so mPaint never keeps one.
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setTextSize(levelTextSize);
            paint.setColor(mPaint.getColor());
            float measureTextW = mPaint.measureText(tabName[i]);

            // Each one-pixel CLAMP gradient is a hard colour split at a pill edge, topic colour on
            // one side and white on the other, so a label partly under a sliding pill is drawn in
            // two colours.
            if (tabRectF != null) {
                paint.setShader(null);
                // The left label splits at the pill's left edge: topic colour left of it, white
                // right of it.
                if (i == 0) {
                    paint.setShader(new LinearGradient(tabRectF.left, 0, tabRectF.left + 1, 0, defaultColor, getResources().getColor(R.color.white), Shader.TileMode.CLAMP));
                } else if (i == 1) {
                    // The middle label splits at whichever pill edge is nearer its centre; with
                    // centre 150 and a pill at 120..220, the left edge (30 away) wins over the
                    // right (70 away).
                    if (Math.abs(tabRectF.left - rectF.centerX()) >= Math.abs(tabRectF.right - rectF.centerX())) {
                        paint.setShader(new LinearGradient(tabRectF.right, 0, tabRectF.right + 1, 0, getResources().getColor(R.color.white), defaultColor, Shader.TileMode.CLAMP));
                    } else {
                        paint.setShader(new LinearGradient(tabRectF.left, 0, tabRectF.left + 1, 0, defaultColor, getResources().getColor(R.color.white), Shader.TileMode.CLAMP));
                    }
                } else if (i == 2) {
                    // The right label splits at the pill's right edge: white left of it, topic
                    // colour right of it.
                    paint.setShader(new LinearGradient(tabRectF.right, 0, tabRectF.right + 1, 0, getResources().getColor(R.color.white), defaultColor, Shader.TileMode.CLAMP));
                }
            }
            canvas.drawText(tabName[i], rectF.centerX() - measureTextW / 2, y, paint);
        }
    }

    /**
     * Receives the 1-based slot picked by a release that differs from the current selection.
     */
    public interface LevelTabListener {
        void tableSelected(int level);
    }
}
