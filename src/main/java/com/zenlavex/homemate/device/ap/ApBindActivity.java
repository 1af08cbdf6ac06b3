package com.zenlavex.homemate.device.ap;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenlavex.homemate.ap.ApConstants;
import com.zenlavex.homemate.ap.EntityDevice;
import com.zenlavex.homemate.bo.DeviceQueryUnbind;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.model.DeviceBindRequest;
import com.zenlavex.homemate.model.WifiSocketUnbindQuery;
import com.zenlavex.homemate.prefs.WifiPrefs;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import java.util.ArrayList;

/**
 * Last step of the Wi-Fi device setup: joins the device's hotspot ("default_ssid", else the
 * HomeMate one) and hands the device the network to join ("oldSSID", "password",
 * "securityType") through ApConfigManager, showing each step. When the device has the network the
 * phone goes back to it, and the device is looked for there as the app's unbound-device search
 * does (cmd 66 on that network, a device of its model not in the family yet) and bound to the
 * family as AddUnbindDeviceActivity does (cmd 48); then "done" opens the main screen with the
 * device. On a failure "retry" starts over (or looks for the device again when it did not come on
 * line), and when the phone cannot join the hotspot by itself the button opens
 * ApConfig1TipsActivity, which guides the user to join it by hand.
 */
public class ApBindActivity extends BaseActivity implements ApConfigManager.ApConfigListener {

