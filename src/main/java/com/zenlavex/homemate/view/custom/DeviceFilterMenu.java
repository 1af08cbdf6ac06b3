/*
 * Lays out a row of equal-width tabs, a divider, and a frame that stacks the caller's content, a
 * tap-to-close mask and one list per tab. setDeviceFilterMenu builds all of it. switchMenu opens
 * the tapped tab's list and the mask, or closes them when that tab is already open, and closeMenu
 * hides everything. currentTabPosition is the shared state: setTabText, isShowing and closeMenu
 * read it, and it returns to -1 whenever the menu closes or is rebuilt.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A drop-down filter bar over a content view: one tab per filter (e.g. floor, room); a tap on a
 * tab opens its list below the bar over a dimmed content, a second tap or a tap on the dim area
 * closes it. setTabText names the open tab after the chosen item.
 */
public class DeviceFilterMenu extends LinearLayout {
    public static final int COLOR_TEXT_SELECTED = Color.parseColor("#33CC99");
    private static final int COLOR_TEXT_UNSELECTED = Color.parseColor("#333333");
    private static final int COLOR_MASK = 0x88888888;
    private static final int COLOR_DIVIDER = Color.parseColor("#E6E6E6");

    private final LinearLayout tabMenuView;
    private final FrameLayout containerView;
    private FrameLayout popupMenuViews;
    private View maskView;
    /**
     * Index of the open tab, -1 when the menu is closed.
     */
    private int currentTabPosition = -1;

    public DeviceFilterMenu(Context context) {
        this(context, null);
    }

    public DeviceFilterMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabMenuView = new LinearLayout(context);
        tabMenuView.setOrientation(HORIZONTAL);
        addView(tabMenuView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View divider = new View(context);
        divider.setBackgroundColor(COLOR_DIVIDER);
        addView(divider, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        containerView = new FrameLayout(context);
        // Holds the content, the mask and the lists, and fills the rest of the height below the
        // tabs.
        addView(containerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds the tabs, their lists (same order as the titles) and the content below; a second
     * call rebuilds them.
     */
    public void setDeviceFilterMenu(List<String> tabTexts, List<View> popupViews, View contentView) {
        tabMenuView.removeAllViews();
        containerView.removeAllViews();
        // The old tabs are gone, so no tab may count as open.
        currentTabPosition = -1;
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < tabTexts.size(); i++) {
            final TextView tab = new TextView(getContext());
            tab.setText(tabTexts.get(i));
            tab.setTextColor(COLOR_TEXT_UNSELECTED);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchMenu(tab);
                }
            });
            // Width 0 with weight 1 gives each tab an equal share of the row.
            tabMenuView.addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        // A view can have only one parent, so the content and the lists are taken out of any
        // earlier parent before being added here; a second call can therefore reuse the same
        // views.
        ViewGroup oldParent = (ViewGroup) contentView.getParent();
        if (oldParent != null) {
            oldParent.removeView(contentView);
        }
        containerView.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        maskView = new View(getContext());
        maskView.setBackgroundColor(COLOR_MASK);
        maskView.setVisibility(GONE);
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        // Added after the content, so the mask draws over it and catches taps on it.
        containerView.addView(maskView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        popupMenuViews = new FrameLayout(getContext());
        popupMenuViews.setVisibility(GONE);
        // Lists are matched to tabs by index, so every tab that can be opened needs a list at the
        // same position.
        for (View popupView : popupViews) {
            ViewGroup parent = (ViewGroup) popupView.getParent();
            if (parent != null) {
                parent.removeView(popupView);
            }
            popupView.setVisibility(GONE);
            popupMenuViews.addView(popupView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Added last, so the open list draws above the mask.
        containerView.addView(popupMenuViews, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void switchMenu(View target) {
        for (int i = 0; i < tabMenuView.getChildCount(); i++) {
            TextView tab = (TextView) tabMenuView.getChildAt(i);
            // A tap on a closed tab opens it and hides the rest. A tap on the open tab falls to
            // the else branch, which hides its list and closes the menu. With tab 2 open, tapping
            // tab 0 shows list 0 and hides list 2.
            if (tab == target && currentTabPosition != i) {
                currentTabPosition = i;
                tab.setTextColor(COLOR_TEXT_SELECTED);
                popupMenuViews.setVisibility(VISIBLE);
                maskView.setVisibility(VISIBLE);
                popupMenuViews.getChildAt(i).setVisibility(VISIBLE);
            } else {
                tab.setTextColor(COLOR_TEXT_UNSELECTED);
                // Skips tabs that have no list.
                if (i < popupMenuViews.getChildCount()) {
                    popupMenuViews.getChildAt(i).setVisibility(GONE);
                }
                if (tab == target) {
                    closeMenu();
                }
            }
        }
    }

    /**
     * Names the open tab (e.g. after the chosen floor or room).
     */
    public void setTabText(String text) {
        // Has no effect while the menu is closed.
        if (currentTabPosition != -1) {
            ((TextView) tabMenuView.getChildAt(currentTabPosition)).setText(text);
        }
    }

    /**
     * Gives the tab at position its title back.
     */
    public void resetTabText(List<String> tabTexts, int position) {
        // Ignores a position outside the tabs or the titles.
        if (position >= 0 && position < tabMenuView.getChildCount() && position < tabTexts.size()) {
            ((TextView) tabMenuView.getChildAt(position)).setText(tabTexts.get(position));
        }
    }

    public boolean isShowing() {
        return currentTabPosition != -1;
    }

    public void closeMenu() {
        // Only an open tab has a colour and a list to reset; currentTabPosition is set only after
        // setDeviceFilterMenu has built the lists.
        if (currentTabPosition != -1) {
            ((TextView) tabMenuView.getChildAt(currentTabPosition)).setTextColor(COLOR_TEXT_UNSELECTED);
            popupMenuViews.getChildAt(currentTabPosition).setVisibility(GONE);
        }
        // Null until setDeviceFilterMenu runs, so closing before then does nothing here.
        if (popupMenuViews != null) {
            popupMenuViews.setVisibility(GONE);
            maskView.setVisibility(GONE);
        }
        currentTabPosition = -1;
    }
}
