package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.zenlavex.homemate.util.WeekRepeatUtil;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Seven day boxes, Monday to Sunday, for the repeat days of a timer. The week value is the one
 * WeekRepeatUtil reads: bit k for box k (Monday is bit 0, Sunday bit 6) plus 0x80 when any day is
 * set, 0 for no day. Each tap reports the new value through onSelectWeek.
 */
public class WeekRepeatView extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

    public interface OnSelectWeekListener {
        void onSelectWeek(int week);
    }

    private static final int REPEAT_FLAG = 0x80;
    private final List<CheckBox> checkBoxes = new ArrayList<>();
    private OnSelectWeekListener listener;
    private boolean refreshing;
    private int contentType;

    public WeekRepeatView(Context context) {
        this(context, null);
    }

    public WeekRepeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        String[] weeks = context.getResources().getStringArray(R.array.weeks_new);
        for (String week : weeks) {
            CheckBox checkBox = new CheckBox(context);
            checkBox.setText(week);
            checkBox.setOnCheckedChangeListener(this);
            checkBoxes.add(checkBox);
            addView(checkBox, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setOnSelectWeekListener(OnSelectWeekListener listener) {
        this.listener = listener;
    }

    /**
     * The kind of screen showing the days; it does not change how they work.
     */
    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    /**
     * Enables or disables every box.
     */
    public void setStatus(boolean enabled) {
        for (CheckBox checkBox : checkBoxes) {
            checkBox.setEnabled(enabled);
        }
    }

    /**
     * Checks the boxes of week. With silent, the listener is not told.
     */
    public void refresh(int week, boolean silent) {
        refreshing = silent;
        for (CheckBox checkBox : checkBoxes) {
            checkBox.setChecked(false);
        }
        WeekRepeatUtil.setCheckBoxes(getContext(), week, checkBoxes);
        refreshing = false;
    }

    /**
     * With exactly one day set, its box cannot be unchecked, so at least one day stays.
     */
    public void checkChangeRefresh(int week) {
        setAllCheckBoxClickable(true);
        WeekRepeatUtil.disableWeekViews(week, new ArrayList<android.widget.TextView>(checkBoxes));
    }

    public void setAllCheckBoxClickable(boolean clickable) {
        for (CheckBox checkBox : checkBoxes) {
            checkBox.setClickable(clickable);
        }
    }

    public int getWeek() {
        int week = 0;
        for (int i = 0; i < checkBoxes.size(); i++) {
            if (checkBoxes.get(i).isChecked()) {
                week |= 1 << i;
            }
        }
        return week == 0 ? 0 : week | REPEAT_FLAG;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!refreshing && listener != null) {
            listener.onSelectWeek(getWeek());
        }
    }
}
