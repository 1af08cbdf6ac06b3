package com.zenlavex.homemate.device.smartlock;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.ap.ApConstants;
import com.zenlavex.homemate.ap.ApSocketClient;
import com.zenlavex.homemate.ap.WifiHelper;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.WifiUtil;
import com.smarthome.gynoid.R;

/**
 * Asks the user to join the lock's own Wi-Fi before a step that talks to the lock over the local
 * network (adding a password, fingerprint or card, renaming or deleting a member). Extras:
 * "device" (the lock), and optionally "target_to_activity", the class name of the screen to open
 * once connected; it gets the same extras. Without a target the screen returns RESULT_OK to its
 * caller once connected. Leaving without connecting returns RESULT_CANCELED. On the lock's own
 * network (the phone's BSSID is the lock's extAddr) the lock is the network's gateway: the AP
 * socket is opened to it (ApConstants.PORT, under the lock's uid), and the step goes on once it is.
 */
public class LockConnectActivity extends BaseActivity {

    public static final String EXTRA_TARGET = "target_to_activity";

    private Device device;
    private String targetActivity;
    private TextView tipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_connect);
        device = (Device) getIntent().getSerializableExtra("device");
        targetActivity = getIntent().getStringExtra(EXTRA_TARGET);
        LinearLayout root = (LinearLayout) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        tipView = new TextView(this);
        tipView.setGravity(Gravity.CENTER);
        tipView.setText(R.string.please_connect_wifi);
        content.addView(tipView);
        Button connectButton = new Button(this);
        connectButton.setText(R.string.go_to_settings);
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });
        content.addView(connectButton);
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        setResult(RESULT_CANCELED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (WifiUtil.isDeviceOnSameWifi(this, device)) {
            onConnected();
        } else if (WifiUtil.getDeviceWifiState(this, device) == WifiUtil.STATE_CONNECTED_DEVICE) {
            connectLock();
        } else {
            Logger2.getDeviceLogger().logInfo("lock not connected:" + device);
        }
    }

    private void connectLock() {
        final String host = new WifiHelper(this).getGatewayIp();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ApSocketClient.getInstance().connect2(host, ApConstants.PORT, device.getUid());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing() && WifiUtil.isDeviceOnSameWifi(LockConnectActivity.this, device)) {
                            onConnected();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Opens the target screen with this screen's extras, or reports RESULT_OK to the caller.
     */
    private void onConnected() {
        if (!TextUtils.isEmpty(targetActivity)) {
            Intent intent = new Intent(getIntent());
            intent.removeExtra(EXTRA_TARGET);
            intent.setClassName(this, targetActivity);
            startActivity(intent);
        } else {
            setResult(RESULT_OK);
        }
        finish();
    }
}
