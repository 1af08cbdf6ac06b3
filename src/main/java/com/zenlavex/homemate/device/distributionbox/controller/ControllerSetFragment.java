/*
 * Builds the settings screen for one device of a distribution box, in one of two modes: a
 * main-breaker mode with only the self-check rows, or a sub-controller mode with power-check and
 * overcurrent rows plus self-check on device type 104. onCreate finds the main device id from the
 * first device sharing this device's uid and ext address. onViewCreated builds the views from the
 * stored settings, then creates the push sender and the date popup. The switch and popup requests
 * all report to onResultReturn, which rebuilds the views from the stored settings. Self-check
 * changes go through messagePushSender, whose callback reloads the stored push.
 */
package com.zenlavex.homemate.device.distributionbox.controller;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zenlavex.homemate.api.HomeApi;
import com.zenlavex.homemate.api.QueryApi;
import com.zenlavex.homemate.control.listener.ExtendedResultListener;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.DistributionBoxData;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.DistributionBoxDataQueryEvent;
import com.zenlavex.homemate.model.MessagePushModel;
import com.zenlavex.homemate.util.DeviceHelper2;
import com.zenlavex.homemate.util.ProtocolVersionUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.popup.ElectricDataSelectPopup;
import com.zenlavex.homemate.view.popup.SelectDatePopup;
import com.smarthome.gynoid.R;

import java.util.List;

/**
 * 分控设置
 */
public class ControllerSetFragment extends BaseFragment implements View.OnClickListener, ExtendedResultListener, ElectricDataSelectPopup.ITimeListener {
    @BindView(R.id.cv_power_check)
    CustomItemView mCvPowerCheck;
    @BindView(R.id.cv_electric_check)
    CustomItemView mCvElectricCheck;
    @BindView(R.id.cv_electric_view)
    CustomItemView mCvElectricView;
    @BindView(R.id.cv_self_check)
    CustomItemView mCvSelfCheckView;
    @BindView(R.id.cv_self_check_time_view)
    CustomItemView mCvSelfCheckTime;
    @BindView(R.id.selfcheckTv)
    TextView mTvSelfCheckTip;
    @BindView(R.id.settingGroupLL)
    LinearLayout mSettingGroupLL;
    Unbinder unbinder;
    private SelectDatePopup datePopup;
    /**
     * Protection current in amps; -1 means not yet loaded, and the overcurrent switch and value
     * row refuse to act on it.
     */
    private int currentProtect = -1;
    /**
     * Overcurrent value in amps, read from the "electric_value" setting divided by 1000, so
     * "24000" gives 24.
     */
    private int electricValue = 24;
    /**
     * Delay in minutes, read from the "eletric_time" setting divided by 60, so "300" gives 5.
     */
    private int electricTime;
    private String hubMainDeviceId;
    private Device device;
    private String deviceId;
    /**
     * Latest self-check push (type 27) for this device, reloaded by refreshSelfCheckState; may be
     * null until a switch press creates one.
     */
    private MessagePush messagePush;
    private MessagePushModel messagePushSender;
    private MessagePushDao messagePushDao;
    private static final String SELF_CHECK_VERSION = "V1.0.4";
    private String hubDeviceId;
    private DeviceSettingDao settingDao;
    private ElectricDataSelectPopup electricPopup;
    private static final int DEFAULT_DAY = 15;
    private static final int DEFAULT_HOUR = 3;
    private static final int DEFAULT_MINUTE = 0;
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires arguments holding a serializable Device under "device".
        Bundle bundle = getArguments();
        device = (Device) bundle.getSerializable("device");
        deviceId = device.getDeviceId();
        messagePushDao = new MessagePushDao();
        settingDao = DeviceSettingDao.getInstance();
        // Every other lookup starts from the first device with the same uid and ext address; its
        // "general_gate" setting names the main device, or "" when that setting is absent.
        List<Device> devices = DeviceDao.getInstance().queryDevicesByExtAddr(device.getUid(), device.getExtAddr(), new boolean[]{true});
        if (devices != null && devices.size() > 0) {
            hubDeviceId = devices.get(0).getDeviceId();
            DeviceSetting setting = settingDao.findByDeviceAndParam(hubDeviceId, "general_gate");
            hubMainDeviceId = setting != null ? setting.getParamValue() : "";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_controller_set, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupSettingViews();
        initMessagePushSender();
        initDatePopup();
    }

