/*
 * Builds its whole month grid in code: a header of previous, title and next, and a body of week
 * rows that showMonth clears and refills whenever the month or the picked days change. The picked
 * days live in mSelectedDayList, which a tap on a day cell edits directly while repainting only
 * that cell. Days picked in other months stay in the list while another month is shown.
 */
package com.zenlavex.homemate.view.custom.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Month calendar whose days can be picked and unpicked by a tap; "<" and ">" change the month.
 * The picked days are kept as "yyyy-MM-dd" texts, the form the message search sends.
 */
public class CustomCalendar extends LinearLayout {
    private static final String DAY_PATTERN = "yyyy-MM-dd";
    private static final int DAYS_PER_WEEK = 7;

    /**
     * Kept on the first day of the shown month; the constructor sets day 1, and adding or
     * subtracting a month from the first stays on the first.
     */
    private final Calendar month = Calendar.getInstance();
    private ArrayList<String> mSelectedDayList = new ArrayList<>();
    private TextView titleView;
    private LinearLayout daysLayout;

    public CustomCalendar(Context context) {
        this(context, null);
    }

    public CustomCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        month.set(Calendar.DAY_OF_MONTH, 1);
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        TextView previous = new TextView(context);
        previous.setText("<");
        previous.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                month.add(Calendar.MONTH, -1);
                showMonth();
            }
        });
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        TextView next = new TextView(context);
        next.setText(">");
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                month.add(Calendar.MONTH, 1);
                showMonth();
            }
        });
        header.addView(previous);
        header.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        header.addView(next);
        addView(header);
        daysLayout = new LinearLayout(context);
        daysLayout.setOrientation(VERTICAL);
        addView(daysLayout);
        showMonth();
    }

    /**
     * Returns a copy, so changes to the result do not alter the picks.
     */
    public ArrayList<String> getmSelectedDayList() {
        return new ArrayList<>(mSelectedDayList);
    }

    /**
     * @param selectedDayList days in "yyyy-MM-dd"; null picks none
     */
    public void setmSelectedDayList(ArrayList<String> selectedDayList) {
        // Copies the given list so later changes to it do not reach the calendar, then redraws so
        // the cells show the new picks.
        mSelectedDayList = selectedDayList != null ? new ArrayList<>(selectedDayList) : new ArrayList<String>();
        showMonth();
    }

    /**
     * Unpicks every day.
     */
    public void reset() {
        mSelectedDayList.clear();
        showMonth();
    }

    private void showMonth() {
        titleView.setText(new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(month.getTime()));
        daysLayout.removeAllViews();
        SimpleDateFormat dayFormat = new SimpleDateFormat(DAY_PATTERN, Locale.getDefault());
        Calendar day = (Calendar) month.clone();
        // Number of blank cells before day 1 in a Sunday-first week: a month starting on Wednesday
        // has DAY_OF_WEEK 4, so 4 - 1 = 3 blanks.
        int leading = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int dayCount = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        List<TextView> cells = new ArrayList<>();
        for (int i = 0; i < leading; i++) {
            cells.add(new TextView(getContext()));
        }
        for (int d = 1; d <= dayCount; d++) {
            day.set(Calendar.DAY_OF_MONTH, d);
            final String dayText = dayFormat.format(day.getTime());
            final TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setText(String.valueOf(d));
            cell.setTag(dayText);
            markCell(cell, mSelectedDayList.contains(dayText));
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // remove returns true when the day was picked, so a picked day is unpicked and
                    // an unpicked one is added; newly picked days go to the end of the list.
                    boolean selected = !mSelectedDayList.remove(dayText);
                    if (selected) {
                        mSelectedDayList.add(dayText);
                    }
                    markCell(cell, selected);
                }
            });
            cells.add(cell);
        }
        LinearLayout row = null;
        for (int i = 0; i < cells.size(); i++) {
            // Starts a new week row every seven cells; i = 0 starts the first, so row is set
            // before its first use. The weight sum of 7 keeps the cells of a short last row at a
            // seventh of the width, aligned with the rows above.
            if (i % DAYS_PER_WEEK == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                row.setWeightSum(DAYS_PER_WEEK);
                daysLayout.addView(row);
            }
            row.addView(cells.get(i), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    private void markCell(TextView cell, boolean selected) {
        cell.setSelected(selected);
        cell.setTextColor(selected ? Color.RED : Color.BLACK);
    }
}
