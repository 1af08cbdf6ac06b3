/*
 * Builds and submits a temporary unlock authorization for one smart-lock device on behalf of an
 * activity, and reports each step through AuthLockContract.AuthLockCallback. initLock creates the
 * request object, fills in its defaults and hands it to the callback together with the saved
 * name-to-phone map. The setters then reshape the request's time window, use count and type. When
 * onBleAuthResult is called with the final request, it goes either to the server through
 * HomeApi.authUnlockBle or to a reused AuthUnlockResultModel. A success updates SmartLockStore's
 * phone map before the callback hears the outcome. initLock must run before any method that reads
 * or changes the request.
 */
package com.zenlavex.homemate.device.smartlock.auth;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.zenlavex.homemate.api.HomeApi;
import com.zenlavex.homemate.control.listener.ExtendedResultListener;
import com.zenlavex.homemate.ble.device.DoorUserBindHelper;
import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.bo.lock.AutonomouslyLockAuthUnLock;
import com.zenlavex.homemate.bo.lock.BleLockAuthUnLock;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.AuthUnlockDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.lock.keys.AuthUnlockResultModel;
import com.zenlavex.homemate.prefs.SmartLockStore;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.DateUtil;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.LockAuthTextUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.popup.ContactPopup;
import com.zenlavex.homemate.util.StringUtil;
import com.smarthome.gynoid.R;

import homateap.zenlavex.com.securitylibrary.SecurityAes;

import java.util.HashMap;
import java.util.Map;

/**
 * 帮助类
 */
public class AuthLockHelper implements AuthLockContract.BleUnlockView {


    private BaseActivity activity;
    //存储手机号码Map
    private Map<String, String> phones = new HashMap<>();
    /**
     * 当前选中的手机号码
     */
    private String selectedPhone;
    /**
     * The one request object that every setter below changes. initLock creates it, and
     * onBleAuthResult replaces it with the object it is given, so onAuthSuccess reads the name
     * from the latest request.
     */
    private BleLockAuthUnLock unLockData;
    private boolean enabled = true;
    private boolean lastBleAuthResult;
    private String userName;
    private Device device;
    /**
     * The device-kind flags are computed once in the constructor from the device passed in;
     * setDevice does not recompute them.
     */
    private final boolean isBleLock;
    private final boolean isBleLockCore;
    private final boolean isAutonomous;
    private final boolean isSecure;
    private final boolean isCountryCn;
    private int authType;

    private AuthLockContract.AuthLockCallback callback;
    /**
     * Created lazily on the first authorization that does not go to the server, then reused;
     * onAuthStart stops any result it is still processing.
     */
    private AuthUnlockResultModel lockProcessor;


    /**
     * Takes the device kind and locale at construction; the log line reports the two BLE flags and
     * the locale flag.
     */
    public AuthLockHelper(BaseActivity activity, int authType, Device device,
                          AuthLockContract.AuthLockCallback callback) {
        this.activity = activity;
        this.device = device;
        this.callback = callback;
        this.authType = authType;
        isBleLock = DeviceTypeHelper.isSpecialDeviceH(device);
        isBleLockCore = DeviceTypeHelper.isType107Device(device);
        isAutonomous = DeviceTypeHelper.isSpecialDeviceK(device);
        isSecure = DeviceTypeHelper.isType130Device(device);
        isCountryCn = LanguageUtil.isZhLocale();
        Logger2.getBinLogger().logDebug(device + "\n  isBLLock=" + isBleLock + ",isBleLock:" + isBleLockCore + ",isCN:" + isCountryCn);
    }