    @Override
    public void onResume() {
        super.onResume();
        // For type 104 the protection current is read asynchronously as attribute 4185. It is
        // applied only when the reply matches this device and attribute, and a failed reply shows
        // "--". Other types get a fixed currentProtect of 24.
        if (device.getDeviceType() == 104) {
            HomeApi.queryDeviceStatus(device.getUid(), deviceId, 4185, new ExtendedResultListener() {
                @Override
                public void onResultReturn(BaseEvent event) {
                    if (event.getResult() == 0) {
                        DistributionBoxDataQueryEvent distributionBoxDataQueryEvent = (DistributionBoxDataQueryEvent) event;
                        DistributionBoxData distributionBoxData = distributionBoxDataQueryEvent.getDistributionBoxData();
                        if (distributionBoxData.getDeviceId().equalsIgnoreCase(deviceId) && distributionBoxData.getAttributeId() == 4185) {
                            currentProtect = distributionBoxData.getAttrValue();
                            TextView curretnProtectTv = (TextView) rootView.findViewById(R.id.curretnProtectTv);
                            curretnProtectTv.setText(String.format(getString(R.string.current_set_tip), currentProtect + "A"));
                        }
                    } else {
                        mCvElectricView.setRightText(describeElectric(-1, electricTime));
                        TextView curretnProtectTv = (TextView) rootView.findViewById(R.id.curretnProtectTv);
                        curretnProtectTv.setText(String.format(getString(R.string.current_set_tip), "--"));
                    }
                }
            });
        } else {
            currentProtect = 24;
            TextView curretnProtectTv = (TextView) rootView.findViewById(R.id.curretnProtectTv);
            curretnProtectTv.setText(String.format(getString(R.string.current_set_tip), "25"));
        }
    }

