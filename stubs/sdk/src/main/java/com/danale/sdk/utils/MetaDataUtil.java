// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): reads the SDK's keys from the app's manifest meta-data (empty when absent).
package com.danale.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MetaDataUtil {

    public static String getClientId(Context context) {
        return read(context, "DANALE_CLIENT_ID");
    }

    public static String getApiType(Context context) {
        return read(context, "DANALE_API_TYPE");
    }

    public static String getCoreCode(Context context) {
        return read(context, "DANALE_CORE_CODE");
    }

    private static String read(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
