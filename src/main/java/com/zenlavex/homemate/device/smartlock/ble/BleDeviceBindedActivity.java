package com.zenlavex.homemate.device.smartlock.ble;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.smarthome.gynoid.R;

/**
 * Shown when a Bluetooth lock being added cannot be added as it is: it is already bound to a
 * family ("is_ble_binded", the family in "familyId" and "familyName"), or it must first be reset on the lock
 * ("is_ble_should_reset"). Other extras: "zigbee_mac" (the lock's address, upper case),
 * "deviceTypeName". The button closes the screen.
 */
public class BleDeviceBindedActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean binded = getIntent().getBooleanExtra("is_ble_binded", false);
        boolean shouldReset = getIntent().getBooleanExtra("is_ble_should_reset", false);
        String familyId = getIntent().getStringExtra("familyId");
        String familyName = getIntent().getStringExtra("familyName");
        String mac = getIntent().getStringExtra("zigbee_mac");
        String deviceTypeName = getIntent().getStringExtra("deviceTypeName");
        Logger2.getDeviceLogger().logInfo("binded:" + binded + ",shouldReset:" + shouldReset
                + ",familyId:" + familyId + ",mac:" + mac);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView nameView = new TextView(this);
        nameView.setGravity(Gravity.CENTER);
        nameView.setText(TextUtils.isEmpty(deviceTypeName) ? "" : deviceTypeName);
        root.addView(nameView);
        TextView tipView = new TextView(this);
        tipView.setGravity(Gravity.CENTER);
        // Bound to a family (one of the user's own, or another user's): the lock must be deleted
        // there first; otherwise it must be reset.
        boolean ownFamily = familyId != null && FamilyDao.getInstance().findByUserAndFamilyId(
                UserAccountStore.getCurrentUserId(this), familyId) != null;
        String family = familyName == null ? "" : familyName;
        tipView.setText(!binded ? getString(R.string.ble_lock_how_to_reset)
                : getString(ownFamily ? R.string.ble_lock_bound_own_family : R.string.auth_account_other_user_bound, family));
        root.addView(tipView);
        Button okButton = new Button(this);
        okButton.setText(R.string.confirm);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(okButton);
        setContentView(root);
    }
}
