/*
 * Implements the security-screen model using local DAOs, preferences and activity launches. On an
 * executor thread the device list is split into three groups: devices named in the local security
 * sort list, recently active devices, and the rest. Each group is ordered newest first, a computed
 * arm-state item is placed at the front, and an adapter marker is added at the end. Arming reads
 * the type 0 and type 1 Security rows to decide what to request, and reports the server result
 * through ArmCallback. Unlocking compares an MD5 of the typed password with the stored one, tracks
 * remaining attempts per uid in LockPrefs, and after the last failure blocks attempts for an hour.
 */
package com.zenlavex.homemate.security.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.ble.device.BleDeviceHelper;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.LocalSecuritySort;
import com.zenlavex.homemate.bo.MessageLast;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.common.support.ExecutorManager;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.MessageLastDao;
import com.zenlavex.homemate.dao.SecurityDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.device.control.CameraActivity;
import com.zenlavex.homemate.device.danale.CameraModelHelper;
import com.zenlavex.homemate.device.danale.DanaleDeviceVideoActivity;
import com.zenlavex.homemate.device.manage.add.DeviceAddListActivity;
import com.zenlavex.homemate.device.smartlock.LockRecordActivity;
import com.zenlavex.homemate.device.ys.YsCameraActivity;
import com.zenlavex.homemate.model.control.DeviceController;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.LockPrefs;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.security.SecurityUtils;
import com.zenlavex.homemate.security.adapters.ArmStateAdapter;
import com.zenlavex.homemate.security.adapters.EmptyStateAdapter;
import com.zenlavex.homemate.security.adapters.SecurityStateItem;
import com.zenlavex.homemate.user.password.PasswordForgotActivity;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.Md5Util;
import com.zenlavex.homemate.util.ResourceHelper;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.ViCenterNotifier;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.popup.PasswordErrorPopup;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The only instance field is textColor, so every other call reads DAOs and preferences fresh each
 * time.
 */
public class SecurityModelImp implements SecurityModel {

    private static final String TAG = "ModelImp";

    /**
     * 字体色
     */
    private int textColor;
    /**
     * 密码锁定时长
     */
    private static final int LOCK_DURATION_SECONDS = 60 * 60;

    /**
     * Reads the configured font color string once. When it is empty, textColor keeps Java's
     * default 0, and the dialogs below still apply that value to their buttons. A non-empty string
     * that Color.parseColor cannot read throws IllegalArgumentException from the constructor.
     */
    public SecurityModelImp() {
        String index = AppSettingUtil.getFontColor();
        if (!TextUtils.isEmpty(index)) {
            textColor = Color.parseColor(index);
        }
    }

