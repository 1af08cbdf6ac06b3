/*
 * Shows an open/close switch for one device in the timing editor. Each tap rewrites the bound
 * Action's command and value1, then hands the Action to the ActionCallback. For device type 112,
 * opening also builds a temperature row in the container and a popup, and the chosen temperature
 * is written into value2. For non-flagged type 36 devices, an Acpanel snapshot taken from the
 * timing or the stored device status supplies value2 to value4 on every notification. Callers need
 * setDevice, setTiming, setContainer and bindView, then setActionType, before bindAction or any
 * tap.
 */
package com.zenlavex.homemate.device.timing.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Acpanel;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.DeviceUtils3;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.TemperatureUtils;
import com.zenlavex.homemate.view.custom.LineView;
import com.zenlavex.homemate.view.custom.SwitchView;
import com.zenlavex.homemate.view.popup.SinglePopup;
import com.smarthome.gynoid.R;

public class AcPanelItem implements View.OnClickListener,TimingItem, SwitchView.OnSwitchCheckedListener {
    private Context context;
    /**
     * Created by updateTemperatureRow and set to null when the row is removed. syncTemperatureText
     * and the popup callback check it before use.
     */
    private TextView temperatureText;
    private Device device;
    private Action action;
    /**
     * Built by bindView; bindAction dereferences it, so bindView must come first.
     */
    private SwitchView switchView;
    private static final String TEMP_UNIT = "℃";
    private static final String EXTRA_LAYOUT_TAG = "extraLayout";
    private LinearLayout container;
    private ActionCallback listener;
    private static final int TYPE_TEMP = 3;
    /**
     * Holds the one popup that is open; showTemperaturePopup replaces it on every call.
     */
    private SinglePopup popup;

    private Timing timing;
    /**
     * Built only by setActionType, and only for non-flagged type 36 devices. It stays null for
     * every other device, so the snapshot branches below run only for those panels.
     */
    private Acpanel acPanel;

    public AcPanelItem(Context context) {
        this.context = context;
    }

    @Override
    public void setExtraLayout(LinearLayout linearLayout) {

    }

    @Override
    public void setContainer(LinearLayout linearLayout) {
        // The row that holds the temperature controls. The closing branch of updateTemperatureRow
        // clears it without a null check, so it must be set before any tap.
        this.container = linearLayout;
    }

    @Override
    public void bindView(ViewGroup viewGroup) {
        // Clearing first keeps repeated binds from stacking switches. Registering this class as
        // the listener routes taps to onSwitchOpened and onSwitchClosed.
        viewGroup.removeAllViews();
        switchView = new SwitchView(context);
        switchView.setOpenCheckBoxText(context.getResources().getString(R.string.bind_device_open));
        switchView.setCloseCheckBoxText(context.getResources().getString(R.string.bind_device_close));
        switchView.setOnSwitchCheckedListener(this);
        viewGroup.addView(switchView);
    }

    @Override
    public void setActionListener(ActionCallback cb) {
        this.listener = cb;
    }

    @Override
    public void setTiming(Timing timing) {
        this.timing = timing;
    }

    @Override
    public void setDevice(Device device) {
        this.device = device;
    }

    @Override
    public void setActionType(int type) {
        //为交互逻辑准备查询当前状态的acPanel
        if (isAcPanelDevice()) {
            // The action type is ignored. isAcPanelDevice dereferences device, so setDevice must
            // come first.
            acPanel = new Acpanel();
            if (timing == null) {
                DeviceStatus status = DeviceStatusDao.getInstance().getStatus(device);
                // With no stored status, the snapshot keeps the defaults a new Acpanel has.
                if (status != null) {
                    acPanel.setValue1(status.getValue1());
                    acPanel.setValue2(status.getValue2());
                    acPanel.setValue3(status.getValue3());
                    acPanel.setValue4(status.getValue4());
                }
            } else {
                // A timing set through setTiming takes precedence over the stored status, so
                // setTiming has to run before this method.
                acPanel.setValue1(timing.getValue1());
                acPanel.setValue2(timing.getValue2());
                acPanel.setValue3(timing.getValue3());
                acPanel.setValue4(timing.getValue4());
            }
        }
    }

