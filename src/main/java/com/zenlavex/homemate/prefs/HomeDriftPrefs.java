/*
 * Stores a per-device flag for whether the smart window prompt should show, combining the device
 * id and a fixed key through the inherited concat helper. Each read and write is logged with the
 * device id. The flag reads false until set.
 */
package com.zenlavex.homemate.prefs;

import com.zenlavex.homemate.common.cache.SharedPrefsCache;
import com.zenlavex.homemate.common.log.Logger2;

/**
 * 智能飘窗相关的本地存储类
 */
public class HomeDriftPrefs extends SharedPrefsCache {


    private static final String isHomeDriftKey = "is_home_drift";

    /**
     * 设置是否需要显示提示窗
     * @param deviceId 智能飘窗的Id
     * @param isShow 是否需要显示提示窗
     */
    public static void setHomeDriftShown(String deviceId,boolean isShow) {
        Logger2.getCommLogger().logDebug("deviceId:"+deviceId+",isShow:"+isShow);
        putBoolean(concat(deviceId,isHomeDriftKey), isShow);
    }

    /**
     * 获取是否需要显示提示窗
     * @param deviceId 智能飘窗的Id
     */
    public static boolean isHomeDriftShown(String deviceId) {
        // A device id never written returns false, so the prompt starts hidden.
        boolean isShow=getBooleanWithDefault(concat(deviceId,isHomeDriftKey), false);
        Logger2.getCommLogger().logDebug("deviceId:"+deviceId+",isShow:"+isShow);
        return isShow;
    }
}
