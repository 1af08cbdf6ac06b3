/*
 * Horizontal list that behaves as a snapping wheel. After every scroll step or layout it sizes and
 * tints each ItemLayout by its distance from the view center. When scrolling stops, it
 * smooth-scrolls the nearest item onto the center. The next idle state, with nothing left to
 * correct, reports that item's adapter position. setSelectIndex marks its scroll as automatic so a
 * programmatic move reports nothing; the flag is only cleared when a user drag starts.
 */
package com.zenlavex.homemate.view.custom.horizontalwheelview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenlavex.homemate.core.SoundEffectPlayer;
import com.zenlavex.homemate.util.LanguageUtil;
import com.smarthome.gynoid.R;

public class MyRecycleView extends RecyclerView {
    private int BASE_SCREEN_WIDTH = 1080;
    /**
     * Distance in pixels at which an item reaches minimum size; init replaces this default with
     * 60dp.
     */
    private int distranceFactor = 150;

    private IOnItemListener onItemListener;

    private boolean isAutoScroll;
    private View unitView;
    private boolean noScroll;
    private boolean isVoice;
    private int soundType = 4;
    private int textColor = R.color.black;

    public MyRecycleView(Context context) {
        super(context);
        init(context);
    }

    public MyRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyRecycleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setVoice(boolean voice, int type) {
        isVoice = voice;
        soundType = type;
    }

    public void setUnitView(View unitView) {
        this.unitView = unitView;
    }

    private void init(Context context) {
        distranceFactor = LanguageUtil.dpToPxInt(context, 60);
    }

    public void setOnItemListener(IOnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While noScroll is set, touches are neither handled nor intercepted, so dragging is
        // disabled.
        return !noScroll && super.onTouchEvent(ev);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Resizes the items on every scroll step, not only when scrolling ends.
        draw();
    }

    public void addScrollListener() {
        this.addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == SCROLL_STATE_IDLE) {
                    int targetX = (int) getNeedScrollX();
                    // A nonzero value means the nearest item is off center. Snapping scrolls
                    // again, and a later idle event reaches the else branch.
                    if (targetX != 0) {
                        MyRecycleView.this.smoothScrollBy(targetX, 0);
                    } else {
                        // After a programmatic selection, reporting is skipped until the next
                        // drag.
                        if (onItemListener != null && !isAutoScroll) {
                            if (unitView != null) {
                                unitView.setVisibility(VISIBLE);
                            }
                            if (isVoice) {
                                SoundEffectPlayer.getInstance().playSwitchSound(soundType);
                            }
                            onItemListener.onItem(getSelectPosition());
                        }
                    }
                } else if (newState == SCROLL_STATE_DRAGGING) {
                    // A user drag ends automatic mode and hides the unit until the wheel settles.
                    isAutoScroll = false;
                    if (unitView != null) {
                        unitView.setVisibility(GONE);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * 没有子控件时，延迟200ms后再用scrollBy滚动到指定位置
     *
     * @param index
     */
    public void setSelectIndex(final int index) {
        // Assumes every item has the first child's width. The offset is (index - centered
        // position) * width; for example, centered 4, target 6 and width 100 give a 200 px scroll
        // right. A call made while scrolling, with children present, does nothing.
        if (getScrollState() == SCROLL_STATE_IDLE && getChildCount() > 0) {
            int childWidth = getChildAt(0).getWidth();
            int selectPosition = getSelectPosition();
            int needX = (selectPosition - index) * childWidth;
            needX = -needX;
            if (needX != 0) {
                isAutoScroll = true;
                smoothScrollBy(needX, 0);
            }
        } else if (getChildCount() == 0) {
            // The retry runs once; if the list still has no children or is moving then, the
            // selection is dropped.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getChildCount() > 0 && getScrollState() == SCROLL_STATE_IDLE) {
                        int childWidth = getChildAt(0).getWidth();
                        int selectPosition = getSelectPosition();
                        int needX = (selectPosition - index) * childWidth;
                        needX = -needX;
                        // Adds the centering offset so the instant scroll lands exactly on center.
                        int targetX = (int) getNeedScrollX();
                        if (needX != 0 || targetX != 0) {
                            isAutoScroll = true;
                            scrollBy(needX + targetX, 0);
                        } else if (targetX != 0) {
                            scrollBy(targetX, 0);
                        }
                    }
                }
            }, 200);
        }
    }

    /**
     * 获取中间点的位置
     *
     * @return
     */
    private int getSelectPosition() {
        // Returns the tag of the child whose center is nearest the view center, or 0 when there
        // are no children or no tag. On ties, the earlier child wins.
        int childCount = getChildCount();
        int minDis = Integer.MAX_VALUE;
        int selectPosition = 0;
        float viewCenterX = getWidth() / (float) 2;
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            float childCenterX = getCenterX(view);
            int scrollX = (int) Math.abs(childCenterX - viewCenterX);
            if (scrollX < minDis) {
                minDis = scrollX;
                Object tag = view.getTag();
                if (tag instanceof Integer) {
                    selectPosition = (int) tag;
                }
            }
        }
        return selectPosition;
    }

    /**
     * 获取需要移动的距离
     *
     * @return 需要移动的距离
     */
    private float getNeedScrollX() {
        // Signed distance of the nearest child's center from the view center; it is 0 with no
        // children. A positive value means the child lies right of center, so scrolling by it
        // moves the child onto center.
        float targetX = 0;
        int childCount = getChildCount();
        float minDistance = Float.MAX_VALUE;
        float viewCenterX = getWidth() / (float) 2;
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            float childCenterX = getCenterX(view);
            float distance = childCenterX - viewCenterX;
            float absDistance = Math.abs(distance);

            if (absDistance < minDistance) {
                targetX = distance;
                minDistance = absDistance;
            }
        }
        return targetX;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        draw();
    }

    private void draw() {

        float viewCenterX = getWidth() / 2.0f;

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            float childCenterX = getCenterX(child);
            if (child instanceof ItemLayout) {
                ItemLayout itemLayout = (ItemLayout) child;
                float distance = Math.abs(childCenterX - viewCenterX);
                // Pushes the current color resource before resizing so the blend targets it.
                itemLayout.setTextColorResId(textColor);
                itemLayout.setTextSize(scale(distance), scaleTextColor(distance));
            }
        }
    }

    private float getCenterX(View view) {
        float left = view.getLeft();
        return left + (view.getRight() - left) / (float) 2;
    }

    private float scale(float distance) {
        // Quadratic falloff clamped at 0. With distranceFactor 180 px, a child 90 px off center
        // gets 1 - 0.25 = 0.75, and any child 180 px or more away gets 0.
        float v = 1 - ((float) Math.pow((distance / distranceFactor), 2));
        return v < 0 ? 0 : v;
    }

    private float scaleTextColor(float distance) {
        // Same curve over twice the range, so color fades more slowly: 90 px off with 180 gives 1
        // - (90/360)^2 = 0.9375.
        float v = 1 - ((float) Math.pow((distance / (distranceFactor * 2)), 2));
        return v < 0 ? 0 : v;
    }

    public void setTextColorResId(int textColorResId) {
        this.textColor = textColorResId;
    }

    interface IOnItemListener {
        void onItem(int pos);
    }

}
