/*
 * Static helpers that check whether location is on and open the system screens where the user can
 * switch it on or grant the app permissions. The second name of each pair of methods simply calls
 * the first.
 */
package com.zenlavex.homemate.model.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;

/**
 * 系统定位开关与设置页
 */
public class LocationSettingsHelper {

    /**
     * 定位服务是否开启：GPS或网络定位任一开启即可
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing location service counts as location off.
        if (manager == null) {
            return false;
        }
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * 同isLocationEnabled
     */
    public static boolean isLocationServiceEnabled(Context context) {
        return isLocationEnabled(context);
    }

    /**
     * 打开系统定位设置页；context不是Activity时在新任务中打开
     */
    public static void openLocationSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context needs a new task, or Android
            // refuses to start it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 打开本应用的系统详情页，可在其中授予权限
     */
    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package uri names this app, so the details screen opens for it and not for some
        // other app.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /**
     * 同openAppSettings
     */
    public static void openAppPermissionSettings(Activity activity) {
        openAppSettings(activity);
    }
}
