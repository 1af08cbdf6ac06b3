/*
 * A quick-control dialog for a VRV air conditioner that reuses the shared air-conditioner layout
 * from BaseAcFastControlFragment and remaps its views to cold, warm and wind-speed buttons plus a
 * temperature ruler. It registers as a device status listener when the dialog is created and
 * unregisters in onDestroy. Each pushed status for the matching device replaces the cached
 * DeviceStatus and redraws the views. refreshState reloads the stored status from DeviceStatusDao,
 * and refreshViews parses its value fields into power, mode, wind speed and temperature before
 * updating each group of views. Clicks and ruler changes edit those cached fields and send them
 * all through DeviceControlApi.controlAirConditioner, with the temperature packed into one int.
 */
package com.zenlavex.homemate.device.home.fastcontrol;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.control.listener.DeviceStatusListener;
import com.zenlavex.homemate.control.listener.ExtendedResultListener;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.SoundEffectPlayer;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.timing.DeviceTimingListActivity;
import com.zenlavex.homemate.device.vrv.VrvControlActivity;
import com.zenlavex.homemate.device.vrv.VrvValueConverter;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.ValueConverter;
import com.smarthome.gynoid.R;

public class VrvFastControlFragment extends BaseAcFastControlFragment implements DeviceStatusListener {
    /**
     * Cached status that refreshViews parses; it stays null until initViews loads it or a matching
     * status is pushed.
     */
    private DeviceStatus status;
    /**
     * Raw power value as sent and received: the click handler pairs the new value 1 with "off" and
     * 0 with "on".
     */
    private int powerState;
    /**
     * Mode code from VrvValueConverter; the click handler sets 3 for cold and 4 for warm, matching
     * the icons chosen in refreshMode.
     */
    private int mode;
    private int temperature;
    /**
     * Tenths part of the set temperature, taken from the same status field as the whole degrees.
     */
    private int temperatureFraction;
    private int windSpeed;
    /**
     * Action name passed with every command; clicks and temperature changes set it, and a click in
     * the default branch resends whatever was set last.
     */
    private String lastAction;
    private TextView windText;
    private TextView warmWindText;
    private TextView coldWindText;
    private View windLayout;
    private View temperatureLayout;
    private View optionView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Registers before the dialog is built so pushed statuses reach onDeviceStatusChanged;
        // onDestroy removes the same listener.
        PropertyReportManager.getInstance(getActivity()).addDeviceStatusListener(this);
        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * Cold and warm sit in the mode and wind speed slots of the shared layout; the wind speed
     * button, which cycles the speed, sits in the wind direction slot. The temperature controls
     * are the ruler.
     */
    @Override
    protected void bindViews(View contentView) {
        super.bindViews(contentView);
        coldWindText = modelText;
        warmWindText = windSpeedText;
        windText = windDirectionText;
        windLayout = windDirectionBgText;
        temperatureLayout = rulerWheel;
        optionView = windDirectionIcon;
    }

    /**
     * Resets labels and drawables to their unhighlighted state, then reloads the status from the
     * DAO by deviceId so the next parse uses stored data.
     */
    private void initViews() {
        optionView.setVisibility(View.INVISIBLE);
        windText.setText(R.string.ac_commands_wind_sppd);
        warmWindText.setText(R.string.ac_commands_warm_wind);
        setTextDrawableWithState(R.drawable.icon_head_highlight, warmWindText, false);
        coldWindText.setText(R.string.ac_commands_cold_wind);
        setTextDrawableWithState(R.drawable.icon_cold_highlight, coldWindText, false);
        status = DeviceStatusDao.getInstance().getStatusById(deviceId);
    }

