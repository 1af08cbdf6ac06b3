/*
 * Settings screen for a light device. It reads delay parameters from DeviceSettingDao, or builds
 * unsaved defaults when none are stored, shows them on switch and time rows, and sends changes
 * through HomeApi with itself as the result listener. Each request first calls
 * scheduleSettingsRefresh, which posts a delayed loading dialog; onResultReturn cancels it,
 * reloads the delay rows from storage and shows any error code. For RGBW-type devices it also
 * requests the frequentlyMode table, replaces the device's stored modes when rows arrive in
 * onDataLoaded, and redraws up to four mode rows from FrequentlyModeDao on resume or on a matching
 * ViewEvent. A pair of fade-time rows appears only for smart-light devices.
 */
package com.zenlavex.homemate.device.light;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zenlavex.homemate.api.HomeApi;
import com.zenlavex.homemate.control.listener.ExtendedResultListener;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.loadtable.LoadTableManager;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.FrequentlyModeDao;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.util.ColorConverter;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.homemate.view.popup.DeviceSelectTimePopup;
import com.smarthome.gynoid.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click, result, table-load and time-picker listener, so replies from HomeApi,
 * LoadTableManager and DeviceSelectTimePopup all arrive in this one instance.
 */
public class RgbwLightSettingFragment extends BaseFragment implements View.OnClickListener, ExtendedResultListener, LoadTableManager.TableDataListener, DeviceSelectTimePopup.ITimeListener {
    /**
     * Off delay is stored in seconds: 300 s shows as 5 minutes in the off-delay row and preselects
     * 5 in the minute picker.
     */
    private static final int DEFAULT_OFF_DELAY_TIME = 300;
    /**
     * Default level delay in seconds; isFlag1Device devices get DEFAULT_SMART_LEVEL_DELAY_TIME (2)
     * instead of 5.
     */
    private static final int DEFAULT_LEVEL_DELAY_TIME = 5;
    private static final int DEFAULT_SMART_LEVEL_DELAY_TIME = 2;
    /**
     * Upper bound passed to every showView call in this fragment, whether that picker counts
     * seconds or minutes.
     */
    private static final int TIME_PICKER_MAX_MINUTES = 10;
    /**
     * Default fade-in and fade-out seconds shown when brightness_delay_time or close_delay_time is
     * not stored.
     */
    private static final int DEFAULT_SLOW_DELAY_TIME = 2;


    Unbinder viewUnbinder;
    @BindView(R.id.cv_level_delay_check)
    CustomItemView mLevelDalayCheck;
    @BindView(R.id.cv_level_delay_time)
    CustomItemView mLevelDalayTime;
    @BindView(R.id.cv_off_delay_time)
    CustomItemView mOffDalayTime;
    @BindView(R.id.cv_off_delay_check)
    CustomItemView mOffDelayCheck;
    private View rootView;
    private String deviceId;
    private Device device;
    private Context context;
    /**
     * Rows from DeviceSettingDao, or unsaved defaults built in initDelaySettings; all four are
     * replaced each time that method runs.
     */
    private DeviceSetting offDelayEnableSetting, offDelayTimeSetting;
    private DeviceSetting levelDelayEnableSetting, levelDelayTimeSetting;

