package com.zenlavex.homemate.scenelinkage.locationTip;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.common.BaseActivity;
import com.smarthome.gynoid.R;

/**
 * Tells the user that the family has location automations (members arriving or leaving) and what
 * they need for it. Started by LocationTipHelper with the tip text and the location permission
 * state: a permission that may still be asked for is asked here, one refused for good sends the
 * user to the app's system settings. Closing the tip marks it shown for the family.
 */
public class LocationAutomationTipActivity extends BaseActivity {
    private int permissionState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        boolean permissionAllowed = intent.getBooleanExtra(LocationTipHelper.EXTRA_PERMISSION_ALLOWED, true);
        permissionState = intent.getIntExtra(LocationTipHelper.EXTRA_PERMISSION_STATE, LocationTipHelper.PermissionState.UNKNOWN);
        String automationTip = intent.getStringExtra(LocationTipHelper.EXTRA_AUTOMATION_TIP);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView tipText = new TextView(this);
        tipText.setText(!TextUtils.isEmpty(automationTip) ? automationTip
                : getString(permissionAllowed ? R.string.location_automation_permission_allowed_dialog_tip : R.string.location_no_permission_tips));
        root.addView(tipText);

        Button knowButton = new Button(this);
        knowButton.setText(R.string.lock_know);
        knowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeTip();
            }
        });
        root.addView(knowButton);

        if (permissionState != LocationTipHelper.PermissionState.GRANTED) {
            Button permissionButton = new Button(this);
            permissionButton.setText(R.string.setting);
            permissionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    askPermission();
                }
            });
            root.addView(permissionButton);
        }
        setContentView(root);
    }

    private void askPermission() {
        if (permissionState == LocationTipHelper.PermissionState.NEVER_ASK) {
            Intent settings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", getPackageName(), null));
            startActivity(settings);
        } else {
            new LocationPermissionRequester(this).requestPermissions();
        }
        closeTip();
    }

    private void closeTip() {
        LocationTipStorage.markTipShown(familyId);
        finish();
    }
}
