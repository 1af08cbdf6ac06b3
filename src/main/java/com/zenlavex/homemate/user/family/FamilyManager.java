/*
 * Passes the map API key from the application settings to the location automation helper, so later
 * map-based automation can use it.
 */
package com.zenlavex.homemate.user.family;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.model.linkage.LocationAutomationHelper;

public class FamilyManager {

    /**
     * 设置高德地图的apikey
     */
    public static void initAmap(Context context) {
        // When settings are not loaded or the key is empty, the helper is not called at all.
        if (ViHomeApplication.sAppSetting != null) {//sAppSetting可能为null
            String aMapApiKey = ViHomeApplication.sAppSetting.getaMapKey();
            if (!TextUtils.isEmpty(aMapApiKey)) {
                LocationAutomationHelper.setAmapApiKey(aMapApiKey);
            }
        }
    }

}
