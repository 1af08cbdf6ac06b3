package com.zenlavex.homemate.view.popup;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.smarthome.gynoid.R;

/**
 * Picks the overcurrent protection of a breaker: the current in amps, from 1 to the breaker's
 * protection value, and, when the device has a delay (type 64), the delay in minutes (0 at once).
 * Confirm hands both to the ITimeListener.
 */
public class ElectricDataSelectPopup extends CommonPopup {

    public interface ITimeListener {
        void onTimeReturn(int value, int time);
    }

    private static final int MAX_DELAY_MINUTES = 60;

    private final Context context;
    private final int maxValue;
    private final int value;
    private final int time;
    private final boolean hasDelay;
    private ITimeListener timeListener;

    /**
     * @param maxValue the protection value of the breaker, in amps
     * @param value    the current value shown first, in amps
     * @param time     the delay shown first, in minutes
     * @param hasDelay whether the delay is picked too
     */
    public ElectricDataSelectPopup(Context context, int maxValue, int value, int time, boolean hasDelay) {
        this.context = context;
        this.maxValue = Math.max(1, maxValue);
        this.value = value;
        this.time = time;
        this.hasDelay = hasDelay;
    }

    public void setTimeListener(ITimeListener timeListener) {
        this.timeListener = timeListener;
    }

    public void show() {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.setGravity(Gravity.CENTER_HORIZONTAL);

        LinearLayout pickers = new LinearLayout(context);
        pickers.setOrientation(LinearLayout.HORIZONTAL);
        pickers.setGravity(Gravity.CENTER);
        final NumberPicker valuePicker = new NumberPicker(context);
        valuePicker.setMinValue(1);
        valuePicker.setMaxValue(maxValue);
        valuePicker.setValue(Math.max(1, Math.min(maxValue, value)));
        pickers.addView(valuePicker);
        final NumberPicker timePicker = new NumberPicker(context);
        timePicker.setMinValue(0);
        timePicker.setMaxValue(MAX_DELAY_MINUTES);
        timePicker.setValue(Math.max(0, Math.min(MAX_DELAY_MINUTES, time)));
        if (hasDelay) {
            pickers.addView(timePicker);
        }
        content.addView(pickers);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancelButton = new Button(context);
        cancelButton.setText(R.string.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button okButton = new Button(context);
        okButton.setText(R.string.confirm);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (timeListener != null) {
                    timeListener.onTimeReturn(valuePicker.getValue(), hasDelay ? timePicker.getValue() : time);
                }
            }
        });
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(okButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        content.addView(buttons);
        show(context, content, true, true, 0);
    }
}
