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
 * Picks a length of time (one number, 1..max, or 0..max after setStartWithZero) under a title;
 * OK hands it, with the flag given to showView, to the ITimeListener.
 */
public class DeviceSelectTimePopup extends CommonPopup {

    public interface ITimeListener {
        void onTimeReturn(int value, boolean isLevelDelay);
    }

    private final Context context;
    private final ITimeListener listener;
    private boolean startWithZero = false;

    public DeviceSelectTimePopup(Context context, ITimeListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setStartWithZero(boolean startWithZero) {
        this.startWithZero = startWithZero;
    }

    /**
     * @param current      value shown first
     * @param max          highest value offered
     * @param isLevelDelay handed back with the result, to tell the callers' pickers apart
     */
    public void showView(String title, int current, int max, final boolean isLevelDelay) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        content.addView(titleView);

        final NumberPicker picker = new NumberPicker(context);
        int min = startWithZero ? 0 : 1;
        picker.setMinValue(min);
        picker.setMaxValue(Math.max(min, max));
        picker.setValue(Math.max(min, Math.min(max, current)));
        content.addView(picker);

        Button okButton = new Button(context);
        okButton.setText(R.string.confirm);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onTimeReturn(picker.getValue(), isLevelDelay);
                }
            }
        });
        content.addView(okButton);
        show(context, content, true, true, 0);
    }
}
