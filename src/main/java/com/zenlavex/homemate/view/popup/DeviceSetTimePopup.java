/*
 * Builds a new title, time picker and OK button on each call to show, and displays them at the
 * bottom of the window through CommonPopup, focusable and closable by an outside touch. The
 * three-argument show uses the 24-hour setting given to the constructor; the four-argument one
 * overrides it for that call only.
 */
package com.zenlavex.homemate.view.popup;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.smarthome.gynoid.R;

/**
 * Picks a time of day (hour and minute) under a title; OK hands it to onSetTime. The clock shows
 * 24 hours unless told otherwise (the default is given to the constructor).
 */
public abstract class DeviceSetTimePopup extends CommonPopup {

    private final Context context;
    private final boolean is24HourDefault;

    public DeviceSetTimePopup(Context context) {
        this(context, true);
    }

    public DeviceSetTimePopup(Context context, boolean is24HourFormat) {
        this.context = context;
        this.is24HourDefault = is24HourFormat;
    }

    /**
     * Gets the hour as 0..23 whichever clock format was shown, and the minute as 0..59.
     */
    public abstract void onSetTime(int hour, int minute);

    public void show(String title, int hour, int minute) {
        show(title, hour, minute, is24HourDefault);
    }

    public void show(String title, int hour, int minute, boolean is24HourFormat) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        content.addView(titleView);

        final TimePicker timePicker = new TimePicker(context);
        // setHour takes the hour as 0..23 even in the 12-hour view, so 15 shows as 3 PM.
        timePicker.setIs24HourView(is24HourFormat);
        timePicker.setHour(hour);
        timePicker.setMinute(minute);
        content.addView(timePicker);

        Button okButton = new Button(context);
        okButton.setText(R.string.confirm);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An outside touch closes the popup without calling onSetTime; only OK reports the
                // time.
                dismiss();
                onSetTime(timePicker.getHour(), timePicker.getMinute());
            }
        });
        content.addView(okButton);
        // Animation style 0 keeps the popup's current animation.
        show(context, content, true, true, 0);
    }
}
