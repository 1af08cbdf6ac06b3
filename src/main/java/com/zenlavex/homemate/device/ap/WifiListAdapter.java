package com.zenlavex.homemate.device.ap;

import android.content.Context;
import android.graphics.Typeface;
import android.net.wifi.ScanResult;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlavex.homemate.ap.EntityWifi;
import com.zenlavex.homemate.common.log.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a Wi-Fi list as WifiScanList builds it: a Section heads the networks of a band (5 GHz
 * ones, which the device cannot join, under type 1), then one row per network, a ScanResult of the
 * phone's scan or an EntityWifi of the device's. The checked network is shown in bold.
 */
public class WifiListAdapter extends BaseAdapter {
    private final Context context;
    private final String checkedSsid;
    private List<Object> items = new ArrayList<>();

    public WifiListAdapter(Context context, String checkedSsid) {
        this.context = context;
        this.checkedSsid = checkedSsid;
    }

    public void setItems(List<Object> items) {
        this.items = items != null ? new ArrayList<>(items) : new ArrayList<Object>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return !(items.get(position) instanceof Section);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        Object item = items.get(position);
        String ssid = ssidOf(item);
        if (item instanceof Section) {
            textView.setText(((Section) item).getType() == 0 ? "2.4 GHz" : "5 GHz");
            textView.setTypeface(Typeface.DEFAULT);
        } else {
            textView.setText(ssid);
            textView.setTypeface(ssid != null && ssid.equals(checkedSsid) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
        return textView;
    }

    static String ssidOf(Object item) {
        if (item instanceof ScanResult) {
            return ((ScanResult) item).SSID;
        } else if (item instanceof EntityWifi) {
            return ((EntityWifi) item).getSsid();
        } else if (item != null && !(item instanceof Section)) {
            Logger2.getApLogger().logWarn("unknown wifi item " + item);
        }
        return null;
    }
}
