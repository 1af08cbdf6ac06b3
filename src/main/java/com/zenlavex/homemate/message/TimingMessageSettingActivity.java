/*
 * Screen that lists the controllable devices for familyId, sorted by room, with push on/off
 * switches drawn by MessageSettingAdapter. refreshSettings rebuilds the list on every resume, on
 * each refresh event and after each push result. A toggle takes the MessagePush from the view's
 * tag, flips its isPush flag and sends it through a MessagePushModel. isProcessing blocks further
 * toggles, and a dialog stays up, until onMessagePushResult clears the flag and redraws. Result
 * processing on the model is stopped in onDestroy.
 */
package com.zenlavex.homemate.message;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.UserSession;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.MessagePushModel;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.smarthome.gynoid.R;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.List;

/**
 * 定时消息设置
 */
public class TimingMessageSettingActivity extends BaseActivity implements SwitchButton.OnSwitchButtonOnOffListener {
    private ListView listView;
    private MessageSettingAdapter settingAdapter;
    private DeviceDao deviceManager;
    private MessagePushModel messagePushController;
    /**
     * True from a toggle until that toggle's result arrives. Toggles made in between are ignored
     * and logged as errors.
     */
    private boolean isProcessing;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timing_message_setting_activity);
        initViews();
    }

    /**
     * 初始化view
     */
    private void initViews() {
        listView = (ListView) findViewById(R.id.timingMessageSettingListView);
        deviceManager = DeviceDao.getInstance();
        // The controller is created in onCreate, so it exists before any switch can call
        // sendMessagePush.
        initPushController();
    }

    @Override
    protected void onResume() {
        refreshSettings();
        super.onResume();
    }

    /**
     * 刷新设置列表
     */
    public void refreshSettings() {
        boolean isLogin = UserSession.getInstance(mAppContext).isLoggedIn();
        List<Device> deviceList = new ArrayList<>();
        Logger2.getKDebugLogger().logDebug("refreshTimingMessageSetting isLogin" + isLogin);
        // A logged-out user gets a toast and an empty list, and the empty list still replaces any
        // rows shown before.
        if (isLogin) {
            String userId = UserAccountStore.getCurrentUserId(mAppContext);
            Logger2.getKDebugLogger().logDebug("refreshTimingMessageSetting userId:" + userId);
            deviceList = deviceManager.queryControllableDevices(familyId);
            deviceList = RoomFloorUtils.sortDevicesByRoom(deviceList);
            Logger2.getKDebugLogger().logDebug("refreshTimingMessageSetting devices:" + deviceList);
        } else {
            ToastUtil.showToastResId(R.string.NOT_LOGIN_ERROR);
        }

        // The adapter is built on the first refresh. Later refreshes only pass it the new list.
        if (settingAdapter == null) {
            settingAdapter = new MessageSettingAdapter(mContext, this, deviceList);
            listView.setAdapter(settingAdapter);
        } else {
            settingAdapter.updateDevices(deviceList);
        }
    }

    /**
     * 当点击顶部左侧视图的时候触发。
     */
    @Override
    public void onBarLeftClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_AllMessage_Settings_Back), null);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (messagePushController != null) {
            messagePushController.stopProcessResult();
        }
    }

    @Override
    protected void onRefresh(ViewEvent view) {
        super.onRefresh(view);
        refreshSettings();
    }


    public void initPushController() {
        // An anonymous subclass, so that results call back into this activity's refreshSettings
        // and dialog.
        messagePushController = new MessagePushModel() {
            /**
             * 消息中心开启／关闭处理结果
             */
            @Override
            public void onMessagePushResult(int result, MessagePush messagePush) {
                Logger2.getKDebugLogger().logDebug("onSetMessagePushResult() - result\uff1a" + result);
                // The flag is cleared before the refresh so the redrawn switches accept taps
                // again. A result of 0 counts as success, and any other code is shown through
                // ToastUtil.showErrorCode.
                isProcessing = false;
                refreshSettings();
                if (result != 0) {
                    ToastUtil.showErrorCode(result);
                }
                dismissDialog();
            }
        };
    }

    @Override
    public void onSwitchButtonOnOff(SwitchButton switchButton, View v, boolean isOn) {
        if (isProcessing) {
            Logger2.getKDebugLogger().logError("onSwitchButtonOnOff:" + isProcessing);
            return;
        }
        isProcessing = true;
        // The switch (left as it was by the tap) is flipped to the state asked for; refreshSettings
        // redraws it from the stored setting once the result arrives.
        switchButton.setIsOn(!isOn, true);

        showDialog();
        // The tag is the row's MessagePush, which is changed in place before it is sent.
        MessagePush messagePush = (MessagePush) v.getTag();
        // Types 0 and 1 send the same toggle and differ only in the stat event tracked. An isPush
        // of 1 becomes 0, and any other value becomes 1.
        if (messagePush.getType() == 0) {
            StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_AllMessage_Settings_All), null);
            if (messagePush.getIsPush() == 1) {
                messagePush.setIsPush(0);
            } else {
                messagePush.setIsPush(1);
            }
            messagePushController.sendMessagePush(messagePush);
        } else if (messagePush.getType() == 1) {
            StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_AllMessage_Settings_About), null);
            if (messagePush.getIsPush() == 1) {
                messagePush.setIsPush(0);
            } else {
                messagePush.setIsPush(1);
            }
            messagePushController.sendMessagePush(messagePush);
        }
    }
}
