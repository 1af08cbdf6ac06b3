/*
 * Saves a login status of -1 for the user, then stores the user name and password through
 * UserAccountStore with the flag set to true.
 */
package com.zenlavex.homemate.util;

import android.content.Context;

import com.zenlavex.homemate.prefs.UserAccountStore;

public class SceneConfigHelper {

    public static void resetAndSaveConfig(Context mContext, String userName, String password) {
        int defCount = -1;
        UserAccountStore.saveLoginStatus(mContext, userName, defCount);
        UserAccountStore.saveLoginUser(mContext, userName, password, true);
    }
}
