package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * An open and a close choice side by side, of which one is checked. value 0 checks open, 1 checks
 * close. A tap that changes the choice tells the OnSwitchCheckedListener.
 */
public class SwitchView extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

    public interface OnSwitchCheckedListener {
        void onSwitchOpened();

        void onSwitchClosed();
    }

    private final RadioButton openCheckBox;
    private final RadioButton closeCheckBox;
    private OnSwitchCheckedListener listener;
    private boolean refreshing;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        openCheckBox = new RadioButton(context);
        closeCheckBox = new RadioButton(context);
        addView(openCheckBox, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(closeCheckBox, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        openCheckBox.setOnCheckedChangeListener(this);
        closeCheckBox.setOnCheckedChangeListener(this);
    }

    public void setOpenCheckBoxText(String text) {
        openCheckBox.setText(text);
    }

    public void setCloseCheckBoxText(String text) {
        closeCheckBox.setText(text);
    }

    public void setOnSwitchCheckedListener(OnSwitchCheckedListener listener) {
        this.listener = listener;
    }

    /**
     * Checks open for value 0 and close for value 1 (any other value checks neither). With silent,
     * the listener is not told.
     */
    public void refresh(int value, boolean silent) {
        refreshing = silent;
        openCheckBox.setChecked(value == 0);
        closeCheckBox.setChecked(value == 1);
        refreshing = false;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) {
            return;
        }
        if (buttonView == openCheckBox) {
            closeCheckBox.setChecked(false);
            if (!refreshing && listener != null) {
                listener.onSwitchOpened();
            }
        } else {
            openCheckBox.setChecked(false);
            if (!refreshing && listener != null) {
                listener.onSwitchClosed();
            }
        }
    }
}