    /**
     * Runs from onViewCreated and again after every request result, so the views always reflect
     * the stored settings rather than the switch positions.
     */
    private void setupSettingViews() {
        //判断是否总控设备
        if (hubMainDeviceId.equals(device.getDeviceId())) {
            //总控
            mSettingGroupLL.setVisibility(View.GONE);
            ((BaseDeviceSettingActivity) getActivity()).setCenterTitle(getString(R.string.main_break));
            mCvSelfCheckView.setVisibility(View.VISIBLE);
            mTvSelfCheckTip.setVisibility(View.VISIBLE);
            mCvSelfCheckTime.setVisibility(View.VISIBLE);
            setupSelfCheck();
        } else {
            //分控
            mCvPowerCheck.setRightCheck(DeviceHelper2.isPowerMonitorDevice(device));
            // When the hardware reports on, the toggle is undone and a notice is shown. Otherwise
            // a progress dialog opens and the new checked state is sent; onResultReturn closes the
            // dialog and redraws the views.
            mCvPowerCheck.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
                @Override
                public void onSwitchButtonOnOff(SwitchButton switchButton, View view, boolean onOff) {
                    if (DeviceHelper2.isHardwareOn(device.getDeviceId())) {
                        mCvPowerCheck.setRightCheck(!onOff);
                        CustomizeDialog customizeDialog = new CustomizeDialog(getActivity());
                        customizeDialog.setDialogTitleText(getString(R.string.tip));
                        customizeDialog.showSingleKnowBtnDialog(getString(R.string.hard_ward_lock_tip));
                    } else {
                        showDialog();
                        QueryApi.queryDeviceList(device.getUid(), deviceId, mCvPowerCheck.isChecked(), ControllerSetFragment.this);
                    }
                }
            });
            if (device.getDeviceType() == 104) {
                TextView netLockTv = (TextView) rootView.findViewById(R.id.netLockTv);
                netLockTv.setText(getResources().getString(R.string.net_lock_tip));
                mCvPowerCheck.setLeftText(getResources().getString(R.string.net_lock));
            }
            DeviceSetting protectSetting = settingDao.findByDeviceAndParam(deviceId, "enable_protect");
            if (protectSetting == null) {
                mCvElectricCheck.setRightCheck(false);
            } else {
                mCvElectricCheck.setRightCheck(protectSetting.isEnable());
            }
            mCvElectricCheck.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
                @Override
                public void onSwitchButtonOnOff(SwitchButton switchButton, View view, boolean onOff) {
                    // Type 104 needs the protection current loaded by onResume first; the switch
                    // is flipped back when it is still -1.
                    if (device != null && device.getDeviceType() == 104 && currentProtect == -1) {
                        mCvElectricCheck.setRightCheck(!onOff);
                        ToastUtil.showToastResId(R.string.get_data_fail_tip);
                        return;
                    }
                    showDialog();
                    int value = 0;
                    // The value is sent in thousandths of an amp with a delay of 0. Type 64
                    // turning the switch on sends 24 × 1000 = 24000, and turning it off sends
                    // 25000. Type 104 sends currentProtect × 1000. Other types send 0.
                    if (device != null && device.getDeviceType() == 64) {
                        value = mCvElectricCheck.isChecked() ? 24 : 25;
                    } else if (device != null && device.getDeviceType() == 104) {
                        value = currentProtect;
                    }
                    QueryApi.queryPagedDevices(device.getUid(), deviceId, mCvElectricCheck.isChecked(), value * 1000, 0, ControllerSetFragment.this);
                }
            });
            DeviceSetting electricValueSetting = settingDao.findByDeviceAndParam(deviceId, "electric_value");
            if (electricValueSetting != null) {
                electricValue = Integer.parseInt(electricValueSetting.getParamValue()) / 1000;
            }
            DeviceSetting electricTimeSetting = settingDao.findByDeviceAndParam(deviceId, "eletric_time");
            if (electricTimeSetting != null) {
                electricTime = Integer.parseInt(electricTimeSetting.getParamValue()) / 60;
            }
            // The value row and the switch's bottom line follow the switch state; the protection
            // label for type 104 shows only while the switch is off.
            mCvElectricView.setVisibility(mCvElectricCheck.isChecked() ? View.VISIBLE : View.GONE);
            mCvElectricCheck.setBottomLine(mCvElectricCheck.isChecked());
            mCvElectricView.setRightText(describeElectric(electricValue, electricTime));
            if (device != null && device.getDeviceType() == 104) {
                View curretnProtectTv = rootView.findViewById(R.id.curretnProtectTv);
                curretnProtectTv.setVisibility(mCvElectricCheck.isChecked() ? View.GONE : View.VISIBLE);
                setupSelfCheck();
            }
        }
    }

    /**
     * Binds the self-check switch only for sub devices. The version check runs last so it can hide
     * the rows that refreshSelfCheckState has just made visible.
     */
    private void setupSelfCheck() {
        if (DeviceHelper2.isSubDevice(device)) {
            mTvSelfCheckTip.setVisibility(View.VISIBLE);
            mTvSelfCheckTip.setText(R.string.self_check_tip);
            refreshSelfCheckState();
            mCvSelfCheckView.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
                @Override
                public void onSwitchButtonOnOff(SwitchButton switchButton, View view, boolean onOff) {
                    // With no stored push a new one is built for this device; the main device's
                    // default start is "03:02" and the others' is "03:00".
                    if (messagePush == null) {
                        messagePush = new MessagePush();
                        messagePush.setUid(device.getUid());
                        messagePush.setTaskId(device.getDeviceId());
                        messagePush.setType(27);
                        String startTime = hubMainDeviceId.equals(device.getDeviceId())
                                ? "03:02" : "03:00";
                        messagePush.setStartTime(startTime);
                    }
                    if (onOff) {
                        // Turning on does not save yet; it opens the date popup preset with the
                        // stored day (15 when 0) and the parsed time, so "03:02" gives hour 3,
                        // minute 2. The save happens in selectTime.
                        int day = messagePush.getDay() == 0 ? DEFAULT_DAY : messagePush.getDay();
                        int hour = DEFAULT_HOUR;
                        int minute = DEFAULT_MINUTE;
                        String selfCheckSetTime = messagePush.getStartTime();
                        if (selfCheckSetTime.contains(":")) {
                            String[] selfCheckStr = selfCheckSetTime.split(":");
                            hour = Integer.parseInt(selfCheckStr[0]);
                            minute = Integer.parseInt(selfCheckStr[1]);
                        }
                        datePopup.show(getString(R.string.self_check_time), day, hour, minute);
                    } else {
                        // Turning off marks the push with isPush 1 and sends it; the send callback
                        // then redraws from the stored state.
                        messagePush.setIsPush(1);
                        messagePushSender.sendMessagePush(messagePush);
                    }
                }
            });
        }
        // The self-check rows are hidden unless both version checks pass:
        // isDeviceVersion350100OrLater must be true for the uid, and the device version must be
        // newer than SELF_CHECK_VERSION.
        if (!ProtocolVersionUtil.isDeviceVersion350100OrLater(device.getUid()) || !ProtocolVersionUtil.isVersionNewerThan(device.getVersion(), SELF_CHECK_VERSION)) {
            mCvSelfCheckView.setVisibility(View.GONE);
            mTvSelfCheckTip.setVisibility(View.GONE);
            mCvSelfCheckTime.setVisibility(View.GONE);
        }
    }

    private void initMessagePushSender() {
        // Every send result reloads the stored push and redraws the self-check rows; a nonzero
        // result also shows the error code.
        messagePushSender = new MessagePushModel() {
            @Override
            public void onMessagePushResult(int result, MessagePush pushInfo) {
                refreshSelfCheckState();
                if (result != 0) {
                    ToastUtil.showErrorCode(result);
                }
            }
        };
    }

    private void initDatePopup() {
        // Relies on messagePush being non-null, set either by refreshSelfCheckState or by the
        // switch listener.
        datePopup = new SelectDatePopup(getActivity()) {
            @Override
            public void selectTime(int date, int hour, int minute) {
                super.selectTime(date, hour, minute);
                boolean isMainDevice = hubMainDeviceId.equals(device.getDeviceId());
                // On a clash the popup stays open and a tip is shown, worded for the main device
                // or for a sub device.
                if (hasTimeConflict(isMainDevice, date, hour, minute)) {
                    CustomizeDialog customizeDialog = new CustomizeDialog(getActivity());
                    customizeDialog.setDialogTitleText(getString(R.string.tip));
                    customizeDialog.showSingleBtnDialog(isMainDevice ? getString(R.string.self_check_main_conflict_tip) : getString(R.string.self_check_conflict_tip));
                } else {
                    dismiss();
                    // Pads hour and minute to two digits, so 3 and 5 give "03:05", stored as
                    // "03:05:00" with isPush 0 to mark the self-check as enabled.
                    String hourMinuteStr = (hour < 10) ? ("0" + hour) : hour + "";
                    hourMinuteStr += ":";
                    hourMinuteStr += (minute < 10) ? ("0" + minute) : minute + "";
                    String selfCheckDisplayTime = String.format(getActivity().getString(R.string.every_month), date) + hourMinuteStr;
                    messagePush.setDay(date);
                    messagePush.setStartTime(hourMinuteStr + ":" + "00");
                    messagePush.setIsPush(0);
                    mCvSelfCheckTime.setRightText(selfCheckDisplayTime);
                    messagePushSender.sendMessagePush(messagePush);
                }
            }

            @Override
            public void cancle() {
                refreshSelfCheckState();
            }
        };
    }

    /**
     * Clashes count only when day, hour and minute are all equal. The stored start time must be 8
     * characters, hour at 0–2 and minute at 3–5: day 15 at 3:00 clashes with "03:00:00" on day 15.
     */
    private boolean hasTimeConflict(boolean isMainDevice, int date, int hour, int minute) {
        List<Device> subDevices = DeviceDao.getInstance().queryDevicesByExtAddr(device.getUid(), device.getExtAddr(), new boolean[]{true});
        // The main device is checked against every other device at the same ext address whose
        // latest push is enabled (isPush 0).
        if (isMainDevice) {
            for (Device subDevice : subDevices) {
                if (deviceId.equals(subDevice.getDeviceId())) {
                    //自己就不再比对
                    continue;
                }
                MessagePush messagePush = messagePushDao.findLatestByTaskType(familyId, subDevice.getDeviceId(), 27);
                if (messagePush != null && messagePush.getIsPush() == 0 && messagePush.getStartTime().length() == 8) {
                    int iHour = Integer.parseInt(messagePush.getStartTime().substring(0, 2));
                    int iMinute = Integer.parseInt(messagePush.getStartTime().substring(3, 5));
                    if (date == messagePush.getDay() && hour == iHour && minute == iMinute) {
                        return true;
                    }
                }
            }
        } else {
            // A sub device is checked only against the main device's stored push, whatever its
            // isPush value.
            for (Device subDevice : subDevices) {
                if (hubMainDeviceId.equals(subDevice.getDeviceId())) {
                    MessagePush messagePush = messagePushDao.findLatestByTaskType(familyId, subDevice.getDeviceId(), 27);
                    if (messagePush != null && messagePush.getStartTime().length() == 8) {
                        int iHour = Integer.parseInt(messagePush.getStartTime().substring(0, 2));
                        int iMinute = Integer.parseInt(messagePush.getStartTime().substring(3, 5));
                        if (date == messagePush.getDay() && hour == iHour && minute == iMinute) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private void refreshSelfCheckState() {
        // The self-check counts as open only when a stored push exists and its isPush is 0; the
        // time row is shown only while open.
        messagePush = messagePushDao.findLatestByTaskType(familyId, device.getDeviceId(), 27);
        boolean isOpen = false;
        if (messagePush != null && messagePush.getIsPush() == 0) {
            isOpen = true;
        }
        mCvSelfCheckView.setVisibility(View.VISIBLE);
        mCvSelfCheckView.setRightCheck(isOpen);
        mCvSelfCheckView.setBottomLine(isOpen);
        mCvSelfCheckTime.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        mCvSelfCheckTime.setRightText(describeSelfCheck(messagePush));
        mCvElectricView.setBottomLine(true);
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        dismissDialog();
        setupSettingViews();
        if (!event.isSuccess()) {
            ToastUtil.showErrorCode(event.getResult());
        }
    }


    @Override
    public void onTimeReturn(int value, int time) {
        mCvElectricView.setRightText(describeElectric(value, time));
        showDialog();
        QueryApi.queryPagedDevices(device.getUid(), deviceId, mCvElectricCheck.isChecked(), value * 1000, time * 60, ControllerSetFragment.this);
    }

    /**
     * Formats the monthly day (15 when 0) with the first five characters of the start time, so
     * "03:00:00" shows as "03:00"; with no push it returns "".
     */
    private String describeSelfCheck(MessagePush messagePush) {
        String result = "";
        if (messagePush != null) {
            int date = messagePush.getDay();
            result = String.format(getActivity().getString(R.string.every_month), date == 0 ? DEFAULT_DAY : date);
            result += messagePush.getStartTime().substring(0, 5);
        }
        return result;
    }

    /**
     * Type 64 gives value and delay, such as "24A / " plus the at-once text when the delay is 0,
     * or "5" plus the minutes text. Other types give "--" for a negative value, otherwise just
     * "24A".
     */
    private String describeElectric(int value, int time) {
        StringBuilder electricStr = new StringBuilder();
        if (device.getDeviceType() == 64) {
            electricStr.append(value);
            electricStr.append("A / ");
            if (time == 0) {
                electricStr.append(getActivity().getString(R.string.at_once));
            } else {
                electricStr.append(time);
                electricStr.append(getActivity().getString(R.string.time_minutes));
            }
        } else {
            if (value < 0) {
                electricStr.append("--");
            } else {
                electricStr.append(value);
                electricStr.append("A");
            }
        }
        return electricStr.toString();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields, so the views must not be used after this.
        unbinder.unbind();
    }

    @OnClick({R.id.cv_electric_view, R.id.cv_self_check_time_view})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cv_electric_view:
                if (currentProtect == -1) {
                    ToastUtil.showToastResId(R.string.get_data_fail_tip);
                    return;
                }
                // Any popup still showing is closed before a new one is built from the current
                // values; the last argument marks type 64.
                if (electricPopup != null && electricPopup.isShowing()) {
                    electricPopup.dismiss();
                }
                electricPopup = new ElectricDataSelectPopup(getActivity(), currentProtect, electricValue, electricTime, device.getDeviceType() == 64);
                electricPopup.setTimeListener(this);
                electricPopup.show();
                break;
            case R.id.cv_self_check_time_view:
                // Presets the picker from the stored push as in the switch listener, falling back
                // to 3:00 when the time has no colon; this needs messagePush to be non-null.
                String time = messagePush.getStartTime();
                int date = messagePush.getDay() == 0 ? DEFAULT_DAY : messagePush.getDay();
                int hour = 3;
                int minute = 0;
                if (time.contains(":")) {
                    String[] timeStr = time.split(":");
                    hour = Integer.parseInt(timeStr[0]);
                    minute = Integer.parseInt(timeStr[1]);
                }
                datePopup.show(getString(R.string.self_check_time), date, hour, minute);
                break;
        }
    }
}