    /**
     * value1 is power (only exactly 1 counts as off), value2 is mode, value3 is wind speed, value4
     * holds temperature and fraction. A null status changes nothing.
     */
    private void parseStatus() {
        if (status != null) {
            powerState = status.getValue1();
            powerOn = status.getValue1() != 1;
            mode = VrvValueConverter.toMode(status.getValue2());
            temperature = VrvValueConverter.toTemperature(status.getValue4());
            temperatureFraction = VrvValueConverter.toTemperatureFraction(status.getValue4());
            windSpeed = VrvValueConverter.toWindSpeed(status.getValue3());
        }
    }

    /**
     * parseStatus runs first so every refresh step reads fresh fields. refreshPower runs last, so
     * when powerState is 1 it re-enables the wind and temperature controls that the mode-based
     * steps may have disabled.
     */
    private void refreshViews() {
        parseStatus();
        super.applyPowerState(powerOn);
        refreshMode();
        refreshWindSpeed();
        refreshTemperature();
        refreshPower();
    }

    /**
     * When powerState is 1, the wind and temperature controls are re-enabled whatever the mode,
     * and the power drawable is unhighlighted. Any other value highlights it and leaves the enable
     * states set by the earlier steps.
     */
    private void refreshPower() {
        if (powerState == 1) {
            windText.setEnabled(true);
            windLayout.setEnabled(true);
            temperatureLayout.setEnabled(true);
            temperatureView.setEnable(true);
            setTextDrawableWithState(R.drawable.off_highlight, powerText, false);
        } else {
            setTextDrawableWithState(R.drawable.off_highlight, powerText, true);
        }
    }

    private void refreshTemperature() {
        // Whether the ruler is usable depends only on the mode, through
        // VrvValueConverter.supportsTemperature.
        boolean tempsupport = VrvValueConverter.supportsTemperature(mode);
        temperatureLayout.setEnabled(tempsupport);
        curTempText.setVisibility(View.VISIBLE);
        if (tempsupport) {
            temperatureLayout.setVisibility(View.VISIBLE);
            tempText.setVisibility(View.VISIBLE);
        } else {
            temperatureLayout.setVisibility(View.INVISIBLE);
            tempText.setText("NA");
        }
        // The range is fixed at 16 to 32 degrees for every mode.
        initTemperatureRange(16, 32, temperature, temperatureFraction);
        showTemperature(16, 32, temperature, temperatureFraction);
        temperatureView.setEnable(tempsupport);
    }

    private void initTemperatureRange(int minTemperature, int maxTemperature, int temperature, int fraction) {
        // Hands setupRulerWheel the bounds and the whole-degree temperature.
        setupRulerWheel(minTemperature, maxTemperature, temperature, temperature);
    }

    /**
     * Puts the ruler on the set temperature, tenths included (26 and 5 give "26.5").
     */
    private void showTemperature(int minTemperature, int maxTemperature, int temperature, int fraction) {
        // A fraction of 0 gives "26" with no decimal point; any other fraction is appended after a
        // dot.
        String value = fraction == 0 ? "" + temperature : temperature + "." + fraction;
        rulerWheel.setSelectedValue(value);
        tempText.setText(value + getString(R.string.conditioner_temperature_unit));
    }

