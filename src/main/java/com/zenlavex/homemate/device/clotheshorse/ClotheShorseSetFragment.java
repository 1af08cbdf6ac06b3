/*
 * Shows and edits a clothes rack device's four function timers (lighting, sterilizing, heat
 * drying, wind drying) and its reminder switch. The device comes from the fragment arguments and
 * its last countdown from the database. Tapping a row opens a time picker unless that function's
 * stored status is "on"; a changed value goes to the device as a control command. The rows and the
 * picker's seed change only when the time reporter delivers a countdown for this device. The
 * reminder switch flips the push flag, sends the record, and adopts the record returned on
 * success.
 */
package com.zenlavex.homemate.device.clotheshorse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseCountdown;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseStatus;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.api.HomeApi;
import com.zenlavex.homemate.control.listener.ClotheShorseCountdownListener;
import com.zenlavex.homemate.control.listener.ExtendedResultListener;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.ClotheShorseCountdownDao;
import com.zenlavex.homemate.dao.ClotheShorseStatusDao;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.MessagePushModel;
import com.zenlavex.homemate.model.clotheshorse.ClotheShorseTimeReporter;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.IdValidator;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.homemate.view.popup.RacksTimeSetPopup;
import com.smarthome.gynoid.R;

public class ClotheShorseSetFragment extends BaseFragment implements View.OnClickListener, ExtendedResultListener, ClotheShorseCountdownListener, RacksTimeSetPopup.OnTimeResultListener {
    @BindView(R.id.itemHeatDryingTime)
    CustomItemView itemHeatDryingTime;
    @BindView(R.id.itemLightingTime)
    CustomItemView itemLightingTime;
    @BindView(R.id.itemSterilizingTime)
    CustomItemView itemSterilizingTime;
    @BindView(R.id.itemWindDryingTime)
    CustomItemView itemWindDryingTime;
    @BindView(R.id.scheduled_reminders)
    CustomItemView scheduledReminders;
    private Device device;
    /**
     * countdown holds the last values from the database or from a device report, and picked times
     * are compared against it. editingCountdown is a clone of it that only seeds the picker, and
     * it is replaced whenever countdown is.
     */
    private ClotheShorseCountdown countdown, editingCountdown;
    /**
     * This device's reminder record. It is built with defaults when none is stored, and replaced
     * by the model returned from a successful send.
     */
    private MessagePush messagePush;

