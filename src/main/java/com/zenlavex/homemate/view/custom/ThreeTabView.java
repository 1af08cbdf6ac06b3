/*
 * Builds three equal-width text tabs in code, each tagged with its index so one click handler
 * serves all of them. selectedPosition is the only selection state; updateViews repaints every tab
 * from it and the style flag, so both the selection setter and the style setter end with a
 * repaint. A tap on the tab already selected does nothing, while setSelectedPosition notifies the
 * listener even when the position is unchanged.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Three tabs side by side, named through initName. A tap or setSelectedPosition selects a tab and
 * tells the OnTabSelectedListener. The clothes-horse style draws the tabs on a light background
 * (for screens with a white title bar) instead of the default dark one.
 */
public class ThreeTabView extends LinearLayout implements View.OnClickListener {

    public interface OnTabSelectedListener {
        void onTabSelected(int index);
    }

    private static final int SELECTED_COLOR = Color.parseColor("#13B5B1");
    private final TextView[] tabs = new TextView[3];
    private OnTabSelectedListener listener;
    /**
     * -1 means no tab is selected, so the first repaint in the constructor shows all tabs in the
     * normal colour.
     */
    private int selectedPosition = -1;
    private boolean lightStyle;

    public ThreeTabView(Context context) {
        this(context, null);
    }

    public ThreeTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < tabs.length; i++) {
            TextView tab = new TextView(context);
            tab.setGravity(Gravity.CENTER);
            // The index stored as the tag is read back in onClick to learn which tab was tapped.
            tab.setTag(i);
            tab.setOnClickListener(this);
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            tabs[i] = tab;
        }
        updateViews();
    }

    public void initName(String leftName, String middleName, String rightName) {
        tabs[0].setText(leftName);
        tabs[1].setText(middleName);
        tabs[2].setText(rightName);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public void setClotheShorseView(boolean clotheShorseView) {
        lightStyle = clotheShorseView;
        updateViews();
    }

    /**
     * Calls the listener even when position equals the current one; a position outside 0..2
     * highlights no tab but is still reported.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        updateViews();
        if (listener != null) {
            listener.onTabSelected(position);
        }
    }

    private void updateViews() {
        // Unselected tabs are grey in the light style and white in the default one; the selected
        // tab is always the teal colour and also gets its selected state for state-list drawables.
        int normalColor = lightStyle ? Color.GRAY : Color.WHITE;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == selectedPosition);
            tabs[i].setTextColor(i == selectedPosition ? SELECTED_COLOR : normalColor);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer set in the constructor, so unboxing it gives the tab index 0, 1
        // or 2.
        int position = (Integer) v.getTag();
        if (position != selectedPosition) {
            setSelectedPosition(position);
        }
    }
}
