/*
 * Reads the device's last known status from the local table at creation and draws the panel from
 * it. A status report for this device only queues a refresh message half a second later, with at
 * most one waiting at a time. The overridden updateDeviceStatus stores the new status and redraws.
 * Each key and each wheel choice sends an order built from the current status with one field
 * changed. The panel itself changes only when a new status comes back. The wheel holds the strings
 * "16" to "32", so the degree is the index plus 16.
 */
package com.zenlavex.homemate.device.vrv;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.timing.DeviceTimingListActivity;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.ValueConverter;
import com.zenlavex.homemate.view.custom.IrKeyButton;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.horizontalwheelview.HorizontalView;
import com.zenlavex.homemate.view.popup.SelectMenu;
import com.zenlavex.homemate.view.popup.SelectMenuPopup;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Control screen of a VRV air conditioner (the quick-control dialog's "more"; the device comes
 * under "device"), on the air conditioner's panel (activity_vrv_control, as the Midea AC's): its
 * state (VrvValueConverter: value1 1 off, value2 the mode, value3 the wind, value4 the set
 * temperature) and keys that send through the control calls, as the quick-control dialog sends:
 * power ("on" / "off"), mode ("mode setting": the mode key steps through the modes, cool and heat
 * pick theirs), wind ("wind setting": low, middle, high; none while dehumidifying) and the
 * temperature wheel, 16 to 32 ("temperature setting"; in auto, cool and heat), each with the state
 * it leaves. The device's report comes back as its new state. The bar's right item offers its
 * timers and, to family members, its settings.
 */
public class VrvControlActivity extends BaseControlActivity {

    /**
     * Lowest wheel entry, and the temperature reported when no status is known.
     */
    private static final int MIN_TEMPERATURE = 16;
    private static final int MAX_TEMPERATURE = 32;
    /**
     * What the base class's handler is sent, half a second after a status report for this device.
     */
    private static final int MSG_REFRESH_STATUS = 10;

    /**
     * The latest known status, or null when the table has none; every getter below falls back to a
     * default on null.
     */
    private DeviceStatus deviceStatus;
    private NavigationBar navigationBar;
    private HorizontalView temperatureWheel;
    private TextView stateText;
    private ImageView closeStateImageView;
    private View stateContent;
    private View temperatureLayout;
    private IrKeyButton lowWindButton;
    private IrKeyButton middleWindButton;
    private IrKeyButton highWindButton;
    /**
     * "16" to "32", seventeen entries, filled in onCreate in rising order.
     */
    private final List<String> temperatures = new ArrayList<>();

    /**
     * The device and its ids come from the base class; without a device the screen closes before
     * any view is looked up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (device == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_vrv_control);
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        stateContent = findViewById(R.id.rl_state_content);
        temperatureLayout = findViewById(R.id.fl_select_temperature);
        stateText = (TextView) findViewById(R.id.tv_state_content);
        closeStateImageView = (ImageView) findViewById(R.id.iv_close_state);
        temperatureWheel = (HorizontalView) findViewById(R.id.hv_temperature);
        lowWindButton = (IrKeyButton) findViewById(R.id.irBtn_line_2_2);
        middleWindButton = (IrKeyButton) findViewById(R.id.irBtn_line_2_3);
        highWindButton = (IrKeyButton) findViewById(R.id.irBtn_line_2_4);
        // Power, the three mode keys and the three wind keys all go to onClick, which tells them
        // apart by id.
        for (int id : new int[]{R.id.iv_power, R.id.irBtn_line_1_1, R.id.irBtn_line_1_2, R.id.irBtn_line_1_3,
                R.id.irBtn_line_2_2, R.id.irBtn_line_2_3, R.id.irBtn_line_2_4}) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.iv_state_icon).setVisibility(View.GONE);
        // As on the Midea AC's panel, the recover key has no use here.
        findViewById(R.id.irBtn_line_2_1).setEnabled(false);
        // The wheel is set up as on the Midea AC's panel.
        temperatureWheel.setTextColorResId(R.color.white);
        temperatureWheel.setMaxTextSize(LanguageUtil.dpToPxInt(getApplicationContext(), 90f));
        temperatureWheel.setMinTextSize(LanguageUtil.dpToPxInt(getApplicationContext(), 80f));
        // Wheel setup copied from the Midea AC's panel; the values passed here are the same as
        // there.
        temperatureWheel.setDataLimit(1, 1, 3);
        temperatureWheel.setTextWidth(LanguageUtil.getScreenSize(this)[0] / 3 + LanguageUtil.dpToPxInt(getApplicationContext(), 25));
        temperatureWheel.setWidthMatchParent();
        temperatureWheel.setVoice(true, 4);
        // Builds the wheel's entries; for example, index 10 holds "26".
        for (int i = MIN_TEMPERATURE; i <= MAX_TEMPERATURE; i++) {
            temperatures.add("" + i);
        }
        temperatureWheel.setData(temperatures, 0);
        temperatureWheel.setOnItemSelectListener(new HorizontalView.OnItemSelectListener() {
            @Override
            public void onItemSelect(int index) {
                // Indexes outside the list are ignored; a valid one sends a temperature order that
                // keeps the current mode and wind.
                if (index >= 0 && index < temperatures.size()) {
                    sendControl("temperature setting", getMode(), getWindSpeed(), Integer.parseInt(temperatures.get(index)));
                }
            }
        });
        // A device with no stored status leaves deviceStatus null, and refreshUi then leaves the
        // panel as the layout draws it.
        deviceStatus = DeviceStatusDao.getInstance().getStatusById(deviceId);
        refreshUi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (device != null) {
            navigationBar.setCenterTitleText(device.getDeviceName());
            navigationBar.setRightImageViewVisibility(View.VISIBLE);
        }
    }

    /**
     * Only value1 equal to 1 counts as off, so any other value, or no status at all, reads as on.
     */
    private boolean isPowerOff() {
        return deviceStatus != null && deviceStatus.getValue1() == 1;
    }

