/*
 * Shows a minimal air-conditioner panel dialog that mirrors one device's status and sends control
 * commands for it. The dialog registers for status reports when it is created and unregisters in
 * onDestroy. Each refresh copies the latest DeviceStatus into an Acpanel, derives the power, mode,
 * wind level and temperature fields from it, and redraws the buttons and wheels. Button presses
 * and wheel changes edit that same Acpanel, set commandName, and send it through a lazily created
 * DeviceController. The four Acpanel values are sent only for device type 36, or for type 5 with
 * app device id 65533; otherwise only the command name is sent.
 */
package com.zenlavex.homemate.device.home.fastcontrol;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Acpanel;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.control.listener.DeviceStatusListener;
import com.zenlavex.homemate.core.SoundEffectPlayer;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.control.AcPanelControlActivity;
import com.zenlavex.homemate.device.home.fastcontrol.magiccube.RulerWheel;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.timing.DeviceTimingListActivity;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.model.control.DeviceController;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.ValueConverter;
import com.zenlavex.homemate.util.ValueUtil;
import com.zenlavex.homemate.view.custom.horizontalwheelview.HorizontalView;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 空调面板（极简）
 * </p>
 */

public class AcPanelFastControlFragment extends BaseAcFastControlFragment implements DeviceStatusListener {
    private DeviceController controlRequest;//控制接口

    private String commandName;//命令名

    /**
     * This one object holds the values that are sent. It is updated both from status reports and
     * from user input, so a command always carries the latest mix of the two.
     */
    private Acpanel acpanel;//拼装属性都放这儿

    private DeviceStatus deviceStatus;//最新的设备状态bo

    /**
     * Set to 1 by onClick for any id other than view_top, view_bottom and
     * ll_air_conditioner_power.
     */
    private int operationFlag;//标识操作手势

    /**
     * 当前模式
     */
    private int currentMode;
    /**
     * 风速
     */
    private int windLevel;
    /**
     * 当前温度
     */
    private int currentTemperature;
    /**
     * 设置温度
     */
    private int targetTemperature;
    private TextView warmText;
    private TextView coldText;
    private View warmLayout;
    private View coldLayout;
    private View windSpeedLayout;
    private View optionalInfoView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Registration is paired with removeDeviceStatusListener in onDestroy.
        PropertyReportManager.getInstance(getActivity()).addDeviceStatusListener(this);
        acpanel = new Acpanel();
        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * The panel's warm and cold buttons sit in the wind speed and mode slots of the shared layout,
     * and its wind speed button in the wind direction slot, which an AC panel has no use for.
     */
    @Override
    protected void bindViews(View contentView) {
        super.bindViews(contentView);
        // Order matters here: the warm and cold fields must take the base views before
        // windSpeedText and its layout are pointed at the wind direction views.
        warmText = windSpeedText;
        warmLayout = windSpeedBgText;
        coldText = modelText;
        coldLayout = modelBgText;
        windSpeedText = windDirectionText;
        windSpeedLayout = windDirectionBgText;
        optionalInfoView = windDirectionIcon;
    }

    @Override
    public void refreshState() {
        setupWindButtons();
        refreshAllViews();
    }

    private void setupWindButtons() {
        // This hides the wind direction icon view, which bindViews stored as optionalInfoView.
        optionalInfoView.setVisibility(View.GONE);
        windSpeedText.setText(R.string.ac_commands_wind_sppd);
        warmText.setText(R.string.ac_commands_warm_wind);
        coldText.setText(R.string.ac_commands_cold_wind);

        setTextDrawableWithState(R.drawable.icon_cold_highlight, coldText, false);
        setTextDrawableWithState(R.drawable.icon_head_highlight, warmText, false);
        // This is the only place the status is read from storage. Later refreshes use what
        // onDeviceStatusChanged delivers.
        deviceStatus = DeviceStatusDao.getInstance().getStatusById(deviceId);
    }

