/*
 * Shows one switch for a device's health reminder, which is stored as a message-push record of
 * type 9. The device comes from the "device" argument in onCreate, where the push model is also
 * built. The switch is redrawn from the local MessagePushDao record on resume and after every
 * server reply, so it always follows the stored state rather than the last tap. A tap sends the
 * new push setting through MessagePushModel, or shows an error and reverts the switch when the
 * phone is offline.
 */
package com.zenlavex.homemate.device.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.model.MessagePushModel;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.smarthome.gynoid.R;

/**
 * 健康提醒
 */
public class AirmonitorSettingFragment extends BaseFragment implements SwitchButton.OnSwitchButtonOnOffListener {


    /**
     * ButterKnife binds this field, and onCreateView also looks it up by hand, so it is set either
     * way.
     */
    @BindView(R.id.cv_health_check)
    CustomItemView mCvHealthCheck;

    private Device device;
    private MessagePushModel pushController;
    private MessagePush pushSetting;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // The arguments must contain a serialized Device under "device"; a missing bundle would
        // fail here.
        device = (Device) arguments.getSerializable("device");
        initController();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_airmonitor_setting, container, false);
        mCvHealthCheck = (CustomItemView) view.findViewById(R.id.cv_health_check);
        mCvHealthCheck.setOnRightCheckListener(this);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        refreshHealthCheck();// 刷新健康提醒
    }

    private void initController() {
        // The server reply always redraws the switch from stored data; a non-zero result code is
        // also shown as an error toast.
        pushController = new MessagePushModel() {
            @Override
            public void onMessagePushResult(int resultCode, MessagePush messagePush) {
                refreshHealthCheck();// 刷新健康提醒
                if (resultCode != 0) {
                    ToastUtil.showErrorCode(resultCode);
                }
            }
        };
    }


    /**
     * 刷新健康提醒控件
     */
    private void refreshHealthCheck() {
        // userId and familyId come from BaseFragment; type 9 selects the health-reminder record
        // for this device.
        MessagePush push = new MessagePushDao().findByUserFamilyTaskType(userId, familyId, device.getDeviceId(), 9);
        if (push != null) {
            int isPush = push.getIsPush();
            // In these records isPush 0 means on, so 0 checks the switch and any other value
            // unchecks it.
            boolean check = isPush == 0 ? true : false;
            mCvHealthCheck.setRightCheck(check);
        } else {
            // With no stored record the reminder counts as on.
            Logger2.getLogger().logInfo("健康提醒默认打开");
            mCvHealthCheck.setRightCheck(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (device != null) {
            // Reloads the device from the database after any child screen returns, so edits made
            // there are picked up.
            device = DeviceDao.getInstance().getDeviceById(device.getDeviceId());
        }
    }


    @Override
    public void onSwitchButtonOnOff(SwitchButton switchButton, View view, boolean isOn) {
        // Offline, error code 10319 is shown and the switch is redrawn from storage, which undoes
        // the user's tap.
        if (!NetworkUtil.isNetworkConnected(getActivity())) {
            ToastUtil.showErrorCode(10319);
            refreshHealthCheck();// 刷新健康提醒
            return;
        }
        // The push record is built once, on the first tap, and reused by later taps; only isPush
        // changes after that.
        if (pushSetting == null) {
            pushSetting = new MessagePush();
            pushSetting.setUid(device.getUid());
            pushSetting.setTaskId(device.getDeviceId());
            pushSetting.setFamilyId(FamilyManager.getCurrentFamilyId());
            pushSetting.setIsPush(0);//打开
            pushSetting.setType(9);
            pushSetting.setStartTime("00:00:00");
            pushSetting.setEndTime("00:00:00");
            // Week 255 sets all eight low bits of the day mask.
            pushSetting.setWeek(255);
        }
        // Switch on maps to isPush 0 and off maps to isPush 1, the same encoding
        // refreshHealthCheck reads.
        int isPush = isOn ? 0 : 1;
        pushSetting.setIsPush(isPush);
        if (pushController != null) {
            pushController.sendMessagePush(pushSetting);
        }
    }
}