    /**
     * Autonomous and secure locks get an AutonomouslyLockAuthUnLock, since buildUnLock,
     * setPwdUseType and copyAutonomousSettings cast to it; every other lock gets a plain
     * BleLockAuthUnLock.
     */
    public void initLock() {
        if (getIsAutonomous() || getIsSecure()) {
            unLockData = new AutonomouslyLockAuthUnLock();
        } else {
            unLockData = new BleLockAuthUnLock();
        }

        // A secure lock with authType 1 starts with no use count (0) and start and end of -1,
        // which isBeforeStart and isAfterEnd treat as unbounded.
        if (getIsSecure() && authType == 1) {
            unLockData.setNumber(0);
            unLockData.setStartTime(-1);
            unLockData.setEndTime(-1);
        } else {
            // Default for all other cases: one use, valid for 24 * 60 = 1440 minutes.
            unLockData.setNumber(1);
            unLockData.setEffectTime(24 * 60);
        }

        // The device must be non-null here, because it is dereferenced before the null check
        // further down.
        unLockData.setDeviceId(device.getDeviceId());
        // The default user name is the localized temporary-lock label, a space, and the compact
        // month-day-time of now, so successive requests get distinct names.
        String name = activity.getResources().getString(R.string.lock_type_tmp) + " " + DateUtil.currentMonthDayTimeCompact();
        unLockData.setUserName(name);
        unLockData.setUid(device.getUid());
        unLockData.setType(2);

        userName = unLockData.getUserName();
        // The request is handed over before the phones are loaded. When the device is null, phones
        // keeps its previous map, which starts as an empty HashMap.
        callback.onBleAuthRequest(unLockData);

        if (device != null) {
            phones = SmartLockStore.getInstance().getSmartLockPhones(device.getDeviceId());
        }
        callback.onUsersLoaded(phones);
    }


    /**
     * Re-sends the existing request and reloads the phones without resetting any field; initLock
     * must have run first, or unLockData is null.
     */
    public void refreshLock() {
        userName = unLockData.getUserName();
        callback.onBleAuthRequest(unLockData);

        if (device != null) {
            phones = SmartLockStore.getInstance().getSmartLockPhones(device.getDeviceId());
        }
        callback.onUsersLoaded(phones);
    }


    public void setDevice(Device device) {
        this.device = device;
    }

    /**
     * For locks other than type 130, the request first needs a free temporary user slot on the
     * lock, and no slot (-1) ends the attempt with code 500. Types 2 and 3 are then anchored at
     * the current epoch second. Plain BLE locks go to the server, and the other kinds go through
     * lockProcessor.
     */
    @Override
    public void onBleAuthResult(BleLockAuthUnLock unLockData, boolean success) {
        lastBleAuthResult = success;
        if (!DeviceTypeHelper.isType130Device(device)) {
            int freeTempUserId = DoorUserBindHelper.findFreeTempUserId(device.getDeviceId());
            if (freeTempUserId == -1) {
                callback.onAuthFailure(500, null, null);
                return;
            }
            // The slot id replaces whatever user id the request had, so reused requests never keep
            // a stale slot.
            unLockData.setUserId(freeTempUserId);
        }

        if (unLockData.getType() == 2 || unLockData.getType() == 3) {
            unLockData.setStartTime(DateUtil.currentEpochSeconds());
        }
        Logger2.getCommLogger().logDebug("Start lock auth.authUnLock:" + unLockData);
        // Kept so that onAuthSuccess and later setters work on the request that was actually sent.
        this.unLockData = unLockData;

        // For type 3 the end time is a duration in seconds from the start. An end at or before
        // the current minute is rejected with 10506.
        if (unLockData.getType() == 3 && isStarted(((long) unLockData.getStartTime() + unLockData.getEndTime()) * 1000L)) {
            Logger2.getCommLogger().logWarn("选择的时间小于等于当前时间");
            callback.onAuthFailure(10506, null, null);
            return;
        }

        // Plain BLE locks authorize through the server, which returns extra[0] as AuthUnlockData
        // and extra[1] as DoorUserData. The other lock kinds use one reused AuthUnlockResultModel.
        if (!getIsBleLockCore() && !getIsAutonomous() && !getIsSecure()) {
            // Results 10367, 29 and all other failures each reach the callback with their own code
            // unchanged.
            HomeApi.authUnlockBle(unLockData, new ExtendedResultListener.ArrayResultListener() {
                @Override
                public void onResult(BaseEvent event, Object[] extra) {
                    Logger2.getBinLogger().logDebug("result=" + event.getResult());
                    // A result of 0 with a null extra array falls through to the failure branches
                    // and reports code 0.
                    if (event.getResult() == 0 && extra != null) {
                        DoorUserData doorUserData = (DoorUserData) extra[1];
                        AuthUnlockData authUnlockData = (AuthUnlockData) extra[0];

                        onAuthSuccess(authUnlockData, doorUserData);
                    } else if (event.getResult() == 10367) {
                        callback.onAuthFailure(event.getResult(), null, null);
                    } else if (event.getResult() == 29) {
                        callback.onAuthFailure(event.getResult(), null, null);
                    } else {
                        callback.onAuthFailure(event.getResult(), null, null);
                    }
                }
            });
        } else {
            // The callback is attached once; code 0 from the model goes to onAuthSuccess, and any
            // other code goes to the failure callback along with the data the model returned.
            if (lockProcessor == null) {
                lockProcessor = new AuthUnlockResultModel();
                lockProcessor.setCallback(new AuthUnlockResultModel.UnlockResultCallback() {
                    @Override
                    public void onResult(int result, AuthUnlockData authUnlockData, BaseBo baseBo) {
                        if (result == 0) {
                            onAuthSuccess(authUnlockData, baseBo);
                        } else {
                            callback.onAuthFailure(result, authUnlockData, baseBo);
                        }
                    }
                });
            }
            // The AutonomouslyLockAuthUnLock instance check picks the send method, so an
            // autonomous or secure request built by initLock takes sendAutonomousUnlock.
            if (unLockData instanceof AutonomouslyLockAuthUnLock) {
                lockProcessor.sendAutonomousUnlock((AutonomouslyLockAuthUnLock) unLockData);
            } else {
                lockProcessor.sendBleUnlock(unLockData);
            }
        }
    }

