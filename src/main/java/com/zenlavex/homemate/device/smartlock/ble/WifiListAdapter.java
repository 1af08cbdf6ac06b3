/*
 * Lists Wi-Fi networks from a scan report, showing each SSID with a tick for the selected network,
 * a lock icon unless the network's enc value is 1, and one of three signal icons chosen by RSSI.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.content.Context;
import android.view.View;

import com.zenlavex.homemate.bo.lock.response.ScanSsidReport;
import com.zenlavex.homemate.view.custom.adapter.CommonAdapter;
import com.zenlavex.homemate.view.custom.adapter.ViewHolder;
import com.smarthome.gynoid.R;

import java.util.List;

public class WifiListAdapter extends CommonAdapter {

    /**
     * Signal steps: rssi below 0x22 (34) uses ap_wifi_rssi1 and below 0x43 (67) uses
     * ap_wifi_rssi2, and anything else uses ap_wifi_rssi3; e.g. rssi 50 gives ap_wifi_rssi2.
     */
    private static final int RSSI_WEAK_THRESHOLD = 0x22;
    private static final int RSSI_MEDIUM_THRESHOLD = 0x43;

    private String selectedSsid;

    /**
     * Stores the SSID to tick and redraws the list so the tick moves; null clears it.
     */
    public void setSelectedSsid(String ssid) {
        this.selectedSsid = ssid;
        notifyDataSetChanged();
    }

    public WifiListAdapter(Context context, List list, int layoutId) {
        super(context, list, layoutId);
    }

    public void bindWifiItem(ViewHolder holder, ScanSsidReport ap) {
        String ssid = ap.getSsid();
        holder.setText(R.id.tvName, ssid);
        // Exact string comparison, so every row whose SSID equals the selected one is ticked.
        if (selectedSsid != null && selectedSsid.equals(ssid)) {
            holder.setVisibility(R.id.ivChecked, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.ivChecked, View.INVISIBLE);
        }
        int wifiEncrypt = ap.getEnc();

        if (1 == wifiEncrypt) {
            holder.setVisibility(R.id.ivLock, View.GONE);
        } else {
            holder.setVisibility(R.id.ivLock, View.VISIBLE);
        }

        int rssi = ap.getRssi();
        if (rssi < RSSI_WEAK_THRESHOLD) {
            holder.setBackgroundResource(R.id.ivRssi, R.drawable.ap_wifi_rssi1);
        } else if (rssi < RSSI_MEDIUM_THRESHOLD) {
            holder.setBackgroundResource(R.id.ivRssi, R.drawable.ap_wifi_rssi2);
        } else {
            holder.setBackgroundResource(R.id.ivRssi, R.drawable.ap_wifi_rssi3);
        }
    }


    @Override
    public void convert(ViewHolder holder, Object item) {
        bindWifiItem(holder, (ScanSsidReport) item);
    }
}
