/*
 * Coordinates location access and upload. ensureLocationPermission runs the callback when an
 * upload flag is stored for the uid. Otherwise it shows a location-settings dialog or a failure
 * dialog, and in a Chinese locale the static LocationPresenter.locationStarted flag limits that
 * dialog to the first attempt. uploadLocation sends a successful fix to the server and stores the
 * upload flag through SettingPrefs when the server returns error code 0.
 */
package com.zenlavex.homemate.util;

import android.content.Context;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.location.LocationPresenter;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.event.LocationResultEvent;
import com.zenlavex.homemate.model.LocationUploadRequest;
import com.zenlavex.homemate.model.location.LocationSettingsHelper;
import com.zenlavex.homemate.prefs.SettingPrefs;
import com.zenlavex.homemate.service.LocationService;
import com.zenlavex.homemate.service.ServiceStarter;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.smarthome.gynoid.R;

/**
 * 地理位置相关工具类
 */
public class LocationPermissionUtils {

    /**
     * Blank names and accounts with no stored city both count as having no city.
     */
    public static boolean hasCityInfo(String userName) {
        if (StringUtil.isBlank(userName)) {
            return false;
        }
        Account account = AccountDao.getInstance().findByUserId(userName);
        return account != null && !StringUtil.isBlank(account.getCity());
    }

    public static boolean checkLocationUploadFlag(String uid) {
        boolean uploadFlag = SettingPrefs.getUploadFlag(ViHomeProApp.getSharedContext(), uid);
        Logger2.getLocationLogger().longLogI("JudgeLocationUtil checkServiceUploadFlag()  uploadFlag=" + uploadFlag);
        return uploadFlag;
    }

    public interface LocationCallback {
        void onReady();
    }

    public static void ensureLocationPermission(Context context, String uid, LocationCallback callback) {
        if (checkLocationUploadFlag(uid)) {
            callback.onReady();
        } else {
            // In a Chinese locale a dialog appears only while locationStarted is false, and later
            // calls run the callback. Other locales show a dialog on every call that finds no
            // stored flag and never reach the callback here.
            if (DeviceUtils3.isZhLocale()) {
                if (!LocationPresenter.locationStarted) {
                    requestLocationWithPermission(context);
                } else {
                    callback.onReady();
                }
            } else {
                requestLocationWithPermission(context);
            }
            // Set after either branch, so in a Chinese locale the next call skips the dialog.
            LocationPresenter.locationStarted = true;
        }
    }

    private static void requestLocationWithPermission(Context context) {
        // Location services off leads to the dialog with a settings button. Services on but no
        // stored upload flag leads to the one-button failure tip.
        if (!LocationSettingsHelper.isLocationEnabled(context)) {
            showPermissionDialog(context);
        } else {
            showLocationFailDialog(context);
        }
    }

    public static void startLocationService() {
        ServiceStarter.start(ViHomeProApp.getSharedContext(), LocationService.class);
    }

    private static void showLocationFailDialog(Context context) {
        CustomizeDialog customizeDialog = new CustomizeDialog(context);
        String text = context.getResources().getString(R.string.location_fail_tips);
        customizeDialog.showSingleKnowBtnDialog(text);
    }

    private static void showPermissionDialog(Context context) {
        CustomizeDialog customizeDialog = new CustomizeDialog(context);
        String title = context.getResources().getString(R.string.location_permission_no_get_tips);
        customizeDialog.setDialogTitleText(title);
        String text = context.getResources().getString(R.string.location_no_permission_tips);
        customizeDialog.showTwoBtnCustomDialog(text, ButtonTextStyle.GO_SET_BTN, null, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                // Dismisses the dialog before opening system location settings, so it is not left
                // on screen behind them.
                customizeDialog.dismiss();
                LocationSettingsHelper.openLocationSettings(context);
            }
        });
    }

    public static void uploadLocation(LocationResultEvent locationResultEvent, final String uid, final String key) {
        final Context context = ViHomeProApp.getSharedContext();
        String country = locationResultEvent.getCountry();
        String subadministrativeArea = locationResultEvent.getState();
        String locality = locationResultEvent.getCity();
        double latitude = locationResultEvent.getLatitude();
        double longitude = locationResultEvent.getLongitude();
        // Only result 0 leads to an upload; any other result sends nothing and saves no flag.
        if (locationResultEvent.getResult() == 0) {
            String lat = String.valueOf(latitude);
            String lon = String.valueOf(longitude);
            final String deviceId = DeviceUtils3.getDeviceId(context);
            LocationUploadRequest livePlusUploadRequest = new LocationUploadRequest() {
                @Override
                public void onUploadLocationResult(int errorCode, String errorMessage) {
                    Logger2.getCommDebugLogger().logDebug("onUploadLoactionResult()-errorCode:" + errorCode + ",errorMessage:" + errorMessage);
                    if (errorCode == 0) {
                        // The flag is saved only on error code 0, and it is saved under key.
                        SettingPrefs.saveUploadFlag(context, true, key);
                    }
                }
            };
            // Passes longitude before latitude, followed by the time and zone offsets in seconds
            // from DateUtil.
            livePlusUploadRequest.uploadLocation(uid, deviceId, lon, lat, country, subadministrativeArea, locality, DateUtil.getTimeOffsetSeconds(), DateUtil.getZoneOffsetSeconds());
        }
    }
}
