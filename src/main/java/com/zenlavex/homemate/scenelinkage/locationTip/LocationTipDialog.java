/*
 * One static method builds a two-button CustomizeDialog whose text and second button depend on the
 * type. Any type other than TYPE_GPS_SETTINGS gets the permission text and the permission
 * settings.
 */
package com.zenlavex.homemate.scenelinkage.locationTip;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.util.ActivityUtil;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.smarthome.gynoid.R;

/**
 * Tells the user that the location is not available and offers the settings page that fixes it:
 * the system location settings for LocationDialogType.TYPE_GPS_SETTINGS, the app's permission
 * settings for TYPE_PERMISSION_REQUEST.
 */
public class LocationTipDialog {

    public static void show(final Activity activity, final int type) {
        // With a null or finishing activity, nothing is shown and no button is set up.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final CustomizeDialog dialog = new CustomizeDialog(activity);
        String content = activity.getString(type == LocationDialogType.TYPE_GPS_SETTINGS
                ? R.string.dialog_content_no_location_error : R.string.location_no_permission_tips);
        // The first button only closes the dialog; the second closes it, then opens the settings
        // page chosen by type.
        dialog.showTwoBtnDialog(content, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                if (type == LocationDialogType.TYPE_GPS_SETTINGS) {
                    activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                } else {
                    ActivityUtil.toPermissionSettings(activity);
                }
            }
        });
    }
}