    private void refreshAllViews() {
        // The status is loaded first because every update below reads powerOn or the mode, wind
        // and temperature fields it sets.
        loadStatusFromDevice();
        applyPowerState(powerOn);
        updateWindLevelView();
        updateModeIcons();
        updateTemperatureView();
        updateButtonsEnabled();
    }

    private void loadStatusFromDevice() {
        // With no status, acpanel and the derived fields keep their earlier values, which start as
        // zero.
        if (deviceStatus != null) {
            acpanel.setValue1(deviceStatus.getValue1());
            if (ValueUtil.extractTemperature(deviceStatus.getValue2()) != 255) {
                acpanel.setValue2(deviceStatus.getValue2());//注意value2的255代表无效，不做赋值处理
            }
            // When the reported temperature is invalid, acpanel keeps its previous value2.
            acpanel.setValue3(deviceStatus.getValue3());
            acpanel.setValue4(deviceStatus.getValue4());
            //属性赋值
            if (acpanel.getOnoff() == 0) {
                powerOn = false;
            } else {
                powerOn = true;
            }
            currentMode = acpanel.getModel();
            windLevel = acpanel.getWindLevel();
            currentTemperature = acpanel.getTemperature();
            // The set temperature depends on the device type, so the same value2 can decode
            // differently for different panels.
            targetTemperature = acpanel.getSetTemperature(device.getDeviceType());

        }
    }

    private void updateModeIcons() {
        modeIcon.setVisibility(View.VISIBLE);
        // Mode 1 highlights the cold button and mode 4 the warm one, which match the values that
        // onClick sets for those buttons. Any other mode hides the icon and clears both
        // highlights.
        switch (currentMode) {
            case 1:
                modeIcon.setImageResource(R.drawable.icon_wind_home_cool);
                setTextDrawableWithState(R.drawable.icon_head_highlight, warmText, false);
                setTextDrawableWithState(R.drawable.icon_cold_highlight, coldText, true);
                break;
            case 4:
                modeIcon.setImageResource(R.drawable.icon_wind_home_warm);
                setTextDrawableWithState(R.drawable.icon_head_highlight, warmText, true);
                setTextDrawableWithState(R.drawable.icon_cold_highlight, coldText, false);
                break;
            default:
                modeIcon.setVisibility(View.GONE);
                setTextDrawableWithState(R.drawable.icon_head_highlight, warmText, false);
                setTextDrawableWithState(R.drawable.icon_cold_highlight, coldText, false);
                break;
        }

    }

    private void updateWindLevelView() {
        windSpeedIcon.setVisibility(View.VISIBLE);
        // Levels 7, 8 and 9 all show as middle wind. A level not listed here leaves the icon and
        // text as they were, apart from making the icon visible.
        switch (windLevel) {
            case 6:
                windSpeedIcon.setImageResource(R.drawable.icon_wind3);
                setTextDrawableWithState(R.drawable.icon_wind3_highlight, windSpeedText, true);
                windSpeedText.setText(R.string.conditioner_low_wind);
                break;
            //中风做特殊处理，因为中风有多个
            case 7:
            case 8:
            case 9:
                windSpeedIcon.setImageResource(R.drawable.icon_wind2);
                setTextDrawableWithState(R.drawable.icon_wind2_highlight, windSpeedText, true);
                windSpeedText.setText(R.string.conditioner_middle_wind);
                break;
            case 10:
                windSpeedIcon.setImageResource(R.drawable.icon_wind1);
                setTextDrawableWithState(R.drawable.icon_wind1_highlight, windSpeedText, true);
                windSpeedText.setText(R.string.conditioner_high_wind);
                break;
            case 5:
                windSpeedIcon.setImageResource(R.drawable.icon_wind_home_auto);
                setTextDrawableWithState(R.drawable.icon_auto_highlight, windSpeedText, true);
                windSpeedText.setText(R.string.conditioner_auto);
                break;

        }
    }