    @Override
    public void onAuthStart() {
        if (lockProcessor != null) {
            lockProcessor.stopProcessResult();
        }
    }

    /**
     * baseBo must be a DoorUserData or a DoorUserBind: any other type fails the cast in the else
     * branch, and null reaches getBindId on a null reference. Either record takes the request's
     * user name when it is non-empty; otherwise the record's own name is used.
     */
    private void onAuthSuccess(AuthUnlockData authUnlockData, BaseBo baseBo) {
        Intent intent = new Intent();
        intent.putExtra("authUnlockData", authUnlockData);
        intent.putExtra("device", device);
        String doorUserId;
        String name;
        if (baseBo instanceof DoorUserData) {
            intent.putExtra("doorUserData", baseBo);
            DoorUserData doorUserData = (DoorUserData) baseBo;
            doorUserId = doorUserData.getDoorUserId();
            if (unLockData != null) {
                name = unLockData.getUserName();
                if (!TextUtils.isEmpty(name)) {
                    doorUserData.setName(name);
                } else {
                    name = doorUserData.getName();
                }
            } else {
                name = doorUserData.getName();
            }
            Logger2.getCommLogger().logDebug("name:" + name + ",doorUserData:" + doorUserData);
        } else {
            intent.putExtra("ble_door_user", baseBo);
            DoorUserBind doorUserBind = (DoorUserBind) baseBo;
            doorUserId = doorUserBind.getBindId();
            if (unLockData != null) {
                name = unLockData.getUserName();
                if (!TextUtils.isEmpty(name)) {
                    doorUserBind.setName(name);
                } else {
                    name = doorUserBind.getName();
                }
            } else {
                name = doorUserBind.getName();
            }
            Logger2.getCommLogger().logDebug("doorUserBind:" + doorUserBind);
        }
        Logger2.getCommLogger().logDebug("authUnlockData:" + authUnlockData);

        // Rewrites the stored phone map for the device: the entry for this name is removed and
        // then re-added with the authorization's phone, or "" when there is none. For example,
        // name "Tmp 0412" with phone "" is saved as Tmp 0412 → "".
        if (authUnlockData != null && !TextUtils.isEmpty(name)) {
            Map<String, String> oldMap = SmartLockStore.getInstance().getSmartLockPhones(device.getDeviceId());
            Map<String, String> oldPhones = SmartLockStore.getInstance().removePhoneEntry(oldMap, name);
            if (TextUtils.isEmpty(authUnlockData.getPhone())) {
                oldPhones.put(name, "");
            } else {
                oldPhones.put(name, authUnlockData.getPhone());
            }
            SmartLockStore.getInstance().saveSmartLockPhone(device.getDeviceId(), oldPhones);
        }

        // Types 107 and 130, a missing request, or an empty name skip the server call. Otherwise
        // the outcome is reported only after operateLockByPassword returns, whatever its result.
        // In every case the callback gets result 0 with the authorization and user record.
        if (DeviceTypeHelper.isType107Device(device) || DeviceTypeHelper.isType130Device(device) || unLockData == null || TextUtils.isEmpty(name)) {
            callback.onAuthFailure(0, authUnlockData, baseBo);
        } else {
            HomeApi.operateLockByPassword(UserAccountStore.getLastLoginUserName(activity), device.getUid(), doorUserId, name,
                    new ExtendedResultListener() {
                        @Override
                        public void onResultReturn(BaseEvent event) {
                            callback.onAuthFailure(0, authUnlockData, baseBo);
                        }
                    });
        }
    }