    private void refreshWindSpeed() {
        // Wind controls are disabled, and the speed icon is hidden, only in mode 2.
        boolean uid = mode != 2;
        windText.setEnabled(uid);
        windLayout.setEnabled(uid);
        // Speed 1 shows low, 2 middle and 3 high, with the icons running the other way
        // (icon_wind3, icon_wind2, icon_wind1). Any other value falls back to the low display. In
        // each case the text drawable is highlighted unless powerState is 1.
        switch (windSpeed) {
            case 1:
                windSpeedIcon.setImageResource(R.drawable.icon_wind3);
                if (powerState == 1) {
                    setTextDrawableWithState(R.drawable.icon_wind3_highlight, windText, false);
                } else {
                    setTextDrawableWithState(R.drawable.icon_wind3_highlight, windText, true);
                }
                windText.setText(getString(R.string.conditioner_low_wind));
                break;
            case 2:
                windSpeedIcon.setImageResource(R.drawable.icon_wind2);
                if (powerState == 1) {
                    setTextDrawableWithState(R.drawable.icon_wind2_highlight, windText, false);
                } else {
                    setTextDrawableWithState(R.drawable.icon_wind2_highlight, windText, true);
                }
                windText.setText(getString(R.string.conditioner_middle_wind));
                break;
            case 3:
                windSpeedIcon.setImageResource(R.drawable.icon_wind1);
                if (powerState == 1) {
                    setTextDrawableWithState(R.drawable.icon_wind1_highlight, windText, false);
                } else {
                    setTextDrawableWithState(R.drawable.icon_wind1_highlight, windText, true);
                }
                windText.setText(getString(R.string.conditioner_high_wind));
                break;
            default:
                windSpeedIcon.setImageResource(R.drawable.icon_wind3);
                if (powerState == 1) {
                    setTextDrawableWithState(R.drawable.icon_wind3_highlight, windText, false);
                } else {
                    setTextDrawableWithState(R.drawable.icon_wind3_highlight, windText, true);
                }
                windText.setText(getString(R.string.conditioner_low_wind));
                break;
        }
        windSpeedIcon.setVisibility(uid ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Mode 3 shows the cool-air icon and highlights the cold button unless powerState is 1, and
     * mode 4 does the same for warm. Any other mode hides the icon and leaves both buttons
     * unhighlighted.
     */
    private void refreshMode() {
        modeIcon.setVisibility(View.VISIBLE);
        switch (mode) {
            case 3:
                modeIcon.setImageResource(R.drawable.state_icon_cool_air);
                setTextDrawableWithState(R.drawable.icon_head_highlight, warmWindText, false);
                if (powerState == 1) {
                    setTextDrawableWithState(R.drawable.icon_cold_highlight, coldWindText, false);
                } else {
                    setTextDrawableWithState(R.drawable.icon_cold_highlight, coldWindText, true);
                }
                break;
            case 4:
                modeIcon.setImageResource(R.drawable.state_icon_warm_air);
                setTextDrawableWithState(R.drawable.icon_cold_highlight, coldWindText, false);
                if (powerState == 1) {
                    setTextDrawableWithState(R.drawable.icon_head_highlight, warmWindText, false);
                } else {
                    setTextDrawableWithState(R.drawable.icon_head_highlight, warmWindText, true);
                }
                break;
            default:
                modeIcon.setVisibility(View.GONE);
                setTextDrawableWithState(R.drawable.icon_cold_highlight, coldWindText, false);
                setTextDrawableWithState(R.drawable.icon_head_highlight, warmWindText, false);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first for every view.
        super.onClick(v);
        boolean send = true;
        switch (v.getId()) {
            // The areas above and below the dialog only dismiss it, with no sound and no command.
            case R.id.view_top:
            case R.id.view_bottom:
                dismissAllowingStateLoss();
                return;
            case R.id.ll_air_conditioner_power_bg:
                // The toggle flips between 0 and 1 and names the action after the new value, so 0
                // becomes 1 with "off".
                if (powerState == 0) {
                    powerState = 1;
                    lastAction = "off";
                } else {
                    powerState = 0;
                    lastAction = "on";
                }
                break;
            case R.id.ll_air_conditioner_model_bg:
                mode = 3;
                lastAction = "mode setting";
                break;
            case R.id.ll_air_conditioner_windSpeed_bg:
                mode = 4;
                lastAction = "mode setting";
                break;
            // This slot holds the wind-speed button (see bindViews), so it cycles the speed
            // through nextWindSpeed rather than changing the wind direction.
            case R.id.ll_air_conditioner_wind_direction_bg:
                windSpeed = VrvValueConverter.nextWindSpeed(windSpeed);
                lastAction = "wind setting";
                break;
            // The timer and setup buttons open their screens with the device and return early, so
            // they neither play the sound nor send a command.
            case R.id.iv_bottom_timer:
                Intent intent2 = new Intent();
                intent2.putExtra("device", device);
                intent2.setClass(getActivity(), DeviceTimingListActivity.class);
                startActivity(intent2);
                dismissAllowingStateLoss();
                return;
            case R.id.iv_bottom_setup:
                Intent setupIntent = new Intent();
                setupIntent.putExtra("device", device);
                setupIntent.setClass(getActivity(), BaseDeviceSettingActivity.class);
                startActivity(setupIntent);
                dismissAllowingStateLoss();
                return;
            case R.id.ivMore:
                Intent intent = new Intent();
                intent.setClassName(getActivity(), VrvControlActivity.class.getName());
                intent.putExtra("device", device);
                intent.putExtra("is_home_click", true);
                getActivity().startActivity(intent);
                dismissAllowingStateLoss();
                // the switch sound still plays, but nothing is sent
                send = false;
                break;
            default:
                break;
        }
        // Reached by the power, mode, wind and more buttons and by any other view id. The sound
        // plays in every such case, and a command follows unless send was cleared.
        SoundEffectPlayer.getInstance().playSwitchSound(4);
        if (send)
            sendControl(v);
    }

    private void sendControl(View v) {
        int visibility = v.getVisibility();
        Logger2.getCommLogger().logDebug("View visibility is " + visibility);
        // Both parts are scaled by 100 and packed into one int with 16 bits each. For 26.5, that
        // gives 2600 and 500; the 32-degree maximum scales to 3200, well within 16 bits.
        int intValue1 = temperature * 100;
        int intValue2 = temperatureFraction * 100;
        int value = ValueConverter.packBits(intValue1, 16, intValue2, 16);
        // When off and the view is not the power button, an "on" command goes out first
        // with powerState 0. powerState stays 0 for the main command. The first command's result
        // is ignored.
        if (v.getId() != R.id.ll_air_conditioner_power && !powerOn) {
            powerState = 0;
            DeviceControlApi.controlAirConditioner(UserAccountStore.getLastLoginUserName(getActivity()), device.getUid(), deviceId, "on",
                    powerState, mode, windSpeed, value,new ExtendedResultListener(){

                        @Override
                        public void onResultReturn(BaseEvent baseEvent) {

                        }
                    });
        }
        DeviceControlApi.controlAirConditioner(UserAccountStore.getLastLoginUserName(getActivity()), device.getUid(), deviceId, lastAction,
                powerState, mode, windSpeed, value,new ExtendedResultListener(){

                    @Override
                    public void onResultReturn(BaseEvent baseEvent) {
                        // Only failures are shown, as a toast of the result code.
                        if(!baseEvent.isSuccess()){
                            ToastUtil.showErrorCode(baseEvent.getResult());
                        }
                    }
                });
    }

    @Override
    public void onTemperatureChanged(int temperature) {
        // The fraction keeps its last parsed value. Sending through both views means each change
        // issues the command twice, plus the extra "on" commands while off.
        this.temperature = temperature;
        // lastAction is set before both sends so each command carries it.
        lastAction = "temperature setting";
        sendControl(temperatureLayout);
        sendControl(temperatureView);
    }

    @Override
    public void refreshState() {
        // Reloads the stored status before redrawing, so anything pushed earlier is replaced by
        // what the DAO holds.
        initViews();
        refreshViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PropertyReportManager.getInstance(getActivity()).removeDeviceStatusListener(this);
    }

    /**
     * 数据回调
     *
     * @param device
     * @param deviceStatus
     * @param payloadData
     */
    @Override
    public void onDeviceStatusChanged(Device device, DeviceStatus deviceStatus, PayloadData payloadData) {
        // Ids are compared without regard to case, and statuses for other devices are ignored.
        if (device.getDeviceId().equalsIgnoreCase(deviceId)) {
            status = deviceStatus;
            refreshViews();
        }
    }
}
