/*
 * Caches smart-lock data through the inherited SharedPrefsCache. This covers a lock password with
 * its set time and error count, per-device timestamps for unsafe unlocks and low-battery notices,
 * SMS codes stored in encrypted form, and per-device phone lists as JSON. Saving or clearing the
 * password also resets the error count to 0. The SMS-code getter moves any plaintext code it finds
 * into the encrypted form before reading. The phone methods are instance methods, reached through
 * getInstance.
 */
package com.zenlavex.homemate.prefs;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import com.zenlavex.homemate.common.cache.SharedPrefsCache;
import com.zenlavex.homemate.common.log.CipherUtils;
import com.zenlavex.homemate.common.log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 智能门锁缓存
 */
public class SmartLockStore extends SharedPrefsCache {
    /**
     * 门锁密码过期时间
     */
    private final static String lockPasswordTimeKey = "lock_password_time";

    /**
     * 门锁密码
     */
    private final static String lockPasswordKey = "lock_password";
    /**
     * 门锁密码错误次数
     */
    private final static String passErrorCountKey = "lock_pass_error_count";

    /**
     * 锁异常开锁时间key
     */
    private static final String lockUnsafeTimeKey = "lock_unsafe_latest_time";
    /**
     * 智能门锁电池低电量log上报时间戳
     */
    private static final String lowBatteryNoticeKey = "lowBatteryNotice";
    /**
     * 手机验证码key
     */
    private final static String smsCodeKey = "lock_sms_code";

    /**
     * 智能门锁关联手机
     */
    public static final int maxPhoneEntries = 3;

    /**
     * 智能门锁手机key
     */
    private static final String smartLockPhoneSuffix = "_smart_lock_phone";


    private SmartLockStore() {
    }

    private static SmartLockStore instance = new SmartLockStore();

    public static SmartLockStore getInstance() {
        return instance;
    }

    /**
     * 获取智能门锁的密码信息
     *
     * @return
     */
    public static String getLockPassword() {
        return getString2(getCacheKey(lockPasswordKey));
    }

    /**
     * 保存智能锁密码信息
     *
     * @param password
     */
    public static void saveLockPassword(String password) {
        putString(getCacheKey(lockPasswordKey), password);
        // Resets the failure count, so a newly saved password starts with no recorded errors.
        setPassErrorCount(0);
    }

    /**
     * 清空智能锁密码信息
     */
    public static void clearLockPassword() {
        putString(getCacheKey(lockPasswordKey), null);
        // Writes null in place of the password and, as saving does, resets the error count.
        setPassErrorCount(0);
    }

    /**
     * 判断智能门锁的密码是否存在
     *
     * @return
     */
    public static boolean hasLockPassword() {
        // Requires a non-null password of at least 4 characters, so "123" counts as no password.
        return null != getLockPassword() && getLockPassword().length() >= 4;
    }

    /**
     * 设置锁密码过期时间
     *
     * @param timeStamp
     */
    public static void setLockPasswordTime(long timeStamp) {
        putLong(getCacheKey(lockPasswordTimeKey), timeStamp);
    }


    /**
     * 判断密码是否过期
     * 规定时间为一分钟
     *
     * @return 返回是否过期
     */
    public static boolean isLockPasswordExpired() {
        // A stored time later than now is reset to 0, which makes the check below report the
        // password as expired.
        if (getLong2(getCacheKey(lockPasswordTimeKey)) > System.currentTimeMillis()) {
            //如果缓存的时间比当前时间还大，说明产生错误，需要清理
            setLockPasswordTime(0);
        }
        // The password counts as expired once more than 60,000 ms have passed since the stored
        // time. Example: a stored value of 1,000 and a current time of 62,000 give 61,000, which
        // is over the limit.
        return (System.currentTimeMillis() - getLong2(getCacheKey(lockPasswordTimeKey))) > (1 * 60 * 1000);
    }

    /**
     * 获取短信验证码.
     *
     * @param uid
     * @param cacheKey
     * @return
     */
    public static String getSmsCode(String uid, String cacheKey) {
        // The plain key combines uid plus cacheKey with the SMS suffix through concat. Its
        // encrypted form is what the current storage uses.
        String key = concat(uid + cacheKey, smsCodeKey);
        //获取加密前的验证码
        String valueDecrypt2 = getStringWithDefault(key, null);
        // A code found under the plain key is passed to removeKey and saved again in encrypted
        // form under uid plus cacheKey, the same prefix that built the plain key above.
        if (!TextUtils.isEmpty(valueDecrypt2)) {
            //清理加密前的数据
            removeKey("Constant.SPF_NAME", key);

            //保存加密后的数据
            saveSmsCode(uid + cacheKey, valueDecrypt2);
        }

        //获取加密后的验证码
        String encryKey = encrypt(key);
        // The lookup key is encrypted too, so reading back depends on encrypt producing the same
        // key text it produced at save time. The value is decrypted before it is returned.
        String value = getStringWithDefault(encryKey, null);
        return decrypt(value);
    }

