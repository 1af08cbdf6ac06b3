/*
 * Base screen for a device's timed-reminder switch, which is stored as a message-push record of
 * type 1. Subclasses draw the switch in updateSwitch and call control to flip it. After the view
 * is created, initViews sets up the DAO and push model and then loads the state. refreshPushState
 * reads the record, builds a default "on" record if none exists, and forces "off" when the global
 * push switch (type 0) is off. control toggles the record and sends it; a successful reply asks
 * the server to reload data.
 */
package com.zenlavex.homemate.device.setting;

import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.model.MessagePushModel;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.ViCenterNotifier;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

/**
 * 定时提醒界面的基础类
 */

public abstract class BaseTimingRemindFragment extends BaseFragment {
    private Device device;
    private NavigationBar navigationBar;
    private MessagePushDao pushDataSource;
    private MessagePush pushSetting;
    private MessagePushModel pushController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        device = (Device) arguments.getSerializable("device");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The DAO and controller must exist before any refresh, which is why they are created here
        // and not earlier.
        initViews();
    }

    private void initViews() {
        // The title bar is looked up in the host activity, not in the fragment's own view.
        navigationBar = (NavigationBar) getActivity().findViewById(R.id.nbTitle);
        pushDataSource = new MessagePushDao();

        initController();

        refreshPushState();
    }

    protected abstract void updateSwitch(boolean open);

    public void initController() {
        pushController = new MessagePushModel() {

            @Override
            public void onMessagePushResult(int resultCode, MessagePush messagePush) {
                navigationBar.cancelLoadProgressBar();
                // Success needs both a zero code and a returned record; anything else shows the
                // result code as an error.
                if (resultCode == 0 && messagePush != null) {
                    ViCenterNotifier.sendServerLoadRequest();
                } else {
                    ToastUtil.showErrorCode(resultCode);
                }
            }
        };
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        refreshPushState();
    }

    /**
     * 推送状态
     */
    private void refreshPushState() {
        pushSetting = pushDataSource.findByUidUserFamilyTaskType(device.getUid(), userId, familyId, device.getDeviceId(), 1);
        if (pushSetting == null) {
            pushSetting = new MessagePush();
            pushSetting.setUid(device.getUid());
            pushSetting.setTaskId(device.getDeviceId());
            // A missing record defaults to isPush 0, which means the reminder is on.
            pushSetting.setIsPush(0);
            pushSetting.setStartTime("00:00:00");
            pushSetting.setEndTime("00:00:00");
            pushSetting.setType(1);
        }

        /****************判断定时提醒是否开启,总开关是否开启用 ***********************/
        MessagePush pushRoot = pushDataSource.findByUserFamilyType(userId, familyId, 0);
        // When the master record is off (isPush 1), this reminder is shown off whatever its own
        // stored value is.
        if (pushRoot != null && pushRoot.getIsPush() == 1) {
            pushSetting.setIsPush(1);
        }
        updateSwitch(pushSetting.getIsPush() == 0);
    }

    public void control() {
        // pushSetting comes from refreshPushState, so control must not run before the first
        // refresh.
        navigationBar.showLoadProgressBar();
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
        if (pushController != null) {
            // Stops the model from delivering replies after the fragment is gone, since the
            // callback uses navigationBar.
            pushController.stopProcessResult();
        }
    }

}
