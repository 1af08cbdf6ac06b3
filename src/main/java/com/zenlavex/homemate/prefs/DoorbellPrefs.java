/*
 * Reads a doorbell-enabled flag from a preferences file that belongs to another installed package,
 * by opening that package's context. If that package cannot be reached or the key is missing, the
 * answer stays true.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.common.log.Logger2;

/**
 * Description:获取电视安装门铃的设置信息flag.
 */

public class DoorbellPrefs {
    private static final String doorbellPrefsName = "doorbell";
    private static final String doorbellEnabledKey = "doorbell_enabled";


    /**
     * 读取门铃配置
     * @param context
     * @return
     */
    public static boolean isDoorbellEnabled(Context context) {
        boolean enable = true;
        try {
            // CONTEXT_IGNORE_SECURITY lets a context be created for a package other than this app.
            // A missing package throws and ends up in the catch below.
            Context context2 = context.createPackageContext("com.skyworth.smarthome_tv", Context.CONTEXT_IGNORE_SECURITY);
            SharedPreferences preferences = context2.getSharedPreferences(doorbellPrefsName,
                    Context.MODE_WORLD_READABLE | Context.MODE_WORLD_WRITEABLE | Context.MODE_MULTI_PROCESS);
            enable = preferences.getBoolean(doorbellEnabledKey, true);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getHmDebugLogger().logException(e);
        }
        return enable;
    }


}