    /**
     * Auto is used when no status is known.
     */
    private int getMode() {
        return deviceStatus == null ? VrvValueConverter.MODE_AUTO : VrvValueConverter.getMode(deviceStatus.getValue2());
    }

    /**
     * Low wind (1) is used when no status is known.
     */
    private int getWindSpeed() {
        return deviceStatus == null ? 1 : VrvValueConverter.getWindSpeed(deviceStatus.getValue3());
    }

    private int getTemperature() {
        return deviceStatus == null ? MIN_TEMPERATURE : VrvValueConverter.getTemperature(deviceStatus.getValue4());
    }

    /**
     * Does nothing without a status, so the panel keeps its layout defaults until the first status
     * arrives.
     */
    private void refreshUi() {
        if (deviceStatus == null) {
            return;
        }
        boolean powerOff = isPowerOff();
        int mode = getMode();
        // When off, the state text and details are hidden and the air-conditioner icon is shown in
        // their place.
        stateContent.setVisibility(powerOff ? View.GONE : View.VISIBLE);
        closeStateImageView.setVisibility(powerOff ? View.VISIBLE : View.GONE);
        if (powerOff) {
            closeStateImageView.setImageResource(R.drawable.icon_airconditioning);
        }
        // The wheel is shown only while the unit is on and the mode supports a set temperature;
        // otherwise the layout stays invisible but keeps its space.
        boolean temperatureShown = !powerOff && VrvValueConverter.supportsTemperature(mode);
        temperatureLayout.setVisibility(temperatureShown ? View.VISIBLE : View.INVISIBLE);
        temperatureWheel.setVisibility(temperatureShown ? View.VISIBLE : View.GONE);
        // The wheel is moved to the stored temperature even while hidden, so it shows the right
        // value when it appears again.
        temperatureWheel.setSelectedValue(getTemperature() + "");
        // The wind keys are disabled only in dehumidify mode; they stay enabled while the unit is
        // off.
        boolean windSettable = mode != VrvValueConverter.MODE_DEHUMIDIFY;
        lowWindButton.setEnabled(windSettable);
        middleWindButton.setEnabled(windSettable);
        highWindButton.setEnabled(windSettable);
        // An off unit shows only the closed text, without mode, wind or temperature.
        if (powerOff) {
            stateText.setText(R.string.closed);
            return;
        }
        String text = VrvValueConverter.getModeText(deviceStatus);
        // For example, a wind speed of 2 adds the middle-wind text; 3 adds high, and any other
        // value adds low.
        if (windSettable) {
            text = text + " " + getString(getWindSpeed() == 3 ? R.string.conditioner_high_wind
                    : getWindSpeed() == 2 ? R.string.conditioner_middle_wind : R.string.conditioner_low_wind);
        }
        // Adds the temperature on a second line, for example "26" followed by the unit string.
        if (VrvValueConverter.supportsTemperature(mode)) {
            text = text + "\n" + getTemperature() + getString(R.string.conditioner_temperature_unit);
        }
        stateText.setText(text);
    }