    private DeviceSetting brightnessDelaySetting;//渐亮
    private DeviceSetting closeDelaySetting; //渐暗
    private DeviceSelectTimePopup timePopup;
    private LinearLayout modeLayout, rgbLayout;
    private CustomItemView modeOneView, modeTwoView, modeThreeView, modeFourView;
    private FrequentlyModeDao frequentlyModeManager;
    /**
     * Modes 1 to 4 read in refreshFrequentlyModes; null when the device has no mode with that
     * index, and passed as they are to EditLightModeActivity.
     */
    private FrequentlyMode modeOneMode, modeTwoMode, modeThreeMode, modeFourMode;
    private final int sourceType = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Guarded because greenrobot EventBus throws when a subscriber is registered twice;
        // registration lets onEventMainThread receive ViewEvents.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        context = ViHomeProApp.getSharedContext();
        // Requires a Serializable Device under the "device" argument; without arguments
        // getArguments returns null and this line fails.
        device = (Device) getArguments().getSerializable("device");
        deviceId = device.getDeviceId();
        frequentlyModeManager = new FrequentlyModeDao();
        // Starts the table load before any view exists; its rows are handled later in
        // onDataLoaded.
        loadFrequentlyModes(device);
    }

    /**
     * 是否是rgbw设备
     */
    private boolean isRgbwDevice() {
        // Matches device types 0, 38 and -2, and is false while device is null.
        return device != null && (device.getDeviceType() == 0 ||
                device.getDeviceType() == 38 ||
                device.getDeviceType() == -2);
    }

    /**
     * load "frequentlyMode" table for device
     * @param device
     */
    private void loadFrequentlyModes(Device device) {
        if (isRgbwDevice()) {
            // Registers this fragment before starting, so the load result reaches onDataLoaded;
            // onDestroyView removes the listener again.
            LoadTableManager.getInstance(mContext).addDataListener(this);
            LoadParam param = LoadParam.getLoadDeviceSingleTableParam(mContext, device.getUid(), device.getDeviceId(), "frequentlyMode");
            param.lastUpdateTime = 0;
            LoadTableManager.getInstance(mContext).startLoad(param);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_rgbw_setting, container, false);
        // Fills the @BindView fields through RgbwLightSettingFragment_ViewBinding; they stay null
        // until this runs and are cleared again by unbind in onDestroyView.
        viewUnbinder = ButterKnife.bind(this, rootView);
        //4路定制型号隐藏亮度延时开关
        if (DeviceTypeHelper.isFourModelDevice(device) &&
                device.getModel().equalsIgnoreCase("cdf36cb86b964b47855f0c188d79dbdf")) {
            // Only four-way devices with this exact model, compared ignoring case, lose the level
            // delay switch.
            mLevelDalayCheck.setVisibility(View.GONE);
        }
        //rgbw设备显示常用模式
        if (isRgbwDevice()) {
            // Mode rows are only looked up for RGBW-type devices, so modeOneView to modeFourView
            // stay null otherwise; refreshFrequentlyModes returns early on the same condition
            // before touching them.
            modeFourView = (CustomItemView) rootView.findViewById(R.id.modeFour);
            modeThreeView = (CustomItemView) rootView.findViewById(R.id.modeThree);
            modeTwoView = (CustomItemView) rootView.findViewById(R.id.modeTwo);
            modeOneView = (CustomItemView) rootView.findViewById(R.id.modeOne);
            modeLayout = (LinearLayout) rootView.findViewById(R.id.ll_mode);
            modeLayout.setVisibility(View.VISIBLE);
            rgbLayout = (LinearLayout) rootView.findViewById(R.id.ll_rgb);
            // isFlag1Device devices keep the RGB block, pushed down by a 16 dp top margin
            // converted to pixels; every other RGBW-type device hides it.
            if (DeviceTypeHelper.isFlag1Device(device)) {
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearParams.setMargins(0, DisplayUtil.dp2px(mContext, 16.0F), 0, 0);
                rgbLayout.setLayoutParams(linearParams);
            } else {
                rgbLayout.setVisibility(View.GONE);
            }
            // All four rows share onClick, which picks the mode by view id.
            modeOneView.setOnClickListener(this);
            modeTwoView.setOnClickListener(this);
            modeThreeView.setOnClickListener(this);
            modeFourView.setOnClickListener(this);
        }
        return rootView;
    }

    /**
     * Called immediately after {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}
     * has returned, but before any saved state has been restored in to the view.
     * This gives subclasses a chance to initialize themselves once
     * they know their view hierarchy has been completely created.  The fragment's
     * view hierarchy is not however attached to its parent at this point.
     *
     * @param view               The View returned by {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // One popup serves both the off-delay and level-delay rows; the choice comes back to this
        // fragment's onTimeReturn with a flag telling which row opened it.
        timePopup = new DeviceSelectTimePopup(getActivity(), this);
        initDelaySettings();//关灯延时和亮度延时
        initSmartLightViews();//智慧灯上下俩调光
    }

    /**
     * 关灯延时和亮度延时
     */
    private void initDelaySettings() {
        // Each of the four parameters follows one pattern: use the stored row, or build a row with
        // this device, the param id, its type and a default value, without saving it here.
        offDelayEnableSetting = DeviceSettingDao.getInstance().findByDeviceAndParam(deviceId, "off_delay_enable");
        if (offDelayEnableSetting == null) {
            offDelayEnableSetting = new DeviceSetting();
            offDelayEnableSetting.setDeviceId(deviceId);
            offDelayEnableSetting.setParamId("off_delay_enable");
            offDelayEnableSetting.setParamType(DeviceSetting.ParmType.BOOL.ordinal());
            offDelayEnableSetting.setParamValue(String.valueOf(false));
        }
        levelDelayEnableSetting = DeviceSettingDao.getInstance().findByDeviceAndParam(deviceId, "level_delay_enable");
        if (levelDelayEnableSetting == null) {
            levelDelayEnableSetting = new DeviceSetting();
            levelDelayEnableSetting.setDeviceId(deviceId);
            levelDelayEnableSetting.setParamId("level_delay_enable");
            levelDelayEnableSetting.setParamType(DeviceSetting.ParmType.BOOL.ordinal());
            String defaultValue = String.valueOf(false);
            // isFlag1Device devices default the level delay to enabled; others default to
            // disabled.
            if (DeviceTypeHelper.isFlag1Device(device)) {//自制RGB打开
                defaultValue = String.valueOf(true);
            }
            levelDelayEnableSetting.setParamValue(defaultValue);
        }
        offDelayTimeSetting = DeviceSettingDao.getInstance().findByDeviceAndParam(deviceId, "off_delay_time");
        if (offDelayTimeSetting == null) {
            offDelayTimeSetting = new DeviceSetting();
            offDelayTimeSetting.setDeviceId(deviceId);
            offDelayTimeSetting.setParamId("off_delay_time");
            offDelayTimeSetting.setParamType(DeviceSetting.ParmType.INT.ordinal());
            offDelayTimeSetting.setParamValue(String.valueOf(DEFAULT_OFF_DELAY_TIME));
        }
        levelDelayTimeSetting = DeviceSettingDao.getInstance().findByDeviceAndParam(deviceId, "level_delay_time");
        if (levelDelayTimeSetting == null) {
            levelDelayTimeSetting = new DeviceSetting();
            levelDelayTimeSetting.setDeviceId(deviceId);
            levelDelayTimeSetting.setParamId("level_delay_time");
            levelDelayTimeSetting.setParamType(DeviceSetting.ParmType.INT.ordinal());
            int requiredDelayTime = DEFAULT_LEVEL_DELAY_TIME;
            if (DeviceTypeHelper.isFlag1Device(device)) {//自制RGB 2s
                requiredDelayTime = DEFAULT_SMART_LEVEL_DELAY_TIME;
            }
            levelDelayTimeSetting.setParamValue(String.valueOf(requiredDelayTime));
        }

        //Show Off Delay Time Settings
        mOffDelayCheck.setRightCheck(offDelayEnableSetting.isEnable());
        mOffDelayCheck.setBottomLine(mOffDelayCheck.isChecked());
        mOffDelayCheck.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
            @Override
            public void onSwitchButtonOnOff(SwitchButton switchButton, View v, boolean isChecked) {
                // Starts the delayed loading dialog before the request goes out.
                scheduleSettingsRefresh();
                // Sends the opposite of the stored enable flag rather than isChecked, with the
                // stored off-delay seconds; for example stored false and 300 sends enable true
                // with 300. The switch is then reset from storage in onResultReturn, so after a
                // failed request it shows the stored value again.
                HomeApi.setColorTemperature(
                        device.getUid(),
                        deviceId,
                        Integer.parseInt(offDelayTimeSetting.getParamValue()),
                        !offDelayEnableSetting.isEnable(), RgbwLightSettingFragment.this);
            }
        });
        // isFlag1Device devices hide the off-delay switch and its time row whatever the stored
        // state.
        mOffDelayCheck.setVisibility(DeviceTypeHelper.isFlag1Device(device) ? View.GONE : View.VISIBLE);
        mOffDalayTime.setVisibility(mOffDelayCheck.isChecked() && !DeviceTypeHelper.isFlag1Device(device) ? View.VISIBLE : View.GONE);

        //Show Level Delay Time Settings
        mLevelDalayCheck.setRightCheck(levelDelayEnableSetting.isEnable());
        // The level delay time row appears only while its switch is checked.
        mLevelDalayTime.setVisibility(mLevelDalayCheck.isChecked() ? View.VISIBLE : View.GONE);

        mLevelDalayCheck.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
            @Override
            public void onSwitchButtonOnOff(SwitchButton switchButton, View v, boolean isChecked) {
                scheduleSettingsRefresh();
                // Same pattern as the off-delay switch: toggles the stored level flag and keeps
                // the stored level delay seconds.
                HomeApi.setLightLevel(
                        device.getUid(),
                        deviceId,
                        Integer.parseInt(levelDelayTimeSetting.getParamValue()),
                        !levelDelayEnableSetting.isEnable(),
                        RgbwLightSettingFragment.this);
            }
        });

        // Off delay is kept in seconds and shown in whole minutes by integer division, for example
        // 330 shows as 5; level delay is shown in seconds unchanged.
        mOffDalayTime.setRightText(Integer.parseInt(offDelayTimeSetting.getParamValue()) / 60 + context.getString(R.string.time_minutes));
        mLevelDalayTime.setRightText(levelDelayTimeSetting.getParamValue() + context.getString(R.string.time_second));
    }

    /**
     * 是否是智慧灯
     *
     * @param device
     * @return true: 智慧灯
     */
    public static boolean isSmartLightDevice(Device device) {
        // Smart light means device type 38 plus a device flag of 2 from DeviceDescDao for the
        // device's model; every other type returns false without a lookup.
        if (device.getDeviceType() == 38) {
            DeviceDescDao deviceDescDao = new DeviceDescDao();
            int deviceFlag = deviceDescDao.getDeviceFlag(device.getModel());
            return deviceFlag == 2;
        } else {
            return false;
        }
    }

    /**
     * 上下俩调光
     */
    private void initSmartLightViews() {
        View samrtLightView = rootView.findViewById(R.id.fragment_rgbw_setting_samrt_light_view);
        // The whole fade block, including the default power state row, is wired only for smart
        // lights; otherwise it stays hidden and brightnessDelaySetting and closeDelaySetting
        // remain null.
        if (isSmartLightDevice(device)) {
            samrtLightView.setVisibility(View.VISIBLE);
            final CustomItemView slowLightView = (CustomItemView) rootView.findViewById(R.id.fragment_rgbw_setting_slow_light);
            final CustomItemView slowDownView = (CustomItemView) rootView.findViewById(R.id.fragment_rgbw_setting_slow_down);

            //gradient light delay time: brightness_delay_time param
            brightnessDelaySetting = DeviceSettingDao.getInstance().findByDeviceAndParam(deviceId, "brightness_delay_time");
            // The fallback row carries only the default value, with no device or param id, and is
            // used for the row text and to preselect the picker.
            if (brightnessDelaySetting == null) {
                brightnessDelaySetting = new DeviceSetting();
                brightnessDelaySetting.setParamValue(DEFAULT_SLOW_DELAY_TIME + "");
            }
            slowLightView.setRightText(brightnessDelaySetting.getParamValue() + " " + getString(R.string.time_second));

            slowLightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap builds its own popup whose result goes to an inline listener, not
                    // to this fragment's onTimeReturn, so the shared timePopup is not involved.
                    DeviceSelectTimePopup timePopup = new DeviceSelectTimePopup(getActivity(), new DeviceSelectTimePopup.ITimeListener() {
                        @Override
                        public void onTimeReturn(final int second, boolean isLevelDelay) {
                            // Sends the picked seconds with enable true and the
                            // brightness_delay_time tag; no delayed dialog is scheduled for this
                            // request.
                            HomeApi.setLightLevelWithTag(device.getUid(), device.getDeviceId(), second, true, "brightness_delay_time", new ExtendedResultListener() {

                                @Override
                                public void onResultReturn(BaseEvent event) {
                                    // Row text and the in-memory value change only on success; the
                                    // call below then dismisses any dialog, reloads the off and
                                    // level delay rows and reports a failure.
                                    if (event.isSuccess()) {
                                        slowLightView.setRightText(second + " " + getString(R.string.time_second));
                                        brightnessDelaySetting.setParamValue("" + second);
                                    }
                                    RgbwLightSettingFragment.this.onResultReturn(event);
                                }
                            });
                        }
                    });
                    timePopup.setStartWithZero(true);
                    // The picker opens at the current fade-in seconds parsed by StringUtil.toInt,
                    // bounded by TIME_PICKER_MAX_MINUTES.
                    timePopup.showView(getString(R.string.slow_light_title), StringUtil.toInt(brightnessDelaySetting.getParamValue()), TIME_PICKER_MAX_MINUTES, true);
                }
            });

            //gradient down delay time: close_delay_time param
            closeDelaySetting = DeviceSettingDao.getInstance().findByDeviceAndParam(deviceId, "close_delay_time");
            // Same fallback and flow as the fade-in row, using the close_delay_time tag.
            if (closeDelaySetting == null) {
                closeDelaySetting = new DeviceSetting();
                closeDelaySetting.setParamValue(DEFAULT_SLOW_DELAY_TIME + "");
            }
            slowDownView.setRightText(closeDelaySetting.getParamValue() + " " + getString(R.string.time_second));

            slowDownView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DeviceSelectTimePopup timePopup = new DeviceSelectTimePopup(getActivity(), new DeviceSelectTimePopup.ITimeListener() {
                        @Override
                        public void onTimeReturn(final int second, boolean isLevelDelay) {
                            HomeApi.setLightLevelWithTag(device.getUid(), device.getDeviceId(), second, true, "close_delay_time", new ExtendedResultListener() {

                                @Override
                                public void onResultReturn(BaseEvent event) {
                                    if (event.isSuccess()) {
                                        slowDownView.setRightText(second + " " + getString(R.string.time_second));
                                        closeDelaySetting.setParamValue("" + second);
                                    }
                                    RgbwLightSettingFragment.this.onResultReturn(event);
                                }
                            });
                        }
                    });
                    timePopup.setStartWithZero(true);
                    timePopup.showView(getString(R.string.slow_down_title), StringUtil.toInt(closeDelaySetting.getParamValue()), TIME_PICKER_MAX_MINUTES, true);
                }
            });
            // Opens DefaultPowerStateActivity with the same Device under the "device" extra.
            rootView.findViewById(R.id.fragment_rgbw_setting_default_power_state).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getActivity(), DefaultPowerStateActivity.class).putExtra("device", device));
                }
            });
        } else {
            samrtLightView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onTimeReturn(int minute, boolean isLevelDelay) {
        // The value arrives as minutes from the off-delay picker and as seconds from the
        // level-delay picker, because onViewClicked preselects them in those units.
        scheduleSettingsRefresh();
        if (isLevelDelay) {
            // Level delay is sent unchanged as seconds, with enable always true from the picker.
            HomeApi.setLightLevel(device.getUid(), device.getDeviceId(), minute, true, this);
        } else {
            // A pick of 3 is sent as 180; enable is always true from the picker.
            HomeApi.setColorTemperature(device.getUid(), device.getDeviceId(), minute * 60, true, this);//设置关灯延时秒数
        }
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        // Every reply, success or not, dismisses the loading dialog and, while the views exist,
        // re-reads the delay settings. After a failed request the switches therefore return to
        // the stored state.
        cancelSettingsRefresh();
        // mOffDelayCheck is null after unbind, so a reply arriving after onDestroyView skips the
        // view reload.
        if (mOffDelayCheck != null) {
            initDelaySettings();
        }
        if (!event.isSuccess()) {
            // Result 8 for a uid that isWifiUidFlagOne rejects is shown as error code 10373; any
            // other failure shows its own result code.
            if (!DeviceTypeHelper.getInstance().isWifiUidFlagOne(event.getUid()) && event.getResult() == 8) {
                ToastUtil.showErrorCode(10373);
            } else {
                ToastUtil.showErrorCode(event.getResult());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the modes on every resume, so edits made in EditLightModeActivity show on
        // return.
        refreshFrequentlyModes();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops ViewEvent delivery and table-load callbacks before unbind clears the bound views.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        LoadTableManager.getInstance(mContext).removeDataListener(this);
        viewUnbinder.unbind();
    }


    /**
     * Wired by RgbwLightSettingFragment_ViewBinding through a debouncing click listener on the two
     * time rows.
     */
    @OnClick({R.id.cv_level_delay_time, R.id.cv_off_delay_time})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cv_level_delay_time:
                // Level delay opens at its stored seconds with isLevelDelay true; off delay opens
                // at stored seconds divided by 60, for example 300 gives 5, with isLevelDelay
                // false.
                timePopup.showView(getString(R.string.skyworth_rgb_select_level_delaytime),
                        Integer.parseInt(levelDelayTimeSetting.getParamValue()),
                        TIME_PICKER_MAX_MINUTES, true);
                break;
            case R.id.cv_off_delay_time:
                timePopup.showView(getString(R.string.skyworth_rgb_select_off_delaytime),
                        Integer.parseInt(offDelayTimeSetting.getParamValue()) / 60,
                        TIME_PICKER_MAX_MINUTES, false);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Every click opens EditLightModeActivity with the device; the mode extra is added only
        // for the four mode ids and is null when that mode is not loaded.
        Intent intent = new Intent();
        intent.putExtra("device", device);
        intent.setClass(getActivity(), EditLightModeActivity.class);
        switch (v.getId()) {
            case R.id.modeOne:
                intent.putExtra("frequentlyMode", modeOneMode);
                break;
            case R.id.modeTwo:
                intent.putExtra("frequentlyMode", modeTwoMode);
                break;
            case R.id.modeThree:
                intent.putExtra("frequentlyMode", modeThreeMode);
                break;
            case R.id.modeFour:
                intent.putExtra("frequentlyMode", modeFourMode);
                break;

        }
        startActivity(intent);
    }

    /**
     * Message 1 shows the host activity's loading dialog; scheduleSettingsRefresh posts it with a
     * delay and cancelSettingsRefresh removes it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                try {
                    // The cast throws ClassCastException if the host is not a
                    // BaseDeviceSettingActivity; the catch logs it so handling the message does
                    // not throw.
                    BaseDeviceSettingActivity activity = (BaseDeviceSettingActivity) getActivity();
                    if (activity != null) {
                        activity.showDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger2.getCommDebugLogger().logException(e);
                }
            }
        }
    };

    /**
     * Dismisses any open dialog, then posts message 1 for 1000 ms later; a reply that reaches
     * onResultReturn within that second removes the message, so the dialog only appears for slower
     * replies.
     */
    public void scheduleSettingsRefresh() {
        cancelSettingsRefresh();
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
        handler.sendEmptyMessageDelayed(1, 1000L);
    }

    /**
     * Removes any pending message 1 and dismisses the dialog while the fragment still has an
     * activity; called before each new schedule and on every reply.
     */
    public void cancelSettingsRefresh() {
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
        BaseDeviceSettingActivity activity = (BaseDeviceSettingActivity) getActivity();
        if (activity != null) {
            activity.dismissDialog();
        }
    }


    /**
     * Reads modes 1 to 4 for this device from local storage, fills a row for each existing mode
     * and hides the rows for missing indexes.
     */
    private void refreshFrequentlyModes() {
        if (!isRgbwDevice()) {
            return;
        }
        //Load each mode in local database
        modeOneMode = frequentlyModeManager.getMode(device.getDeviceId(), 1);
        modeTwoMode = frequentlyModeManager.getMode(device.getDeviceId(), 2);
        modeThreeMode = frequentlyModeManager.getMode(device.getDeviceId(), 3);
        modeFourMode = frequentlyModeManager.getMode(device.getDeviceId(), 4);

        //Check if layouts should be updated or hidden
        if (modeOneMode != null) {
            modeOneView.setVisibility(View.VISIBLE);
            modeOneView.setLeftText(modeOneMode.getName());
            modeOneView.setRightText(describeMode(modeOneMode));
        } else {
            modeOneView.setVisibility(View.GONE);
        }

        if (modeTwoMode != null) {
            modeTwoView.setVisibility(View.VISIBLE);
            modeTwoView.setLeftText(modeTwoMode.getName());
            modeTwoView.setRightText(describeMode(modeTwoMode));
        } else {
            modeTwoView.setVisibility(View.GONE);
            // When a mode is missing, the row above it loses its bottom line.
            modeOneView.setBottomLine(false);
        }

        if (modeThreeMode != null) {
            modeThreeView.setVisibility(View.VISIBLE);
            modeThreeView.setLeftText(modeThreeMode.getName());
            modeThreeView.setRightText(describeMode(modeThreeMode));
        } else {
            modeThreeView.setVisibility(View.GONE);
            modeTwoView.setBottomLine(false);
        }

        if (modeFourMode != null) {
            modeFourView.setVisibility(View.VISIBLE);
            modeFourView.setLeftText(modeFourMode.getName());
            modeFourView.setRightText(describeMode(modeFourMode));
        } else {
            modeFourView.setVisibility(View.GONE);
            modeThreeView.setBottomLine(false);
        }
    }

    /**
     * Builds the right-hand text of a mode row: for "move to level", the action_level string
     * filled with value2 as a percent; for "color temperature", value3 as Kelvin, two spaces, then
     * value2 as a percent; any other command gives an empty string.
     */
    private String describeMode(FrequentlyMode mode) {
        int getLevel = mode.getValue2();
        int getTempOrHue = mode.getValue3();
        String command = mode.getCommand();

        StringBuilder sb = new StringBuilder();
        if ("move to level".equals(command)) {
            String strLevel = DeviceIconUtil.formatPercentValue(getLevel) + "%";
            sb.append(String.format(getString(R.string.action_level), strLevel));
        } else if ("color temperature".equals(command)) {
            sb.append(ColorConverter.positionToKelvinStep(getTempOrHue)).append(ColorConverter.UNIT_KELVIN);
            sb.append("  ");
            sb.append(DeviceIconUtil.formatPercentValue(getLevel)).append(ColorConverter.UNIT_PERCENT);
        }

        return sb.toString();
    }

    /**
     *
     * @param viewEvent 接受到数据库操作之后发来的消息
     */
    public final void onEventMainThread(ViewEvent viewEvent) {
        Logger2.getCommDebugLogger().logDebug("class:" + getClass().getName() + ",event:" + viewEvent);
        // Only events whose table list contains frequentlyMode trigger a redraw; a null event or
        // table list is ignored.
        if (viewEvent != null) {
            if (viewEvent.tableNames != null) {
                if (viewEvent.tableNames.contains("frequentlyMode")) {
                    refreshFrequentlyModes();
                }
            }
        }
    }

    @Override
    public void onDataLoaded(LoadTarget loadTarget, List data) {
        Logger2.getCommLogger().logDebug("loadTarget:" + loadTarget + ",data:" + data);
        // A fragment that is not attached, or that has no device, ignores the callback.
        if (!isAdded()) {
            return;
        }
        if (device == null) {
            Logger2.getDeviceLogger().logWarn("device is null");
            return;
        }

        if (loadTarget != null) {

            if (StringUtil.isEqual(loadTarget.tableName, "frequentlyMode") ) {
                if (data != null && data.size() > 0) {

                    //保证更新的是需要的设备数据状态
                    List<FrequentlyMode> frequentlyModes = new ArrayList<>();
                    // Keeps only FrequentlyMode rows for this device and logs rows of other
                    // devices.
                    for (Object itemData : data) {
                        if (itemData instanceof FrequentlyMode) {
                            FrequentlyMode frequentlyMode = (FrequentlyMode) itemData;
                            if (frequentlyMode != null && frequentlyMode.getDeviceId().equals(device.getDeviceId())) {
                                frequentlyModes.add(frequentlyMode);
                            } else {
                                Logger2.getCommLogger().logWarn("Other device callback load data.");
                            }
                        }
                    }

                    // Stored modes are replaced only when at least one matching row arrived, so an
                    // empty or unrelated load leaves them untouched; deleting first drops modes
                    // the new load no longer includes.
                    if (frequentlyModes.size() > 0 && frequentlyModeManager != null) {

                        frequentlyModeManager.deleteByDevice(device.getDeviceId());
                        frequentlyModeManager.saveAll(frequentlyModes);
                        refreshFrequentlyModes();
                    }
                }
            }
        }
    }
}
