/*
 * Asks for coarse and fine location permission through Dexter for the given activity. When at
 * least one of the two is granted but GPS is off, it does not prompt straight away. Instead it
 * starts a location attempt and reports through onLocationSwitchChanged whether a fix was
 * obtained. onLocationSwitchChanged is an empty hook here that a subclass can override. The
 * LocationProvider used for that attempt is created on first need and kept for later calls.
 */
package com.zenlavex.homemate.scenelinkage.locationTip;

import android.Manifest;
import android.app.Activity;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.listener.PermissionErrorListener;
import com.zenlavex.homemate.model.location.LocationProvider;
import com.zenlavex.homemate.util.ActivityUtil;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.List;

/**
 * 家庭位置自动化定位授权(定位权限 & 位置开关)
 */

public class LocationPermissionRequester {

    private Activity activity;
    /**
     * Null until the first GPS-off fallback, then reused so repeated requests restart the same
     * provider.
     */
    private LocationProvider locationLocator;

    public LocationPermissionRequester(Activity activity) {
        this.activity = activity;
    }

    /**
     * 申请定位权限
     * <p>
     * 申请结果回调{@link MultiplePermissionsListener}
     */
    public void requestPermissions() {
        String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

        MultiplePermissionsListener builtListener = new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                Logger2.getCommLogger().logDebug("report:" + report);
                // Any granted response is enough, so coarse-only still qualifies. A null report,
                // or one with no grants, ends the flow without a callback to
                // onLocationSwitchChanged.
                if(report != null && CollectionUtils.isNotEmpty(report.getGrantedPermissionResponses()) && !ActivityUtil.isGpsEnabled(activity)) {
                    Logger2.getCommLogger().logWarn("没有打开GPS，先尝试定位，定位失败后再弹框提示");
                    startLocationFallback();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken permissionToken) {
                Logger2.getCommLogger().logDebug("permissions:" + permissions + ",permissionToken:" + permissionToken);
                if (permissionToken != null) {
                    // Continuing the request goes straight on to the system dialog with no
                    // explanation step of its own. Without this call Dexter would leave the
                    // request pending.
                    permissionToken.continuePermissionRequest();
                } else {
                    Logger2.getCommLogger().logWarn("申请定位权限异常");
                }
            }
        };
        Dexter.withActivity(activity)
                .withPermissions(permissions)
                .withListener(builtListener)
                .withErrorListener(new PermissionErrorListener())
                .check();
    }

    private void startLocationFallback() {
        if(locationLocator == null) {
            locationLocator = new LocationProvider(activity) {
                @Override
                public void onLocationResolved(String country, String province, String city, String address, double longitude, double latitude, int errorType) {
                    // errorType 0 counts as success, so a resolved fix reports true and any other
                    // code reports false.
                    onLocationSwitchChanged(errorType == 0);
                }
            };
        }
        locationLocator.start();
    }

    /**
     * 定位结果回调。定位成功：true; 定位失败：false
     */
    public void onLocationSwitchChanged(boolean on) {
    }
}
