/*
 * Static debug helpers: a shared list of user ids for membership checks, a check of whether the
 * last logged-in account is one fixed developer address, and a masking switch driven by AppConfig.
 */
package com.zenlavex.homemate.debug;

import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.data.AppConfig;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MockWhitelist {

    private final static String EMPTY_STRING = "";
    /**
     * getUserIds hands out this live list, so isUserIdListed checks whatever entries callers have
     * added.
     */
    private static final ArrayList<Integer> userIds = new ArrayList<>();

    public static List<Integer> getUserIds() {
        return userIds;
    }

    public static boolean isUserIdListed(int userId) {
        return userIds.contains(userId);
    }

    /**
     * 判断是否为开发者账号
     */
    public static boolean isDeveloperAccount() {
        String account = UserAccountStore.getLastLoginUserName(ViHomeApplication.getContext());
        return StringUtil.isEqual(
                account, "developer@vendor.example");
    }


    /**
     * 满足条件时返回空字符串，否则返回原字符串
     */
    public static String maskIfNotDebug(String originalString) {
        // With isNotTestNorOffline false, "abc" becomes ""; with it true, "abc" is returned; null
        // and "" are returned unchanged either way.
        if ((!AppConfig.isNotTestNorOffline && !TextUtils.isEmpty(originalString))) {
            return EMPTY_STRING;
        } else {
            return originalString;
        }
    }

}
