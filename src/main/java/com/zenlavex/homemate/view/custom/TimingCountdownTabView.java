/*
 * Builds two equal-width text tabs in code, each tagged with its index so one click handler serves
 * both. selectedPosition holds the selection; updateViews repaints both tabs from it and the style
 * flag. setTabSelectedView changes only that state and the look, while setSelectedPosition also
 * calls the listener; onClick goes through the latter only when the tapped tab is not already
 * selected. setArmView and setRemoteView write the same flag, so whichever is called last decides
 * the style.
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
 * Two tabs side by side, named through initName. A tap or
 * setSelectedPosition selects a tab and tells the OnTabSelectedListener; setTabSelectedView only
 * shows the selection. The arm and remote styles draw the tabs on a light background (for screens
 * with a white title bar) instead of the default dark one.
 */
public class TimingCountdownTabView extends LinearLayout implements View.OnClickListener {

    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }

    private static final int SELECTED_COLOR = Color.parseColor("#13B5B1");
    private final TextView[] tabs = new TextView[2];
    private OnTabSelectedListener listener;
    /**
     * -1 means no tab is selected, and getSelectedPosition returns -1 until a tab is chosen.
     */
    private int selectedPosition = -1;
    private boolean lightStyle;

    public TimingCountdownTabView(Context context) {
        this(context, null);
    }

    public TimingCountdownTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < tabs.length; i++) {
            TextView tab = new TextView(context);
            tab.setGravity(Gravity.CENTER);
            tab.setTag(i);
            tab.setOnClickListener(this);
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            tabs[i] = tab;
        }
        updateViews();
    }

    public void initName(String leftName, String rightName) {
        tabs[0].setText(leftName);
        tabs[1].setText(rightName);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Shares lightStyle with setRemoteView: setArmView(true) followed by setRemoteView(false) ends
     * in the dark style.
     */
    public void setArmView(boolean armView) {
        lightStyle = armView;
        updateViews();
    }

    public void setRemoteView(boolean remoteView) {
        lightStyle = remoteView;
        updateViews();
    }

    /**
     * Notifies on every call, including a repeat of the current position.
     */
    public void setSelectedPosition(int position) {
        setTabSelectedView(position);
        if (listener != null) {
            listener.onTabSelected(position);
        }
    }

    /**
     * Changes the highlight without calling the listener, so restoring a saved selection triggers
     * no callback.
     */
    public void setTabSelectedView(int position) {
        selectedPosition = position;
        updateViews();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    private void updateViews() {
        // Unselected tabs are grey in the light style and white otherwise; the selected one is
        // teal.
        int normalColor = lightStyle ? Color.GRAY : Color.WHITE;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == selectedPosition);
            tabs[i].setTextColor(i == selectedPosition ? SELECTED_COLOR : normalColor);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer 0 or 1 set in the constructor.
        int position = (Integer) v.getTag();
        if (position != selectedPosition) {
            setSelectedPosition(position);
        }
    }
}
