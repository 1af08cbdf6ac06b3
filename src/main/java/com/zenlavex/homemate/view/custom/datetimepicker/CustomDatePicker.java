/*
 * Builds the wheels afresh on each show call from the text given, ties the day wheel's upper end
 * to the chosen year and month, and formats the wheels' values back into text only when the dialog
 * is confirmed; cancel hands nothing back. The loop and time flags are read when show builds the
 * wheels, and the time flag again on confirm.
 */
package com.zenlavex.homemate.view.custom.datetimepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.smarthome.gynoid.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A dialog of wheels for a date, and with showSpecificTime(true) also the hour and minute. It
 * opens on a "yyyy-MM-dd HH:mm" text and hands the confirmed choice to the ResultHandler in the
 * same form. setIsLoop says whether the wheels wrap around at their ends.
 */
public class CustomDatePicker {
    private static final String PATTERN = "yyyy-MM-dd HH:mm";
    private static final int MIN_YEAR = 1970;
    private static final int MAX_YEAR = 2037;

    private final Context context;
    private final ResultHandler handler;
    private boolean showSpecificTime = false;
    private boolean loop = true;

    public CustomDatePicker(Context context, ResultHandler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void showSpecificTime(boolean show) {
        this.showSpecificTime = show;
    }

    /**
     * Takes effect on the next show, when the wheels are made.
     */
    public void setIsLoop(boolean isLoop) {
        this.loop = isLoop;
    }

    /**
     * @param time the time to open on, "yyyy-MM-dd HH:mm"; now when it cannot be read
     */
    public void show(String time) {
        Calendar calendar = Calendar.getInstance();
        try {
            // A null or unreadable time falls back to the current time.
            Date date = new SimpleDateFormat(PATTERN, Locale.US).parse(time);
            calendar.setTime(date);
        } catch (ParseException | NullPointerException e) {
            calendar.setTimeInMillis(System.currentTimeMillis());
        }
        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        // The hour and minute wheels are made every time but are only added with showSpecificTime.
        // wheel clamps each start value into its range, so a year before 1970 opens on 1970.
        final NumberPicker year = wheel(MIN_YEAR, MAX_YEAR, calendar.get(Calendar.YEAR));
        final NumberPicker month = wheel(1, 12, calendar.get(Calendar.MONTH) + 1);
        final NumberPicker day = wheel(1, 31, calendar.get(Calendar.DAY_OF_MONTH));
        final NumberPicker hour = wheel(0, 23, calendar.get(Calendar.HOUR_OF_DAY));
        final NumberPicker minute = wheel(0, 59, calendar.get(Calendar.MINUTE));
        // When the year or month changes, the day wheel's top becomes that month's length;
        // NumberPicker lowers a day above the new top to it, so 31 becomes 30 on moving to April.
        NumberPicker.OnValueChangeListener dayRange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                day.setMaxValue(daysOf(year.getValue(), month.getValue()));
            }
        };
        year.setOnValueChangedListener(dayRange);
        month.setOnValueChangedListener(dayRange);
        // Sets the first day range before the dialog opens, since the listener fires only on a
        // change.
        day.setMaxValue(daysOf(year.getValue(), month.getValue()));
        wheels.addView(year);
        wheels.addView(month);
        wheels.addView(day);
        if (showSpecificTime) {
            wheels.addView(hour);
            wheels.addView(minute);
        }
        new AlertDialog.Builder(context)
                .setView(wheels)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without the time wheels the result's time is 00:00.
                        int h = showSpecificTime ? hour.getValue() : 0;
                        int m = showSpecificTime ? minute.getValue() : 0;
                        handler.handle(String.format(Locale.US, "%04d-%02d-%02d %02d:%02d",
                                year.getValue(), month.getValue(), day.getValue(), h, m));
                    }
                })
                .show();
    }

    private NumberPicker wheel(int min, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(Math.max(min, Math.min(max, value)));
        picker.setWrapSelectorWheel(loop);
        // Blocks focus to the picker's inner text field, so a tap does not open the number for
        // typing.
        picker.setDescendantFocusability(android.view.ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        return picker;
    }

    private static int daysOf(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        // Month length with leap years counted: month 2 of 2024 gives 29, of 2023 gives 28. The
        // month is 1-based here and 0-based in Calendar, hence month - 1; clear drops the current
        // time fields first.
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public interface ResultHandler {
        /**
         * @param time the choice, "yyyy-MM-dd HH:mm"
         */
        void handle(String time);
    }
}
