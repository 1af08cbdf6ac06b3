/*
 * Keeps per-light settings in the cache inherited from SharedPrefsCache. Each key is built by
 * combining the light uid with a fixed suffix through concat. Each setting has a setter and a
 * getter that use the same suffix, so a value saved for one uid is read back only for that uid.
 * When nothing is stored, the defaults are: RGB display on, light off, no delay, and 5 for both
 * the on/off time and the delay time.
 */
package com.zenlavex.homemate.prefs;

import com.zenlavex.homemate.common.cache.SharedPrefsCache;

/**
 * Description:灯具参数配置.
 */
public class LightPrefs extends SharedPrefsCache {
    /**
     * 灯的开关
     */
    private static final String lightOnOffKey2 = "light_on_off";
    /**
     * 灯的开关时间
     */
    private static final String lightOnOffTimeKey2 = "light_on_off_time";
    /**
     * 灯的延时开关
     */
    private static final String lightDelayKey2 = "light_delay";
    /**
     * 灯的延时时间
     */
    private static final String lightDelayTimeKey2 = "light_delay_time";

    /**
     * 是否显示RGB
     */
    private static final String rgbDisplayKey = "is_rgb_display";

    /**
     * 默认开关灯时间
     */
    private static final int defaultOnOffTime = 5;
    /**
     * 默认延时关灯时间
     */
    private static final int defaultDelayTime = 5;

    /**
     * 判断是否显示RGB
     *
     * @param uid
     * @return
     */
    public static boolean isRgbDisplay(String uid) {
        String key = concat(uid, rgbDisplayKey);
        // Defaults to true, so RGB display is on for a uid that was never set.
        return getBooleanWithDefault(key, true);
    }

    /**
     * 设置是否显示RGB
     *
     * @param uid
     * @param display
     * @return
     */
    public static boolean setRgbDisplay(String uid, boolean display) {
        String key = concat(uid, rgbDisplayKey);
        // Returns whatever putBoolean in the base cache reports.
        return putBoolean(key, display);
    }

    /**
     * 保存灯开关状态
     *
     * @param uid
     * @param lightOnOff
     */
    public static void setLightOnOff(String uid, boolean lightOnOff) {
        String key = concat(uid, lightOnOffKey2);
        putBoolean(key, lightOnOff);
    }

    /**
     * 灯的开关状态(开或关)
     *
     * @param uid
     * @return
     */
    public static boolean isLightOn(String uid) {
        String key = concat(uid, lightOnOffKey2);
        // False for a uid with no stored state.
        return getBooleanWithDefault(key, false);
    }

    /**
     * 设置灯的开关时间.
     *
     * @param uid
     * @param lightOnOffTime
     */
    public static void setLightOnOffTime(String uid, int lightOnOffTime) {
        String key = concat(uid, lightOnOffTimeKey2);
        putInt(key, lightOnOffTime);
    }

    /**
     * 获取灯的开关时间.
     *
     * @param uid
     * @return
     */
    public static int getLightOnOffTime(String uid) {
        String key = concat(uid, lightOnOffTimeKey2);
        // Falls back to defaultOnOffTime, which is 5, when the uid has no stored value.
        return getIntWithDefault(key, defaultOnOffTime);
    }

    /**
     * 保存延时关闭灯
     *
     * @param uid
     * @param lightDelay
     */
    public static void setLightDelay(String uid, boolean lightDelay) {
        String key = concat(uid, lightDelayKey2);
        putBoolean(key, lightDelay);
    }

    /**
     * 灯是否延时关闭
     *
     * @param uid
     * @return
     */
    public static boolean isLightDelay(String uid) {
        String key = concat(uid, lightDelayKey2);
        return getBooleanWithDefault(key, false);
    }

    /**
     * 设置灯的延时关闭时间.
     *
     * @param uid
     * @param lightDelay
     */
    public static void setLightDelayTime(String uid, int lightDelay) {
        String key = concat(uid, lightDelayTimeKey2);
        putInt(key, lightDelay);
    }

    /**
     * 获取灯的延时关闭时间.
     *
     * @param uid
     * @return
     */
    public static int getLightDelayTime(String uid) {
        String key = concat(uid, lightDelayTimeKey2);
        // Falls back to defaultDelayTime, also 5. The delay time and the on/off time use separate
        // keys, so changing one leaves the other unchanged.
        return getIntWithDefault(key, defaultDelayTime);
    }
}