    private void updateTemperatureView() {
        // Both temperature pickers stay visible but accept input only while the power is on.
        rulerWheel.setEnabled(powerOn);
        rulerWheel.setVisibility(View.VISIBLE);

        temperatureView.setEnable(powerOn);
        temperatureView.setVisibility(View.VISIBLE);
        tempText.setVisibility(View.VISIBLE);
        curTempText.setVisibility(View.VISIBLE);

        // Device type 5 uses a range of 16 to 31 and type 36 a range of 10 to 30. Other types keep
        // whatever the wheels already hold.
        if (device.getDeviceType() == 5) {
            //初始化设置尺子旋转器
            setupRulerWheel(16, 31, targetTemperature, currentTemperature);
            //初始化设置温度选择器
            setupTemperatureWheel(16, 31, targetTemperature, currentTemperature);
        } else if (device.getDeviceType() == 36) {
            int airPanelMinTemperature = 10;
            int airPanelMaxTemperature = 30;
            //初始化设置尺子旋转器
            setupRulerWheel(airPanelMinTemperature, airPanelMaxTemperature, targetTemperature, currentTemperature);
            //初始化设置温度选择器
            setupTemperatureWheel(airPanelMinTemperature, airPanelMaxTemperature, targetTemperature, currentTemperature);
        }
    }


    @Override
    protected void setupTemperatureWheel(int minTemp, int maxTemp, int targetTemp, int currentTemp) {
        final List<String> temps = new ArrayList<>();
        // Only whole degrees are listed, with both ends included, so 16 to 31 gives 16 entries.
        for (int i = minTemp; i <= maxTemp; i++) temps.add(i + "");


        // The initial selection is looked up by the target's string form in the list.
        temperatureView.setData(temps, temps.indexOf(targetTemp + ""));
        temperatureView.setSelectedValue(targetTemp + "");
        tempText.setText(targetTemp + getString(R.string.conditioner_temperature_unit));
        curTempText.setText(getString(R.string.current_indoor_temperature) + currentTemp + getString(R.string.conditioner_temperature_unit));
        temperatureView.setOnItemSelectListener(new HorizontalView.OnItemSelectListener() {
            @Override
            public void onItemSelect(int position) {
                // Integer.parseInt throws NumberFormatException, which is a subclass of
                // IllegalArgumentException and is caught below.
                try {
                    if (position < temps.size() && position >= 0) {
                        String tem = temps.get(position);
                        int temValue = Integer.parseInt(tem);
                        Logger2.getTemperatureLogger().debug("set tem=" + tem);
                        tempText.setText(temValue + getString(R.string.conditioner_temperature_unit));
                        onTemperatureChanged(temValue);
                    }
                } catch (IllegalArgumentException e) {
                }
            }
        });

    }

    @Override
    protected void setupRulerWheel(int minTem, int maxTem, int targetTem, int currentTem) {
        Logger2.getCommonLogger().debug("minTem:" + minTem + ",maxTem:" + maxTem);
        //初始化尺子旋转器
        final List<String> values = new ArrayList<>();
        // Each whole degree below the maximum is followed by nine tenths, and then the maximum
        // itself is added. A range of 10 to 30 gives 20 * 10 + 1 = 201 entries, and index 45 is
        // "14.5".
        for (int i = minTem; i < maxTem; i++) {
            values.add(i + "");
            for (int j = 1; j < 10; j++) {
                values.add(i + "." + j);
            }
        }
        values.add(maxTem + "");
        rulerWheel.setData(values);
        rulerWheel.setSelectedValue(targetTem + "");
        tempText.setText(targetTem + getString(R.string.conditioner_temperature_unit));
        curTempText.setText(getString(R.string.current_indoor_temperature) + currentTem + getString(R.string.conditioner_temperature_unit));
        rulerWheel.setScrollingListener(new RulerWheel.ScrollingListener<String>() {
            @Override
            public void onValueChanged(RulerWheel rulerWheel, String oldValue, String newValue) {
            }

            @Override
            public void onScrollingStarted(RulerWheel rulerWheel) {

            }

            @Override
            public void onScrollingFinished(RulerWheel wheel) {
                // Only the final position sends a command; onValueChanged does nothing during the
                // scroll. The chosen string is converted with ValueConverter.toInt, and the wheel
                // is re-selected at that whole value before sending.
                int idx = wheel.getValue();
                String valStr = values.get(idx);
                int value = ValueConverter.toInt(valStr);
                rulerWheel.setSelectedValue(value + "");
                onTemperatureChanged(value);
            }
        });
    }