    /**
     * The whole build runs inside the submitted task, so onSecurityListLoaded is called on the
     * executor's thread, not the caller's. Any view changes made there must be moved to the main
     * thread. With a null callback nothing is computed.
     */
    @Override
    public void loadSortedDevices(final String familyId, final List<LocalSecuritySort> sortList, final SecurityListCallback callback) {
        ExecutorManager.getInstance().submitRunningTask(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    ArrayList<Object> items = new ArrayList<>();
                    // Devices are collected first and the state item and marker are added around
                    // them afterwards, so buildArmState sees a list that holds only devices.
                    boolean isAbnormal = collectSortedDevices(familyId, sortList, items);
                    addSecurityStates(familyId, isAbnormal, items);
                    callback.onSecurityListLoaded(isAbnormal, items);
                }
            }
        });
    }

    /**
     * type chooses the target. Type 2 arms the type 1 row, unless it is already at isArm 0 or 2.
     * Type 1 arms the type 0 row, unless it is already at isArm 0. Type 0 sends isArm 1 for
     * whichever row is at isArm 0 or, failing that, isArm 2. Any other type leaves security null,
     * and no request is sent.
     */
    @Override
    public void armSecurity(Context context, String familyId, final int type, final int delaySecond, final ArmCallback callback) {
        Security security = null;
        int isArm = 0;

        // The request object is built before the checks but used only if a request goes out. Its
        // callback parameters shadow the outer familyId and security, so it works only from what
        // the result carries.
        com.zenlavex.homemate.model.SecurityModel securityRequest = new com.zenlavex.homemate.model.SecurityModel(context) {
            @Override
            public void onSecurityRequestResult(String familyId, int result, Security security, int currentDelaySecond, ArrayList<String> mEffectiveDeviceList) {
                // Result 0: reloads the family's row at isArm 0, or otherwise at isArm 2, and
                // hands it over. It can be null if neither exists.
                if (result == 0) {
                    Security armedSecurity = SecurityDao.getInstance().findByFamilyAndArm(familyId, 0);
                    if (armedSecurity == null) {
                        armedSecurity = SecurityDao.getInstance().findByFamilyAndArm(familyId, 2);
                    }
                    if (callback != null) {
                        callback.onSecurityLoaded(armedSecurity);
                    }
                } else if (result == 8) {
                    if (callback != null) {
                        callback.onArmResult(type, currentDelaySecond, mEffectiveDeviceList);
                    }
                } else {
                    // Any other code is shown as a toast and no callback is made.
                    ToastUtil.showErrorCode(result);
                }
            }
        };

        if (type == 2) {
            security = SecurityDao.getInstance().findByFamilyAndType(familyId, 1);// 外出安防
            if (security != null && (security.getIsArm() == 0 ||
                    security.getIsArm() == 2)) {
                Logger2.getSecurityLogger().logInfo("外出安防已是在布防状态了");
                return;
            }
        } else if (type == 1) {
            // Only isArm 0 counts as already done here, so a type 0 row at isArm 2 is still
            // requested again.
            security = SecurityDao.getInstance().findByFamilyAndType(familyId, 0);// 在家安防
            if (security != null && security.getIsArm() == 0) {
                Logger2.getSecurityLogger().logInfo("在家安防已是在布防状态了");
                return;
            }
        } else if (type == 0) {
            // A row at isArm 0 wins over one at isArm 2. If neither exists, nothing is sent.
            security = SecurityDao.getInstance().findByFamilyAndArm(familyId, 0);
            if (security == null) {
                security = SecurityDao.getInstance().findByFamilyAndArm(familyId, 2);
                if (security == null) {
                    Logger2.getSecurityLogger().logInfo("离家布防和在家布防都没有布防，也没有倒计时60s布防");
                    return;
                }
            }
            // isArm is the value sent in the request. For types 1 and 2 it stays 0.
            isArm = 1;
        }
        if (security != null) {
            final String userName = UserAccountStore.getLastLoginUserName(context);
            // The 60 second start delay applies only when sending isArm 0 for a row whose secType
            // is 1. For example, type 2 on a secType 1 row sends 60, while type 0 always sends 0.
            // The caller's delaySecond travels separately as the last argument.
            int sendDelaySecond = 0;
            // 是延时开始布防
            if (isArm != 1 && security.getSecType() == 1) {
                sendDelaySecond = 60;
            }
            securityRequest.requestSecurity(familyId, userName, security.getSecurityId(), isArm, sendDelaySecond, delaySecond);
        }
    }

    /**
     * A second tap inside ClickUtil's fast-click window is dropped without opening anything.
     */
    @Override
    public void startDeviceAdd(Context context, Bundle bundle) {
        if (ClickUtil.isFastClick()) {
            return;
        }
        Intent intent = new Intent(context, DeviceAddListActivity.class);
        context.startActivity(intent);
    }

    /**
     * An empty password returns with no callback. The stored count of remaining attempts picks the
     * path: above zero, the hash is checked immediately; at zero, the saved lock time decides
     * whether the hour is over. A negative count matches neither branch, so nothing happens.
     */
    @Override
    public void unlockWithPassword(Context context, String uid, String familyId, String deviceId, TextView tipsTextView, String password, UnlockCallback callback) {
        if (TextUtils.isEmpty(password)) {
            return;
        }
        // Only the MD5 hex digest of the input is compared, against the MD5 that UserAccountStore
        // holds for this uid.
        String pswd = Md5Util.md5Hex(password);
        //用户输入的连续输入的机会大于0
        int unLockTimes = LockPrefs.getLockCount(context, uid);
        Logger2.getCommDebugLogger().logDebug("open()　 unLockTimes = " + unLockTimes);
        if (unLockTimes > 0) {//用户输入的机会大于0，验证密码
            verifyPasswordAndUnlock(context, uid, familyId, deviceId, tipsTextView, pswd, unLockTimes, callback);
        } else if (unLockTimes == 0) {//输入密码的次数为0,如果距离上一次开锁的时间大于1个小时,密码还是可用，若小于，则密码锁定
            //获得上次开锁失败的时间
            long current = System.currentTimeMillis() / 1000;
            // LockPrefs stores the time in seconds, which is why current is divided down from
            // milliseconds to match.
            long closeTime = LockPrefs.getLockTime(context, uid);
            // Minutes left are 60 minus whole minutes elapsed. For example, 1500 seconds since the
            // lock gives 25 elapsed and 35 shown. Once timeSeconds reaches LOCK_DURATION_SECONDS
            // (3600) the lock is over.
            long timeSeconds = current - closeTime;
            //剩余时间(分钟)
            int unLockTime = (int) (60 - timeSeconds / 60);
            //判断间隔是否大于1小时
            if (timeSeconds >= LOCK_DURATION_SECONDS) {
                // The hour has passed, so the count is restored to 5 and the check receives 5; a
                // wrong password here then leaves 4.
                LockPrefs.saveLockCount(context, uid, 5);
                verifyPasswordAndUnlock(context, uid, familyId, deviceId, tipsTextView, pswd, 5, callback);
            } else {
                String password_error_tips = String.format(context.getResources().getString(R.string.lock_password_error_tips),
                        unLockTime + "");
                String lockKnow = context.getResources().getString(R.string.lock_know);
                // The callback hears about the lock before the popup appears, so the caller can
                // close its own prompt first.
                if (callback != null) {
                    callback.onPasswordError();
                }
                new LockErrorPopup(context).showPopup(context, password_error_tips, lockKnow);
            }
        }
    }

    /**
     * unLockTimes is the count before this attempt. Each wrong password lowers the count and
     * records the time. Starting from 5, the fifth wrong entry stores 0, which starts the one-hour
     * lock that unlockWithPassword checks.
     */
    private void verifyPasswordAndUnlock(Context context, String uid, String familyId, String deviceId, TextView tipsTextView, String pswd, int unLockTimes, UnlockCallback callback) {
        // 验证密码
        if (pswd.equals(UserAccountStore.getMd5Password(context, uid))) {//密码正确
            //开锁,将开锁次数设为5次
            unlock(context, familyId, deviceId, callback);
            // The count returns to 5 as soon as the password matches, whatever unlock result the
            // controller later reports.
            LockPrefs.saveLockCount(context, uid, 5);
        } else {
            // While chances remain, no callback is made, so the prompt stays open and only
            // tipsTextView shows the count left. This path requires a non-null tipsTextView.
            if (unLockTimes > 1) {//用户可用的次数>1，密码输入错误，更新剩余次数
                int leftChance = unLockTimes - 1;
                LockPrefs.saveLockCount(context, uid, leftChance);
                tipsTextView.setText(String.format(context.getResources()
                        .getString(R.string.lock_password_error), leftChance + ""));
                // Saving the time on every failure keeps the stored time equal to the latest wrong
                // entry, which the lock then counts from.
                LockPrefs.saveLockTime(context, uid, System.currentTimeMillis() / 1000);
            } else {//用户输入的次数以用完，密码锁定，更新数据，此时锁定时间为1个小时
                //更新开锁次数为0
                LockPrefs.saveLockCount(context, uid, unLockTimes - 1);
                //更新锁定时间
                LockPrefs.saveLockTime(context, uid, System.currentTimeMillis() / 1000);
                //密码锁定
                String password_error_tips = context.getResources().getString(R.string.lock_password_error_tips);
                String lockKnow = context.getResources().getString(R.string.lock_know);

                // A fresh lock always reports the full 60 minutes, not a computed remainder.
                String error_tips = String.format(password_error_tips, "60");
                if (callback != null) {
                    callback.onPasswordError();
                }
                new LockErrorPopup(context).showPopup(context, error_tips, lockKnow);
            }
        }
    }

    /**
     * Creates a DeviceController whose result hook passes uid, device id and result code to the
     * callback. With a null callback, the result is dropped.
     */
    private void unlock(Context context, String familyId, String deviceId, final UnlockCallback callback) {
        DeviceController deviceController = new DeviceController(context) {
            @Override
            public void onControlDeviceResult(String uid, String resultDeviceId, int result) {
                if (callback != null) {
                    callback.onUnlockResult(uid, resultDeviceId, result);
                }
            }
        };
        deviceController.unlock(familyId, deviceId);
    }

    /**
     * Delegates unchanged to openDeviceView.
     */
    @Override
    public void jumpToDeviceView(Context context, Device device) {
        openDeviceView(context, device);
    }

    /**
     * Chooses an activity class name from the device type and starts it with the device and
     * is_home_click=true as extras. A null device or empty device id is logged and opens nothing.
     * An empty class name also opens nothing, but is not logged.
     */
    private void openDeviceView(Context context, Device device) {
        Logger2.getCommDebugLogger().logDebug("jumpControl()-device:" + device);
        String className = "";
        if (device != null && !StringUtil.isEmpty(device.getDeviceId())) {
            switch (device.getDeviceType()) {
                // Type 14 picks its screen from the stored CameraInfo type. Types accepted by
                // isSecurityAlertType go to DanaleDeviceVideoActivity, types 1 and 2 go to
                // YsCameraActivity, and anything else, including a missing CameraInfo, goes to
                // CameraActivity.
                case 14:
                    // 如果是摄像机
                    CameraInfoDao cameraInfoDao = new CameraInfoDao();
                    CameraInfo cameraInfo = cameraInfoDao.getCameraInfo(device.getUid());
                    if (cameraInfo != null && CameraModelHelper.isSecurityAlertType(cameraInfo.getType())) {
                        // 大拿
                        className = DanaleDeviceVideoActivity.class.getName();
                    } else if (cameraInfo != null && (cameraInfo.getType() == 1
                            || cameraInfo.getType() == 2)) {
                        // 萤石
                        className = YsCameraActivity.class.getName();
                    } else {
                        // 默认
                        className = CameraActivity.class.getName();
                    }
                    break;
                // Type 21 devices accepted by isSpecialAnyDevice always open LockRecordActivity.
                // Others open their usual view only when isCurrentUserInFamily is true; otherwise
                // className stays empty and no screen opens.
                case 21:
                    // 如果是锁
                    if (DeviceTypeHelper.isSpecialAnyDevice(device)) {
                        className = LockRecordActivity.class.getName();
                    } else {
                        if (FamilyManager.isCurrentUserInFamily()) {
                            className = DeviceIconUtil.getDeviceViewClassName(device);
                        } else {
                            className = "";
                        }
                    }
                    break;
                default:
                    className = DeviceIconUtil.getDeviceViewClassName(device);
                    break;
            }
            if (!StringUtil.isEmpty(className)) {
                Intent intent = new Intent();
                intent.setClassName(context, className);
                intent.putExtra("device", device);
                intent.putExtra("is_home_click", true);
                context.startActivity(intent);
            }
        } else {
            Logger2.getCommLogger().logError("Could not found device view by " + device);
        }
    }

    /**
     * 收集设备列表
     *
     * @param familyId
     * @param sortList
     * @param items
     * @return true                - isAbnormal
     */
    private boolean collectSortedDevices(String familyId, List<LocalSecuritySort> sortList, List<Object> items) {
        // The returned flag is what SecurityUtils.isAnyDeviceAvailable reports for the family, and
        // becomes hasWaitArm in buildArmState. sortDeviceList reorders the fetched list in place
        // before it is copied into items.
        boolean isAbnormal = SecurityUtils.isAnyDeviceAvailable(familyId);
        List<Device> deviceList = DeviceIconUtil.getFamilyDevices(familyId);
        sortDeviceList(familyId, sortList, deviceList);
        //每个设备分好之后按时间排序(如果是布防设备，需要按照布防的设备的sort排序)
        items.addAll(deviceList);
        return isAbnormal;
    }

    /**
     * Reorders deviceList in place into three blocks: devices named in sortList, then devices with
     * recent activity, then the rest. Null entries are dropped, and updateTime is overwritten on
     * every device outside the first block, so the Device objects themselves change. A null
     * deviceList is left as is.
     */
    public static void sortDeviceList(String familyId, List<LocalSecuritySort> sortList, List<Device> deviceList) {
        if (deviceList != null) {
            MessageLastDao messageLastDao = new MessageLastDao();
            List<Device> securityList = new ArrayList<>();
            List<Device> dynamicList = new ArrayList<>();
            List<Device> staticList = new ArrayList<>();
            //遍历设备，判断有无布防设备。
            //是：将其拿出添加到securityList中
            //否：
            //    将有最近信息的设备拿出，放到dynamicList；
            //    其余设备添加到staticList中
            for (Device device : deviceList) {
                if (device == null) {
                    continue;
                }
                // Membership is decided by SecurityUtils.containsDevice. Such devices skip all
                // status and timestamp lookups.
                if (SecurityUtils.containsDevice(sortList, device)) {
                    securityList.add(device);
                } else {
                    boolean add = false;
                    // 如果设备为在线设备或摄像机，判断是否有messageLast，然后将相应的设备添加到dynamicList中
                    DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getStatus(device);
                    // A missing status counts as offline.
                    boolean isOnline = (deviceStatus == null ? false : deviceStatus.isOnline());
                    long updateTime = device.getCreateTime();
                    // For devices isWifiModuleDevice accepts, online means BleDeviceHelper does
                    // not report them offline for more than twelve hours. The gateway binding's
                    // create time replaces the device's own create time only when it is positive.
                    if (DeviceTypeHelper.getInstance().isWifiModuleDevice(device)) {
                        // WiFi模组设备
                        isOnline = !BleDeviceHelper.isOfflineOverTwelveHours(deviceStatus);
                        long createTime = UserGatewayBindDao.getInstance().getCreateTimeByUid(device.getUid());
                        if (createTime > 0) {
                            updateTime = createTime;
                        }
                    }
                    // Only online devices and type 14 devices can reach dynamicList. Others fall
                    // to the static block with their create time.
                    if (isOnline || device.getDeviceType() == 14) {
                        // Pinned devices are timed by their status's update time. Every other
                        // candidate needs a MessageLast row for this family and device id.
                        if (isPinnedDevice(device)) {
                            //显示时间为设备状态的更新时间
                            device.setUpdateTime(deviceStatus.getUpdateTime());
                            dynamicList.add(device);
                            add = true;
                            continue;
                        }
                        MessageLast messageLast = messageLastDao.findLast(familyId, device.getDeviceId());
                        if (messageLast != null) {
                            device.setUpdateTime(messageLast.getUpdateTime());
                            dynamicList.add(device);
                            add = true;
                            continue;
                        }
                    }
                    // 不在线或者在线又没有messageLast的设备，添加到staticList中
                    if (!add) {
                        // This line is reached only when no dynamic branch ran, because those
                        // branches continue the loop. The fallback time is the create time, or the
                        // binding time for WiFi module devices.
                        device.setUpdateTime(updateTime);
                        staticList.add(device);
                    }
                }
            }
            // 对dynamicLis中的设备进行时间排序
            sortByUpdateTime(dynamicList);
            // 对staticList中的设备进行时间排序
            sortByUpdateTime(staticList);
            // 再将排序好的数据放回设备列表
            deviceList.clear();
            // 对布防设备进行排序
            sortBySecuritySort(securityList, sortList);
            // Clearing and refilling keeps the caller's list object, so the new order is visible
            // without a return value. Example: sortList names A; B and C are online with messages
            // at 200 and 300; D is offline. The result is A, C, B, D.
            deviceList.addAll(securityList);
            deviceList.addAll(dynamicList);
            deviceList.addAll(staticList);
        }
    }

    /**
     * 对安防设备按照对应sort的updateTime排序
     *
     * @param securityList
     * @param sortList
     */
    private static void sortBySecuritySort(List<Device> securityList, List<LocalSecuritySort> sortList) {
        // The security block is sorted only when the two lists have the same size. If they differ,
        // for example because a sort entry's device no longer belongs to the family, those devices
        // keep the order they were collected in. Otherwise the order is by each matching sort
        // entry's updateTime, newest first.
        if (securityList == null || sortList == null || securityList.size() != sortList.size()) {
            return;
        }
        Collections.sort(securityList, new Comparator<Device>() {
            @Override
            public int compare(Device device1, Device device2) {
                LocalSecuritySort cuSec = findSecuritySort(device1, sortList);
                LocalSecuritySort nextSec = findSecuritySort(device2, sortList);
                // A device with no matching entry compares equal to any other, so its position
                // depends on the stable sort.
                if (cuSec == null || nextSec == null) {
                    return 0;
                }
                if (cuSec.getUpdateTime() > nextSec.getUpdateTime()) {
                    return -1;
                } else if (cuSec.getUpdateTime() < nextSec.getUpdateTime()) {
                    return 1;
                }
                return 0;
            }
        });
    }

    /**
     * Linear scan comparing deviceId values. It returns the first matching entry, or null when the
     * device or list is null or nothing matches.
     */
    private static LocalSecuritySort findSecuritySort(Device device, List<LocalSecuritySort> sortList) {
        if (device == null || sortList == null) {
            return null;
        }
        for (LocalSecuritySort sort : sortList) {
            if (sort.getDeviceId().equals(device.getDeviceId())) {
                return sort;
            }
        }
        return null;
    }

    /**
     * 对设备进行updateTime排序
     *
     * @param list
     */
    private static void sortByUpdateTime(List<Device> list) {
        // Newest first. Collections.sort is stable, so devices with equal times keep their order
        // from deviceList.
        if (list != null) {
            Collections.sort(list, new Comparator<Device>() {
                @Override
                public int compare(Device newDevice, Device oldDevice) {
                    if (newDevice.getUpdateTime() > oldDevice.getUpdateTime()) {
                        return -1;
                    } else if (newDevice.getUpdateTime() < oldDevice.getUpdateTime()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
        }

    }

    /**
     * 是否取设备状态的更新时间并放到dynamicList中
     *
     * @param device
     * @return
     */
    private static boolean isPinnedDevice(Device device) {
        // Pinned devices are timed by device status instead of message history. This covers any
        // pair accepted by isSpecialTypePair, type 21 devices not accepted by isSpecialAnyDevice,
        // and type 107.
        if (device != null) {
            if (DeviceTypeHelper.getInstance().isSpecialTypePair(device.getDeviceType(), device.getSubDeviceType())) {
                return true;
            }
            // 锁
            if (device.getDeviceType() == 21 && !DeviceTypeHelper.isSpecialAnyDevice(device)) {
                return true;
            }
            if (device.getDeviceType() == 107) {
                return true;
            }
        }
        return false;
    }

    /**
     * 添加防区状态
     *
     * @param familyId
     * @param isHas
     * @param items
     */
    private void addSecurityStates(String familyId, boolean isHas, ArrayList<Object> items) {
        // After the state item is inserted at index 0, a size of 1 means no devices were
        // collected, so EmptyStateAdapter is appended; otherwise ArmStateAdapter goes last. For
        // two devices the list becomes [state, d1, d2, ArmStateAdapter].
        try {
            // 防区状态
            items.add(0, buildArmState(isHas, items, familyId));
            if (items.size() == 1) {
                items.add(new EmptyStateAdapter());
            } else {
                items.add(new ArmStateAdapter());
            }
        } catch (ArrayIndexOutOfBoundsException e) {
        }
    }

    @Override
    public ArrayList<Object> loadSecurityItems(boolean isHas, String familyId) {
        // Returns a list holding only the state item. The devices are copied into an
        // ArrayList<Object> only to feed buildArmState's emptiness check; a null list stays null
        // and takes the reset path.
        ArrayList<Object> items = new ArrayList<>();
        List<Device> devices = DeviceIconUtil.getFamilyDevices(familyId);
        // 防区状态
        items.add(0, buildArmState(isHas, devices == null ? null : new ArrayList<Object>(devices), familyId));
        return items;
    }

    /**
     * 创建防区对象，用以上传防区状态到adapter
     *
     * @return 防区格子实体对象
     */
    private SecurityStateItem buildArmState(boolean hasWaitArm, ArrayList<Object> mArrayList, String familyId) {
        // Maps the type 0 and type 1 Security rows to a display state. If hasWaitArm is false or
        // either row is missing, the state is 0 and nothing is saved. A null or empty device list
        // resets both rows to isArm 1 and isOccurred 0, saves them, and returns state 0.
        SecurityStateItem stateItem = new SecurityStateItem();
        Security homeSecurity = getHomeSecurity(familyId);
        Security outSecurity = getOutdoorSecurity(familyId);
        if (!hasWaitArm || homeSecurity == null || outSecurity == null) {
            stateItem.setState(0);
            return stateItem;
        } else {
            //设备列表为空时，重置外出防区和在家防区的状态并保存
            if (mArrayList == null || mArrayList.size() == 0) {
                homeSecurity.setIsArm(1);
                homeSecurity.setIsOccurred(0);
                outSecurity.setIsArm(1);
                outSecurity.setIsOccurred(0);
                SecurityDao.getInstance().saveSecurity(homeSecurity);
                SecurityDao.getInstance().saveSecurity(outSecurity);
                stateItem.setState(0);
                return stateItem;
            }
        }
        // From (type 0 isArm, type 1 isArm): (0,1) gives 3 if the type 0 row occurred, else 1.
        // (1,0) gives 4 if the type 1 row occurred, else 2. (1,1) gives 0 and (1,2) gives 5. Any
        // other pair, such as (0,0) or (2,1), gives -1.
        int homeIsArm = homeSecurity.getIsArm();
        int outIsArm = outSecurity.getIsArm();
        int homeOccurred = homeSecurity.getIsOccurred();
        int outOccurred = outSecurity.getIsOccurred();

        if (homeIsArm == 0 && outIsArm == 1) {
            if (homeOccurred == 1) {
                stateItem.setState(3);
            } else {
                stateItem.setState(1);
            }
        } else if (homeIsArm == 1 && outIsArm == 0) {
            if (outOccurred == 1) {
                stateItem.setState(4);
            } else {
                stateItem.setState(2);
                // Only states 2 and 5 carry a time, and it always comes from the type 1 row.
                stateItem.setUpdateTime(outSecurity.getUpdateTime());
            }
        } else if (homeIsArm == 1 && outIsArm == 1) {
            stateItem.setState(0);
        } else if (homeIsArm == 1 && outIsArm == 2) {
            stateItem.setState(5);
            stateItem.setUpdateTime(outSecurity.getUpdateTime());
        } else {
            stateItem.setState(-1);
        }
        return stateItem;
    }

    /**
     * 获取在家安防
     */
    private Security getHomeSecurity(String familyId) {
        return SecurityDao.getInstance().findByFamilyAndType(familyId, 0);
    }

    /**
     * 获取外出安防
     */
    private Security getOutdoorSecurity(String familyId) {
        return SecurityDao.getInstance().findByFamilyAndType(familyId, 1);
    }

    /**
     * 展示该家庭没有设备
     *
     * @param context
     */
    @Override
    public void showNoDeviceDialog(Context context) {
        // isManager chooses the buttons: members see the two-button row with the add button,
        // others see the single know button. The message text follows the same family check.
        boolean isManager = FamilyManager.isCurrentUserInFamily();
        final AlertDialog mAlertNoDeviceDialog = new AlertDialog.Builder(context).create();
        Window window = mAlertNoDeviceDialog.getWindow();
        mAlertNoDeviceDialog.setCanceledOnTouchOutside(false);//设置点击dialog外不隐藏dialog
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_no_device_one_button, null);

        root.findViewById(R.id.twoBtnLl).setVisibility(isManager ? View.VISIBLE : View.GONE);
        root.findViewById(R.id.knowBtn).setVisibility(isManager ? View.GONE : View.VISIBLE);
        ((TextView) root.findViewById(R.id.goAddButton)).setTextColor(textColor);// 即刻添加
        ((TextView) root.findViewById(R.id.knowBtn)).setTextColor(textColor);// 知道了

        ((TextView) root.findViewById(R.id.contentTextView))
                .setText(FamilyManager.isCurrentUserInFamily() ? R.string.no_device_title : R.string.no_device_for_user_title);

        mAlertNoDeviceDialog.setView(LayoutInflater.from(context).inflate(R.layout.dialog_no_device_one_button, null));
        mAlertNoDeviceDialog.show();
        // setContentView runs after show(), so root replaces the layout the AlertDialog installs
        // when it is first shown. The window is then fixed at 300 by 500 dp.
        mAlertNoDeviceDialog.getWindow().setContentView(root);
        mAlertNoDeviceDialog.getWindow().setGravity(Gravity.CENTER);
        mAlertNoDeviceDialog.getWindow().setLayout(DisplayUtil.dp2px(context, 300f), DisplayUtil.dp2px(context, 500f));
        // These lookups go through the window, which now holds root, so they reach the same views
        // as root.findViewById.
        window.findViewById(R.id.nextTipButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertNoDeviceDialog.dismiss();
            }
        });
        window.findViewById(R.id.goAddButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, then startDeviceAdd opens the device add list with no
                // bundle.
                mAlertNoDeviceDialog.dismiss();
                startDeviceAdd(context, null);
            }
        });
        root.findViewById(R.id.knowBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertNoDeviceDialog.dismiss();
            }
        });
    }

    /**
     * Keeps the Context it was built with, because forgetPassword needs it after the popup is
     * dismissed. confirm only closes the popup. forgetPassword replaces it with a two-button
     * dialog: the first button opens PasswordForgotActivity and the second only closes.
     */
    private static class LockErrorPopup extends PasswordErrorPopup {
        private Context context;

        public LockErrorPopup(Context context) {
            this.context = context;
        }

        @Override
        public void confirm() {
            dismiss();
        }

        @Override
        public void forgetPassword() {
            dismiss();
            final CustomizeDialog customDialog = new CustomizeDialog(context);
            customDialog.setMultipleBtnText(context.getResources().getString(R.string.lock_continue_modify_password), context.getResources().getString(R.string.lock_quit_modify_password));
            customDialog.showMultipleBtnCustomDialog(ResourceHelper.getString4(R.string.lock_modify_password_tips), 2, new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    customDialog.dismiss();
                    Intent intent = new Intent(context, PasswordForgotActivity.class);
                    context.startActivity(intent);
                }
            }, new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    customDialog.dismiss();
                }
            });
        }
    }

    @Override
    public void openFamilyManage(Context context) {
        // Only sends a latest-messages query for FamilyManager's current family. No screen is
        // started here.
        ViCenterNotifier.sendLatestMessagesQuery(FamilyManager.getCurrentFamilyId());
    }

    @Override
    public void showUnlockDialog(Context context, String uid, String familyId, String deviceId) {
        // context must be an Activity, because its layout inflater is taken by a cast below.
        // viewDialog becomes the window content after show(). The password typed in it goes
        // through unlockWithPassword, whose callback closes the dialog on a lock or on any unlock
        // result.
        View viewDialog = LayoutInflater.from(context).inflate(R.layout.dialog_unlock_popup, null);
        final AlertDialog mAlertUnlockDialog = new AlertDialog.Builder(context).create();
        Window window = mAlertUnlockDialog.getWindow();
        mAlertUnlockDialog.setCanceledOnTouchOutside(false);//设置点击dialog外不隐藏dialog

        mAlertUnlockDialog.setView(((Activity) context).getLayoutInflater().inflate(R.layout.dialog_unlock_popup, null));
        mAlertUnlockDialog.show();
        mAlertUnlockDialog.getWindow().setContentView(viewDialog);

        final EditText etPassword = (EditText) window.findViewById(R.id.etPassword);
        final TextView tipsTextView = (TextView) window.findViewById(R.id.tipsTextView);
        window.findViewById(R.id.tvForgetPassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertUnlockDialog.dismiss();
                final CustomizeDialog customDialog = new CustomizeDialog(context);
                // The buttons are the reverse of LockErrorPopup's: the first text is
                // lock_quit_modify_password and has no listener, and the second opens
                // PasswordForgotActivity.
                customDialog.setMultipleBtnText(context.getResources().getString(R.string.lock_quit_modify_password), context.getResources().getString(R.string.lock_continue_modify_password));
                customDialog.showMultipleBtnCustomDialog(ResourceHelper.getString4(R.string.lock_modify_password_tips), 2, null, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        customDialog.dismiss();
                        Intent intent = new Intent(context, PasswordForgotActivity.class);
                        context.startActivity(intent);
                    }
                });
            }
        });
        Button btnCancel = (Button) window.findViewById(R.id.btnCancel);//取消
        Button btnConfirm = (Button) window.findViewById(R.id.btnConfirm);//确定
        btnCancel.setTextColor(textColor);
        btnConfirm.setTextColor(textColor);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertUnlockDialog.dismiss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A wrong password with chances left makes no callback, so the dialog stays open
                // while tipsTextView shows the remaining count.
                String password = etPassword.getText().toString();
                unlockWithPassword(context, uid, familyId, deviceId, tipsTextView, password, new UnlockCallback() {
                    @Override
                    public void onUnlockResult(String resultUid, String resultDeviceId, int result) {
                        mAlertUnlockDialog.dismiss();
                        // An error toast appears only for a type 21 device with a nonzero result.
                        // A device missing from DeviceDao counts as type 0 and shows nothing.
                        Device device = DeviceDao.getInstance().getDeviceById(resultDeviceId);
                        int deviceType = device == null ? 0 : device.getDeviceType();
                        if (deviceType == 21
                                && result != 0) {
                            ToastUtil.showErrorCode(result);
                        }
                    }

                    @Override
                    public void onPasswordError() {
                        mAlertUnlockDialog.dismiss();
                    }
                });
            }
        });
    }
}