    private RacksTimeSetPopup timePopup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must exist and hold a Device under "device"; otherwise getArguments() or
        // the cast fails here.
        device = (Device) getArguments().getSerializable("device");
        if (device != null) {
            // This lookup runs only when a device was passed; without one, countdown stays null
            // and showCountdown leaves the rows as inflated.
            countdown = new ClotheShorseCountdownDao().queryCountdown(device.getDeviceId());
        }
        // Registered once per fragment, not per view, so reports still arrive while the view is
        // destroyed; onCountdown handles that case.
        ClotheShorseTimeReporter.getInstance(getActivity()).addListener(this);
    }

    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clothe_shorse_device_edit, container, false);
        // The returned Unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        initView();
        // This runs after binding because it writes to the scheduledReminders row.
        initScheduledReminders();
        return view;
    }

    private void initView() {
        // Cloning keeps the picker's seed a separate object from countdown, which timeResult
        // compares against.
        editingCountdown = countdown != null ? countdown.clone() : null;
        // A new popup is made on each view creation; its results arrive in timeResult with the
        // tapped row as the view.
        timePopup = new RacksTimeSetPopup(getActivity());
        timePopup.setOnTimeResultListener(this);
        showCountdown(countdown);
        if (device != null && !IdValidator.isEmpty(device.getModel())) {
            DeviceDesc deviceDesc = new DeviceDescDao().queryDeviceDesc(device.getModel());
            //没有获取到托管信息的时候不做隐藏
            if (deviceDesc != null) {
                int deviceFlag = deviceDesc.getDeviceFlag();
                // Device flags 1, 3 and 4, and the helper's flag check, hide all four timer rows,
                // leaving only the reminder row.
                if (deviceFlag == 1 || deviceFlag == 3
                        || deviceFlag == 4 || DeviceTypeHelper.getInstance().isFlag8Or5Or9Device(device)) {
                    itemLightingTime.setVisibility(View.GONE);
                    itemSterilizingTime.setVisibility(View.GONE);
                    itemHeatDryingTime.setVisibility(View.GONE);
                    itemWindDryingTime.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * A null countdown changes nothing. Lighting time 0 shows the lighting_daily text; the other
     * three always go through minutesToTime and formatTime, so a 0 there is shown as a formatted
     * time.
     */
    private void showCountdown(ClotheShorseCountdown countdown) {
        if (countdown != null) {
            itemLightingTime.setRightText(countdown.getLightingTime() == 0 ? getString(R.string.lighting_daily)
                    : TimeUtil.formatTime(TimeUtil.minutesToTime(countdown.getLightingTime())));
            itemSterilizingTime.setRightText(TimeUtil.formatTime(TimeUtil.minutesToTime(countdown.getSterilizingTime())));
            itemHeatDryingTime.setRightText(TimeUtil.formatTime(TimeUtil.minutesToTime(countdown.getHeatDryingTime())));
            itemWindDryingTime.setRightText(TimeUtil.formatTime(TimeUtil.minutesToTime(countdown.getWindDryingTime())));
        }
    }


    @Override
    public void timeResult(View view, int h, int m) {
        // Converts the picker's hours and minutes into the minutes the countdown stores, e.g. h=1,
        // m=30 gives 60+30=90.
        int time = h * 60 + m;
        switch (view.getId()) {
            case R.id.itemLightingTime:
                // An unchanged value sends nothing and opens no dialog. The rows are not redrawn
                // here; they change only when onCountdown delivers the device's report.
                if (time != countdown.getLightingTime()) {
                    showDialog();
                    // Arguments follow the order lighting, sterilizing, heat drying, wind drying,
                    // with -1 for each field left unchanged. This fragment receives the result in
                    // onResultReturn.
                    HomeApi.sendControlCommand(UserAccountStore.getLastLoginUserName(getActivity()), device.getUid(), device.getDeviceId(),
                            time, -1, -1, -1, this);
                }
                break;
            case R.id.itemSterilizingTime:
                if (time != countdown.getSterilizingTime()) {
                    showDialog();
                    HomeApi.sendControlCommand(UserAccountStore.getLastLoginUserName(getActivity()), device.getUid(), device.getDeviceId(),
                            -1, time, -1, -1, this);
                }
                break;
            case R.id.itemHeatDryingTime:
                if (time != countdown.getHeatDryingTime()) {
                    showDialog();
                    HomeApi.sendControlCommand(UserAccountStore.getLastLoginUserName(getActivity()), device.getUid(), device.getDeviceId(),
                            -1, -1, time, -1, this);
                }
                break;
            case R.id.itemWindDryingTime:
                if (time != countdown.getWindDryingTime()) {
                    showDialog();
                    HomeApi.sendControlCommand(UserAccountStore.getLastLoginUserName(getActivity()), device.getUid(), device.getDeviceId(),
                            -1, -1, -1, time, this);
                }
                break;
        }
    }

    @Override
    public void onCountdown(ClotheShorseCountdown clotheShorseCountdown) {
        // The report is taken only when it is non-null and its device id equals this fragment's
        // device id; other reports are dropped.
        if (device != null && !IdValidator.isEmpty(device.getDeviceId()) && clotheShorseCountdown != null &&
                device.getDeviceId().equals(clotheShorseCountdown.getDeviceId())) {
            this.countdown = clotheShorseCountdown;
            editingCountdown = this.countdown.clone();
            // Views are unbound between onDestroyView and the next onCreateView; initView redraws them.
            if (itemLightingTime != null) {
                showCountdown(clotheShorseCountdown);
            }
        }
    }

    @Override
    public void onDestroy() {
        // This undoes the addListener in onCreate, so the reporter stops calling this fragment.
        ClotheShorseTimeReporter.getInstance(getActivity()).removeListener(this);
        super.onDestroy();
    }

    /**
     * 开关状态为on时，不能切换灯光时间
     */
    public boolean isItemOn(int id) {
        ClotheShorseStatusDao clotheShorseStatusDao = new ClotheShorseStatusDao();
        ClotheShorseStatus status = clotheShorseStatusDao.queryStatus(device.getDeviceId());
        switch (id) {
            case R.id.itemLightingTime:
                if (status.getLightingState().equals("on")) {
                    return true;
                }
                break;
            case R.id.itemSterilizingTime:
                if (status.getSterilizingState().equals("on")) {
                    return true;
                }
                break;
            case R.id.itemHeatDryingTime:
                if (status.getHeatDryingState().equals("on")) {
                    return true;
                }
                break;
            case R.id.itemWindDryingTime:
                if (status.getWindDryingState().equals("on")) {
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        // Closes the dialog opened in timeResult whatever the result. A nonzero result is shown as
        // an error code; the rows are not touched here.
        dismissDialog();
        if (event.getResult() != 0) {
            ToastUtil.showErrorCode(event.getResult());
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the view fields to null, which is what onCountdown checks before it
        // redraws.
        unbinder.unbind();
    }

    @OnClick({R.id.itemHeatDryingTime, R.id.itemLightingTime, R.id.itemSterilizingTime, R.id.itemWindDryingTime})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.itemHeatDryingTime:
                if (!isItemOn(R.id.itemHeatDryingTime)) {
                    timePopup.show(v, getString(R.string.select) + getString(R.string.item_heat_drying_time),
                            TimeUtil.minutesToTime(editingCountdown.getHeatDryingTime()));
                } else {
                    ToastUtil.showToast(getString(R.string.cth_time_change_tip));
                }
                break;
            case R.id.itemLightingTime:
                if (!isItemOn(R.id.itemLightingTime)) {
                    timePopup.show(v, getString(R.string.item_lighting_time),
                            TimeUtil.minutesToTime(editingCountdown.getLightingTime()));
                } else {
                    ToastUtil.showToast(getString(R.string.cth_time_change_tip));
                }
                break;
            case R.id.itemSterilizingTime:
                if (!isItemOn(R.id.itemSterilizingTime)) {
                    timePopup.show(v, getString(R.string.select) + getString(R.string.item_sterilizing_time),
                            TimeUtil.minutesToTime(editingCountdown.getSterilizingTime()));
                } else {
                    ToastUtil.showToast(getString(R.string.cth_time_change_tip));
                }
                break;
            case R.id.itemWindDryingTime:
                if (!isItemOn(R.id.itemWindDryingTime)) {
                    timePopup.show(v, getString(R.string.select) + getString(R.string.item_wind_drying_time),
                            TimeUtil.minutesToTime(editingCountdown.getWindDryingTime()));
                } else {
                    ToastUtil.showToast(getString(R.string.cth_time_change_tip));
                }
                break;
            default:
                break;
        }
    }

    private void initScheduledReminders() {
        // The lookup matches user, family and the device id used as task id. With no match, a
        // default record is built with push off (0) and 00:00:00 start and end times.
        messagePush = new MessagePushDao().findByUserFamilyTask(userId, familyId, device.getDeviceId());
        if (messagePush == null) {
            messagePush = new MessagePush();
            messagePush.setUid(device.getUid());
            messagePush.setTaskId(device.getDeviceId());
            messagePush.setIsPush(0);
            messagePush.setStartTime("00:00:00");
            messagePush.setEndTime("00:00:00");
        }
        // Type 1 is set on both stored and new records before any send.
        messagePush.setType(1);
        // This may raise isPush to 1 from the family-wide record before the switch is drawn.
        refreshScheduledReminders();
        // The switch is checked when isPush is 0 and unchecked when it is 1.
        scheduledReminders.setRightCheck(messagePush.getIsPush() == 0);
        scheduledReminders.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
            @Override
            public void onSwitchButtonOnOff(SwitchButton buttonView, View v, boolean isOn) {
                showLoading();
                MessagePushModel messagePushModel = new MessagePushModel() {
                    @Override
                    public void onMessagePushResult(int result, MessagePush model) {
                        // On result 0 with a model, that model becomes the held record and the
                        // switch is redrawn from it; a null model keeps the locally flipped
                        // record. Any other result shows an error code.
                        hideLoading();
                        if (result == 0) {
                            if (model != null) {
                                messagePush = model;
                                refreshScheduledReminders();
                                scheduledReminders.setRightCheck(messagePush.getIsPush() == 0);
                            }
                        } else {
                            ToastUtil.showErrorCode(result);
                        }
                        stopProcessResult();
                    }

                };
                // The held record's flag is flipped before sending, e.g. 1 becomes 0, and this
                // flipped record is what the model sends.
                if (messagePush.getIsPush() == 1) {
                    messagePush.setIsPush(0);
                } else {
                    messagePush.setIsPush(1);
                }
                messagePushModel.sendMessagePush(messagePush);
            }
        });
    }

    private void refreshScheduledReminders() {
        // Reads the family-wide record of type 0. When its isPush is 1, the device record is
        // forced to 1; a 0 or a missing record leaves the device value unchanged.
        MessagePush messagePush = new MessagePushDao().findByUserFamilyType(userId, familyId, 0);
        if (messagePush != null) {
            if (messagePush.getIsPush() == 1) {
                this.messagePush.setIsPush(1);
            }
        }
    }

    public void showLoading() {
        // Assumes the host activity is a BaseDeviceSettingActivity. When the fragment is detached
        // and getActivity() is null, nothing happens.
        BaseDeviceSettingActivity activity = (BaseDeviceSettingActivity) getActivity();
        if (activity != null) {
            activity.showLoading();
        }
    }

    public void hideLoading() {
        BaseDeviceSettingActivity activity = (BaseDeviceSettingActivity) getActivity();
        if (activity != null) {
            activity.hideLoading();
        }
    }
}
