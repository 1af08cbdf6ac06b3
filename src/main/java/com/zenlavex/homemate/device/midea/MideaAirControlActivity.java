/*
 * Shows and controls an air conditioner from its status record: value1 bit 0 is power, the low
 * byte of value2 is the mode, and value3 is the wind speed. MideaValueConverter derives the room
 * and set temperatures from value2 and value4. On start the record is read from DeviceStatusDao,
 * or built from the passed action in action mode. refreshUi then redraws every panel part from it,
 * and updateDeviceStatus does the same for each new report. Keys and the wheel go through
 * sendControl, which either sends acControl or, in action mode, writes the action that
 * onBackPressed returns. The deviceStatus field is the state all of these read, and several of
 * them dereference it without a check.
 */
package com.zenlavex.homemate.device.midea;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.timing.DeviceTimingListActivity;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.StatusBarHelper;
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
 * 美的空调是 Action 的形式
 * <p>
 * The keys send through the control calls (acControl, as the VRV's panel sends): power ("on" /
 * "off"), mode ("mode setting": the mode key steps through the modes, cool and heat pick theirs),
 * wind ("wind setting": low, middle, high) and the temperature wheel ("temperature setting"), each
 * with the state it leaves; the device's report comes back as its new state. Opened to choose an
 * action ("is_action", for a timer, scene or linkage), the keys set the action instead, which back
 * returns.
 */

public class MideaAirControlActivity extends BaseControlActivity {
    /**
     * The record every view reads; null until loaded, then replaced by each report through
     * updateDeviceStatus.
     */
    private DeviceStatus deviceStatus;
    /**
     * Read once from the "is_action" extra; decides whether sendControl sends an order or only
     * edits action.
     */
    private boolean isActionMode;//添加情景动作模式

    /**
     * The action being edited: taken from the "action" extra, created on the first key in action
     * mode when absent, and returned by onBackPressed whenever it is non-null.
     */
    protected Action action;

    private NavigationBar navigationBar;

    private HorizontalView temperatureWheel;
    private TextView stateText;
    private ImageView powerImageView;
    private ImageView closeStateImageView;

    private IrKeyButton irBtnLine11;
    private IrKeyButton irBtnLine12;
    private IrKeyButton irBtnLine13;
    private IrKeyButton irBtnLine22;
    private IrKeyButton irBtnLine23;
    private IrKeyButton irBtnLine24;

    private RelativeLayout stateContent;
    private ImageView stateIcon;
    private FrameLayout temperatureLayout;
    /**
     * Derived in refreshUi from value1 bit 0; also decides whether the power key sends "on" or
     * "off".
     */
    private boolean isPowerOff;

