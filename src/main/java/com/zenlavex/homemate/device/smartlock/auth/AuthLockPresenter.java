/*
 * Presents one granted unlock authorization. The constructor takes the authorization, device and
 * door-user record from the extras written under the same keys by AuthLockHelper, and may re-read
 * the user from local storage. start pushes this data to the view, shows the saved password,
 * counts down the remaining time, listens for lock reports and sets the notice switch. showLoading
 * unlocks the lock, hideLoading decides on the random-password dialog, and setPushEnabled saves
 * the notice setting. onPayload marks the authorization deleted once the lock reports it used, and
 * finishView cancels the timer, requests and listener.
 */
package com.zenlavex.homemate.device.smartlock.auth;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.zenlavex.homemate.api.HomeApi;
import com.zenlavex.homemate.control.listener.ExtendedResultListener;
import com.zenlavex.homemate.control.listener.PayloadListener;
import com.zenlavex.homemate.ble.device.BleDeviceHelper;
import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.AuthUnlockDao;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.dao.DoorUserDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.MessagePushModel;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.lock.keys.KeyUnlockModel;
import com.zenlavex.homemate.prefs.SmartLockStore;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.AuthUnlockUtil;
import com.zenlavex.homemate.util.ViCenterNotifier;

/**
 * 授权开锁Presenter
 */
public class AuthLockPresenter implements PayloadListener, AuthLockContract.AuthLockBaseView {

    private Context context;
    private AuthLockContract.AuthLockView view;
    /**
     * 剩余时间倒计时
     */
    private CountDownTimer countDownTimer;
    /**
     * 授权用户数据
     */
    private AuthUnlockData authUnlockData;
    /**
     * 用户数据
     */
    private DoorUserData doorUserData;
    /**
     * 门禁BLE用户数据
     */
    private DoorUserBind doorUserBind;
    /**
     * 开锁请求的model
     */
    private KeyUnlockModel mLockUnlocker;
    private Device device;
    /**
     * 开锁提醒是否开启
     */
    private boolean isPushOn;
    /**
     * Created on the first setPushEnabled call and reused; finishView stops it, along with the
     * unlock model, even when either is still null.
     */
    private MessagePushModel mPushCallback;


    /**
     * The Bundle must hold "authUnlockData"; the lookups below and most methods dereference it.
     */
    public AuthLockPresenter(Context context, AuthLockContract.AuthLockView view, Bundle intent) {
        this.context = context;
        this.view = view;
        String intentSourcce = intent.getString("intentSourcce");
        // Arriving from AuthLockFragment triggers a server reload first, so the local tables read
        // below can catch up.
        if (!TextUtils.isEmpty(intentSourcce) && intentSourcce.equals(AuthLockFragment.class.getName())) {
            Logger2.getCommLogger().logDebug("授权页面进入此页面，重新读取数据");
            ViCenterNotifier.sendServerLoadRequest();
        }

        authUnlockData = (AuthUnlockData) intent.getSerializable("authUnlockData");
        device = (Device) intent.getSerializable("device");

        // Only one of the two records comes from the extras; "doorUserData" wins when present,
        // otherwise "ble_door_user" is read.
        if (intent.containsKey("doorUserData")) {
            doorUserData = (DoorUserData) intent.getSerializable("doorUserData");
        } else {
            doorUserBind = (DoorUserBind) intent.getSerializable("ble_door_user");
        }
        // A missing "isPush" defaults to 0, which means the notice is on.
        int isPush = intent.getInt("isPush", 0);
        isPushOn = isPush == 0;

        // With a device present, the user record is looked up again by authorized id. Type 107 and
        // 130 locks fill doorUserBind from the extended address, and all others fill doorUserData
        // from the device id, replacing what came from the extras.
        if (device != null && (doorUserData == null || doorUserBind == null)) {
            if (DeviceTypeHelper.isType107Device(device) || DeviceTypeHelper.isType130Device(device)) {
                doorUserBind = DoorUserBindDao.getInstance().findByExtAddrAuthorizedId(device.getExtAddr(), authUnlockData.getAuthorizedId());
            } else {
                doorUserData = DoorUserDao.getInstance().findByDeviceAndAuthorizedId(device.getDeviceId(), authUnlockData.getAuthorizedId());
            }
        }

        Logger2.getCommLogger().logDebug("mAuthUnlockData:" + authUnlockData
                + "\nmDoorUserData:" + doorUserData
                + "\nmDoorUserBind:" + doorUserBind);
    }

