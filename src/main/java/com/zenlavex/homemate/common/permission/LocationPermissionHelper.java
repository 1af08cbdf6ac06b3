/*
 * Requests both location permissions through Dexter and turns the outcome into a
 * PermissionListener callback. requestLocationPermission, also reached through request and
 * requestPermissions(), marks a TimestampTracker start and then asks. A grant with GPS off starts
 * a LocationProvider probe, which shows a GPS tip dialog if it fails. A denial counts as permanent
 * when it comes back faster than DENIED_THRESHOLD. onActivityResult handles the return from
 * location settings by asking again or reporting that location is still off. A listener must be
 * set before the result arrives, because neither a tip dialog nor the GPS probe runs without one.
 */
package com.zenlavex.homemate.common.permission;

import android.app.Activity;
import android.content.Intent;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.listener.PermissionErrorListener;
import com.zenlavex.homemate.model.location.LocationProvider;
import com.zenlavex.homemate.scenelinkage.locationTip.LocationTipDialog;
import com.zenlavex.homemate.util.ActivityUtil;
import com.zenlavex.homemate.util.TimestampTracker;

import java.util.List;

/**
 * 定位权限申请工具类。
 */
public class LocationPermissionHelper {
    /**
     * 判断用户是否勾选了不再询问的时间阈值
     */
    private static final int DENIED_THRESHOLD = 300;

    /**
     * TimestampTracker key shared by mark in requestLocationPermission and by stop in the denial
     * branch.
     */
    private static final String REQUEST_TIME_FLAG_KEY = "requestLocationPermissionTimeFlag";
    /**
     * Request code that onActivityResult treats as the return from the location settings screen.
     */
    public static final int REQUEST_CODE_LOCATION_PERMISSION = 10007;
    private Activity activity;

    // 允许请求
    private boolean allowRequest = false;

    /**
     * Last requested permissions, kept so onActivityResult can ask for the same ones; null until
     * requestLocationPermission runs.
     */
    private String[] permissions;

    /**
     * Created on the first GPS check and reused afterwards.
     */
    private LocationProvider gpsCheck;

    private PermissionListener permissionListener;

    public LocationPermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public void setAllowRequest(boolean allowRequest) {
        this.allowRequest = allowRequest;
    }

    /**
     * 外部调用的申请定位权限入口
     */
    public void requestLocationPermission() {
        // Coarse and fine location are requested together, so the report may grant either one or
        // both.
        permissions = new String[2];
        permissions[0] = "android.permission.ACCESS_COARSE_LOCATION";
        permissions[1] = "android.permission.ACCESS_FINE_LOCATION";
        //开始计时 时间戳
        TimestampTracker.mark(REQUEST_TIME_FLAG_KEY);
        requestPermissions(permissions);
    }

    /**
     * Asks for the location permissions, as requestLocationPermission.
     */
    public void request() {
        requestLocationPermission();
    }

    public void requestPermissions() {
        requestLocationPermission();
    }

    private void startGpsCheck() {
        if (gpsCheck == null) {
            gpsCheck = new LocationProvider(activity) {
                @Override
                public void onLocationResolved(String country, String state, String city, String countryCode, double latitude, double longitude, int result) {
                    // A nonzero result means no fix was obtained while GPS was off, and it shows
                    // LocationTipDialog with argument 1.
                    if (result != 0) {
                        Logger2.getCommLogger().logWarn("定位失败且GPS没有打开，弹框提示打开GPS");
                        LocationTipDialog.show(activity, 1);
                    } else {
                        Logger2.getCommLogger().logInfo((Object) "定位成功");
                    }
                }
            };
        }
        gpsCheck.start();
    }

    public void requestPermissions(String... permissions) {
        // A null or empty array is logged and ignored. This happens when onActivityResult runs
        // before any requestLocationPermission call.
        if (permissions == null || permissions.length <= 0) {
            Logger2.getCommLogger().logError("申请的权限为空");
            return;
        }
        Dexter.withActivity(activity)
                .withPermissions(permissions)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        Logger2.getCommLogger().logDebug((Object) ("report:" + report));
                        if (permissionListener != null) {
                            // One granted response is enough to count as success, for example
                            // coarse granted and fine denied. The listener then gets the report
                            // with permanentlyDenied false.
                            if (report != null && report.getGrantedPermissionResponses().size() > 0) {// 用户允许了定位权限
                                // 定位权限申请成功，但是GPS没有打开，先尝试定位
                                if (!ActivityUtil.isGpsEnabled(activity)) {
                                    Logger2.getCommLogger().logWarn("用户允许了定位权限，但GPS没有打开，尝试定位，如果定位失败则弹框提示没有打开GPS");
                                    startGpsCheck();
                                }
                            } else {
                                // 判断用户是否勾选了不再询问
                                Long result = TimestampTracker.stop(REQUEST_TIME_FLAG_KEY);
                                // 用户上次已拒绝权限且勾选了不再询问
                                if (result < DENIED_THRESHOLD) {
                                    Logger2.getCommLogger().logWarn("用户上次已拒绝权限且勾选了不再询问");
                                    LocationTipDialog.show(activity, 2);
                                    permissionListener.onPermissionsChecked(null, true);
                                    // Returning here keeps the ordinary callback below from firing
                                    // a second time.
                                    return;
                                } else {
                                    Logger2.getCommLogger().logWarn("用户拒绝定位");
                                }
                            }
                            permissionListener.onPermissionsChecked(report, false);
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken permissionToken) {
                        Logger2.getCommLogger().logDebug((Object) ("permissions:" + permissions + ",permissionToken:" + permissionToken));
                        // The rationale step is skipped: the request continues straight to the
                        // system prompt.
                        if (permissionToken != null) {
                            permissionToken.continuePermissionRequest();
                        } else {
                            Logger2.getCommLogger().logWarn("申请定位权限异常");
                        }
                    }
                })
                .withErrorListener(new PermissionErrorListener())
                .check();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_LOCATION_PERMISSION) {
            // Back from settings: if GPS is now on, the stored permissions are requested again
            // without a new timestamp mark. If it is still off, OnPermissionDisable receives them.
            if (ActivityUtil.isGpsEnabled(activity)) {
                Logger2.getCommLogger().logDebug((Object) "打开了定位功能，申请定位权限");
                requestPermissions(permissions);
            } else if (permissionListener != null) {
                permissionListener.OnPermissionDisable(permissions);
            }
        }
    }

    public void setPermissionListener(PermissionListener permissionListener) {
        this.permissionListener = permissionListener;
    }

    /**
     * Result of the location permission request.
     */
    public interface PermissionListener {
        /**
         * @param report            the request's report, null when the denial is permanent
         * @param permanentlyDenied the user denied before and chose not to be asked again
         */
        void onPermissionsChecked(MultiplePermissionsReport report, boolean permanentlyDenied);

        /**
         * Location is still off after the user returned from the location settings.
         */
        void OnPermissionDisable(String[] permissions);
    }
}