    private String cachedText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vrv_control);

        StatusBarHelper.applyStatusBarColor(this, getResources().getColor(R.color.tran), false);
        // The root is padded by the status bar height only where the bar supports light mode, so
        // content starts below it.
        if (StatusBarHelper.supportsStatusBarLightMode()) {
            int statusBarHeight = StatusBarHelper.getStatusBarHeight(this);
            LinearLayout rootView = findViewById(com.danale.cloud.R.id.rootLayout);
            // 设置顶部边距，填充状态栏高度
            rootView.setPadding(0, statusBarHeight, 0, 0);
        }

        isActionMode = getIntent().getBooleanExtra("is_action",false);
        action = (Action) getIntent().getSerializableExtra("action");

        // initViews must run first, because updateRightImageVisibility uses navigationBar and
        // loadDeviceStatus uses the wheel and the other views it finds.
        initViews();
        // This replaces the action-mode visibility set in initViews with one based on family
        // membership alone; onResume sets it back by action mode when a device is present.
        updateRightImageVisibility();
        loadDeviceStatus();

    }


    private void updateRightImageVisibility() {
        if (FamilyManager.isCurrentUserInFamily()) {
            navigationBar.setRightImageViewVisibility(View.VISIBLE);
        } else {
            navigationBar.setRightImageViewVisibility(View.INVISIBLE);
        }
    }

    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);

        stateContent = (RelativeLayout) findViewById(R.id.rl_state_content);  //当前空调关闭时，不显示的图标
        temperatureLayout = (FrameLayout) findViewById(R.id.fl_select_temperature);
        stateText = (TextView) findViewById(R.id.tv_state_content); //更新状态字样（当前温度、模式、风速）
        irBtnLine11 = (IrKeyButton) findViewById(R.id.irBtn_line_1_1);
        irBtnLine12 = (IrKeyButton) findViewById(R.id.irBtn_line_1_2);
        irBtnLine13 = (IrKeyButton) findViewById(R.id.irBtn_line_1_3);
        irBtnLine22 = (IrKeyButton) findViewById(R.id.irBtn_line_2_2);
        powerImageView = (ImageView) findViewById(R.id.iv_power);
        stateIcon = (ImageView) findViewById(R.id.iv_state_icon); // 无温度时的状态图标，包括抽湿、自动、送风
        irBtnLine24 = (IrKeyButton) findViewById(R.id.irBtn_line_2_4);
        irBtnLine23 = (IrKeyButton) findViewById(R.id.irBtn_line_2_3);
        temperatureWheel = (HorizontalView) findViewById(R.id.hv_temperature);
        closeStateImageView = (ImageView) findViewById(R.id.iv_close_state);

        temperatureWheel.setTextColorResId(R.color.white);
        temperatureWheel.setMaxTextSize(LanguageUtil.dpToPxInt(getApplicationContext(), 90f));
        temperatureWheel.setMinTextSize(LanguageUtil.dpToPxInt(getApplicationContext(), 80f));
        temperatureWheel.setDataLimit(1, 1, 3);
        int screenWidth = LanguageUtil.getScreenSize(this)[0];
        // The wheel's text width is a third of the screen width plus 25 dp.
        int textWidth = screenWidth / 3 + LanguageUtil.dpToPxInt(getApplicationContext(), 25);
        temperatureWheel.setTextWidth(textWidth);
        temperatureWheel.setWidthMatchParent();
        temperatureWheel.setMarginCenter(LanguageUtil.dpToPxInt(getApplicationContext(), 50f));
        temperatureWheel.setUnitMarginTop(LanguageUtil.dpToPxInt(getApplicationContext(), 0f));
        temperatureWheel.setUnitTextSize(24);
        temperatureWheel.setUnitTextColor(getResources().getColor(R.color.white));

        // Every key, including the power image, goes to onClick, which maps the view id to an
        // order.
        irBtnLine24.setOnClickListener(this);
        irBtnLine12.setOnClickListener(this);
        irBtnLine23.setOnClickListener(this);
        irBtnLine11.setOnClickListener(this);
        irBtnLine22.setOnClickListener(this);
        powerImageView.setOnClickListener(this);
        irBtnLine13.setOnClickListener(this);

        stateIcon.setVisibility(View.GONE);
        navigationBar.setRightImageViewVisibility(isActionMode ? View.GONE:View.VISIBLE);
        // The key in row 2, column 1 gets no listener and stays disabled.
        IrKeyButton recoverBtn = (IrKeyButton) findViewById(R.id.irBtn_line_2_1);
        recoverBtn.setEnabled(false);
    }


    private void loadDeviceStatus() {
        // The wheel is filled before the status is read, so refreshUi has entries to select from.
        setupTemperatureWheel(17, 30);
        deviceStatus = DeviceStatusDao.getInstance().getStatusById(
                deviceId);
        // A stored record is shown as it is, or, in action mode, overlaid with the action's four
        // values first.
        if (deviceStatus != null) {
            updateFromAction((Action) deviceStatus);
        } else {
            // Without a record, only action mode with a passed action gets a blank record filled
            // from that action. Otherwise deviceStatus stays null, refreshUi is not called, and
            // keys send nothing because sendControl needs a record.
            if (isActionMode) {//是情景或者自动化编辑动作
                if (action != null) {
                    deviceStatus = new DeviceStatus();
                    updateFromAction(deviceStatus);
                }
            }
            // Logged on every missing record, including the action-mode case just handled.
            Logger2.getLogger().logMessage("找不到deviceStatus记录，无法更新设备状态。deviceId：" + deviceId);
        }
    }


    /**
     * Copying the action's values over the record makes the panel show the action rather than the
     * device, both for reports and after each edit. Every caller passes the deviceStatus field,
     * which is the object refreshUi reads.
     */
    private void updateFromAction(Action actionStatus) {
        if (isActionMode && action != null) {
            actionStatus.setValue1(action.getValue1());
            actionStatus.setValue2(action.getValue2());
            actionStatus.setValue3(action.getValue3());
            actionStatus.setValue4(action.getValue4());
        }
        refreshUi();

    }

    private void setupTemperatureWheel(int min, int max) {
        temperatureWheel.setVoice(true, 4);
        List<String> values = new ArrayList<>();
        // For 17 to 30 this makes 14 strings, index 0 being "17" and index 13 "30"; setData starts
        // at index 0 until updateTemperatureSelection selects the stored value.
        for (int i = min; i <= max; i++) {
            values.add("" + i);
        }
        temperatureWheel.setData(values, 0);

        temperatureWheel.setOnItemSelectListener(new HorizontalView.OnItemSelectListener() {
            @Override
            public void onItemSelect(int index) {
                try {
                    // Guards against indexes outside the 14 entries. NumberFormatException extends
                    // IllegalArgumentException and is caught below. A value the user turns to is
                    // sent as the set temperature.
                    if (index < values.size() && index >= 0) {
                        int centerTemp = Integer.parseInt(values.get(index));
                        Logger2.getLogger().logObject("设置温度到：" + centerTemp);
                        // Mode and wind are taken from the current record, so only the temperature
                        // changes.
                        sendControl("temperature setting", getMode(), getWindSpeed(), centerTemp);
                    }
                } catch (IllegalArgumentException e) {
                    Logger2.getLogger().logException(e);
                }
            }
        });
    }


    private void refreshUi() {
        // 开关位（value1 最低位）为 0 表示关机
        isPowerOff = deviceStatus != null && (deviceStatus.getValue1() & 1) == 0;
        // Panels first, then the icon, wheel value, wind keys and text, all from the same
        // deviceStatus and isPowerOff.
        updatePanelVisibility();
        updateStateIcon();
        updateTemperatureSelection();
        updateButtonsEnabled();
        updateStateText();
    }

    private void updateStateText() {
        // Builds two lines: the room temperature from value2, then the mode name with the wind
        // label after a space when there is one; for example, mode 3 with speed 3 gives the cold
        // label and the high-wind label.
        int currentTemp = MideaValueConverter.getCurrentTemperature(deviceStatus.getValue2());

        String tempText = String.format(getString(R.string.vrv_current_temp), currentTemp);

        String modeName = getModeName();

        String windSpeedText = getWindText();
        if (!TextUtils.isEmpty(windSpeedText)){
            modeName = modeName + " " + windSpeedText;
        }

        String value = tempText + "\n" + modeName;
        stateText.setText(value);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (device != null) {
            navigationBar.setCenterTitleText(isActionMode ? getString(R.string.device_set_action_tip) : device.getDeviceName());
            navigationBar.setRightImageViewVisibility(isActionMode?View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected boolean userDefaultStatusBar() {
        return false;
    }

    /**
     * Mode 2 shows the dry label, 7 the wind label, 3 cold and 4 hot; any other value, including
     * the 1 used when there is no record, shows auto.
     */
    private String getModeName() {
        int modeName;
        switch (getMode()) {
            case 2:
                modeName = R.string.ac_state_model_dry;
                break;
            case 7:
                modeName = R.string.conditioner_wind;
                break;
            case 3:
                modeName = R.string.conditioner_cold;
                break;
            case 4:
                modeName = R.string.conditioner_hot;
                break;
            default:
                modeName = R.string.conditioner_auto;
                break;
        }
        return getString(modeName);
    }

    private void updatePanelVisibility() {
        // When off, the status and temperature panels hide and one off image takes their place;
        // the temperature layout goes INVISIBLE, so it keeps its space in the layout.
        if (isPowerOff) {
            stateContent.setVisibility(View.GONE);
            temperatureLayout.setVisibility(View.INVISIBLE);
            closeStateImageView.setVisibility(View.VISIBLE);
            closeStateImageView.setImageResource(R.drawable.icon_airconditioning);

        } else {
            stateContent.setVisibility(View.VISIBLE);
            temperatureLayout.setVisibility(View.VISIBLE);
            closeStateImageView.setVisibility(View.GONE);
        }
    }

    private void updateStateIcon() {
        int mode = getMode();
        // Any mode but 1 shows the wheel. Mode 1 hides the wheel and shows the state icon instead,
        // with the auto image.
        if (mode != 1) {
            temperatureWheel.setVisibility(View.VISIBLE);
            stateIcon.setVisibility(View.GONE);
        } else {
            temperatureWheel.setVisibility(View.GONE);
            stateIcon.setVisibility(View.VISIBLE);
            if (mode == 2) {
                stateIcon.setImageResource(R.drawable.icon_dehumidification);

            } else if (mode == 7) {
                stateIcon.setImageResource(R.drawable.icon_airsupply);

            } else if (mode == 1) {
                stateIcon.setImageResource(R.drawable.icon_auto);

            }
        }
    }


    private int getMode() {
        int mode;
        // The mode comes from value2 through MideaValueConverter; with no record it is 1.
        if (deviceStatus != null) {
            mode = MideaValueConverter.getMode(deviceStatus.getValue2());
        } else {
            mode = 1;
        }
        return mode;
    }


    private void updateTemperatureSelection() {
        // The set temperature is selected on the wheel by its text, so a value outside 17 to 30
        // matches no entry.
        int tempValue = MideaValueConverter.getTemperature(deviceStatus.getValue2(), deviceStatus.getValue4());
        temperatureWheel.setSelectedValue(tempValue + "");
    }

    private void updateButtonsEnabled() {
        int mode = getMode();
        // Wind keys are disabled only while the unit is on in mode 2; for example, mode 2 while
        // off gives false || true, which is true.
        setButtonsEnabled(mode != 2 || isPowerOff);
    }

    private String getWindText() {

        String windSpeedText = "";
        int mode = getMode();
        int speed = deviceStatus.getValue3();
        // Mode 2 shows no wind label. Otherwise speeds 1, 2 and 3 give low, middle and high, and
        // any other speed, such as 0, is shown as low.
        if (mode == 2) {
            return windSpeedText;
        }

        switch (speed) {
            case 1:
                windSpeedText = getString(R.string.conditioner_low_wind);
                break;
            case 2:
                windSpeedText = getString(R.string.conditioner_middle_wind);
                break;
            case 3:
                windSpeedText = getString(R.string.conditioner_high_wind);
                break;
            default:
                windSpeedText = getString(R.string.conditioner_low_wind);
                break;
        }
        return windSpeedText;
    }


    @Override
    protected void updateDeviceStatus(DeviceStatus deviceStatus) {
        super.updateDeviceStatus(deviceStatus);
        // The field is replaced before updateFromAction because refreshUi reads the field, not the
        // argument.
        this.deviceStatus = deviceStatus;
        updateFromAction((Action) deviceStatus);

    }

    @Override
    public void onDeviceStatusChanged(String uid, int deviceType, int orvibotype, int cmd, int msgType, int serial, int error, PayloadData payloadData) {
        if (isFinishingOrDestroyed()) {
            return;
        }


        // A report only schedules message 10 on the handler 500 ms later; reports arriving while
        // one is pending add no second message.
        if (!handler.hasMessages(10)) {
            handler.sendEmptyMessageDelayed(10, 500);
        }
    }

    @Override
    public void onClick(View v) {
        Logger2.getLogger().logObject("Click view " + v);
        // The set temperature every key sends along; it is 0 without a record, but sendControl
        // then returns early anyway.
        int temperature = deviceStatus == null ? 0 : MideaValueConverter.getTemperature(deviceStatus.getValue2(), deviceStatus.getValue4());
        switch (v.getId()) {
            case R.id.iv_power:
                // Power toggles against the last shown state and keeps mode, wind and temperature.
                sendControl(isPowerOff ? "on" : "off", getMode(), getWindSpeed(), temperature);
                break;
            case R.id.irBtn_line_1_1:
                // The mode key steps to the next mode, while the cool and heat keys jump straight
                // to theirs.
                sendControl("mode setting", nextMode(getMode()), getWindSpeed(), temperature);
                break;
            case R.id.irBtn_line_1_2:
                sendControl("mode setting", MideaValueConverter.MODE_COLD, getWindSpeed(), temperature);
                break;
            case R.id.irBtn_line_1_3:
                sendControl("mode setting", MideaValueConverter.MODE_WARM, getWindSpeed(), temperature);
                break;
            case R.id.irBtn_line_2_2:
                // The wind keys send speeds 1, 2 and 3, the values getWindText labels low, middle
                // and high.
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
     * Auto, cool, dry, heat, fan, then auto again.
     */
    private static int nextMode(int mode) {
        int[] modes = {MideaValueConverter.MODE_AUTO, MideaValueConverter.MODE_COLD, MideaValueConverter.MODE_DEHUMIDIFY,
                MideaValueConverter.MODE_WARM, MideaValueConverter.MODE_AIR_SUPPLY};
        // When the current mode is last in the list, (4 + 1) % 5 is 0 and the cycle wraps to
        // MODE_AUTO. A mode not found in the list also restarts at MODE_AUTO.
        for (int i = 0; i < modes.length; i++) {
            if (modes[i] == mode) {
                return modes[(i + 1) % modes.length];
            }
        }
        return modes[0];
    }

    private int getWindSpeed() {
        // 0 when there is no record.
        return deviceStatus == null ? 0 : deviceStatus.getValue3();
    }

    /**
     * Sends an order with the state it leaves: value1 as it is, the mode in the low byte of value2
     * (the room temperature above it kept), the wind speed in value3 and the set temperature in
     * value4 (packBits(temperature * 100, 16, 0, 16)). Without a status nothing is sent. In action
     * mode nothing is sent either: the order and that state (with the power bit of value1 as "on" /
     * "off" leave it) become the action, named after its order, and show as the panel's state.
     */
    private void sendControl(String order, int mode, int windSpeed, int temperature) {
        if (deviceStatus == null) {
            return;
        }
        // Only the low byte of value2 is replaced, so mode must fit in 8 bits; for example, value2
        // 0x1A03 with mode 4 gives 0x1A00 | 4 = 0x1A04.
        int value2 = (deviceStatus.getValue2() & ~0xFF) | mode;
        // A temperature of 26 is passed to packBits as 2600.
        int value4 = ValueConverter.packBits(temperature * 100, 16, 0, 16);
        if (isActionMode) {
            // The first key pressed in action mode without a passed action creates one for this
            // device.
            if (action == null) {
                action = new Action();
                action.setUid(uid);
                action.setDeviceId(deviceId);
            }
            int value1 = deviceStatus.getValue1();
            action.setCommand(order);
            action.setValue1("on".equals(order) ? value1 | 1 : "off".equals(order) ? value1 & ~1 : value1);
            action.setValue2(value2);
            action.setValue3(windSpeed);
            action.setValue4(value4);
            // a key name left from the action edited would name the new order
            action.setKeyName(null);
            action.setActionName(DeviceIconUtil.getActionDisplayName(this, action));
            action.setName(action.getActionName());
            // Overlays the new action on the in-memory deviceStatus so the panel shows it.
            updateFromAction(deviceStatus);
            return;
        }
        // Outside action mode value1 is sent unchanged, even for "on" and "off"; the order names
        // the change.
        controlDevice.acControl(userName, uid, deviceId, order, deviceStatus.getValue1(), value2, windSpeed, value4);
    }

    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed(){
        // Any action, passed in or built here, is returned with the device as RESULT_OK; without
        // one, no result is set.
        if (action != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            intent.putExtra("device", device);
            bundle.putSerializable("action", action);
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    public void onBarRightClick(View view) {
        showSelectPopupMenu(view);
    }

    public void showSelectPopupMenu(View view) {
        SelectMenuPopup menuPopup = new SelectMenuPopup(this);
        menuPopup.addAction(new SelectMenu(getString(R.string.timing)));
        if (FamilyManager.isCurrentUserInFamily()) {
            menuPopup.addAction(new SelectMenu(getString(R.string.setting)));
        }
        menuPopup.setItemOnClickListener(new SelectMenuPopup.PopupWindowOnItemClickListener() {
            @Override
            public void onItemClick(SelectMenu argAction, int position) {
                // Position 0 opens timing; any other position opens settings, which is listed only
                // for family members.
                if (position == 0) {
                    Intent intent = new Intent(MideaAirControlActivity.this, DeviceTimingListActivity.class);
                    intent.putExtra("device", device);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MideaAirControlActivity.this, BaseDeviceSettingActivity.class);
                    intent.putExtra("device", device);
                    startActivity(intent);
                }

            }
        });
        menuPopup.show(view);
    }

    /**
     * Affects only the three wind keys.
     */
    private void setButtonsEnabled(boolean enable) {
        irBtnLine22.setEnabled(enable);
        irBtnLine23.setEnabled(enable);
        irBtnLine24.setEnabled(enable);
    }


}