    private TextView statusView;
    private ProgressBar progressBar;
    private Button actionButton;
    private String apSsid;
    private boolean done;
    /**
     * Set when the phone could not join the device's hotspot by itself: the button then opens the
     * guide to join it by hand.
     */
    private boolean openTips;
    private static final int REQUEST_TIPS = 1;
    /** The device is looked for every SEARCH_INTERVAL ms until SEARCH_TIMEOUT ms after the set-up. */
    private static final long SEARCH_INTERVAL = 3000;
    private static final long SEARCH_TIMEOUT = 60000;
    /** Set when the device did not come on line in time: the button looks for it again. */
    private boolean searchAgain;
    private long searchUntil;
    private String deviceModel;
    private final Handler handler = new Handler();
    private final Runnable searchStep = new Runnable() {
        @Override
        public void run() {
            unbindQuery.queryWifiSockets(mAppContext, false, getIntent().getStringExtra("oldSSID"));
        }
    };
    private WifiSocketUnbindQuery unbindQuery;
    private DeviceBindRequest bindRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        NavigationBar navigationBar = new NavigationBar(this);
        String deviceTypeName = getIntent().getStringExtra("deviceTypeName");
        navigationBar.setCenterTitleText(TextUtils.isEmpty(deviceTypeName) ? getString(R.string.ap_config_add_device) : deviceTypeName);
        navigationBar.setBarLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        content.addView(navigationBar);
        progressBar = new ProgressBar(this);
        content.addView(progressBar);
        statusView = new TextView(this);
        content.addView(statusView);
        actionButton = new Button(this);
        actionButton.setVisibility(View.GONE);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (openTips) {
                    Intent tips = new Intent(ApBindActivity.this, ApConfig1TipsActivity.class);
                    tips.putExtra("add_device_scheme", getIntent().getStringExtra("add_device_scheme"));
                    tips.putExtra("deviceTypeName", getIntent().getStringExtra("deviceTypeName"));
                    tips.putExtra("deviceNameTitle", getIntent().getStringExtra("deviceTypeName"));
                    startActivityForResult(tips, REQUEST_TIPS);
                } else if (searchAgain) {
                    searchDevice();
                } else if (done) {
                    Intent intent = new Intent(ApBindActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    startConfig();
                }
            }
        });
        content.addView(actionButton);
        setContentView(content);

        apSsid = getIntent().getStringExtra("default_ssid");
        if (TextUtils.isEmpty(apSsid)) {
            apSsid = ApConstants.HOMEMATE_AP_SSID;
        }
        String ssid = getIntent().getStringExtra("oldSSID");
        String password = getIntent().getStringExtra("password");
        String securityType = getIntent().getStringExtra("securityType");
        ApConfigManager manager = ApConfigManager.getInstance();
        manager.setWifiCredentials(ssid != null ? ssid : "", password != null ? password : "", securityType);
        manager.setListener(this);
        unbindQuery = new WifiSocketUnbindQuery(mAppContext) {
            @Override
            public void onDeviceUnbindResult(ArrayList<DeviceQueryUnbind> deviceQueryUnbinds, long serial, int result) {
                onUnboundDevices(result == 0 ? deviceQueryUnbinds : null);
            }
        };
        bindRequest = new DeviceBindRequest() {
            @Override
            public void onBindResult(String uid, long serial, int result, UserGatewayBind userGatewayBind) {
                onDeviceBound(result);
            }
        };
        startConfig();
    }

    private void startConfig() {
        done = false;
        openTips = false;
        searchAgain = false;
        searchUntil = 0;
        showStep(R.string.ap_config_start, true);
        actionButton.setVisibility(View.GONE);
        Logger2.getApLogger().logInfo("connect to device hotspot " + apSsid);
        ApConfigManager.getInstance().connectWifi(apSsid);
    }

    private void showStep(int textId, boolean working) {
        statusView.setText(textId);
        progressBar.setVisibility(working ? View.VISIBLE : View.GONE);
    }

    private void showFailure() {
        showStep(R.string.ap_bind_connect_fail_title, false);
        actionButton.setText(R.string.ap_config_reconnect_go);
        actionButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onWifiListLoaded(ArrayList<Object> list) {
        // The device did not report the chosen network in time.
        showStep(R.string.ap_config_wifi_weak_sinal, false);
        actionButton.setText(R.string.ap_config_reconnect_go);
        actionButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDeviceInfoLoaded(EntityDevice device) {
        Logger2.getApLogger().logInfo("device info " + device);
        deviceModel = device.getModelId();
    }

    @Override
    public void onApConnected() {
        showStep(R.string.ap_config_searching, true);
    }

    @Override
    public void onConnectFailed() {
        showFailure();
        openTips = true;
    }

    @Override
    public void onSendFailed() {
        showFailure();
    }

    @Override
    public void onConfigDone() {
        // told once more when the device drops the link after taking the network
        if (searchUntil == 0) {
            searchDevice();
        }
    }

    /**
     * Looks for the device on the network it was given, until it shows up unbound or the time is
     * over.
     */
    private void searchDevice() {
        searchAgain = false;
        showStep(R.string.ap_config_searching, true);
        actionButton.setVisibility(View.GONE);
        searchUntil = SystemClock.uptimeMillis() + SEARCH_TIMEOUT;
        handler.post(searchStep);
    }

    /**
     * The unbound devices on the network (null when the query failed): the one set up is bound,
     * else it is looked for again a little later.
     */
    private void onUnboundDevices(ArrayList<DeviceQueryUnbind> unboundDevices) {
        if (unboundDevices != null) {
            for (DeviceQueryUnbind unbound : unboundDevices) {
                if (DeviceTypeHelper.getInstance().isNotInFamilyUnbind(unbound)
                        && (TextUtils.isEmpty(deviceModel) || deviceModel.equals(unbound.getModel()))) {
                    Logger2.getApLogger().logInfo("bind " + unbound);
                    showStep(R.string.ap_config_add_device, true);
                    bindRequest.bind(mAppContext, unbound.getUid());
                    return;
                }
            }
        }
        if (SystemClock.uptimeMillis() < searchUntil) {
            handler.postDelayed(searchStep, SEARCH_INTERVAL);
        } else {
            showStep(R.string.ap_bind_device_not_found, false);
            searchAgain = true;
            actionButton.setText(R.string.ap_config_reconnect_go);
            actionButton.setVisibility(View.VISIBLE);
        }
    }

    private void onDeviceBound(int result) {
        if (result != 0) {
            // as AddUnbindDeviceActivity tells it
            ToastUtil.showErrorCode(result == 9 ? 27 : result);
            showStep(R.string.device_add_fail, false);
            searchAgain = true;
            actionButton.setText(R.string.ap_config_reconnect_go);
            actionButton.setVisibility(View.VISIBLE);
            return;
        }
        done = true;
        // the password step offers it for the network next time (ApConfig4Activity)
        WifiPrefs.savePassword(mAppContext, getIntent().getStringExtra("oldSSID"), getIntent().getStringExtra("password"));
        showStep(R.string.binging_success, false);
        actionButton.setText(R.string.confirm);
        actionButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNewDeviceReady() {
        showStep(R.string.ap_config_add_device, true);
    }

    @Override
    public void onApException() {
        showFailure();
    }

    @Override
    public void onDeviceInfoFailed() {
        showFailure();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The guide answers REQUEST_WIFI_SETTINGS once the phone is on the hotspot.
        if (requestCode == REQUEST_TIPS && resultCode == ApConfig1TipsActivity.REQUEST_WIFI_SETTINGS) {
            startConfig();
        }
    }

    @Override
    protected void onDestroy() {
        ApConfigManager.getInstance().setListener(null);
        handler.removeCallbacks(searchStep);
        unbindQuery.cancel();
        bindRequest.stopBind();
        super.onDestroy();
    }
}
