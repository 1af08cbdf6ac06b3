/*
 * Draws a row of tabs with a sliding indicator line. setTabs rebuilds the tabs, resets the
 * selection to 0 and drops the indicator drawer. getIndicatorDrawer makes a new drawer lazily,
 * from onDraw or selectTab, once tabs exist and the layout has a width. selectTab gives the drawer
 * the old and new tab's left, centre and right edges, then a ValueAnimator of the drawer's
 * duration feeds it play time. A new selection cancels the running animator. The listener hears of
 * every valid selection, including a tap on the current tab.
 */
package com.zenlavex.homemate.device.light.colorfullight;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of text tabs of equal width with a line under the selected tab (drawn by a
 * TabIndicatorDrawer) that slides to the tab the user picks. The pick goes to the
 * OnTabSelectedListener.
 */
public class LineTabLayout extends LinearLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }

    private static final int INDICATOR_HEIGHT_DP = 3;

    /**
     * Kept in child order, so an index here is the tab's position.
     */
    private final List<TextView> tabs = new ArrayList<>();
    private int currentPosition = 0;
    private IndicatorDrawer indicatorDrawer;
    private OnTabSelectedListener listener;
    private ValueAnimator animator;

    public LineTabLayout(Context context) {
        this(context, null);
    }

    public LineTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw by default; without this line the indicator is never drawn.
        setWillNotDraw(false);
    }

    public void setTabs(List<String> titles) {
        removeAllViews();
        tabs.clear();
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(position);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the row.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            tabs.add(tab);
        }
        currentPosition = 0;
        // The old drawer is dropped so that the next one is made for the new tabs.
        indicatorDrawer = null;
        requestLayout();
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public float getTabLeft(int position) {
        // Out-of-range positions give 0; edges are relative to this layout.
        return position >= 0 && position < tabs.size() ? tabs.get(position).getLeft() : 0;
    }

    public float getTabRight(int position) {
        return position >= 0 && position < tabs.size() ? tabs.get(position).getRight() : 0;
    }

    public void selectTab(int position) {
        // Invalid positions change nothing and reach no listener.
        if (position < 0 || position >= tabs.size()) {
            return;
        }
        int from = currentPosition;
        currentPosition = position;
        IndicatorDrawer drawer = getIndicatorDrawer();
        // There is no animation before the first layout, because a zero width yields no drawer.
        // The selection and listener call still happen.
        if (drawer != null && from != position) {
            // Centres are the edge averages. Example: tab 0 spans 0 to 120 and tab 1 spans 120 to
            // 240, so the centres are 60 and 180.
            drawer.setAnimationValues((int) getTabLeft(from), (int) getTabLeft(position),
                    (int) (getTabLeft(from) + getTabRight(from)) / 2, (int) (getTabLeft(position) + getTabRight(position)) / 2,
                    (int) getTabRight(from), (int) getTabRight(position));
            if (animator != null) {
                // Cancelling keeps two animators from driving the same drawer.
                animator.cancel();
            }
            final IndicatorDrawer target = drawer;
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(drawer.getDuration());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The drawer gets elapsed milliseconds, not the animated 0 to 1 fraction.
                    target.setCurrentPlayTime(animation.getCurrentPlayTime());
                }
            });
            animator.start();
        }
        if (listener != null) {
            listener.onTabSelected(position);
        }
    }

    private IndicatorDrawer getIndicatorDrawer() {
        if (indicatorDrawer == null && !tabs.isEmpty() && getWidth() > 0) {
            TabIndicatorDrawer drawer = new TabIndicatorDrawer(this);
            drawer.setColor(Color.parseColor("#FFB300"));
            // 3 dp converted to pixels. Example: density 2 gives 6 px.
            drawer.setHeight((int) (INDICATOR_HEIGHT_DP * getResources().getDisplayMetrics().density));
            indicatorDrawer = drawer;
        }
        return indicatorDrawer;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The first draw with a width is usually where the drawer gets created.
        IndicatorDrawer drawer = getIndicatorDrawer();
        if (drawer != null) {
            drawer.draw(canvas);
        }
    }
}
