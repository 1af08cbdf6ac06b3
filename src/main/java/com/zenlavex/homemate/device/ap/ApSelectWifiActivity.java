package com.zenlavex.homemate.device.ap;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenlavex.homemate.ap.EntityWifi;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import java.io.Serializable;
import java.util.List;

/**
 * Picks another Wi-Fi network from the list the setup found (the "wifiList" extra; the current
 * one, "checkedWifi", is marked). The pick goes back under "wifi", with "parameter" 0 for a
 * network of the phone's scan (a ScanResult) and 1 for one the device reported (an EntityWifi).
 */
public class ApSelectWifiActivity extends BaseActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        NavigationBar navigationBar = new NavigationBar(this);
        navigationBar.setCenterTitleText(getString(R.string.wifi_other));
        navigationBar.setBarLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        content.addView(navigationBar);
        ListView listView = new ListView(this);
        final WifiListAdapter adapter = new WifiListAdapter(this, getIntent().getStringExtra("checkedWifi"));
        Serializable wifiList = getIntent().getSerializableExtra("wifiList");
        if (wifiList instanceof List) {
            adapter.setItems((List<Object>) wifiList);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = adapter.getItem(position);
                Intent data = new Intent();
                if (item instanceof ScanResult) {
                    data.putExtra("parameter", 0);
                    data.putExtra("wifi", (ScanResult) item);
                } else if (item instanceof EntityWifi) {
                    data.putExtra("parameter", 1);
                    data.putExtra("wifi", (EntityWifi) item);
                } else {
                    return;
                }
                setResult(RESULT_OK, data);
                finish();
            }
        });
        content.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(content);
    }
}
