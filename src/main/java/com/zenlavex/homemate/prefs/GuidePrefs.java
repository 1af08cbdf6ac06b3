/*
 * Records and reads back the app version code at which the new-user guide was last marked, under
 * one key in the shared "ViHome_SPF" file. Reading before any save returns 0.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.util.AppUtils;

/**
 * 新手指导引用偏好设置。
 */
public class GuidePrefs{
    // 保存新手引导页面的最新版本号
    private static final String guideVersionKey = "last_guide_show_version";
    /**
     * 保存当前新手指导页面的的版本号。
     */
    public static void saveGuideVersion(Context context) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("ViHome_SPF", 0);
        if (sharedPreferences != null) {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            // Stores the version code of the running app rather than a passed-in value, so calling
            // this marks the current version as the one last shown.
            edit.putInt(guideVersionKey, AppUtils.getVersionCode(context));
            edit.commit();
        }
    }

    /**
     * 获取当前新手指导页面的的版本号。
     */
    public static int getGuideVersion(Context context) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("ViHome_SPF", 0);
        if (sharedPreferences != null) {
            return sharedPreferences.getInt(guideVersionKey, 0);
        }
        return 0;
    }
}
