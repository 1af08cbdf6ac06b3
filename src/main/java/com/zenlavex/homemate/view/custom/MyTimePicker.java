/*
 * Builds a 24-hour picker from two NumberPickers side by side, each shown with two digits. Wheel
 * turns and setCurretHourAndMinute both end in notifyTimeChanged. It reads both wheels again, so a
 * listener always gets the full time, not only the wheel that moved.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * Hour (0-23) and minute (0-59) wheels side by side. Each turn of a wheel reports the time through
 * OnTimeChangedListener.
 */
public class MyTimePicker extends LinearLayout implements NumberPicker.OnValueChangeListener {

    public interface OnTimeChangedListener {
        void onTimeChanged(MyTimePicker view, int hour, int minute);
    }

    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;
    private OnTimeChangedListener listener;

    public MyTimePicker(Context context) {
        this(context, null);
    }

    public MyTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        hourPicker = new NumberPicker(context);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        minutePicker = new NumberPicker(context);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        NumberPicker.Formatter twoDigits = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // Zero-padded, so 7 shows as 07, formatted with the default locale.
                return String.format("%02d", value);
            }
        };
        hourPicker.setFormatter(twoDigits);
        minutePicker.setFormatter(twoDigits);
        hourPicker.setOnValueChangedListener(this);
        minutePicker.setOnValueChangedListener(this);
        // Zero width with equal weights gives hour and minute half the row each.
        addView(hourPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(minutePicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setOnTimeChangedListener(OnTimeChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the given time and reports it.
     */
    public void setCurretHourAndMinute(int hour, int minute) {
        hourPicker.setValue(hour);
        minutePicker.setValue(minute);
        // Called directly because NumberPicker.setValue does not fire onValueChange, so a set time
        // is reported even when it equals the shown one.
        notifyTimeChanged();
    }

    public int getHour() {
        return hourPicker.getValue();
    }

    public int getMinute() {
        return minutePicker.getValue();
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // oldVal and newVal are ignored, so the other wheel's value is included in the report.
        notifyTimeChanged();
    }

    private void notifyTimeChanged() {
        if (listener != null) {
            listener.onTimeChanged(this, hourPicker.getValue(), minutePicker.getValue());
        }
    }
}
