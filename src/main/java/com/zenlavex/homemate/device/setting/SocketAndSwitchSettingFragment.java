/*
 * Drives a device settings screen with a message-reminder switch and an optional FAQ row. When the
 * view is created and on each refresh, the reminder record is read from the local store into
 * pushSetting. Flipping the switch toggles that record's push flag and sends it through
 * pushController. Its result callback either asks the server to reload or re-reads the stored
 * record, which puts the switch back. The navigation bar's progress bar is shown when a send
 * starts and cancelled when its result arrives.
 */
package com.zenlavex.homemate.device.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.device.manage.DeviceFAQActivity;
import com.zenlavex.homemate.model.MessagePushModel;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.ViCenterNotifier;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.smarthome.gynoid.R;

public class SocketAndSwitchSettingFragment extends BaseFragment {

    private CustomItemView faqView;
    private Device device;
    private MessagePush pushSetting;
    private CustomItemView remindView;
    private MessagePushModel pushController;
    private MessagePushDao pushModel;
    private NavigationBar navigationBar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (Device) getArguments().getSerializable("device");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_socket_switch_setting, container, false);
        faqView = (CustomItemView) contentView.findViewById(R.id.faq);
        faqView.setOnClickListener(this);
        remindView = (CustomItemView) contentView.findViewById(R.id.remindView);
        // The navigation bar is looked up in the hosting activity, not in this fragment's layout,
        // so the activity must hold a view with that id.
        navigationBar = (NavigationBar) getActivity().findViewById(R.id.nbTitle);
        // Only device types 43, 29 and 116 make the reminder row visible and run the FAQ check
        // below; other types leave both rows as inflated.
        if(device.getDeviceType()== 43 || device.getDeviceType()== 29
                || device.getDeviceType() == 116){
            remindView.setVisibility(View.VISIBLE);
            final String model = device.getModel();
            // FAQ shows for type-43 devices whose model equals one of these two ids or starts with
            // "E10"; a null model shows no FAQ. The reminder row draws a bottom line only when FAQ
            // is shown.
            if(DeviceTypeHelper.getInstance().isType43Device(device)&&
                    ("7f831d28984a456698dce9372964caf3".equals(model)||"2a9131f335684966a86c54ca784520d7".equals(model)||(model != null && model.startsWith("E10")))){
                faqView.setVisibility(View.VISIBLE);
                remindView.setBottomLine(true);
            }else {
                remindView.setBottomLine(false);
            }
        }
        remindView.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
            @Override
            public void onSwitchButtonOnOff(SwitchButton switchButton, View v, boolean isOn) {
                control();

            }
        });
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    /**
     * The DAO must exist before loadPushSetting runs, and the controller before any switch change
     * reaches control.
     */
    private void initData() {
        pushModel = new MessagePushDao();
        initPushController();
        loadPushSetting();
    }

    public void initPushController() {
        pushController = new MessagePushModel() {
            @Override
            public void onMessagePushResult(int result, MessagePush messagePush) {
                // The spinner is cancelled on any result. Only result 0 with a non-null record
                // asks the server to reload; anything else shows the error code and reads the
                // record and the switch back from the stored setting.
                navigationBar.cancelLoadProgressBar();
                if (result == 0 && messagePush != null) {
                    ViCenterNotifier.sendServerLoadRequest();

                } else {
                    loadPushSetting();
                    ToastUtil.showErrorCode(result);
                }
            }
        };
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        loadPushSetting();
    }

    private void loadPushSetting() {
        // The record is keyed by device uid, current user, family and the device id as task id.
        // When none is stored, a default is built: push flag 0, both times 00:00:00, type 1.
        pushSetting = pushModel.findByUidUserFamilyTask(device.getUid(), userId, familyId, device.getDeviceId());
        if (pushSetting == null) {
            pushSetting = new MessagePush();
            pushSetting.setUid(device.getUid());
            pushSetting.setTaskId(device.getDeviceId());
            pushSetting.setIsPush(0);
            pushSetting.setStartTime("00:00:00");
            pushSetting.setEndTime("00:00:00");
            pushSetting.setType(1);
        }
        // A family-wide record of type 0 with flag 1 overrides the device record. For example,
        // device flag 0 plus family flag 1 gives flag 1, and the switch shows off.
        MessagePush pushUser = pushModel.findByUserFamilyType(userId, familyId, 0);
        if (pushUser != null && pushUser.getIsPush() == 1) {
            pushSetting.setIsPush(1);
        }
        // The switch is the inverse of the flag: flag 0 checks it, flag 1 unchecks it.
        remindView.setRightCheck(pushSetting.getIsPush() == 0 ? true : false);
    }

    public void control() {
        navigationBar.showLoadProgressBar();
        // The flag is flipped in memory before sending, for example 0 becomes 1. If the send
        // fails, the callback reloads from the store and the switch follows the stored value
        // again.
        if (pushSetting.getIsPush() == 1) {
            pushSetting.setIsPush(0);
        } else {
            pushSetting.setIsPush(1);
        }
        pushController.sendMessagePush(pushSetting);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // pushController is still null if the fragment is destroyed before onViewCreated has run
        // initData.
        if (pushController != null) {
            pushController.stopProcessResult();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.faq:
                Intent intent = new Intent(getActivity(), DeviceFAQActivity.class);
                intent.putExtra("device", device);
                startActivity(intent);
                break;
        }
    }
}