    public void start() {
        // The view gets doorUserData when it is set, otherwise doorUserBind.
        view.onUnlockAuthResult(authUnlockData, doorUserData == null ? doorUserBind : doorUserData);

        boolean enable = true;
        // With no saved code, the view shows "******" with the user disabled.
        String password = getSavedPassword();
        if (TextUtils.isEmpty(password)) {
            password = "******";
            enable = false;
        }
        view.setUserEnabled(password, enable);

        // The value is used as seconds: 90 gives a 90,000 ms timer ticking every second, and each
        // tick shows the whole seconds left.
        int diffSecendTime = AuthUnlockUtil.getRemainingMinutes(authUnlockData);
        // Type 130 locks always listen for reports and show no countdown. Other locks show 0 and
        // do not listen when no time remains.
        if (DeviceTypeHelper.isType130Device(device)) {//注册监听设备锁上报
            PropertyReportManager.getInstance(context).addPayloadListener(this);
        } else {
            if (diffSecendTime <= 0) {
                Logger2.getCommLogger().logWarn("diffSecendTime:" + diffSecendTime);
                view.showRecentUser(0);
            } else {
                countDownTimer = new CountDownTimer(diffSecendTime * 1000L, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        view.showRecentUser((int) (millisUntilFinished / 1000));
                    }

                    @Override
                    public void onFinish() {
                        view.showRecentUser(0);
                    }
                }.start();
                //注册监听设备锁上报
                PropertyReportManager.getInstance(context).addPayloadListener(this);
            }
        }


