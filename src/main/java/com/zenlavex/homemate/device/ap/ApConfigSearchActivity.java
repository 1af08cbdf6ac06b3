package com.zenlavex.homemate.device.ap;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.ap.ApConstants;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import java.util.ArrayList;

/**
 * Second step of the Wi-Fi device setup: the Wi-Fi networks the phone sees, for the user to pick
 * the one the device shall join (the network the phone was on, the "oldSSID" extra, is marked).
 * The pick opens ApConfig4Activity, which asks its password, with this screen's extras, the
 * picked network and the whole list.
 */
public class ApConfigSearchActivity extends BaseActivity {

    private final ArrayList<Object> wifiList = new ArrayList<>();
    private WifiListAdapter adapter;
    private TextView statusView;
    private String oldSsid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        oldSsid = getIntent().getStringExtra("oldSSID");
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        NavigationBar navigationBar = new NavigationBar(this);
        navigationBar.setCenterTitleText(getString(R.string.ap_config_add_device));
        navigationBar.setBarLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        content.addView(navigationBar);
        statusView = new TextView(this);
        statusView.setText(R.string.ap_config_searching);
        content.addView(statusView);
        ListView listView = new ListView(this);
        adapter = new WifiListAdapter(this, oldSsid);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = adapter.getItem(position);
                if (item instanceof ScanResult) {
                    goToPassword((ScanResult) item);
                }
            }
        });
        content.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(content);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApConfigManager.getInstance().refreshWifiList(new ApConfigManager.WifiListCallback() {
            @Override
            public void onWifiListReady(ArrayList<Object> list) {
                Logger2.getApLogger().logInfo("wifi list size=" + (list != null ? list.size() : 0));
                wifiList.clear();
                if (list != null) {
                    wifiList.addAll(list);
                }
                statusView.setText(wifiList.isEmpty() ? R.string.ap_config_searching : R.string.ap_config_check_wifi_hint);
                adapter.setItems(wifiList);
            }
        });
    }

    @Override
    protected void onPause() {
        ApConfigManager.getInstance().refreshWifiList(null);
        super.onPause();
    }

    private void goToPassword(ScanResult scanResult) {
        Intent intent = new Intent(this, ApConfig4Activity.class);
        intent.putExtra("parameter", 0);
        intent.putExtra("ScanResult", scanResult);
        intent.putExtra("wifiList", new ArrayList<>(wifiList));
        intent.putExtra("default_ssid", ApConstants.HOMEMATE_AP_SSID);
        intent.putExtra("add_device_scheme", getIntent().getStringExtra("add_device_scheme"));
        intent.putExtra("deviceTypeName", getIntent().getStringExtra("deviceTypeName"));
        Device bleDevice = (Device) getIntent().getSerializableExtra("ble_device");
        if (bleDevice != null) {
            intent.putExtra("ble_device", bleDevice);
        }
        startActivity(intent);
    }
}
