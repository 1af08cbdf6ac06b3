/*
 * Drives a device control screen that reads a stored status record, decodes bit flags from its
 * first value into highlighted mode buttons and an info line, and sends toggle or temperature
 * commands back through DeviceControlApi. onCreate picks which extra button panel to show from the
 * device type and then calls refreshStatus. refreshStatus runs again on every status push and
 * after any failed command. Clicks map a view id to a numeric key and go through sendWaterCommand,
 * except the custom temperature buttons, which post a delayed Handler message so repeated taps
 * collapse into one command. The fields deviceStatus, waterMode and temperature are shared between
 * the refresh and click paths.
 */
package com.zenlavex.homemate.device.water;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.control.listener.ExtendedResultListener;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.timing.DeviceTimingListActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.popup.SelectMenu;
import com.zenlavex.homemate.view.popup.SelectMenuPopup;
import com.smarthome.gynoid.R;

/**
 * 饮水机
 */
public class WaterControlActivity extends BaseControlActivity {

    private static final int MSG_TEMPERATURE_SETTING = 0x01;// 设置温度
    /**
     * Wait after the last custom-temperature tap before the command goes out; each new click
     * removes the pending message, so only the final value chosen within this window is sent.
     */
    private static final int DELAY_MILLIS = 3000;

    @BindView(R.id.iv_icon_show_two)
    ImageView ivIconShowTwo;
    @BindView(R.id.tv_water_info)
    TextView tvWaterInfo;
    @BindView(R.id.iv_water_icon_show_one)
    ImageView ivWaterIconShowOne;
    @BindView(R.id.nbTitle)
    NavigationBar nbTitle;
    @BindView(R.id.tv_info_remind)
    TextView tvInfoRemind;
    @BindView(R.id.tv_temp)
    TextView tvTemp;
    @BindView(R.id.tmp_unit)
    TextView tmpUnit;
    @BindView(R.id.rl_panel_top_info)
    RelativeLayout rlPanelTopInfo;
    @BindView(R.id.rl_panel_bottom_info)
    LinearLayout rlPanelBottomInfo;
    @BindView(R.id.tv_water_power)
    TextView tvWaterPower;
    @BindView(R.id.tv_water_add)
    TextView tvWaterAdd;
    @BindView(R.id.tv_water_tmp_add)
    TextView tvWaterTmpAdd;
    @BindView(R.id.tv_water_tmp_add_continue)
    TextView tvWaterTmpAddContinue;
    @BindView(R.id.tv_water_tmp_custom)
    TextView tvWaterTmpCustom;
    @BindView(R.id.tv_water_baby)
    TextView tvWaterBaby;
    @BindView(R.id.tv_water_boiling)
    TextView tvWaterBoiling;
    @BindView(R.id.tv_water_cooking)
    TextView tvWaterCooking;
    @BindView(R.id.tv_water_prooidge)
    TextView tvWaterProoidge;
    @BindView(R.id.tv_water_soup)
    TextView tvWaterSoup;
    @BindView(R.id.tv_water_desssert)
    TextView tvWaterDesssert;
    @BindView(R.id.tv_water_lock)
    TextView tvWaterLock;
    @BindView(R.id.tv_water_cold)
    TextView tvWaterCold;
    @BindView(R.id.tv_water_honey)
    TextView tvWaterHoney;
    /**
     * Extra button row shown only when DeviceTypeHelper.isDeviceFd3 matches; its buttons reuse the
     * main-panel keys, for example both add-water buttons send key 11.
     */
    @BindView(R.id.view_water_q7)
    LinearLayout viewWaterQ7;
    @BindView(R.id.tv_water_add_q7)
    TextView tvWaterAddQ7;
    @BindView(R.id.tv_water_tmp_add_q7)
    TextView tvWaterTmpAddQ7;
    @BindView(R.id.tv_water_tmp_add_continue_q7)
    TextView tvWaterTmpAddContinueQ7;
    @BindView(R.id.tv_water_tmp_custom_q7)
    TextView tvWaterTmpCustomQ7;
    @BindView(R.id.tv_water_boiling_q7)
    TextView tvWaterBoilingQ7;
    @BindView(R.id.tv_water_baby_q7)
    TextView tvWaterBabyQ7;
    @BindView(R.id.tv_water_power_q7)
    TextView tvWaterPowerQ7;
    /**
     * Container shown only for the device type matched by isDevice847, the same test that sets
     * isP3.
     */
    @BindView(R.id.view_water_p3)
    LinearLayout viewWaterP3;

