/*
 * Lets the user choose a floor-heating action: switch off, or switch on at a temperature picked
 * from a popup. The selection marker is a drawable to the right of the "on" or "off" text. It
 * follows the incoming action and moves as the user picks. Choosing "off", or choosing a
 * temperature in the popup, builds a new Action with the current device id and returns it with
 * RESULT_OK. Cancelling the popup moves the marker back to match the original action.
 */
package com.zenlavex.homemate.device.action;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.TemperatureUtils;
import com.zenlavex.homemate.view.popup.SinglePopup;
import com.smarthome.gynoid.R;

/**
 * 地暖联动
 */
public class FloorHeatActionActivity extends BaseActionActivity {

    private TextView onTextView, offTextView;
    private SinglePopup popup;
    private String unit;
    /**
     * The action received from the base class, used for the initial marker, the preselected
     * temperature and the device id copied into each new action.
     */
    private Action currentAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_action);
        currentAction = action;
        onTextView = (TextView) findViewById(R.id.tvOn);
        offTextView = (TextView) findViewById(R.id.tvOff);
        onTextView.setOnClickListener(this);
        offTextView.setOnClickListener(this);
        updateButtons(currentAction);
        unit = getString(R.string.conditioner_temperature_unit);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvOn:
                // Any popup already showing is dismissed before a new one is made, so only one
                // popup is open at a time.
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                }
                popup = new SinglePopup(this, new SingleSelectChangedListener());
                popup.showView(getResources().getString(R.string.tem), TemperatureUtils.getTemperatureUnits(this));
                int temp;
                //默认选中的温度
                if (currentAction != null && "temperature setting".equals(currentAction.getCommand())) {
                    temp = TemperatureUtils.getTemperatureFromAction(currentAction);
                } else {
                    temp = 25;
                }
                popup.setSelectText(temp + unit);
                // The marker moves to "on" while the popup is open, and onCancle moves it back.
                setIndicator(true);
                break;
            case R.id.tvOff:
                Action action = new Action();
                action.setCommand("off");
                action.setValue1(0);
                action.setDeviceId(currentAction.getDeviceId());
                returnResult(action);
                //设置选中指示点
                setIndicator(false);
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    private class SingleSelectChangedListener implements SinglePopup.ITimeListener {
        @Override
        public void onTempSelect(String temp) {
            Action action = new Action();
            action.setCommand("temperature setting");
            // The new action always gets command "temperature setting" and value1 8, and
            // applyTemperature fills in value2.
            action.setValue1(8);
            action.setDeviceId(currentAction.getDeviceId());
            applyTemperature(temp, action);
            returnResult(action);
        }

        @Override
        public void onCancle() {
            updateButtons(currentAction);
        }
    }

    private void applyTemperature(String temp, Action action) {
        // An empty pick, or one without the unit suffix, leaves value2 unset on the returned
        // action.
        if (!StringUtil.isEmpty(temp) && temp.contains(unit)) {
            String tempStr = temp.substring(0, temp.indexOf(unit));
            try {
                // The stored value is 10 below the picked temperature. For example, with a unit of
                // "°C", a pick of "26°C" gives "26" and stores 16 in value2.
                int setTemperature = Integer.parseInt(tempStr) - 10;
                action.setValue2(setTemperature);
            } catch (NumberFormatException e) {
                // 非数字温度不设置
            }
        }
    }

    private void returnResult(Action action) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("action", action);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * 根据动作刷新按钮的选中指示点
     *
     * @param action 动作
     */
    private void updateButtons(Action action) {
        if (action != null) {
            if ("temperature setting".equals(action.getCommand())) {
                setIndicator(true);
            } else {
                setIndicator(false);
            }
        }
    }

    /**
     * @param firstIndicator 是否是第1个按钮后显示选中指示点(图标)
     */
    private void setIndicator(boolean firstIndicator) {
        Drawable choiceIcon;
        // With no theme font colour, the built-in choice icon is used; otherwise the themed icon
        // is used.
        if (TextUtils.isEmpty(fontColor)) {
            choiceIcon = getResources().getDrawable(R.drawable.icon_choice);
        } else {
            choiceIcon = ThemeDrawableFactory.getInstance().getChoiceIconDrawable(mContext);
        }
        // setCompoundDrawables draws only drawables whose bounds are set, so the icon is sized to
        // its minimum width and height first.
        choiceIcon.setBounds(0, 0, choiceIcon.getMinimumWidth(), choiceIcon.getMinimumHeight());
        if (firstIndicator) {
            onTextView.setCompoundDrawables(null, null, choiceIcon, null);
            offTextView.setCompoundDrawables(null, null, null, null);
        } else {
            onTextView.setCompoundDrawables(null, null, null, null);
            offTextView.setCompoundDrawables(null, null, choiceIcon, null);
        }
    }
}