    @Override
    public void bindAction(Action action) {
        this.action = action;
        // The listener gets the action as received, as the switch shows it before any tap.
        notifyActionChanged(action);
        // The switch position is computed separately from the notification above. It follows the
        // same 0-for-on, 1-for-off values that the default branches of getOpenValue and
        // getCloseValue write.
        int value1 = action.getValue1();
        if (isAcPanelDevice() && acPanel != null) {
            // onoff 0 shows 1 (off); any other onoff shows 0 (on).
            value1 = acPanel.getOnoff() == 0 ? 1 : 0;
        } else if (device != null &&
                device.getDeviceType() == 112) {
            // A "temperature setting" action whose flag is 8 shows 0 (on), the value getOpenValue
            // writes for this type. Every other action shows 1.
            value1 = "temperature setting".equals(action.getCommand()) && TemperatureUtils.getFlagFromAction(action) == 8 ? 0 : 1;
        }
        switchView.refresh(value1, true);
    }

    private boolean isAcPanelDevice() {
        // device must be non-null, because bindAction calls this before its own null check.
        // Flagged type 36 devices fall through to the generic branches.
        return device.getDeviceType() == 36 && !DeviceTypeHelper.isFlaggedDevice(device);
    }

    @Override
    public void onSwitchOpened() {
        action.setCommand(buildCommand(device));
        // This must run before syncTemperatureText, because it creates the temperatureText that
        // method reads. For type 112 it also opens the temperature popup.
        updateTemperatureRow(true);
        if (acPanel != null) {
            acPanel.setOnoff(1);
        }
        // For panels, getOpenValue and getCloseValue both return the snapshot's value1; on and off
        // are told apart only by onoff.
        action.setValue1(getOpenValue());
        action.setActionName(DeviceIconUtil.getActionKeyName(context, action));
        // This copies the default or preselected temperature shown in the new row into value2, so
        // the listener sees a temperature even if the popup is dismissed without a choice.
        syncTemperatureText(action);
        notifyActionChanged(action);
    }

    @Override
    public void onSwitchClosed() {
        // Camera child devices send "rf control" in both states, so only value1 (0 open, 1 closed)
        // tells the two apart.
        action.setCommand(DeviceTypeHelper.isCameraChildDevice(device) ? "rf control" : "off");
        updateTemperatureRow(false);
        if (acPanel != null) {
            acPanel.setOnoff(0);
        }
        action.setValue1(getCloseValue());
        action.setActionName(DeviceIconUtil.getActionKeyName(context, action));
        notifyActionChanged(action);
    }

    /**
     * A null device falls back to "on".
     */
    private String buildCommand(Device device) {
        if (device != null) {
            if (DeviceTypeHelper.isCameraChildDevice(device)) {
                return "rf control";
            } else if (device.getDeviceType() == 112) {
                return "temperature setting";
            } else {
                return "on";
            }
        } else {
            return "on";
        }
    }

    private int getOpenValue() {
        if (DeviceTypeHelper.isCameraChildDevice(device)) {
            return 0;
        } else if (isAcPanelDevice() && acPanel != null) {
            return acPanel.getValue1();
        } else if (device != null && device.getDeviceType() == 112) {
            return 8;
        } else {
            return 0;
        }
    }

    private void syncTemperatureText(Action action) {
        if (device != null
               && device.getDeviceType() == 112
            && temperatureText != null) {
            String tempText = temperatureText.getText().toString();
            applyTemperature(tempText, action);
        }
    }

    private void applyTemperature(String tempText, Action action) {
        // Text without ℃, or not exactly three characters long (such as "9℃"), leaves value2
        // untouched. For example, "26℃" is exactly three characters, so "26" is parsed and value2
        // becomes 16.
        if (!StringUtil.isEmpty(tempText) && tempText.contains("℃")) {
            if (tempText.length() == 3) {
                // value2 holds the selected temperature minus 10
                int temperature = Integer.parseInt(tempText.substring(0, 2)) - 10;
                action.setValue2(temperature);
            }
        }
    }

    /**
     * For camera child devices these values are the reverse of getOpenValue's: 1 here against 0
     * there. Plain devices also get 1; type 112 gets 0.
     */
    private int getCloseValue() {
        if (DeviceTypeHelper.isCameraChildDevice(device)) {
            return 1;
        } else if (isAcPanelDevice() && acPanel != null) {
            return acPanel.getValue1();
        } else if (device != null) {
            if (device.getDeviceType() == 112) {
                return 0;
            }
        }
        return 1;
    }

