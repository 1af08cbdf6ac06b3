/*
 * Maps an account name to its session id through the inherited SharedPrefsCache, using the account
 * string itself as the key.
 */
package com.zenlavex.homemate.prefs;

import com.zenlavex.homemate.common.cache.SharedPrefsCache;

/**
 * 保存用户SessionId
 */
public class SessionStore extends SharedPrefsCache {

    private static final String sessionIdKey = "sessionId";

    private SessionStore() {
    }

    /**
     * Created eagerly when the class loads. The save and read methods are static and do not go
     * through this instance.
     */
    private static SessionStore instance = new SessionStore();

    public static SessionStore getInstance() {
        return instance;
    }


    /**
     * 保存用户SessionId。
     *
     * @param account
     * @param sessionId
     */
    public static void saveSessionId(String account, String sessionId) {
        putString(account, sessionId);
    }

    /**
     * 获取用户SessionId。
     *
     * @return
     */
    public static String getSessionId(String account) {
        return getString2(account);
    }
}
