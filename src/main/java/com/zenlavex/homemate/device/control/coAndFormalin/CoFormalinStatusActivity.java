/*
 * Shows the live state of a CO (device type 66) or formaldehyde (device type 65) sensor around an
 * ArmCircleProressBar. From it the user can send a clear-alarm request or open history, the level
 * chart, device settings or the formaldehyde management screen. refreshView reads the last stored
 * sensor data and event on every resume and then starts table loads. onLoadFinished re-reads
 * stored data after a refreshed sensorDataLast load, and EventBus report events push new values
 * while the screen is open. refreshView and onLoadFinished keep the timestamp of the last applied
 * data in the bar's tag, so older data does not overwrite a newer alarm state.
 */
package com.zenlavex.homemate.device.control.coAndFormalin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.SensorData;
import com.zenlavex.homemate.bo.SensorEvent;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.control.listener.ResultListener;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.loadtable.LoadTableManager;
import com.zenlavex.homemate.dao.SensorDataLastDao;
import com.zenlavex.homemate.dao.SensorEventDao;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.device.manage.FormalinFixActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ClearArmEvent;
import com.zenlavex.homemate.event.SensorDataReportEvent;
import com.zenlavex.homemate.event.SensorReportEvent;
import com.zenlavex.homemate.message.SensorStatusRecordActivity;
import com.zenlavex.homemate.model.ClearArmRequest;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.ArmCircleProressBar;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import de.greenrobot.event.EventBus;

import java.io.Serializable;

/**
 *
 *    一氧化碳、甲醛-状态页面
 */
public class CoFormalinStatusActivity extends BaseControlActivity implements ResultListener, LoadTableManager.LoadTableListener, ArmCircleProressBar.ClearOnClistener, ArmCircleProressBar.LevelOnClickListener, ArmCircleProressBar.StatusColorListener {