    private void updateButtonsEnabled() {
        // When the power is off, the mode and wind buttons are disabled, and the power button
        // loses its highlight.
        if (powerOn) {
            windSpeedText.setEnabled(true);
            windSpeedLayout.setEnabled(true);
            warmText.setEnabled(true);
            warmLayout.setEnabled(true);
            coldText.setEnabled(true);
            coldLayout.setEnabled(true);
            setTextDrawableWithState(R.drawable.off_highlight, powerText, true);
        } else {
            windSpeedText.setEnabled(false);
            windSpeedLayout.setEnabled(false);
            warmText.setEnabled(false);
            warmLayout.setEnabled(false);
            coldText.setEnabled(false);
            coldLayout.setEnabled(false);
            setTextDrawableWithState(R.drawable.off_highlight, powerText, false);
        }
    }


    /**
     * 当用户滑动旋转选择器设置温度时，需要通知服务器去控制空调。
     *
     * @param temperature 旋转器选择的温度值。
     */
    @Override
    public void onTemperatureChanged(int temperature) {
        targetTemperature = temperature;
        commandName = "temperature setting";
        // The stored temperature is an offset from the bottom of the range. 24 degrees becomes 14
        // on device type 36 and 8 on any other type.
        if (device != null && device.getDeviceType() == 36) {
            acpanel.setTemperature(temperature - 10);
        } else {
            acpanel.setTemperature(temperature - 16);
        }
        sendControlCommand();
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the cases below add this panel's own behavior.
        super.onClick(v);
        int id = v.getId();
        if (id != R.id.view_top && id != R.id.view_bottom && id != R.id.ll_air_conditioner_power) {
            operationFlag = 1;
        }
        switch (id) {
            case R.id.iv_bottom_timer://定时器
                Intent timerIntent = new Intent();
                timerIntent.putExtra("device", device);
                timerIntent.setClass(getActivity(), DeviceTimingListActivity.class);
                startActivity(timerIntent);
                // The navigation cases return early, so they send no command and play no sound.
                dismissAllowingStateLoss();
                return;
            case R.id.iv_bottom_setup://设置
                Intent setIntent = new Intent();
                setIntent.putExtra("device", device);
                setIntent.setClass(getActivity(), BaseDeviceSettingActivity.class);
                startActivity(setIntent);
                dismissAllowingStateLoss();
                return;
            case R.id.view_top:
            case R.id.view_bottom:
                dismissAllowingStateLoss();
                return;
            case R.id.ll_air_conditioner_power_bg:
                if (device.getDeviceType() == 5) {
                    commandName = "ac control";
                } else {
                    // The command name is chosen from the state before the toggle, so it names the
                    // new state: an onoff of 0 sends "on" and then becomes 1.
                    if (acpanel.getOnoff() == 0) {
                        commandName = "on";
                    } else {
                        commandName = "off";
                    }
                }
                if (acpanel.getOnoff() == 0) {
                    acpanel.setOnoff(1);
                } else {
                    acpanel.setOnoff(0);
                }
                break;
            case R.id.ll_air_conditioner_windSpeed_bg:
                // This slot holds the warm button (see bindViews), so it sets mode 4, which
                // updateModeIcons shows as warm.
                acpanel.setModel(4);
                if (device.getDeviceType() == 5) {
                    commandName = "ac control";
                } else {
                    commandName = "mode setting";
                }
                break;
            case R.id.ll_air_conditioner_model_bg:
                // This slot holds the cold button, so it sets mode 1, the cold mode.
                acpanel.setModel(1);
                if (device.getDeviceType() == 5) {
                    commandName = "ac control";
                } else {
                    commandName = "mode setting";
                }
                break;
            case R.id.ll_air_conditioner_wind_direction_bg:
                // The local variable shadows the field. The field is updated at once so that the
                // next press cycles on from this level.
                int windLevel = getNextWindLevel(this.windLevel);
                this.windLevel = windLevel;
                acpanel.setWindLevel(windLevel);
                commandName = "wind setting";
                break;
            case R.id.ivMore://更多
                Intent goAcControlIntent = new Intent();
                goAcControlIntent.setClassName(getActivity(), AcPanelControlActivity.class.getName());
                goAcControlIntent.putExtra("device", device);
                goAcControlIntent.putExtra("is_home_click", true);//首页进入
                getActivity().startActivity(goAcControlIntent);
                dismissAllowingStateLoss();
                return;
            default:
                break;
        }
        // Every case that reaches here has changed acpanel, and the change is sent at once.
        SoundEffectPlayer.getInstance().playSwitchSound(4);
        sendControlCommand();
    }