    /**
     * 保存短信验证码
     *
     * @param cacheKey
     * @param smsCode
     */
    public static void saveSmsCode(String cacheKey, String smsCode) {
        //保存密文
        putString(encrypt(concat(cacheKey, smsCodeKey)), encrypt(smsCode));
    }

    /**
     * 获取智能门锁密码错误次数
     *
     * @return
     */
    public static int getPassErrorCount() {
        return getIntWithDefault(getCacheKey(passErrorCountKey), 0);
    }

    /**
     * 设置智能门锁密码错误次数
     *
     * @param passErrorCount
     */
    public static void setPassErrorCount(int passErrorCount) {
        putInt(getCacheKey(passErrorCountKey), passErrorCount);
    }

    /**
     * 记录锁异常开门时间
     *
     * @param uid
     * @param time
     */
    public static void setUnsafeLatestTime(String uid, long time) {
        String key = concat(uid, lockUnsafeTimeKey);
        putLong(key, time);
    }

    /**
     * 保存智能门锁低电量log上报时间戳
     *
     * @param deviceId
     */
    public static void saveLowBatteryNotice(String deviceId) {
        String key = concat(deviceId, lowBatteryNoticeKey);
        // Current seconds since the epoch, cast to int and written with putInt, which is why the
        // getter reads it with getInt2.
        int lastTime = (int) (System.currentTimeMillis() / 1000);
        putInt(key, lastTime);
    }

    /**
     * 清除低电量log上报时间戳
     *
     * @param deviceId
     */
    public static void clearLowBatteryNotice(String deviceId) {
        String key = concat(deviceId, lowBatteryNoticeKey);
        removeKey("Constant.SPF_NAME", key);
    }

    /**
     * 获取智能门锁低电量log上报时间戳
     *
     * @param deviceId
     */
    public static int getLowBatteryNotice(String deviceId) {
        String key = concat(deviceId, lowBatteryNoticeKey);
        return getInt2(key);
    }

    /**
     * 获取锁异常开门时间
     *
     * @param uid
     * @return
     */
    public static long getUnsafeLatestTime(String uid) {
        String key = concat(uid, lockUnsafeTimeKey);
        return getLong2(key);
    }

    /**
     * 保存关联的手机信息。
     *
     * @param deviceId
     * @param phones
     */
    public void saveSmartLockPhone(String deviceId, Map<String, String> phones) {
        try {
            JSONObject phoneObject = new JSONObject();
            // Each map entry becomes one JSON field, with the phone as the name and the device
            // name as the value.
            for (Map.Entry<String, String> entry : phones.entrySet()) {
                phoneObject.put(entry.getKey(), entry.getValue());
            }
            String key = concat(deviceId, smartLockPhoneSuffix);
            // The JSON string replaces any earlier phone list stored for this device.
            putString(key, phoneObject.toString());
        } catch (JSONException e) {
            // On a JSON error the putString call is not reached, so nothing is saved and the error
            // is only logged.
            Logger2.getHmDebugLogger().logException(e);
        }
    }

    /**
     * 获取智能门锁关联的手机。
     *
     * @param deviceId
     * @return
     */
    public Map<String, String> getSmartLockPhones(String deviceId) {
        // Returns an empty map when nothing is stored. A parse error partway through keeps the
        // entries already read.
        Map<String, String> phones = new LinkedHashMap<>();
        String key = concat(deviceId, smartLockPhoneSuffix);
        String phoneString = getString2(key);
        if (phoneString != null) {
            JSONObject phoneObject = null;
            try {
                phoneObject = new JSONObject(phoneString);
                Iterator iterator = phoneObject.keys();
                while (iterator.hasNext()) {
                    String phone = iterator.next().toString();
                    String deviceName = phoneObject.getString(phone);
                    phones.put(phone, deviceName);
                }

            } catch (JSONException e) {
                Logger2.getHmDebugLogger().logException(e);
            }
        }
        return phones;
    }

    /**
     * 移除指定手机的智能门锁关联数据。
     *
     * @param phones
     * @param userName
     * @return
     */
    public Map<String, String> removePhoneEntry(Map<String, String> phones, String userName) {

        // Matching ignores case, and at most one entry is removed. The loop breaks right after
        // remove, so iteration does not continue over the changed map.
        for (Map.Entry<String, String> entry : phones.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(userName)) {
                phones.remove(entry.getKey());
                break;
            }
        }
        // If the map still holds exactly 3 entries, the first one in iteration order is dropped;
        // for a LinkedHashMap this is the earliest inserted. Example: 3 entries with no name match
        // end up as 2.
        if (phones.size() == maxPhoneEntries) {
            Iterator<Map.Entry<String, String>> iterator = phones.entrySet().iterator();
            if (iterator.hasNext()) {
                phones.remove(iterator.next().getKey());
            }
        }
        // The passed map is changed in place and also returned. Nothing is saved here.
        return phones;
    }

    private static String encrypt(String value) {
        // Delegates to CipherUtils with true as the first argument. The SMS key and the SMS value
        // both go through this method.
        return CipherUtils.encryptString(true, value);
    }

    private static String decrypt(String encryString) {
        return CipherUtils.decryptString(encryString);
    }

}
