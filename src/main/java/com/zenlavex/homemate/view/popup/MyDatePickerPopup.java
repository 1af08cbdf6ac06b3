package com.zenlavex.homemate.view.popup;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Picks the day whose recordings are shown. The latest day that can be picked is the day of the
 * time given when the popup is made; the chosen day goes to the SelectDayListener as
 * {year, month (1-12), day}.
 */
public class MyDatePickerPopup {
    private final Context context;
    private final long maxTime;
    private SelectDayListener selectDayListener;

    public MyDatePickerPopup(Context context, long maxTime) {
        this.context = context;
        this.maxTime = maxTime;
    }

    public void setSelectDayListener(SelectDayListener selectDayListener) {
        this.selectDayListener = selectDayListener;
    }

    /**
     * Opens on the day of calendar (today when it is null).
     */
    public void show(Calendar calendar) {
        Calendar shown = calendar != null ? calendar : Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                if (selectDayListener != null) {
                    selectDayListener.selectDay(new int[]{year, month + 1, dayOfMonth});
                }
            }
        }, shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMaxDate(maxTime);
        dialog.show();
    }

    public interface SelectDayListener {
        /**
         * @param items year, month (1-12) and day, in that order
         */
        void selectDay(int[] items);
    }
}
