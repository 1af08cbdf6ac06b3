/*
 * Saves and reads a registration type per user name in SharedPrefsCache. The key is "registerType"
 * concatenated with the user name, and both methods build it the same way, so changing one without
 * the other would lose stored values.
 */
package com.zenlavex.homemate.model.account;

import com.zenlavex.homemate.common.cache.SharedPrefsCache;

/**
 * 注册类型的保存与读取。
 *
 */
public class RegisterTypeStore {

    private static final String KEY_REGISTER_TYPE = "registerType";

    public static void saveRegisterType(String userName, int registerType) {
        String key = SharedPrefsCache.concat(KEY_REGISTER_TYPE, userName);
        SharedPrefsCache.putInt(key, registerType);
    }

    public static int getRegisterType(String userName) {
        String key = SharedPrefsCache.concat(KEY_REGISTER_TYPE, userName);
        return SharedPrefsCache.getInt2(key);
    }

}
