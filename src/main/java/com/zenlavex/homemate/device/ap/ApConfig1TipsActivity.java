/*
 * First step of device network setup: it guides the user to join the device's Wi-Fi hotspot and
 * closes itself once the phone is on it. The hotspot name to look for defaults to a constant and
 * changes when the add_device_scheme extra is "socket/coco". Tapping the button or the next-step
 * area opens the system Wi-Fi settings, and on return a NetChangeReceiver is registered. Both
 * onResume and each Wi-Fi connect event run checkApConnected, which sets the result and finishes
 * when the expected hotspot is joined. The hardware back key is consumed, so the navigation bar is
 * the way out.
 */
package com.zenlavex.homemate.device.ap;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.ap.ApConstants;
import com.zenlavex.homemate.ap.NetChangeReceiver;
import com.zenlavex.homemate.ap.WifiHelper;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;
import com.tencent.stat.StatService;

/**
 * 设备配置说明第1步：引导用户连接设备热点。
 */
public class ApConfig1TipsActivity extends BaseActivity implements NetChangeReceiver.NetworkListener {
    /**
     * Serves both as the request code for the Wi-Fi settings screen and as the result code sent
     * back when the hotspot is joined.
     */
    public static final int REQUEST_WIFI_SETTINGS = 1;

    private static final String TAG = ApConfig1TipsActivity.class.getName();
    private NavigationBar navBar;
    private TextView apNameText;
    private TextView appNameText;
    private Button goSettingButton;
    /**
     * 设备名称
     */
    private String deviceNameTitle;
    /**
     * 添加设备的scheme：格式：类别 / 名称
     */
    private String addDeviceScheme;
    private ImageView logoImage;
    private String deviceTypeName;
    /**
     * SSID that checkApConnected compares against; onCreate replaces it for the coco scheme.
     */
    private String apSsid = ApConstants.HOMEMATE_AP_SSID;

    private NetChangeReceiver netChangeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ap_config1_tips_activity);
        Intent intent = getIntent();
        deviceNameTitle = intent.getStringExtra("deviceNameTitle");
        addDeviceScheme = intent.getStringExtra("add_device_scheme");

        // Defaulting to empty lets the equals check further down run without a null test.
        if (addDeviceScheme == null) {
            addDeviceScheme = "";
        }

        deviceTypeName = intent.getStringExtra("deviceTypeName");
        if (deviceTypeName == null) {
            deviceTypeName = "";
        }
        navBar = (NavigationBar) findViewById(R.id.navigationBar);
        goSettingButton = (Button) findViewById(R.id.btnGoSetting);
        goSettingButton.setOnClickListener(this);
        apNameText = (TextView) findViewById(R.id.tvApName);
        appNameText = (TextView) findViewById(R.id.tvAppName);
        // Fills the hint that tells the user to come back to this app, using the app name string
        // resource.
        String clearAppName = mContext.getResources().getString(com.danale.cloud.R.string.app_name);
        String clearAppNameHint = String.format(mContext.getString(R.string.comeback_app), clearAppName);
        appNameText.setText(clearAppNameHint);
        if (deviceNameTitle != null) {
            navBar.setCenterTitleText(deviceNameTitle);
        }
        logoImage = (ImageView) findViewById(R.id.ivApplog);
        logoImage.setImageResource(R.drawable.app_logo);
        if (addDeviceScheme.equals("socket/coco")) {
            apSsid = "alink_ZENLAVEX";
            apNameText.setText(getString(R.string.coco_apname));
        } else {
            apNameText.setText(getString(R.string.wifi_apname));
        }
        findViewById(R.id.llNextStep).setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so coming back from settings already connected finishes right
        // away without waiting for a network event.
        checkApConnected();
    }

    /**
     * 检查是否连接上设备热点，如果连接上则返回结果并结束页面
     */
    private void checkApConnected() {
    	WifiHelper wifiHelper = new WifiHelper(this);
        if (wifiHelper.isConnectedToDeviceAp(apSsid)) {
            // Unregistered here as well as in onDestroy; because the field is nulled, the second
            // call does nothing.
            unregisterNetReceiver();
            setResult(REQUEST_WIFI_SETTINGS, new Intent());
            finish();
        }
    }

    @Override
    public void onBarLeftClick(View v) {
        // Goes through onBackPressed so that the back analytics event is recorded.
        onBackPressed();
        super.onBarLeftClick(v);
    }

    @Override
    public void onBackPressed() {
        StatService.trackCustomKVEvent(mAppContext,getString(R.string.MTAClick_AddCoCo_ConnectionGuide_Back),null);//Analysis statistics
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btnGoSetting||id==R.id.llNextStep) {
            StatService.trackCustomKVEvent(mAppContext,getString(R.string.MTAClick_AddCoCo_ConnectionGuide_ToConnect),null);//Analysis statistics
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            try {
                // Launching throws if no activity handles the Wi-Fi settings action; the error is
                // logged and the screen stays open.
                startActivityForResult(intent, REQUEST_WIFI_SETTINGS);
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            }
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_WIFI_SETTINGS) {
            // onActivityResult runs before onResume, so the receiver is already in place when the
            // resume check runs.
            registerNetReceiver();
        }
    }

    @Override
    public void onScanResults() {
    }

    private void registerNetReceiver() {
        unregisterNetReceiver(); //先尝试注销
        // Keeps at most one receiver registered when the user visits settings more than once.
        netChangeReceiver = new NetChangeReceiver(this);
        netChangeReceiver.register(this);
    }

    private void unregisterNetReceiver() {
        if (netChangeReceiver != null) {
            netChangeReceiver.unregister();
            netChangeReceiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterNetReceiver(); //注销
    }

    @Override
    public void onNetworkChanged(NetworkInfo info) {
        // Null info, non-Wi-Fi networks and Wi-Fi states other than connected are ignored.
        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI && info.getState() == NetworkInfo.State.CONNECTED) {
            checkApConnected();
        }
    }

    /**
     * 屏蔽back键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true without calling super consumes the back key-down, so the default back
        // handling is not started for it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