    /**
     * Request code for the settings screen; onActivityResult closes this screen when settings
     * report the device as deleted.
     */
    private static final int REQUEST_DELETE_DEVICE = 1;
    private NavigationBar navigationBar;
    private FrameLayout containerLayout;
    private RelativeLayout historyLayout;
    private TextView statusText;
    private ImageView statusIcon;
    private TextView formalinManageView;
    private ArmCircleProressBar armCircleBar;
    /**
     * 1 for CO and 2 for formaldehyde, set by refreshView from the device type. It is 0 until the
     * first refresh and stays unchanged for other device types.
     */
    private int style;
    private SensorDataLastDao sensorDataDao;
    private SensorEventDao sensorEventDao;
    /**
     * Rebuilt on every refresh; updateArmState skips the alarm count while it is null.
     */
    private CoFormalinLevelHelper levelHelper;
    /**
     * Created on the first clear request and reused afterwards, with this activity receiving its
     * results through onResultReturn.
     */
    private ClearArmRequest clearArmControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_co_formalin_sensor);
        StatusBarHelper.setTransparentStatusBar(this);
        // Needed for onLoadFinished to receive the loads started by loadSensorTables. onDestroy
        // removes the listener.
        LoadTableManager.getInstance(getApplicationContext()).addListener(this);
        sensorDataDao = new SensorDataLastDao();
        sensorEventDao = new SensorEventDao();
        // EventBus rejects registering the same subscriber twice, so registration happens only
        // when not already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        containerLayout = (FrameLayout) findViewById(R.id.container_layout);
        historyLayout = (RelativeLayout) findViewById(R.id.history_layout);
        armCircleBar = (ArmCircleProressBar) findViewById(R.id.armCircleBar);
        statusText = (TextView) findViewById(R.id.history_tv);
        statusIcon = (ImageView) findViewById(R.id.history_img);
        formalinManageView = (TextView) findViewById(R.id.formalin_manage);
        navigationBar = (NavigationBar) findViewById(R.id.nb_title);
        armCircleBar.setColorListener(this);
        armCircleBar.setListener(this);
        historyLayout.setOnClickListener(this);
        containerLayout.setOnClickListener(this);
        formalinManageView.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume also covers returning from settings, the chart or history,
        // and the onResume that follows onNewIntent.
        refreshView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Serializable serializable = intent.getSerializableExtra("device");
        if (serializable != null && serializable instanceof Device) {
            Device newDevice = (Device) serializable;
            // Swaps the identity fields only for a different device. Clearing the tag keeps the
            // new device's data from being judged stale against the old device's timestamp.
            if (newDevice != null && !newDevice.equals(device)) {
                device = newDevice;
                deviceId = device.getDeviceId();
                uid = device.getUid();
                deviceName = device.getDeviceName();
                deviceType = device.getDeviceType();
                armCircleBar.setTag(null);
            }
        }
    }

    public void setStatusBarColor(int color) {
        StatusBarHelper.applyStatusBarColor(this, color, false);
    }

    private void refreshView() {
        // Built with the style left by the previous refresh, because style is assigned further
        // down. Only isArmLimitReached is used through this helper here, and it does not read the
        // sensor type.
        levelHelper = new CoFormalinLevelHelper(this, style);
        SensorData data = sensorDataDao.findByUid(uid);
        SensorEvent sensorEvent = sensorEventDao.findByUid(uid);

        if (data != null) {
            Object arm = armCircleBar.getTag();
            // Stored data older than the last applied timestamp returns before touching the level,
            // mute state or table loads.
            if (arm != null && ((int) arm) > data.getTimestamp()) {//过期的报文
                return;
            } else {
                armCircleBar.setTag(data.getTimestamp());
            }
            // Setting the alarm flag before updateArmState means isArmLimitReached receives true
            // for alarmed data, so a refresh never adds to the alarm count.
            armCircleBar.setArm(data.getAlarmStatus() != 0);
        } else {
            armCircleBar.setArm(false);
        }
        updateArmState(data);

        // Device type 66 is CO and 65 is formaldehyde. Other types still get their alarm state but
        // keep the current style, level and title.
        if (device != null && device.getDeviceType() == 66) {
            style = 1;
            armCircleBar.setStyle(1);
            int value = data != null ? data.getCoConcentration() : 0;
            armCircleBar.setLevel_value(value, 1500L);
            navigationBar.setCenterTitleText(deviceName);
            armCircleBar.setIsShowMute(false);

        } else if (device != null && device.getDeviceType() == 65) {
            style = 2;
            armCircleBar.setStyle(2);
            int value = data != null ? data.getHchoConcentration() : 0;
            // Formaldehyde is stored in hundredths; a stored 8 is shown as 0.08.
            armCircleBar.setLevel_value(value / 100.0f, 1500L);
            navigationBar.setCenterTitleText(deviceName);
            if (sensorEvent != null) {
                // The mute control follows the last stored event's voice status; nonzero shows it.
                armCircleBar.setIsShowMute(sensorEvent.getVoiceStatus() != 0);
            } else {
                armCircleBar.setIsShowMute(false);
            }
        }
        armCircleBar.setClearOnClistener(this);
        loadSensorTables();
    }

    private void clearArm() {
        // Without a network, the user gets a toast and no request is sent.
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            ToastUtil.showToast(mContext.getString(R.string.network_canot_work));
            return;
        }
        if (clearArmControl == null) {
            clearArmControl = new ClearArmRequest(this);
            clearArmControl.setEventDataListener(this);
        }
        clearArmControl.clearArm(uid, deviceId, 0);
    }

    /**
     * Applies live reports for this device only, matched by uid. updateArmState runs before any
     * setArm here, so the alarm counter sees the previous alarm flag and counts only an off-to-on
     * change. The level is updated without the duration argument used in refreshView.
     */
    public void onEventMainThread(SensorDataReportEvent event) {
        if (event != null && event.getSensorData() != null) {
            if (device != null) {
                SensorData sensorData = event.getSensorData();
                if (sensorData.getUid().equals(device.getUid())) {
                    updateArmState(sensorData);
                    if (device.getDeviceType() == 66) {
                        int coConcentration = sensorData.getCoConcentration();
                        armCircleBar.setLevel_value(coConcentration);
                        armCircleBar.setIsShowMute(false);
                    } else if (device.getDeviceType() == 65) {
                        int hchoConcentration = sensorData.getHchoConcentration();
                        armCircleBar.setLevel_value(hchoConcentration / 100.0f);
                    }
                }
            }
        }
    }

    /**
     * Null data leaves the alarm state and the management entry as they were. For formaldehyde,
     * the management entry appears once three alarms have been counted and is hidden when the
     * alarm clears.
     */
    private void updateArmState(SensorData sensorData) {
        if (sensorData != null) {
            if (sensorData.getAlarmStatus() != 0) {
                if (device.getDeviceType() == 65) {
                    if (levelHelper != null && levelHelper.isArmLimitReached(armCircleBar.isArm())) {//超过警报次数
                        formalinManageView.setVisibility(View.VISIBLE);
                    } else {
                        formalinManageView.setVisibility(View.GONE);
                    }
                }
                armCircleBar.setArm(true);
            } else {
                armCircleBar.setArm(false);
                formalinManageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Mirrors the event's voice status onto the mute control, for formaldehyde devices and
     * matching uid only.
     */
    public void onEventMainThread(SensorReportEvent deviceReportEvent) {
        SensorEvent sensorEvent = deviceReportEvent.getSensorEvent();
        if (deviceReportEvent != null && sensorEvent != null) {
            if (sensorEvent.getUid() != null) {
                if (device.getDeviceType() == 65) {
                    if (sensorEvent.getUid().equals(device.getUid())) {
                        if (sensorEvent.getVoiceStatus() == 0) {
                            armCircleBar.setIsShowMute(false);
                        } else {
                            armCircleBar.setIsShowMute(true);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_DELETE_DEVICE:
                // Finishes only when settings return the deletion flag; other results keep the
                // screen open.
                if (data != null && data.getBooleanExtra("isDeleteDevice", false)) {
                    finish();
                }
                break;
        }
    }

    /**
     * Both loads report through onLoadFinished, which reacts only to the sensorDataLast table.
     */
    private void loadSensorTables() {
        LoadTableManager.getInstance(getApplicationContext()).startLoad(buildLoadParam("sensorEvent"));
        LoadTableManager.getInstance(getApplicationContext()).startLoad(buildLoadParam("sensorDataLast"));
    }

    private LoadParam buildLoadParam(String table) {
        // Limits each load to one table for this family, device and uid.
        return LoadParam.getLoadDeviceSingleTableParam(mAppContext, familyId, deviceId, table, uid);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.history_layout:
                turn2SensorHistory();
                break;
            case R.id.formalin_manage:
                turn2FormalinManage();
                break;
            // Consumes taps on the container without any action.
            case R.id.container_layout:
                break;
        }
    }

    @Override
    public void onBarRightClick(View view) {
        // Opened for result so a deletion made in settings can close this screen.
        Intent intent = new Intent(CoFormalinStatusActivity.this, BaseDeviceSettingActivity.class);
        intent.putExtra("device", device);
        startActivityForResult(intent, REQUEST_DELETE_DEVICE);
    }

    @Override
    public void setColor(int color) {
        setStatusBarColor(color);
        statusText.setTextColor(color);
        statusIcon.setColorFilter(color);
    }

    private void turn2SensorHistory() {
        Intent intent = new Intent(this, SensorStatusRecordActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
    }

    @Override
    public void onLevelClick() {
        Intent intent = new Intent(CoFormalinStatusActivity.this, CoFormalinSensorChartActivity.class);
        intent.putExtra("device", device);
        // The chart uses style to tell CO from formaldehyde; it is 0 if no refresh has set it.
        intent.putExtra("style", style);
        startActivity(intent);
    }

    //进入甲醛管理页面
    private void turn2FormalinManage() {
        Intent intent = new Intent(CoFormalinStatusActivity.this, FormalinFixActivity.class);
        // Only the device type is passed, not the device itself.
        intent.putExtra("deviceType", device.getDeviceType());
        startActivity(intent);
    }

    @Override
    public void onClearClick() {
        clearArm();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registrations in onCreate, so no events or load results reach a destroyed
        // screen.
        EventBus.getDefault().unregister(this);
        LoadTableManager.getInstance(getApplicationContext()).removeListener(this);
    }

    @Override
    public void onLoadFinished(LoadTarget target, boolean isRefresh, int errorCode) {
        if (isFinishingOrDestroyed()) {
            return;
        }
        // Ignores failed loads, non-refresh loads and missing targets.
        if (errorCode != 0 || !isRefresh || target == null) {
            return;
        }
        if (target.tableName == "sensorDataLast") {
            Logger2.getCommLogger().logInfo("Load finish,ready to refresh view.");
            if (sensorDataDao != null) {
                SensorData data = sensorDataDao.findByUid(uid);
                if (data != null) {
                    // The level is applied before the stale check below, so older data still
                    // updates the displayed level but not the alarm flag or the stored timestamp.
                    if (style == 1) {
                        int coConcentration = data.getCoConcentration();
                        armCircleBar.setLevel_value(coConcentration);
                    } else if (style == 2) {
                        int hchoConcentration = data.getHchoConcentration();
                        armCircleBar.setLevel_value(hchoConcentration / 100.0f);
                    }
                    Object arm = armCircleBar.getTag();
                    if (arm != null && ((int) arm) > data.getTimestamp()) {//过期的报文
                        return;
                    } else {
                        armCircleBar.setTag(data.getTimestamp());
                    }
                    armCircleBar.setArm(data.getAlarmStatus() == 0 ? false : true);
                }
            }
        }
    }

    @Override
    public void onResultReturn(BaseEvent result) {
        if (result != null) {
            // A result of 0 means success; only a successful ClearArmEvent hides the mute control
            // and shows the muted toast. Any other code is shown as an error toast.
            if (result.getResult() == 0) {
                if (result instanceof ClearArmEvent) {
                    armCircleBar.setIsShowMute(false);
                    ToastUtil.showToast(getString(R.string.device_mute));
                }
            } else {
                ToastUtil.showErrorCode(result.getResult());
            }
        }
    }

    @Override
    protected boolean userDefaultStatusBar() {
        // This screen handles its own status bar: onCreate makes it transparent and setColor tints
        // it.
        return false;
    }
}
