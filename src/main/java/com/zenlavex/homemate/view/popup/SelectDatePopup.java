/*
 * show builds a new layout on every call: the title, then three pickers made by the picker helper,
 * then a row of cancel and confirm buttons. picker clamps each starting value into its range.
 * Confirm passes the three values to selectTime on every press and does not dismiss the popup.
 * Cancel runs cancle and then dismisses. A subclass overrides selectTime and cancle to respond.
 */
package com.zenlavex.homemate.view.popup;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.smarthome.gynoid.R;

/**
 * Picks a monthly time: a day of the month (1-28), an hour and a minute, under a title. Confirm
 * hands them to selectTime, which a subclass overrides and which leaves the popup open (the
 * subclass dismisses it when the time suits); cancel calls cancle and closes it.
 */
public class SelectDatePopup extends CommonPopup {
    /**
     * Every month has a day 28, so any day picked here exists in each month.
     */
    private static final int MAX_DAY = 28;
    private static final int MAX_HOURS = 23;
    private static final int MAX_MINUTES = 59;

    private final Context context;

    public SelectDatePopup(Context context) {
        this.context = context;
    }

    public void show(String title, int day, int hour, int minute) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        content.addView(titleView);

        LinearLayout pickers = new LinearLayout(context);
        pickers.setOrientation(LinearLayout.HORIZONTAL);
        pickers.setGravity(Gravity.CENTER);
        // Days run from 1 to MAX_DAY. A starting day of 31 shows 28, and a starting day of 0 shows
        // 1.
        final NumberPicker dayPicker = picker(1, MAX_DAY, day);
        final NumberPicker hourPicker = picker(0, MAX_HOURS, hour);
        final NumberPicker minutePicker = picker(0, MAX_MINUTES, minute);
        pickers.addView(dayPicker);
        pickers.addView(hourPicker);
        pickers.addView(minutePicker);
        content.addView(pickers);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancelButton = new Button(context);
        cancelButton.setText(R.string.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancle runs before dismiss, so a subclass reacting to it still sees the popup
                // open.
                cancle();
                dismiss();
            }
        });
        Button okButton = new Button(context);
        okButton.setText(R.string.confirm);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second press calls selectTime again with whatever values the pickers hold at
                // that moment.
                selectTime(dayPicker.getValue(), hourPicker.getValue(), minutePicker.getValue());
            }
        });
        // A width of 0 with weight 1 for each button splits the row evenly between cancel and
        // confirm.
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(okButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        content.addView(buttons);
        show(context, content, true, true, 0);
    }

    /**
     * Builds one picker with its range and a starting value clamped into that range. For example,
     * picker(0, 23, 30) starts at 23, and picker(0, 59, -5) starts at 0.
     */
    private NumberPicker picker(int min, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        // The range is set before setValue, so the clamped value always falls inside the range the
        // picker already holds.
        picker.setValue(Math.max(min, Math.min(max, value)));
        return picker;
    }

    /**
     * The confirmed time; does nothing here.
     */
    public void selectTime(int date, int hour, int minute) {
    }

    /**
     * The picker was cancelled; does nothing here.
     */
    public void cancle() {
    }
}
