/*
 * Keeps one random id per install, created on the first call and stored in private preferences.
 */
package com.zenlavex.homemate.common.support;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 手机的唯一标识：第一次使用时生成的随机 UUID，保存在本应用的偏好设置中。
 */
public class DeviceIdProvider {

    private static final String PREFS_NAME = "phone_identifier";
    private static final String KEY_UUID = "uuid";

    /**
     * Synchronized so that two first calls cannot each create and store a different id; apply()
     * saves in the background, but the same prefs object already returns the new value.
     */
    public static synchronized String getPhoneUniqueId(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String uuid = prefs.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }
}
