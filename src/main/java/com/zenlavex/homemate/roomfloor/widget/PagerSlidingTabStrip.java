/*
 * Keeps the strip in step with a ViewPager through one private listener that stores the current
 * page and scroll fraction, recolours the tabs, centres the selected one and passes every event on
 * to the delegate. refreshTabs builds the tabs as TextViews from the adapter's titles. onDraw
 * paints the indicator under the current tab and slides it toward the next while the pager
 * scrolls. Nothing shows until setViewPager is called, and refreshTabs must be called again after
 * the adapter's pages change.
 */
package com.zenlavex.homemate.roomfloor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of a ViewPager (the page titles of its adapter), with a line under
 * the selected one. A tap on a tab shows its page and tells the TabSelectCallback; page changes of
 * the pager go on to the listener set with setOnPageChangeListener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Told when a tab is tapped.
     */
    public interface TabSelectCallback {
        /**
         * Called after the pager has been asked to show the tapped tab's page, with that tab's
         * index.
         */
        void refreshCurrentPage(int index);
    }

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    private TabSelectCallback tabSelectCallback;
    /**
     * Index of the page at the left of any scroll in progress; onDraw and updateTabStyles read it.
     */
    private int currentPosition;
    /**
     * Fraction from 0 up to 1 of the way toward the next page; 0 puts the indicator squarely under
     * the current tab.
     */
    private float currentPositionOffset;
    private int selectedTextColor = Color.BLACK;
    private int textColor = Color.GRAY;

    /**
     * Kept as one instance so setViewPager can remove it before adding it again.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            currentPositionOffset = 0f;
            updateTabStyles();
            scrollToTab(position);
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    };

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the container to the strip's width when the tabs fit, and
        // setWillNotDraw(false) lets onDraw run so the indicator is painted.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // 2 dp in pixels, for example 4 px at a density of 2.
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                context.getResources().getDisplayMetrics());
        indicatorPaint.setColor(selectedTextColor);
    }

    /**
     * Builds the tabs from the pager's adapter and selects the given page.
     */
    public void setViewPager(ViewPager pager, int position) {
        this.pager = pager;
        // Removing first keeps the listener from being registered twice when setViewPager is
        // called again with the same pager.
        pager.removeOnPageChangeListener(pageListener);
        pager.addOnPageChangeListener(pageListener);
        currentPosition = position;
        refreshTabs();
        // Set after the tabs exist so that onPageSelected, if the page changes, has tabs to colour
        // and scroll to.
        pager.setCurrentItem(currentPosition, false);
    }

    /**
     * Rebuilds the tabs after the adapter's pages changed.
     */
    public void refreshTabs() {
        tabsContainer.removeAllViews();
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter.getCount();
        // Clamps a stale index: with 3 pages and index 5 it becomes 2; with no pages it becomes 0,
        // and onDraw then finds no tab and draws nothing.
        if (currentPosition >= count) {
            currentPosition = Math.max(0, count - 1);
        }
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                    if (tabSelectCallback != null) {
                        tabSelectCallback.refreshCurrentPage(position);
                    }
                }
            });
            // Zero width with weight 1 gives each tab an equal share of the container.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
        }
        updateTabStyles();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    public void setmPagerSelectCallBack(TabSelectCallback callback) {
        this.tabSelectCallback = callback;
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View child = tabsContainer.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(i == currentPosition ? selectedTextColor : textColor);
            }
        }
    }

    private void scrollToTab(int position) {
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Centres the tab: a tab at left 300 and 100 wide in a 400 wide strip scrolls to 300 -
            // 150 = 150, placing it 150 to 250 from the visible edge.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View currentTab = tabsContainer.getChildAt(currentPosition);
        if (currentTab == null) {
            return;
        }
        float left = currentTab.getLeft();
        float right = currentTab.getRight();
        View nextTab = tabsContainer.getChildAt(currentPosition + 1);
        if (currentPositionOffset > 0f && nextTab != null) {
            // Linear blend between the two tabs: offset 0.25, current left 0 and next left 200
            // gives left 50.
            left = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * right;
        }
        int height = getHeight();
        // A bar indicatorHeight tall along the bottom edge of the strip.
        canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
    }
}