    /**
     * Latest status from DeviceStatusDao, replaced on every refreshStatus and not null after the
     * first one; sendWaterCommand reads its first value to decide the on/off argument.
     */
    private DeviceStatus deviceStatus;
    /**
     * Mode decoded from the status's first value; custom temperature taps only cycle the
     * temperature while it is 0.
     */
    private int waterMode;
    /**
     * Last temperature picked with the custom-temperature buttons, starting at 55 and reset to 55
     * whenever the status reports a temperature set, so the next cycle starts from there.
     */
    private int temperature = 55;
    /**
     * Chooses 500 instead of 600 ml in the boiling-water info text.
     */
    private boolean isP3 = false;


    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread creating the
     * activity; the only message it acts on is the deferred temperature command, which carries the
     * chosen value in arg1.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TEMPERATURE_SETTING) {
                // Key 0 with the chosen value; sendWaterCommand derives the on/off argument from
                // bit 0 as it does for any key.
                sendWaterCommand("temperature setting", 0, msg.arg1);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_control);
        ButterKnife.bind(this);
        // The type checks come after ButterKnife.bind because the panel views are null until
        // binding; refreshStatus then fills every bound view.
        isP3 = DeviceTypeHelper.isDevice847(device);
        viewWaterQ7.setVisibility(DeviceTypeHelper.isDeviceFd3(device) ? View.VISIBLE : View.GONE);
        viewWaterP3.setVisibility(DeviceTypeHelper.isDevice847(device) ? View.VISIBLE : View.GONE);
        refreshStatus();
    }

    @OnClick({R.id.tv_water_tmp_custom, R.id.tv_water_tmp_custom_q7, R.id.tv_water_add, R.id.tv_water_add_q7, R.id.tv_water_tmp_add,
            R.id.tv_water_tmp_add_q7, R.id.tv_water_tmp_add_continue, R.id.tv_water_tmp_add_continue_q7, R.id.tv_water_boiling,
            R.id.tv_water_boiling_q7, R.id.tv_water_honey, R.id.tv_water_baby, R.id.tv_water_baby_q7, R.id.tv_water_cold,
            R.id.tv_water_lock, R.id.tv_water_desssert, R.id.tv_water_soup, R.id.tv_water_prooidge, R.id.tv_water_cooking,
            R.id.tv_water_power, R.id.tv_water_power_q7})
    public void onViewClicked(View v) {
        // Every branch sets only key, or cmd and value; the power buttons fall to default and send
        // key 0 with this command, which sendWaterCommand turns into a toggle of bit 0, the bit
        // refreshStatus reads as power.
        String cmd = "wp control";
        int key = 0, value = 0;
        // Any click cancels a pending temperature command, so tapping another mode within the
        // delay drops the unsent temperature.
        if (handler.hasMessages(MSG_TEMPERATURE_SETTING)) {
            handler.removeMessages(MSG_TEMPERATURE_SETTING);
        }
        switch (v.getId()) {
            case R.id.tv_water_add:
                key = 11;
                break;
            case R.id.tv_water_add_q7:
                key = 11;
                break;
            case R.id.tv_water_tmp_add:
                key = 12;
                break;
            case R.id.tv_water_tmp_add_q7:
                key = 12;
                break;
            case R.id.tv_water_tmp_add_continue:
                key = 13;
                break;
            case R.id.tv_water_tmp_custom:
                cmd = "temperature setting";
                // Only in mode 0 is a new temperature picked and shown at once; in any other mode
                // value stays 0 and the message below is sent with no delay.
                if (waterMode == 0) {
                    value = temperature = WaterStatusHelper.cycleTemperature(temperature);
                    showTemperature(temperature);
                }
                Message message = handler.obtainMessage(MSG_TEMPERATURE_SETTING);
                message.arg1 = value;
                // Example: three taps one second apart each cycle the shown temperature, but each
                // removes the previous message, so one command with the third value is sent 3000
                // ms after the last tap.
                handler.sendMessageDelayed(message, value == 0 ? 0 : DELAY_MILLIS);
                break;
            case R.id.tv_water_tmp_add_continue_q7:
                key = 13;
                break;
            // Same behaviour as the main-panel custom temperature button, for the Fd3 row.
            case R.id.tv_water_tmp_custom_q7:
                cmd = "temperature setting";
                if (waterMode == 0) {
                    value = temperature = WaterStatusHelper.cycleTemperature(temperature);
                    showTemperature(temperature);
                }
                Message message1 = handler.obtainMessage(MSG_TEMPERATURE_SETTING);
                message1.arg1 = value;
                handler.sendMessageDelayed(message1, value == 0 ? 0 : DELAY_MILLIS);
                break;
            case R.id.tv_water_boiling:
                key = 4;

                break;
            case R.id.tv_water_boiling_q7:
                key = 4;

                break;
            case R.id.tv_water_honey:
                key = 5;
                break;
            case R.id.tv_water_baby:
                key = 10;
                break;
            case R.id.tv_water_baby_q7:
                key = 10;
                break;
            case R.id.tv_water_cold:
                key = 3;
                break;
            case R.id.tv_water_lock:
                key = 1;
                break;
            case R.id.tv_water_desssert:
                key = 8;
                break;
            case R.id.tv_water_soup:
                key = 6;
                break;
            case R.id.tv_water_prooidge:
                key = 7;
                break;
            case R.id.tv_water_cooking:
                key = 9;
                break;
            default:
                break;
        }
        // Temperature commands are left to the handler; all other clicks send immediately.
        if (!cmd.equalsIgnoreCase("temperature setting"))
            sendWaterCommand(cmd, key, value);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Title set on every resume so a name changed elsewhere shows when the user comes back.
        if (device != null) {
            nbTitle.setCenterTitleText(device.getDeviceName());
        }
    }

    /**
     * 关机、命令返回等不可点击状态
     *
     * @param isLock  锁机
     * @param powerOn 开机
     */
    private void setButtonsEnabled(boolean isLock, boolean powerOn) {
        // Only the eight main-panel mode buttons are narrowed here; tvWaterLock, tvWaterDesssert,
        // tvWaterSoup, tvWaterProoidge, tvWaterCooking and the Fd3 row keep whatever
        // setAllButtonsEnabled gave them, so the lock button stays usable while locked.
        tvWaterAdd.setEnabled(!isLock && powerOn);
        tvWaterTmpAdd.setEnabled(!isLock && powerOn);
        tvWaterTmpAddContinue.setEnabled(!isLock && powerOn);
        tvWaterTmpCustom.setEnabled(!isLock && powerOn);
        tvWaterBoiling.setEnabled(!isLock && powerOn);
        tvWaterHoney.setEnabled(!isLock && powerOn);
        tvWaterBaby.setEnabled(!isLock && powerOn);
        tvWaterCold.setEnabled(!isLock && powerOn);
    }

    /**
     * Sets every mode button in both panels to one state; the power buttons are not included, so
     * they remain clickable when the device is off.
     */
    private void setAllButtonsEnabled(boolean enabled) {
        tvWaterAdd.setEnabled(enabled);
        tvWaterAddQ7.setEnabled(enabled);
        tvWaterTmpAdd.setEnabled(enabled);
        tvWaterTmpAddQ7.setEnabled(enabled);
        tvWaterTmpAddContinue.setEnabled(enabled);
        tvWaterTmpAddContinueQ7.setEnabled(enabled);
        tvWaterTmpCustom.setEnabled(enabled);
        tvWaterTmpCustomQ7.setEnabled(enabled);
        tvWaterBoiling.setEnabled(enabled);
        tvWaterBoilingQ7.setEnabled(enabled);
        tvWaterHoney.setEnabled(enabled);
        tvWaterBaby.setEnabled(enabled);
        tvWaterBabyQ7.setEnabled(enabled);
        tvWaterCold.setEnabled(enabled);
        tvWaterLock.setEnabled(enabled);
        tvWaterDesssert.setEnabled(enabled);
        tvWaterSoup.setEnabled(enabled);
        tvWaterProoidge.setEnabled(enabled);
        tvWaterCooking.setEnabled(enabled);
    }

    @Override
    public void onDeviceStatusChanged(String uid, int onoffLine, int value1, int value2, int value3, int value4, int value5, PayloadData extraData) {
        // Ignores the pushed values and re-reads the stored status, so the screen shows whatever
        // the DAO holds at that moment.
        refreshStatus();
    }

    private void refreshStatus() {
        deviceStatus = DeviceStatusDao.getInstance().getStatus(device);
        // A missing record is replaced by a default DeviceStatus so the rest of the method never
        // sees null; its isOnline result decides whether the screen shows as offline.
        if (deviceStatus == null) {
            deviceStatus = new DeviceStatus();
        }
        boolean online = deviceStatus.isOnline();
        Logger2.getBinLogger().logDebug(deviceStatus);
        waterMode = WaterStatusHelper.getWaterMode(deviceStatus.getValue1());
        // Bit 0 of the first value is power; every highlighted icon below also requires online and
        // power.
        boolean power = WaterStatusHelper.hasFlag(deviceStatus.getValue1(), 0);
        // The info line is cleared first and each set flag below overwrites it, so when several
        // flags are set the last one checked wins; the temperature check at the end beats all
        // others.
        tvWaterInfo.setText("");
        setButtonIcon(online && power ? R.drawable.pinke_icon_on_off_s : R.drawable.pinke_icon_on_off, tvWaterPower);
        setButtonIcon(online && power ? R.drawable.pinke_icon_on_off_s : R.drawable.pinke_icon_on_off, tvWaterPowerQ7);
        boolean add = WaterStatusHelper.hasFlag(deviceStatus.getValue1(), 11);
        if (add) {
            ivIconShowTwo.setImageResource(R.drawable.pinke_icon_water_show);
            tvWaterInfo.setText(getString(R.string.water_add_amount, 600) + "ml");
        }
        setButtonIcon(add && online && power ? R.drawable.pinke_icon_water_s : R.drawable.pinke_icon_water, tvWaterAdd);
        // Written with the condition negated, but by De Morgan's rule it picks the same icon as
        // the line above.
        setButtonIcon(!add || !online || !power ?  R.drawable.pinke_icon_water : R.drawable.pinke_icon_water_s, tvWaterAddQ7);
        boolean tmpAdd = WaterStatusHelper.hasFlag(deviceStatus.getValue1(), 12);
        if (tmpAdd) {
            ivIconShowTwo.setImageResource(R.drawable.pinke_icon_heat_m_show);
            tvWaterInfo.setText(getString(R.string.water_set_temp, 100));
        }
        setButtonIcon(tmpAdd && online && power ? R.drawable.pinke_icon_heat_m_s : R.drawable.pinke_icon_heat_m, tvWaterTmpAdd);
        setButtonIcon(tmpAdd && online && power ? R.drawable.pinke_icon_heat_m_s : R.drawable.pinke_icon_heat_m, tvWaterTmpAddQ7);
        boolean continue_tmpAdd = WaterStatusHelper.hasFlag(deviceStatus.getValue1(), 13);
        if (continue_tmpAdd) {
            ivIconShowTwo.setImageResource(R.drawable.pinke_icon_heat_show);
            tvWaterInfo.setText(getString(R.string.water_set_temp, 100) + ", 5" + getString(R.string.time_minutes));
        }
        setButtonIcon(continue_tmpAdd && online && power ? R.drawable.pinke_icon_heat_a_s : R.drawable.pinke_icon_heat_a, tvWaterTmpAddContinue);
        setButtonIcon(continue_tmpAdd && online && power ? R.drawable.pinke_icon_heat_a_s : R.drawable.pinke_icon_heat_a, tvWaterTmpAddContinueQ7);
        boolean boilingWater = WaterStatusHelper.hasFlag(deviceStatus.getValue1(), 4);
        if (boilingWater) {
            ivIconShowTwo.setImageResource(R.drawable.pinke_icon_boilingwater_show);
            // Example: with the boiling flag set on the 847 type the text uses 100 and 500, then
            // ml; other types get 600.
            tvWaterInfo.setText(getString(R.string.water_temp_and_water_amount, 100, isP3 ? 500 : 600) + "ml");
        }
        setButtonIcon(boilingWater && online && power ? R.drawable.pinke_icon_boilingwater_s : R.drawable.pinke_icon_boilingwater, tvWaterBoiling);
        setButtonIcon(boilingWater && online && power ? R.drawable.pinke_icon_boilingwater_s : R.drawable.pinke_icon_boilingwater, tvWaterBoilingQ7);
        boolean honeyWater = WaterStatusHelper.hasFlag(deviceStatus.getValue1(), 5);
        if (honeyWater) {
            ivIconShowTwo.setImageResource(R.drawable.pinke_icon_honey_show);
            tvWaterInfo.setText(getString(R.string.water_temp_and_water_amount, 55, 500) + "ml");
        }
        setButtonIcon(honeyWater && online && power ? R.drawable.pinke_icon_honey_s : R.drawable.pinke_icon_honey, tvWaterHoney);
        boolean infantWater = WaterStatusHelper.hasFlag(deviceStatus.getValue1(), 10);
        if (infantWater) {
            ivIconShowTwo.setImageResource(R.drawable.pinke_icon_babywater_show);
            tvWaterInfo.setText(getString(R.string.water_temp_and_water_amount, 45, 400) + "ml");
        }
        setButtonIcon(infantWater && online && power ? R.drawable.pinke_icon_babywater_s : R.drawable.pinke_icon_babywater, tvWaterBaby);
        setButtonIcon(infantWater && online && power ? R.drawable.pinke_icon_babywater_s : R.drawable.pinke_icon_babywater, tvWaterBabyQ7);
        boolean black = WaterStatusHelper.hasFlag(deviceStatus.getValue1(), 3);
        if (black) {
            ivIconShowTwo.setImageResource(R.drawable.pinke_icon_tea_red);
            tvWaterInfo.setText(getString(R.string.water_temp_and_water_amount, 95, 500) + "ml");
        }
        setButtonIcon(black && online && power ? R.drawable.pinke_icon_tea_s : R.drawable.pinke_icon_black_tea, tvWaterCold);
        boolean lock = WaterStatusHelper.hasFlag(deviceStatus.getValue1(), 1);
        if (lock) {
            // Lock changes only the big icon, not the text, which is why the visibility check
            // below treats lock separately.
            ivIconShowTwo.setImageResource(R.drawable.pinke_icon_lock_show);
        }
        setButtonIcon(lock && online && power ? R.drawable.pinke_icon_lock_s : R.drawable.pinke_icon_lock, tvWaterLock);
        boolean desssert = WaterStatusHelper.hasFlag(deviceStatus.getValue1(), 8);
        if (desssert) {
            ivIconShowTwo.setImageResource(R.drawable.pinke_icon_desssert_show);
            tvWaterInfo.setText(getString(R.string.water_temp_and_water_amount, 100, 1) + "L");
        }
        setButtonIcon(desssert && online && power ? R.drawable.pinke_icon_desssert_s : R.drawable.pinke_icon_desssert, tvWaterDesssert);
        boolean soup = WaterStatusHelper.hasFlag(deviceStatus.getValue1(), 6);
        if (soup) {
            ivIconShowTwo.setImageResource(R.drawable.pinke_icon_soup_show);
            tvWaterInfo.setText(getString(R.string.water_temp_and_water_amount, 100, 1) + "L");
        }
        setButtonIcon(soup && online && power ? R.drawable.pinke_icon_soup_s : R.drawable.pinke_icon_soup, tvWaterSoup);
        boolean prootdge = WaterStatusHelper.hasFlag(deviceStatus.getValue1(), 7);
        if (prootdge) {
            ivIconShowTwo.setImageResource(R.drawable.pinke_icon_prooidge_show);
            tvWaterInfo.setText(getString(R.string.water_temp_and_water_amount, 100, 1) + "L");
        }
        setButtonIcon(prootdge && online && power ? R.drawable.pinke_icon_prooidge_s : R.drawable.pinke_icon_prooidge, tvWaterProoidge);
        boolean cooking = WaterStatusHelper.hasFlag(deviceStatus.getValue1(), 9);
        if (cooking) {
            ivIconShowTwo.setImageResource(R.drawable.pinke_icon_cooking_show);
            tvWaterInfo.setText(getString(R.string.water_add_amount, 1) + "L");
        }
        setButtonIcon(cooking && online && power ? R.drawable.pinke_icon_cooking_s : R.drawable.pinke_icon_cooking, tvWaterCooking);
        boolean isTemperatureSet = WaterStatusHelper.isTemperatureSet(deviceStatus.getValue1());
        if (isTemperatureSet) {
            // The displayed value is the mode decoded from the first value, not the temperature
            // field, which is reset to 55 here.
            temperature = 55;
            showTemperature(WaterStatusHelper.getWaterMode(deviceStatus.getValue1()));
        }
        setButtonIcon(isTemperatureSet && online && power ? R.drawable.pinke_icon_temperature_s : R.drawable.pinke_icon_temperature, tvWaterTmpCustom);
        setButtonIcon(isTemperatureSet && online && power ? R.drawable.pinke_icon_temperature_s : R.drawable.pinke_icon_temperature, tvWaterTmpCustomQ7);
        // The big icon is hidden only when no info text was set and the lock is off.
        ivIconShowTwo.setVisibility(TextUtils.isEmpty(tvWaterInfo.getText()) && !lock ? View.GONE : View.VISIBLE);
        tvWaterInfo.setVisibility(TextUtils.isEmpty(tvWaterInfo.getText()) ? View.GONE : View.VISIBLE);
        // Enable order matters: power sets all, lock narrows the main panel, value4 modes narrow
        // further, and offline finally re-enables everything; moving a call changes which rule
        // wins.
        setAllButtonsEnabled(power);
        setButtonsEnabled(lock, power);
        updatePanelVisibility(power);
        refreshRemindText();
        updateButtonsByMode(lock, power, deviceStatus.getValue4());
        if (!online) {
            setAllButtonsEnabled(true);
        }
    }

    private void setButtonIcon(int drawable, TextView textView) {
        Drawable mDrawable = getResources().getDrawable(drawable);
        // setCompoundDrawables draws nothing without bounds, so they are set from the drawable's
        // minimum size; the drawable goes above the text.
        mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
        textView.setCompoundDrawables(null, mDrawable, null, null);
    }

    private void showTemperature(int temperature) {
        // Forces both views visible because it is also called from clicks, after refreshStatus may
        // have hidden them.
        ivIconShowTwo.setVisibility(View.VISIBLE);
        tvWaterInfo.setVisibility(View.VISIBLE);
        ivIconShowTwo.setImageResource(R.drawable.pinke_icon_temperature_show);
        tvWaterInfo.setText(getString(R.string.water_set_temp, temperature));
    }

    private void refreshRemindText() {
        String message = WaterStatusHelper.getRemindText(deviceStatus.getValue4());
        // The reminder shows only when value4 maps to a text and the device is online; the text
        // itself is updated whenever one exists, even while hidden.
        tvInfoRemind.setVisibility(message != null && deviceStatus.isOnline() ? View.VISIBLE : View.GONE);
        if (message != null) {
            tvInfoRemind.setText(message);
        }
    }

    private void updatePanelVisibility(boolean power) {
        // INVISIBLE rather than GONE keeps the layout space. The top panel shows when powered or
        // offline; the bottom panel needs both online and power.
        rlPanelTopInfo.setVisibility(power || !deviceStatus.isOnline() ? View.VISIBLE : View.INVISIBLE);
        rlPanelBottomInfo.setVisibility(deviceStatus.isOnline() && power ? View.VISIBLE : View.INVISIBLE);
        tmpUnit.setVisibility(deviceStatus.isOnline() ? View.VISIBLE : View.INVISIBLE);
        // Offline shows -- in place of the second status value.
        if (deviceStatus.isOnline())
            tvTemp.setText(deviceStatus.getValue2() + "");
        else tvTemp.setText("--");
    }

    private void sendWaterCommand(String cmd, final int key, int value) {
        nbTitle.showLoadProgressBar();
        // Every command is a toggle: the on/off argument is 1 when the key's bit is clear in the
        // current status and 0 when set, e.g. key 1 with bit 1 clear sends 1. The temperature
        // value is passed only for the temperature command.
        boolean currentStatus = !WaterStatusHelper.hasFlag(deviceStatus.getValue1(), key);
        DeviceControlApi.controlAirConditioner(userName, device.getUid(), deviceId,
                cmd, key, (currentStatus ? 1 : 0), cmd.equalsIgnoreCase("temperature setting") ? value : 0, 0,
                new ExtendedResultListener() {
                    @Override
                    public void onResultReturn(BaseEvent result) {
                        // Progress shows until the listener fires; success does not refresh here,
                        // so the UI waits for the next status push.
                        nbTitle.cancelLoadProgressBar();
                        ToastUtil.showFailedEvent(result);
                        // On failure the screen is rebuilt from stored status, undoing anything
                        // the click showed, such as a cycled temperature.
                        if (!result.isSuccess()) {
                            refreshStatus();
                        }
                    }
                });
    }

    /**
     * Runs after the power and lock rules, so it can only disable further, apart from the
     * re-enable case at the end.
     */
    private void updateButtonsByMode(boolean lock, boolean power, int value4) {
        // The lock and both power buttons are not touched, leaving them available in these modes.
        if (WaterStatusHelper.isLockedMode(value4) || WaterStatusHelper.isHeatingLocked(value4) || WaterStatusHelper.isAbnormalMode(value4)) {
            tvWaterAdd.setEnabled(false);
            tvWaterAddQ7.setEnabled(false);
            tvWaterTmpAddContinue.setEnabled(false);
            tvWaterTmpAddContinueQ7.setEnabled(false);
            tvWaterTmpCustom.setEnabled(false);
            tvWaterTmpCustomQ7.setEnabled(false);
            tvWaterBoiling.setEnabled(false);
            tvWaterBoilingQ7.setEnabled(false);
            tvWaterHoney.setEnabled(false);
            tvWaterBaby.setEnabled(false);
            tvWaterBabyQ7.setEnabled(false);
            tvWaterDesssert.setEnabled(false);
            tvWaterSoup.setEnabled(false);
            tvWaterProoidge.setEnabled(false);
            tvWaterCooking.setEnabled(false);
            tvWaterCold.setEnabled(false);
            tvWaterTmpAdd.setEnabled(false);
            tvWaterTmpAddQ7.setEnabled(false);
        }
        String message = WaterStatusHelper.getRemindText(value4);
        // The match compares the remind text with a string resource, so it depends on
        // getRemindText returning that exact resource text.
        if (message != null && message.equalsIgnoreCase(getString(R.string.toast_water_save_abnormal)) && power && !lock && !WaterStatusHelper.isAbnormalMode(value4)) {// 保温异常
            tvWaterTmpAdd.setEnabled(true);
            tvWaterTmpAddQ7.setEnabled(true);
        }
    }

    @Override
    public void onBarRightClick(View v) {
        showSelectPopupMenu(v);
    }

    public void showSelectPopupMenu(View v) {
        SelectMenuPopup popup = new SelectMenuPopup(this);
        SelectMenu action1 = new SelectMenu(getString(R.string.timing));
        popup.addAction(action1);
        // Settings is only added for family members, so position 1 exists only then and the else
        // branch opens settings.
        if (FamilyManager.isCurrentUserInFamily())
            popup.addAction(new SelectMenu(getString(R.string.setting)));
        popup.setItemOnClickListener(new SelectMenuPopup.PopupWindowOnItemClickListener() {
            @Override
            public void onItemClick(SelectMenu action, int position) {
                if (position == 0) {
                    Intent intent = new Intent(WaterControlActivity.this, DeviceTimingListActivity.class);
                    // Both targets receive the device under the key device.
                    intent.putExtra("device", device);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(WaterControlActivity.this, BaseDeviceSettingActivity.class);
                    intent.putExtra("device", device);
                    startActivity(intent);
                }
            }
        });
        popup.show(v);
    }

}
