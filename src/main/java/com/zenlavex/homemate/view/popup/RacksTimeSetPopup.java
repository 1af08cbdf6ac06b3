/*
 * Each call to show builds a new dialog body in code: a white vertical layout holding the title, a
 * row with an hour picker and a minute picker, and one OK button, and hands it to the CommonPopup
 * show. The pickers live only inside that call; the OK handler captures them and reads their
 * values when it is pressed. The listener field is read at press time, so a listener set after
 * show is still used. OK is the only place the listener is called.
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
 * Time picker of the clothes horse's timers: hours and minutes under a title; OK hands the
 * picked time, with the view the popup was opened from, to the OnTimeResultListener.
 */
public class RacksTimeSetPopup extends CommonPopup {

    public interface OnTimeResultListener {
        void timeResult(View view, int h, int m);
    }

    /**
     * These bounds set both the picker ranges and the clamping of the starting time, giving 0-23
     * hours and 0-59 minutes.
     */
    private static final int MAX_HOURS = 23;
    private static final int MAX_MINUTES = 59;

    private final Context context;
    private OnTimeResultListener onTimeResultListener;

    public RacksTimeSetPopup(Context context) {
        this.context = context;
    }

    public void setOnTimeResultListener(OnTimeResultListener onTimeResultListener) {
        this.onTimeResultListener = onTimeResultListener;
    }

    /**
     * @param anchor the view the time is for, handed back with the result
     * @param time   hours and minutes shown first
     */
    public void show(final View anchor, String title, int[] time) {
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
        final NumberPicker hourPicker = new NumberPicker(context);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(MAX_HOURS);
        final NumberPicker minutePicker = new NumberPicker(context);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(MAX_MINUTES);
        // A null array or one with fewer than two entries skips the preset, so the pickers keep
        // whatever value they hold after their range is set. Out-of-range entries are clamped:
        // {25, -3} shows 23:00.
        if (time != null && time.length >= 2) {
            hourPicker.setValue(Math.max(0, Math.min(MAX_HOURS, time[0])));
            minutePicker.setValue(Math.max(0, Math.min(MAX_MINUTES, time[1])));
        }
        pickers.addView(hourPicker);
        pickers.addView(minutePicker);
        content.addView(pickers);

        Button okButton = new Button(context);
        okButton.setText(R.string.confirm);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pickers are still held by this handler after dismiss, so their values can be
                // read after the popup closes.
                dismiss();
                if (onTimeResultListener != null) {
                    // The anchor is passed back unchanged, so one listener can tell which of
                    // several views the time was picked for.
                    onTimeResultListener.timeResult(anchor, hourPicker.getValue(), minutePicker.getValue());
                }
            }
        });
        content.addView(okButton);
        show(context, content, true, true, 0);
    }
}
