/*
 * Three callbacks share the view fields and deviceId. onCreate reads the extras once and makes
 * this activity the click listener for both clickable views. onResume refreshes the network name
 * each time the screen comes back, and onClick either checks and forwards the entries or flips
 * password masking. The network name sent on is whatever onResume last put in the label, so a tap
 * on the start button can pass the checks only after onResume has found a network.
 */
package com.zenlavex.homemate.device.ys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.device.danale.ScanAndLinkDanaleCameraActivity;
import com.zenlavex.homemate.prefs.WifiPrefs;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.WifiUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

/**
 * Wireless set-up of a Danale camera, the step after YsAdd1Activity: shows the Wi-Fi the phone is
 * on, takes its password (the one remembered for that network is filled in) and opens
 * ScanAndLinkDanaleCameraActivity, which sends both to the camera. Extras read:
 * "deviceTypeName" (title), "danale_camera_deviceid_key" (the camera to add, may be absent).
 */
public class YsAdd4Activity extends BaseActivity {
    /**
     * WPA keys are at least 8 characters long.
     */
    private static final int MIN_PASSWORD_LENGTH = 8;

    private TextView wifiNameText;
    private EditText wifiPwdEdit;
    private ImageView pwdToggleImage;
    /**
     * Read once in onCreate and forwarded unchanged; stays null when the extra is absent.
     */
    private String deviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ap_config4_activity);
        deviceId = getIntent().getStringExtra("danale_camera_deviceid_key");
        String deviceTypeName = getIntent().getStringExtra("deviceTypeName");
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        // A missing type name leaves the title as the add text followed by a single space.
        navigationBar.setCenterTitleText(getString(R.string.add) + " " + (deviceTypeName == null ? "" : deviceTypeName));
        wifiNameText = (TextView) findViewById(R.id.wifiNameTextView);
        wifiPwdEdit = (EditText) findViewById(R.id.wifiPwdEditText);
        pwdToggleImage = (ImageView) findViewById(R.id.pwdShowHideImageView);
        pwdToggleImage.setOnClickListener(this);
        Button startButton = (Button) findViewById(R.id.configStartButton);
        startButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The phone may have joined another network meanwhile.
        String ssid = WifiUtil.getWifiSsid(this);
        wifiNameText.setText(ssid == null ? "" : ssid);
        // The remembered password is filled in only while the field is empty, so text the user
        // already typed survives a return to this screen, even after the phone switches networks.
        if (!TextUtils.isEmpty(ssid) && TextUtils.isEmpty(wifiPwdEdit.getText())) {
            String saved = WifiPrefs.getPassword(this, ssid);
            if (!TextUtils.isEmpty(saved)) {
                wifiPwdEdit.setText(saved);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.configStartButton) {
            // Taken from the label rather than a fresh Wi-Fi query, so it is the name the user
            // sees.
            String ssid = wifiNameText.getText().toString();
            String password = wifiPwdEdit.getText().toString();
            // Checks run in this order and the first one that fails shows one toast and stops; a
            // 7-character password such as "abc1234" passes the empty check and fails the length
            // check.
            if (TextUtils.isEmpty(ssid)) {
                ToastUtil.showToastResId(R.string.ap_config_ssid_empty);
            } else if (TextUtils.isEmpty(password)) {
                ToastUtil.showToastResId(R.string.wifi_password_not_null);
            } else if (password.length() < MIN_PASSWORD_LENGTH) {
                ToastUtil.showToastResId(R.string.ap_config_check_psw_length);
            } else {
                Intent intent = new Intent(this, ScanAndLinkDanaleCameraActivity.class);
                intent.putExtra(ScanAndLinkDanaleCameraActivity.SSID_KEY, ssid);
                intent.putExtra(ScanAndLinkDanaleCameraActivity.PASSWORD_KEY, password);
                // Passed on under the same key this screen read it with, and null when it was
                // absent.
                intent.putExtra("danale_camera_deviceid_key", deviceId);
                startActivity(intent);
            }
        } else if (id == R.id.pwdShowHideImageView) {
            // A masked field is unmasked and its icon switched; otherwise masking is put back.
            if (wifiPwdEdit.getTransformationMethod() instanceof PasswordTransformationMethod) {
                wifiPwdEdit.setTransformationMethod(null);
                pwdToggleImage.setImageResource(R.drawable.add_close);
            } else {
                wifiPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                pwdToggleImage.setImageResource(R.drawable.add_open);
            }
            // Puts the cursor back at the end of the text after the display changes.
            wifiPwdEdit.setSelection(wifiPwdEdit.getText().length());
        }
    }
}
