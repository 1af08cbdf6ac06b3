package com.zenlavex.homemate.permission;

import android.text.TextUtils;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.util.ToastUtil;

/**
 * Listener of a Dexter request for one permission (reading the contacts): a grant goes to the
 * screen's showPermissionGranted, a denial to its showPermissionDenied. The denied tip, when not
 * empty, is shown on a denial; the rationale, when not empty, before the request goes on.
 */
public class ContactPermissionListener implements PermissionListener {

    private final BaseActivity activity;
    private final String deniedTip;
    private final String rationale;

    public ContactPermissionListener(BaseActivity activity, String deniedTip, String rationale) {
        this.activity = activity;
        this.deniedTip = deniedTip;
        this.rationale = rationale;
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
        if (activity != null && !activity.isFinishing()) {
            activity.showPermissionGranted(response.getPermissionName());
        }
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse response) {
        if (!TextUtils.isEmpty(deniedTip)) {
            ToastUtil.showToast(deniedTip);
        }
        if (activity != null && !activity.isFinishing()) {
            activity.showPermissionDenied(response.getPermissionName(), response.isPermanentlyDenied());
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
        if (!TextUtils.isEmpty(rationale)) {
            ToastUtil.showToast(rationale);
        }
        token.continuePermissionRequest();
    }
}
