/*
 * Drives a location upload for the signed-in user. start records the current user id, subscribes
 * to EventBus and starts LocationService. LocationResultEvent posts arrive in onEventMainThread,
 * where a successful fix is uploaded and a failure is reported to the view. A failure reaches the
 * view only while SettingPrefs says an upload is due and none has succeeded yet for this user; a
 * successful upload sets that flag. stop ends the service and the subscription.
 */
package com.zenlavex.homemate.common.location;

import android.content.Context;
import android.content.Intent;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.event.LocationResultEvent;
import com.zenlavex.homemate.model.LocationUploadRequest;
import com.zenlavex.homemate.prefs.SettingPrefs;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.service.LocationService;
import com.zenlavex.homemate.service.ServiceStarter;
import com.zenlavex.homemate.user.LoginActivity;
import com.zenlavex.homemate.util.DateUtil;
import com.zenlavex.homemate.util.LanguageUtil;

import de.greenrobot.event.EventBus;

public class LocationPresenter implements LocationContract.Presenter {
    public static boolean locationStarted = false;
    private LocationContract.View2 view;
    private LocationUploadRequest locationRequest;// 上传位置请求
    private Context context;
    /**
     * Current user id, captured in start; it keys the upload-due and upload-flag settings.
     */
    private String ssid;
    private BaseActivity activity;

    public LocationPresenter(BaseActivity activity, LocationContract.View2 view) {
        this.activity = activity;
        this.context = ViHomeApplication.getContext();
        this.view = view;
    }

    @Override
    public void start() {
        Logger2.getCommLogger().logDebugHeader();
        ssid = UserAccountStore.getCurrentUserId(context);
        try {
            // Registering the same subscriber twice, as a repeated start through handleIntent
            // would, makes EventBus throw. The catch logs the error, and the service is still
            // started.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
        ServiceStarter.start(context, LocationService.class);
    }

    @Override
    public void stop() {
        Logger2.getCommLogger().logDebugHeader();
        if (context != null) {
            context.stopService(new Intent(context, LocationService.class));
        }
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        String toMainSource = null;
        if (intent != null && intent.hasExtra("toMainSource")) {
            toMainSource = intent.getStringExtra("toMainSource");
        }
        // Only an intent whose toMainSource equals LoginActivity's simple name starts location. A
        // missing extra leaves toMainSource null, so nothing starts.
        if (LoginActivity.class.getSimpleName().equals(toMainSource)) {
            start();
        }
    }

    public final void onEventMainThread(LocationResultEvent event) {
        Logger2.getCommLogger().logDebug(event);
        // Events that arrive after the activity has started finishing are logged and dropped, so
        // the view is never called on a finished screen.
        if (activity == null || activity.isFinishingOrDestroyed()) {
            Logger2.getCommLogger().logError(activity + " or activity isFinishingOrDestroyed");
        } else {
            String country = event.getCountry();
            String state = event.getState();
            String city = event.getCity();
            double latitude = event.getLatitude();
            double longitude = event.getLongitude();
            int result = event.getResult();
            // 定位成功，获得了经纬度
            if (result == 0) {
                String lat = String.valueOf(latitude);
                String lng = String.valueOf(longitude);
                // This call must come first: it creates locationRequest on first use, and the
                // upload below calls it.
                requestLocationUpload();
                String username = UserAccountStore.getLastLoginUserName(context);
                // Coordinates are sent as decimal strings, longitude before latitude. The device
                // id and the current time and zone offsets in seconds are sent with them.
                locationRequest.uploadLocation(username, LanguageUtil.getDeviceId(context), lng, lat, country, state, city, DateUtil.getTimeOffsetSeconds(), DateUtil.getZoneOffsetSeconds());
            } else if (result == 10352) {   // 没有打开权限
                // The view is told only while an upload is due and no upload has yet succeeded for
                // this user.
                if (SettingPrefs.isUploadDue(context, ssid) && !SettingPrefs.getUploadFlag(context, ssid)) {
                    view.onPermissionDenied();
                }
            } else {    // 定位失败
                if (SettingPrefs.isUploadDue(context, ssid) && !SettingPrefs.getUploadFlag(context, ssid)) {
                    // Any other failure is passed on with error code 1.
                    view.onLocationError(1);
                }
            }
        }
    }

    private void requestLocationUpload() {
        // One request object is reused for every later fix. Its callback reads the ssid field when
        // it runs, so it writes the flag for the user current at that moment.
        if (locationRequest == null) {
            locationRequest = new LocationUploadRequest() {
                @Override
                public void onUploadLocationResult(int errorCode, String errorMessage) {
                    Logger2.getCommLogger().logDebug((Object) ("errorCode:" + errorCode + ",errorMessage:" + errorMessage));
                    // Only errorCode 0 records success. A failed upload leaves the flag unset, so
                    // later location errors still reach the view.
                    if (errorCode == 0) {
                        SettingPrefs.saveUploadFlag(context, true, ssid);
                    }
                }
            };
        }
    }
}
