package com.zenlavex.homemate.permission;

import android.text.TextUtils;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.ToastUtil;

import java.util.List;

/**
 * Listener of a Dexter request for one or more permissions (location, camera, storage): each
 * granted permission goes to the screen's showPermissionGranted, each denied one to its
 * showPermissionDenied. The denied tip, when not empty, is shown once on a denial; the rationale,
 * when not empty, is shown before the request goes on.
 */
public class LocationPermissionListener implements MultiplePermissionsListener {

    private final BaseActivity activity;
    private final String deniedTip;
    private final String rationale;

    public LocationPermissionListener(BaseActivity activity, String deniedTip, String rationale) {
        this.activity = activity;
        this.deniedTip = deniedTip;
        this.rationale = rationale;
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        for (PermissionGrantedResponse response : report.getGrantedPermissionResponses()) {
            activity.showPermissionGranted(response.getPermissionName());
        }
        List<PermissionDeniedResponse> denied = report.getDeniedPermissionResponses();
        if (!denied.isEmpty()) {
            Logger2.getCommLogger().logWarn("Permissions denied:" + denied.size());
            if (!TextUtils.isEmpty(deniedTip)) {
                ToastUtil.showToast(deniedTip);
            }
        }
        for (PermissionDeniedResponse response : denied) {
            activity.showPermissionDenied(response.getPermissionName(), response.isPermanentlyDenied());
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        if (!TextUtils.isEmpty(rationale)) {
            ToastUtil.showToast(rationale);
        }
        token.continuePermissionRequest();
    }
}