    @Override
    public void onClick(View v) {
        // Read once, so every order keeps the current set temperature unless it changes it.
        int temperature = getTemperature();
        switch (v.getId()) {
            case R.id.iv_power:
                // The power key sends the opposite of the current state and keeps the other
                // fields.
                sendControl(isPowerOff() ? "on" : "off", getMode(), getWindSpeed(), temperature);
                break;
            case R.id.irBtn_line_1_1:
                // Steps to the next mode in the cycle, while cool and heat below go straight to
                // their own modes.
                sendControl("mode setting", nextMode(getMode()), getWindSpeed(), temperature);
                break;
            case R.id.irBtn_line_1_2:
                sendControl("mode setting", VrvValueConverter.MODE_COLD, getWindSpeed(), temperature);
                break;
            case R.id.irBtn_line_1_3:
                sendControl("mode setting", VrvValueConverter.MODE_WARM, getWindSpeed(), temperature);
                break;
            case R.id.irBtn_line_2_2:
                // The three wind keys send 1, 2 and 3 for low, middle and high, keeping mode and
                // temperature.
                sendControl("wind setting", getMode(), 1, temperature);
                break;
            case R.id.irBtn_line_2_3:
                sendControl("wind setting", getMode(), 2, temperature);
                break;
            case R.id.irBtn_line_2_4:
                sendControl("wind setting", getMode(), 3, temperature);
                break;
            default:
                break;
        }
    }

    /**
     * Auto, cool, dehumidify, heat, air supply, then auto again.
     */
    private static int nextMode(int mode) {
        // For example, heat moves to air supply, and air supply wraps to auto, since (4 + 1) % 5
        // is 0.
        int[] modes = {VrvValueConverter.MODE_AUTO, VrvValueConverter.MODE_COLD, VrvValueConverter.MODE_DEHUMIDIFY,
                VrvValueConverter.MODE_WARM, VrvValueConverter.MODE_AIR_SUPPLY};
        for (int i = 0; i < modes.length; i++) {
            if (modes[i] == mode) {
                return modes[(i + 1) % modes.length];
            }
        }
        // A mode not in the cycle moves to auto.
        return modes[0];
    }

    /**
     * Sends an order with the state it leaves, as the quick-control dialog does: value1 the power
     * as it is, value2 the mode, value3 the wind speed, value4 the set temperature
     * (packBits(temperature * 100, 16, 0, 16)).
     */
    private void sendControl(String order, int mode, int windSpeed, int temperature) {
        // The power value is passed on unchanged; 0 is used when no status is known.
        int value1 = deviceStatus == null ? 0 : deviceStatus.getValue1();
        // The temperature goes out multiplied by 100, so 26 degrees becomes 2600 before packBits.
        controlDevice.acControl(userName, uid, deviceId, order, value1, mode, windSpeed,
                ValueConverter.packBits(temperature * 100, 16, 0, 16));
    }

    /**
     * Reports for other devices are ignored, and the values passed here are not read directly.
     */
    @Override
    public void onDeviceStatusChanged(String deviceId, int statusType, int value1, int value2, int value3,
                                      int value4, int alarmType, PayloadData payloadData) {
        // A second report while a refresh is still queued adds no message, so a burst of reports
        // leads to one refresh.
        if (this.deviceId != null && this.deviceId.equals(deviceId) && !handler.hasMessages(MSG_REFRESH_STATUS)) {
            handler.sendEmptyMessageDelayed(MSG_REFRESH_STATUS, 500);
        }
    }

    /**
     * The only place a new status replaces the stored one and redraws the panel.
     */
    @Override
    protected void updateDeviceStatus(DeviceStatus deviceStatus) {
        this.deviceStatus = deviceStatus;
        refreshUi();
    }

    /**
     * Timing is always the first item; the settings item is added only for family members.
     */
    @Override
    public void onBarRightClick(View view) {
        SelectMenuPopup menuPopup = new SelectMenuPopup(this);
        menuPopup.addAction(new SelectMenu(getString(R.string.timing)));
        if (FamilyManager.isCurrentUserInFamily()) {
            menuPopup.addAction(new SelectMenu(getString(R.string.setting)));
        }
        menuPopup.setItemOnClickListener(new SelectMenuPopup.PopupWindowOnItemClickListener() {
            @Override
            public void onItemClick(SelectMenu argAction, int position) {
                // Position 0 opens the timer list, and any other position opens the settings. Both
                // receive the device under "device".
                Intent intent = new Intent(VrvControlActivity.this,
                        position == 0 ? DeviceTimingListActivity.class : BaseDeviceSettingActivity.class);
                intent.putExtra("device", device);
                startActivity(intent);
            }
        });
        menuPopup.show(view);
    }
}