    /**
     * A null device cannot authorize. A plain BLE lock cannot authorize while its latest stored
     * authorization is still unlockable. The 107, autonomous and secure kinds always can.
     */
    public boolean canAuth() {
        if (device != null) {
            if (!getIsBleLockCore() && !getIsAutonomous() && !getIsSecure()) {
                AuthUnlockData findAuthUnlockData = AuthUnlockDao.getInstance().findLatestByDeviceId(device.getDeviceId());
                if (AuthUnlockDao.getInstance().isUnlockable(findAuthUnlockData)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public boolean getIsBleLock() {
        return isBleLock;
    }

    public boolean getIsBleLockCore() {
        return isBleLockCore;
    }

    public boolean getIsAutonomous() {
        return isAutonomous;
    }

    public boolean getIsSecure() {
        return isSecure;
    }

    public boolean getIsCountryCn() {
        return isCountryCn;
    }


    /**
     * Changes only the type; the time fields already set are kept as they are.
     */
    public void setLockType(int type) {
        unLockData.setType(type);
    }

    /**
     * 设置时效时间
     *
     * @param minute 单位:分
     */
    public void setTempEffectMinutes(int minute) {
        // The effect time is in minutes, as initLock's and setValidityMinutes' are; the end time
        // is reset to now in seconds.
        unLockData.setEffectTime(minute);
        unLockData.setEndTime(DateUtil.currentEpochSeconds());
        unLockData.setType(2);
    }

    /**
     * Converts a duration in milliseconds into minutes for the effect time and seconds for the end
     * time, and marks the request as type 3. For example, 7,200,000 ms gives 120 minutes and an
     * end time of 7200. Integer division drops partial minutes and seconds.
     */
    public void setValidityMinutes(long millis) {
        unLockData.setEffectTime((int) (millis / 1000 / 60));
        unLockData.setEndTime((int) (millis / 1000));
        unLockData.setType(3);
    }

    /**
     * -1 passes through unchanged as "no start"; any other value is stored as whole epoch seconds,
     * so 1,700,000,500 ms becomes 1,700,000. Either way the request becomes type 1.
     */
    public void setStartTime(long millis) {
        if (millis == -1) {
            unLockData.setStartTime(-1);
        } else {
            unLockData.setStartTime((int) (millis / 1000));
        }
        unLockData.setType(1);
    }

    /**
     * Same conversion as setStartTime, applied to the end; -1 means "no end". This also forces
     * type 1.
     */
    public void setEndTime(long millis) {
        if (millis == -1) {
            unLockData.setEndTime(-1);
        } else {
            unLockData.setEndTime((int) (millis / 1000));
        }
        unLockData.setType(1);
    }

    /**
     * 开始时间是否已到(按分钟比较)
     *
     * @param millis 开始时间
     * @return true:开始时间已到
     */
    public boolean isStarted(long millis) {
        // Both times are truncated to whole minutes, so any time inside the current minute counts
        // as started. For example, now at 125,000 ms and start at 90,000 ms both become minute 2
        // and 1, giving true.
        long currentTime = System.currentTimeMillis() / 60000;
        long startTime = millis / 60000;
        return startTime <= currentTime;
    }

    /**
     * 是否过期(已经到达使用结束时间,就过期了)
     *
     * @param millis 结束时间
     * @return true 过期
     */
    public boolean isExpired(long millis) {
        // Unlike isStarted, this uses a strict comparison, so an end inside the current minute is
        // not yet expired.
        long currentTime = System.currentTimeMillis() / 60000;
        long endTime = millis / 60000;
        return endTime < currentTime;
    }

    /**
     * Compares in whole seconds against the request's start; an unbounded start (-1) never blocks,
     * and a time equal to the start second still counts as before it.
     */
    public boolean isBeforeStart(long millis) {
        long startTime = unLockData.getStartTime();
        if (startTime == -1) {
            return false;
        }
        return millis / 1000 <= startTime;
    }

    /**
     * True when the request's end second is at or before the given time; an unbounded end (-1) is
     * never passed.
     */
    public boolean isAfterEnd(long millis) {
        long endTime = unLockData.getEndTime();
        if (endTime == -1) {
            return false;
        }
        return endTime <= millis / 1000;
    }

    /**
     * Threshold 30 * 24 * 60 = 43,200 minutes ahead of now; exactly 43,200 is not over.
     */
    public boolean isOverMonth(long millis) {
        long nowTime = System.currentTimeMillis();
        long time = millis - nowTime;
        long totalMinute = time / 60000;
        return totalMinute > 30 * 24 * 60;
    }

    /**
     * Threshold 365 * 24 * 60 = 525,600 minutes between the two times; exactly one 365-day span is
     * not over.
     */
    public boolean isOverYear(long startTime, long endTime) {
        long tiem = endTime - startTime;
        long totalMinute = tiem / 60000;
        return totalMinute > 365 * 24 * 60;
    }

    public void setEffectTime(int effectTime) {
        unLockData.setEffectTime(effectTime);
    }

    public void setNumber(int number) {
        unLockData.setNumber(number);
    }

    public void setPwdUseType(int pwdUseType) {
        // Only a secure lock's AutonomouslyLockAuthUnLock takes a use type, and it also sets the
        // generate type to 1; other locks ignore the call.
        if (getIsSecure() && unLockData != null && unLockData instanceof AutonomouslyLockAuthUnLock) {
            ((AutonomouslyLockAuthUnLock) unLockData).setPwdUseType(pwdUseType);
            ((AutonomouslyLockAuthUnLock) unLockData).setPwdGenerateType(1);
        }
    }

    /**
     * 获取联系人信息
     *
     * @param data getdata
     */
    public void pickContact(Intent data) {
        // Reads the picked contact row from the result intent and opens the phone chooser when the
        // row exists; any exception, including a null cursor, is only logged.
        Cursor cursor = null;
        Uri contactData = data.getData();
        try {
            cursor = activity.managedQuery(contactData, null, null, null, null);
            if (cursor.moveToFirst()) {
                showContactPopup(cursor);
            }

            // The cursor is closed here only below Ice Cream Sandwich.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                cursor.close();
        } catch (Exception e) {
            Logger2.getCommDebugLogger().logException(e);
        }
    }

    /**
     * 显示联系人列表调用popup
     *
     * @param cursor cursor
     */
    private void showContactPopup(Cursor cursor) {
        try {
            new ContactPopup(activity, activity
                    .getResources().getString(R.string.select_phone_title),
                    cursor, new ContactPopup.OnResultListener() {
                @Override
                public void onResultContact(HashMap<String, String> info) {
                    // A blank phone keeps the previously selected one, so the callback may receive
                    // an earlier pick, or null if nothing was picked yet, together with the new
                    // name.
                    String phone = info.get("contactPhone");
                    String name = info.get("contactName");
                    if (!StringUtil.isBlank(phone)) {
                        selectedPhone = phone;
                    }
                    callback.onPasswordGenerated(selectedPhone, name);
                }
            });
        } catch (Exception e) {
            // A failure while building the popup is shown as the missing-contact-permission toast.
            ToastUtil.showToastResId(R.string.security_warning_contact_no_permission);
        }
    }


    /**
     * Sets the name and phone on the shared request and refreshes the device from the database so
     * the uid is current. Secure locks take the given password, while autonomous locks generate
     * theirs from the device's extended address.
     */
    public BleLockAuthUnLock buildUnLock(String nameSta, String phoneSta, String password) {
        unLockData.setUserName(nameSta);
        // Any value that fails StringUtil.isPhoneNumber is stored as an empty phone, never as raw
        // text.
        if (StringUtil.isPhoneNumber(phoneSta)) {
            unLockData.setPhone(phoneSta);
        } else {//如果不是手机号码,就保存为空
            unLockData.setPhone("");
        }
        if (device != null) {
            Device temp = DeviceDao.getInstance().getDeviceById(device.getDeviceId());
            if (temp != null) {
                device = temp;
                unLockData.setUid(device.getUid());
            }
        }

        if (getIsSecure() && unLockData != null && unLockData instanceof AutonomouslyLockAuthUnLock) {
            ((AutonomouslyLockAuthUnLock) unLockData).setPassword(password);
            ((AutonomouslyLockAuthUnLock) unLockData).setPwdGenerateType(1);
        }
        // The generator must return exactly two strings: element 0 is stored as the unencrypted
        // password and element 1 as the password. Any other result is logged and leaves both
        // unset.
        if (getIsAutonomous() && unLockData != null && unLockData instanceof AutonomouslyLockAuthUnLock) {
            ((AutonomouslyLockAuthUnLock) unLockData).setPwdGenerateType(1);
            //单次临时密码
            String[] str = SecurityAes.newLockPassword(device.getExtAddr().toUpperCase().getBytes());

            if (str == null || str.length != 2) {
                Logger2.getLockLogger().logInfo("临时密码生成异常");
            } else {
                ((AutonomouslyLockAuthUnLock) unLockData).setUnencryptedPassword(str[0]);
                ((AutonomouslyLockAuthUnLock) unLockData).setPassword(str[1]);
            }
        }
        return unLockData;
    }

    public BleLockAuthUnLock getUnLock() {
        return unLockData;
    }

    /**
     * Copies day, use type and count from the given settings into the current request, which must
     * be an AutonomouslyLockAuthUnLock or the cast fails.
     */
    public void copyAutonomousSettings(AutonomouslyLockAuthUnLock unlockData) {
        ((AutonomouslyLockAuthUnLock) unLockData).setDay(unlockData.getDay());
        ((AutonomouslyLockAuthUnLock) unLockData).setPwdUseType(unlockData.getPwdUseType());
        ((AutonomouslyLockAuthUnLock) unLockData).setNumber(unlockData.getNumber());
    }

    /**
     * The title, content and tip texts are all formatted from the current request, so they reflect
     * every setter called so far.
     */
    public String getTempPwdTitle() {
        return LockAuthTextUtil.formatBleLockStartTime(activity, unLockData);
    }

    public String getTempPwdContent() {
        return LockAuthTextUtil.formatBleLockEndTime(activity, unLockData);
    }

    public String getTempPwdTip() {
        return LockAuthTextUtil.getBleLockPwdUseText(activity, unLockData);
    }


    /**
     * Only stored here: setEnabled and isEnabled keep a flag that starts true and that no other
     * method reads.
     */
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