    private void notifyActionChanged(Action action) {
        // The snapshot overwrites value2 to value4 before every report. The snapshot exists only
        // for type 36, so it never overwrites a type 112 temperature stored in value2.
        if (acPanel != null) {
            action.setValue2(acPanel.getValue2());
            action.setValue3(acPanel.getValue3());
            action.setValue4(acPanel.getValue4());
        }
        if (listener != null) {
            listener.onActionChanged(action);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the container receives this tag, in updateTemperatureRow, so only clicks on the
        // temperature row open the popup.
        if (view.getTag().equals(EXTRA_LAYOUT_TAG)) {
            showTemperaturePopup();
        }
    }

    private void showTemperaturePopup() {
        // Closing the open popup first keeps at most one on screen.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
            popup = null;
        }
        popup = new SinglePopup(context, new SinglePopup.ITimeListener() {
            @Override
            public void onTempSelect(String text) {
                // A choice is ignored once the row has been removed (temperatureText is null) or
                // hidden. An accepted choice updates the text, value2 and the listener.
                if (temperatureText != null && temperatureText.getVisibility() == View.VISIBLE) {
                    temperatureText.setText(text);
                    applyTemperature(text, action);
                    notifyActionChanged(action);
                }
            }

            @Override
            public void onCancle() {
            }

        });
        // The preselection is 25 unless the action already holds a "temperature setting", in which
        // case the action's own temperature is used. The popup then preselects text such as "25℃".
        int temperature = 25;
        if (action != null && action.getCommand().equals("temperature setting")) {
            temperature = TemperatureUtils.getTemperatureFromAction(action);
        }
        popup.showView(context.getResources().getString(R.string.ac_panel_setting_temperature), TemperatureUtils.getTemperatureUnits(context));
        popup.setSelectText(temperature + TEMP_UNIT);
    }

    private void updateTemperatureRow(boolean isOpen) {
        // The row is built only when a type 112 device is switched on. Every other call, including
        // opening a device of another type, goes to the else branch and clears the container.
        if (device != null
                && device.getDeviceType() == 112
                && isOpen) {
            RelativeLayout temperatureLayout = new RelativeLayout(context);
            TextView temperatureNameText = new TextView(context);
            temperatureNameText.setTextSize(16);
            temperatureNameText.setPadding(DeviceUtils3.dpToPxInt(context, 16), 0, 0, 0);
            temperatureNameText.setTextColor(ContextCompat.getColor(context, R.color.title_color));
            temperatureNameText.setText(context.getString(R.string.tem));

            temperatureText = new TextView(context);
            temperatureText.setTextColor(ContextCompat.getColor(context, R.color.danale_898989));
            temperatureText.setTextSize(14);
            int temperature = 25;
            if (action != null && action.getCommand().equals("temperature setting")) {
                temperature = TemperatureUtils.getTemperatureFromAction(action);
            }
            temperatureText.setText(temperature + TEMP_UNIT);

            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.arrow_right_small);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            temperatureText.setCompoundDrawables(null, null, drawable, null);
            RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            temperatureText.setGravity(Gravity.CENTER_VERTICAL);
            temperatureText.setLayoutParams(textLayoutParams);
            temperatureText.setCompoundDrawablePadding(DeviceUtils3.dpToPxInt(context, 15));
            temperatureText.setPadding(0, 0, DeviceUtils3.dpToPxInt(context, 16), 0);

            temperatureLayout.addView(temperatureNameText);
            temperatureLayout.addView(temperatureText);
            temperatureLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            // The row fills the width and is 44dp tall. The label sits on the left, and the value
            // with its arrow is aligned right.
            temperatureLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils3.dpToPxInt(context, 44)));
            temperatureLayout.setGravity(Gravity.CENTER_VERTICAL);
            LineView lineView = new LineView(context);
            if (container != null) {
                // Earlier contents are replaced by a divider line and the new row. The tag and the
                // click listener make the whole container open the popup.
                container.removeAllViews();
                container.addView(lineView);
                container.addView(temperatureLayout);
                container.setTag(EXTRA_LAYOUT_TAG);
                container.setOnClickListener(this);
            }
            try {
                // The popup opens as soon as the switch is turned on. Any RuntimeException it
                // throws is swallowed, so the caller still sets value1 and notifies.
                showTemperaturePopup();
            }catch (RuntimeException e){

            }
        } else {
            // Dropping temperatureText makes later popup choices and syncTemperatureText skip
            // their work.
            container.removeAllViews();
            container.setOnClickListener(null);
            temperatureText = null;
        }
    }
}