        // The switch shows "on" when the built setting's isPush is 0.
        MessagePush messagePush = buildPushSetting();
        int isPush = messagePush.getIsPush();
        boolean checked = isPush == 0;
        view.showNoticeSwitch(checked);
    }

    public String getSavedPassword() {
        // The code is keyed by the current user id and the device id joined directly with the
        // authorized unlock id, for example "dev1" + "42" → "dev142".
        String smsCode = SmartLockStore.getSmsCode(UserAccountStore.getCurrentUserId(context), authUnlockData.getDeviceId() + authUnlockData.getAuthorizedUnlockId());
        return smsCode;
    }

    public Device getDevice() {
        return device;
    }

    public AuthUnlockData getAuthUnlockData() {
        return authUnlockData;
    }

    /**
     * This performs the unlock. Type 107/130 locks use one KeyUnlockModel that is created on first
     * use and then reused. Other locks go through HomeApi.operateLock.
     */
    @Override
    public void showLoading() {
        if (DeviceTypeHelper.isType107Device(device) || DeviceTypeHelper.isType130Device(device)) {
            if (mLockUnlocker == null) {
                mLockUnlocker = new KeyUnlockModel();
                mLockUnlocker.setCallback(new KeyUnlockModel.UnlockCallback() {
                    @Override
                    public void onResult(int errorCode) {
                        view.showTipText(errorCode);
                    }
                });
            }
            mLockUnlocker.sendUnlock(device, authUnlockData);
        } else {
            HomeApi.operateLock(UserAccountStore.getLastLoginUserName(context), device.getUid(), authUnlockData.getAuthorizedUnlockId(),
                    new ExtendedResultListener() {
                        @Override
                        public void onResultReturn(BaseEvent event) {
                            int result = event.getResult();
                            // On 0 or 26 the local door user is flagged deleted and stamped with
                            // the current time; the view shows the result code in every case.
                            if (result == 0 || result == 26) {
                                if (doorUserData != null) {
                                    doorUserData.setDelFlag(1);
                                    doorUserData.setUpdateTime(System.currentTimeMillis());
                                    DoorUserDao.getInstance().saveBo(doorUserData);
                                }
                            }
                            view.showTipText(result);
                        }
                    });
        }

    }

    /**
     * Shows the random-password dialog when there is no authorization, when it is missing from the
     * local table, or when its status is 1 or 3.
     */
    @Override
    public void hideLoading() {
        if (authUnlockData != null) {
            AuthUnlockData findAuthUnlockData = AuthUnlockDao.getInstance().findByAuthorizedUnlockId(authUnlockData.getAuthorizedUnlockId());
            if (findAuthUnlockData == null || findAuthUnlockData.getAuthorizeStatus() == 1
                    || findAuthUnlockData.getAuthorizeStatus() == 3) {
                view.showRandomPwdDialog();
            }
        } else {
            view.showRandomPwdDialog();
        }
    }

    /**
     * 设置推送提醒
     */
    public void setPushEnabled(boolean locationPush) {
        // true maps to isPush 0 and false to 1, matching the encoding used when the switch is
        // read.
        MessagePush messagePush = buildPushSetting();
        int type = locationPush ? 0 : 1;
        messagePush.setIsPush(type);
        if (mPushCallback == null) {
            mPushCallback = new MessagePushModel() {
                @Override
                public void onMessagePushResult(int result, MessagePush messagePush) {
                    if (result == 0) {
                        if (messagePush == null) {
                            messagePush = buildPushSetting();
                        }
                        boolean checked = messagePush.getIsPush() == 0;
                        view.showNoticeSwitch(checked);
                    }
                    // The code is passed to showErrorCode for every result, success (0) included,
                    // after the switch is refreshed on success.
                    view.showErrorCode(result);
                }
            };
        }
        mPushCallback.sendMessagePush(messagePush);
    }

    /**
     * Looks up the latest type-4 setting for the current family, device and authorized id.
     */
    private MessagePush buildPushSetting() {
        MessagePushDao messagePushDao = new MessagePushDao();
        MessagePush messagePush = messagePushDao.findLatestByFamilyTaskAuthorized(
                FamilyManager.getCurrentFamilyId(), device.getDeviceId(), authUnlockData.getAuthorizedId(), 4);
        if (messagePush != null) {
            // A setting older than the authorization's creation belongs to an earlier grant, so
            // its values are overwritten with defaults below.
            if (messagePush.getUpdateTime() >= authUnlockData.getCreateTime()) {
                Logger2.getCommLogger().logDebug("本地数据库找到推送设置。" + messagePush);
                return messagePush;
            } else {
                Logger2.getCommLogger().logDebug("本地数据库找到已过期的推送设置，忽略并使用默认值。" + messagePush + "\n" + authUnlockData);
            }
        } else {
            Logger2.getCommLogger().logDebug("本地数据库没有推送设置，使用默认值。isUnlockNoticeOn:" + isPushOn);
            messagePush = new MessagePush();
        }
        // Defaults: notice state from the Bundle, type 4, start and end "00:00:00", week 255,
        // bound to this authorization.
        messagePush.setUid(device.getUid());
        messagePush.setTaskId(device.getDeviceId());
        messagePush.setIsPush(isPushOn ? 0 : 1);
        messagePush.setType(4);
        messagePush.setStartTime("00:00:00");
        messagePush.setEndTime("00:00:00");
        messagePush.setWeek(255);
        messagePush.setAuthorizedId(authUnlockData.getAuthorizedId());
        return messagePush;
    }

    /**
     * 开锁是否有推送
     */
    public boolean isPushEnabled() {
        if (authUnlockData != null) {
            MessagePush pushBuild = buildPushSetting();
            // true only when the built setting's isPush is 0.
            boolean isPush = pushBuild.getIsPush() == 0;
            return isPush;
        }
        return false;
    }

    @Override
    public void finishView() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        BaseRequest.stopRequests(mLockUnlocker, mPushCallback);
        PropertyReportManager.getInstance(context).removePayloadListener(this);
    }

    /**
     * Handles only reports for this device, compared case-insensitively, and for this
     * authorization's id. "Deleting" means setting delFlag to 1, saving the authorization and
     * passing the payload to the view.
     */
    @Override
    public void onPayload(String uid, String deviceId, int deviceType, int cmdType,
                          int cmdId, int from, int subCmdType, int subCmdId,
                          int errorCode, int format, PayloadData payloadData) {

        Logger2.getCommLogger().logDebug("deviceId:" + deviceId + ",deviceType:" + deviceType + ",payloadData:" + payloadData);
        if (payloadData == null || deviceId == null || device == null) {
            return;
        }
        if (deviceId.equalsIgnoreCase(device.getDeviceId()) && authUnlockData != null) {
            if (payloadData.getAuthorizedId() == authUnlockData.getAuthorizedId()) {
                // On special device O, only a type-4 report for a one-time authorization deletes
                // it.
                if (DeviceTypeHelper.isSpecialDeviceO(device)) {
                    if (payloadData.getType() == 4) {
                        if (authUnlockData.isAuthOnce()) {//一次性的密码要删除
                            authUnlockData.setDelFlag(1);
                            AuthUnlockDao.getInstance().save(authUnlockData);
                            view.onPayloadReceived(payloadData);
                        }
                    }
                } else if (DeviceTypeHelper.isType130Device(device)) {
                    // A valid sub-10 report deletes the authorization only when it allows a single
                    // use (number 1); a sub-12 report deletes it unconditionally. Type 107 reports
                    // follow the same rules below.
                    if (BleDeviceHelper.isType130SubBelow10Valid(cmdId, from, payloadData.getAuthorizedId())) {
                        if (authUnlockData.getNumber() == 1) {
                            authUnlockData.setDelFlag(1);
                            AuthUnlockDao.getInstance().save(authUnlockData);
                            view.onPayloadReceived(payloadData);
                        }
                    } else if (BleDeviceHelper.isType130Sub12(cmdId, from)) {
                        authUnlockData.setDelFlag(1);
                        AuthUnlockDao.getInstance().save(authUnlockData);
                        view.onPayloadReceived(payloadData);
                    }
                } else if (BleDeviceHelper.isType107SubBelow10Valid(cmdId, from, payloadData.getAuthorizedId())) {
                    if (authUnlockData.getNumber() == 1) {
                        authUnlockData.setDelFlag(1);
                        AuthUnlockDao.getInstance().save(authUnlockData);
                        view.onPayloadReceived(payloadData);
                    }
                } else if (BleDeviceHelper.isType107Sub12(cmdId, from)) {
                    authUnlockData.setDelFlag(1);
                    AuthUnlockDao.getInstance().save(authUnlockData);
                    view.onPayloadReceived(payloadData);
                }
            }
        }
    }
}
