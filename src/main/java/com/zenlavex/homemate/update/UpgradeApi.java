/*
 * Holds the upgrade endpoints and the constant groups used by the update code. getUpgradeInfo
 * builds a GET URL whose query carries the source, package name, user id, version code, platform
 * and language.
 */
package com.zenlavex.homemate.update;

import android.content.Context;

import com.zenlavex.homemate.core.UrlConfig;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.DeviceUtils3;

import java.util.HashMap;
import java.util.Map;

public class UpgradeApi {

    public static final String BASE_URL = "http://firmware.example/androidapk/";

    /**
     * A fixed JSON location on the firmware host; getUpgradeInfo does not use it.
     */
    public static final String UPGRADE_INFO_URL = BASE_URL + "app.json";

    public static String getUpgradeInfo(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("source", AppConstants.SOURCE);
        params.put("packageName", context.getPackageName());
        params.put("userId", UserAccountStore.getCurrentUserId(context));
        // The version code is sent as its decimal string.
        params.put("versionCode", AppUtils.getVersionCode(context) + "");
        params.put("os", Platform.ANDROID);
        params.put("language", DeviceUtils3.getLanguage(context));
        // homemate.http.baseUrl (the app's HTTP server setting, as in HMHttpRequest) replaces the
        // default host when it is set.
        String baseUrl = System.getProperty("homemate.http.baseUrl", "https://app.example/");
        return UrlConfig.appendQueryParams(baseUrl + (baseUrl.endsWith("/") ? "" : "/") + "getAppUpgradeInfo", params);
    }

    /**
     * The nested classes hold only constants and are read statically, as
     * UpgradeApi.Platform.ANDROID, without creating an instance.
     */
    public class Platform {

        public static final String ANDROID = "Android";
        public static final String IOS = "iOS";
    }

    public class UpgradeState {

        public static final int STATE_ZERO = 0;

        public static final int STATE_ONE = 1;
    }

    public class UpgradeLevel {

        public static final int LEVEL_ONE = 1;

        public static final int LEVEL_TWO = 2;

        public static final int LEVEL_ZERO = 0;
    }

    public class UpgradeKind {

        public static final int KIND_ONE = 1;

        public static final int KIND_TWO = 2;
    }

}
