package com.zenlavex.homemate.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.device.hub.HubUpdateActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.user.LoginActivity;

/**
 * Screen state checks and the screens opened from several places.
 */
public class ActivityUtil {

    /**
     * The activity exists and is neither finishing nor destroyed.
     */
    public static boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isActivityAlive(Activity activity) {
        return isActivityValid(activity);
    }

    /**
     * The app is in the foreground.
     */
    public static boolean isForeground() {
        return AppUtils.isAppOnForeground(ViHomeApplication.getContext());
    }

    /**
     * The app is in the foreground and the activity is the top one.
     */
    public static boolean isActivityForeground(Activity activity) {
        return isActivityValid(activity) && AppUtils.isAppOnForeground(activity)
                && ActivityStackManager.getInstance().getTopActivity() == activity;
    }

    /**
     * No hub upgrade screen is open yet.
     */
    public static boolean canShowHubUpdate() {
        return ActivityStackManager.getInstance().countActivitiesByName(HubUpdateActivity.class.getName()) == 0;
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * Opens the system settings page of this app, where its permissions are granted.
     */
    public static void toPermissionSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /**
     * Opens the login screen for the account; errorCode is shown there (12: wrong password,
     * which clears the stored one).
     */
    public static void gotoLoginActivity(Activity activity, String account, String toMainSource, int errorCode) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("account", account);
        intent.putExtra("toMainSource", toMainSource);
        intent.putExtra("errorCode", errorCode);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * Opens the settings screen of the device.
     */
    public static void openDeviceSetting(Context context, Device device) {
        Intent intent = new Intent(context, BaseDeviceSettingActivity.class);
        intent.putExtra("device", device);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
