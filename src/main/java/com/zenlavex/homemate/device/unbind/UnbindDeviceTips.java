/*
 * Keeps a tip TextView in step with Wi-Fi devices found on the local network that are not yet in
 * the family. reload first posts the list cached for the current Wi-Fi SSID, then refresh clears
 * the accumulated map and starts a WifiSocketUnbindQuery; its callback merges found devices into
 * unbindMap by uid and hands the whole map to setUnbindDevices, which filters it, saves it under
 * the SSID and posts it. A main-looper Handler applies each posted list to the view, showing a
 * count, a single device's description, or hiding it. Clicking the tip opens
 * AddUnbindDeviceActivity with the last filtered list.
 */
package com.zenlavex.homemate.device.unbind;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.bo.DeviceQueryUnbind;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.device.lanunbind.LanUnbindDeviceCache;
import com.zenlavex.homemate.device.manage.add.AddUnbindDeviceActivity;
import com.zenlavex.homemate.model.WifiSocketUnbindQuery;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.WifiUtil;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UnbindDeviceTips {
    private static final int MSG_UPDATE_TIPS = 1;
    private BaseActivity activity;
    private Context context;
    private TextView tipView;
    private Handler handler;
    /**
     * The filtered list from the last setUnbindDevices; the click listener reads it at click time,
     * so a click always sends the newest result.
     */
    private ArrayList<DeviceQueryUnbind> unbindList;
    private WifiSocketUnbindQuery deviceQuery;
    /**
     * Accumulates results by uid until the next clear; LinkedHashMap keeps first-found order and a
     * repeated uid replaces its entry in place.
     */
    private LinkedHashMap<String, DeviceQueryUnbind> unbindMap = new LinkedHashMap<String, DeviceQueryUnbind>();

    public UnbindDeviceTips(BaseActivity activity, TextView tipView) {
        this.unbindList = new ArrayList<DeviceQueryUnbind>();
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.tipView = tipView;
        this.tipView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddUnbindDeviceActivity.class);
                intent.putExtra("device", unbindList);
                activity.startActivity(intent);
            }
        });
        initDeviceQuery();
        initHandler();

    }

    private void initDeviceQuery() {
        deviceQuery = new WifiSocketUnbindQuery(context) {
            @Override
            public void onDeviceUnbindResult(ArrayList<DeviceQueryUnbind> deviceQueryUnbinds, long timestamp, int result) {
                super.onDeviceUnbindResult(deviceQueryUnbinds, timestamp, result);
                Logger2.getCommDebugLogger().logDebug("deviceQueryUnbinds=" + deviceQueryUnbinds);
                // Only a successful result (0) adds devices; any other result still falls through
                // and republishes what the map already holds.
                if (result == 0) {
                    if (deviceQueryUnbinds != null && deviceQueryUnbinds.size() != 0) {
                        for (DeviceQueryUnbind queryUnbind : deviceQueryUnbinds) {
                            // Devices with no description are dropped, since the single-device tip
                            // text is built from that description.
                            if (!TextUtils.isEmpty(DeviceIconUtil.getDeviceDesc(queryUnbind))) {
                                unbindMap.put(queryUnbind.getUid(), queryUnbind);
                            } else {
                                Logger2.getCommLogger().logError("找不到" + queryUnbind + "设备描述数据，不显示已找到的设备提示");
                            }
                        }
                    }
                }
                // The whole map is published, not only this batch, e.g. device A from an earlier
                // callback plus device B now give a two-device tip.
                List<DeviceQueryUnbind> unbindDevices = toList(unbindMap);
                setUnbindDevices(unbindDevices);
            }
        };
    }

    @SuppressLint("StringFormatMatches")
    public void setUnbindDevices(List<DeviceQueryUnbind> deviceList) {
        ArrayList<DeviceQueryUnbind> unbindList = new ArrayList<DeviceQueryUnbind>();
        if (deviceList != null && !deviceList.isEmpty()) {
            for (DeviceQueryUnbind queryUnbind : deviceList) {
                // 忽略已经添加过的设备
                if (DeviceTypeHelper.getInstance().isNotInFamilyUnbind(queryUnbind)) {
                    unbindList.add(queryUnbind);
                }
            }
        }
        // Replaces the list the click sends; null or empty input yields an empty list, which is
        // saved as well and hides the tip.
        this.unbindList = unbindList;
        // The cache is keyed by the current Wi-Fi SSID, so each network keeps its own list for
        // reload.
        LanUnbindDeviceCache.saveUnbindDevices(unbindList, WifiUtil.getWifiSsid(context));
        postTips(unbindList);
    }

    private void postTips(List<DeviceQueryUnbind> unbindList) {
        // Going through the main-looper handler means the view is changed on the main thread
        // whichever thread posts the list.
        Message msg = handler.obtainMessage(MSG_UPDATE_TIPS);
        msg.obj = unbindList;
        handler.sendMessage(msg);
    }

    public void refresh(boolean resetTip, String wifiSsid) {
        // Clearing first keeps results of an earlier search or network out of the new one.
        clearUnbindMap();
        deviceQuery.queryWifiSockets(context, resetTip, wifiSsid);
    }

    public void clearUnbindMap() {
        unbindMap.clear();
    }

    public void cancelQuery() {
        if (deviceQuery != null) {
            deviceQuery.cancel();
        }
    }

    /**
     * Returns the raw accumulated map contents, before the family filter applied in
     * setUnbindDevices.
     */
    public List<DeviceQueryUnbind> getUnbindDevices() {
        return toList(unbindMap);
    }

    private List<DeviceQueryUnbind> toList(Map<String, DeviceQueryUnbind> map) {
        ArrayList<DeviceQueryUnbind> list = new ArrayList<DeviceQueryUnbind>();
        for (Map.Entry<String, DeviceQueryUnbind> entry : map.entrySet()) {
            list.add(entry.getValue());
        }
        return list;
    }

    /**
     * Only the view changes; the list sent on click and the cache keep their previous contents.
     */
    public void updateTips(List<DeviceQueryUnbind> unbindList) {
        postTips(unbindList);
    }


    /**
     * Cached devices appear at once, and the live search's later post replaces them when its
     * callback arrives.
     */
    public void reload() {
        loadSavedUnbind();// 加载已都保存的待绑定设备
        refresh(false, WifiUtil.getWifiSsid(context));// 搜索待绑定设备,结果提示框
    }

    private void loadSavedUnbind() {
        List<DeviceQueryUnbind> unbindList = LanUnbindDeviceCache.getUnbindDevices(WifiUtil.getWifiSsid(context));
        postTips(unbindList);
    }

    private void initHandler() {
        handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_UPDATE_TIPS:
                        List<DeviceQueryUnbind> tipList = (List<DeviceQueryUnbind>) msg.obj;
                        // E.g. three devices show the count text filled with 3, while exactly one
                        // switches to the single-device text built from its description.
                        if (!tipList.isEmpty()) {
                            tipView.setVisibility(View.VISIBLE);
                            String deviceDecs = String.format(context.getString(R.string.unbind_devices_found_tips), tipList.size());
                            if (tipList.size() == 1) {
                                deviceDecs = DeviceIconUtil.getDeviceDesc(tipList.get(0));
                                deviceDecs = String.format(context.getString(R.string.unbind_device_found_tips), deviceDecs);
                            }
                            tipView.setText(deviceDecs);
                        } else {
                            // GONE frees the tip's space while nothing is found.
                            tipView.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        };
    }
}