    public int getNextWindLevel(int oldWindLevel) {
        // Presses cycle 6, 8, 10, 5 and then back to 6. A level not in the list, such as 7 or 9,
        // gives index -1, then 0, so it moves to 6.
        List<Integer> windLevels = new ArrayList<>();
        windLevels.add(6);//风三
        windLevels.add(8);//风二
        windLevels.add(10);//风一
        windLevels.add(5);//自动
        int index = windLevels.indexOf(oldWindLevel);
        index++;
        if (index >= windLevels.size()) {
            index = 0;
        }
        if (index >= 0 && index < windLevels.size()) {
            return windLevels.get(index);
        }
        return 5;//给个默认自动吧
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PropertyReportManager.getInstance(getActivity()).removeDeviceStatusListener(this);
        // This stops any request still in flight, so its result callback does not fire after the
        // fragment is gone.
        BaseRequest.stopRequests(controlRequest);
    }

    @Override
    public void onDeviceStatusChanged(Device device, DeviceStatus deviceStatus, PayloadData payloadData) {//设备状态更新回调
        // Reports for every device arrive here, so only those with this fragment's deviceId are
        // applied.
        if (device != null && device.getDeviceId().equals(deviceId)) {
            // The pushed status replaces the stored one, and refreshAllViews then redraws from it
            // without reading the DAO again.
            this.deviceStatus = deviceStatus;
            refreshAllViews();
            Logger2.getReportLogger().info("onNewPropertyReport" + this.deviceStatus);
        }
    }

    public void createControlRequest() {
        controlRequest = new DeviceController(getActivity()) {
            @Override
            public void onControlDeviceResult(String userName, String uid, int result) {
                // A result of 0 is treated as success and shows nothing; any other code shows an
                // error toast.
                if (result != 0) {
                    ToastUtil.showErrorCode(result);
                }
            }
        };
    }

    private void sendControlCommand() {
        String userName = UserAccountStore.getLastLoginUserName(getActivity());
        String uid = device.getUid();
        //创建控制接口
        if (controlRequest == null) {
            // The controller is created on first use and reused by later commands until onDestroy
            // stops it.
            createControlRequest();
        }
        // Only these device types receive the four Acpanel values; all others get irControl with
        // the command name alone.
        if ((device != null && device.getDeviceType() == 36) ||
                (device != null && device.getDeviceType() == 5 && device.getAppDeviceId() == 65533)) {
            controlRequest.acControl(userName, uid, deviceId, commandName, acpanel.getValue1(), acpanel.getValue2(), acpanel.getValue3(), acpanel.getValue4());
        } else {
            controlRequest.irControl(userName, uid, deviceId, commandName);
        }
    }
}
