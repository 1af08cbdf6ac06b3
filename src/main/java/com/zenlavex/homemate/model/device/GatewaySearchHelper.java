/*
 * Searches the local network for gateways and reports those that are already known as gateway
 * devices. startSearch checks for Wi-Fi first, and without it the callback gets an error code
 * instead of a search. Found gateways are matched to stored devices by uid and model, and only
 * matches with device type 116 are passed on. The searcher is created once and reused, and
 * stopSearch does nothing until a search has created it. A callback set after startSearch misses
 * an immediate error.
 */
package com.zenlavex.homemate.model.device;

import android.content.Context;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.searchgateway.GatewaySearcher;
import com.zenlavex.searchgateway.bo.GatewayInfo;

import java.util.ArrayList;
import java.util.List;

public class GatewaySearchHelper {

    private Context context;
    private GatewaySearcher searcher;
    private Callback2 callback;

    public GatewaySearchHelper(Context context) {
        this.context = context;
    }

    public void startSearch() {
        if (NetworkUtil.isWifiConnected(context)) {
            initSearcher();
            searcher.startSearch();
        } else if (callback != null) {
            // With no network at all the code is 10319, and with a connection that is not Wi-Fi it
            // is 10316.
            int errorCode = !NetworkUtil.isNetworkConnected(context) ?
                    10319 : 10316;
            callback.onError(errorCode);
        }
    }

    public void stopSearch() {
        if (searcher != null) {
            searcher.stopSearch3();
        }
    }

    private void initSearcher() {
        // The first searcher is kept, so later starts reuse it.
        if (searcher != null) {
            return;
        }
        searcher = new GatewaySearcher(context) {

            @Override
            public void onGatewaysFound(List<GatewayInfo> gatewayInfoList) {
                // A list is always passed to the callback, empty when nothing was found or nothing
                // matched, so the callback never receives null.
                List<Device> gateways = new ArrayList<>();
                if (CollectionUtils.isNotEmpty(gatewayInfoList)) {
                    for (GatewayInfo info : gatewayInfoList) {
                        // Gateways with no stored device record are skipped.
                        Device device = DeviceDao.getInstance().findDeviceByUidAndModel(info.uid, info.model);
                        // 116: gateway device type
                        if (device != null && device.getDeviceType() == 116) {
                            gateways.add(device);
                        }
                    }
                }

                if (callback != null) {
                    callback.onGatewayDevicesFound(gateways);
                }
            }
        };
    }

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    public interface Callback2 {
        void onGatewayDevicesFound(List<Device> gateways);
        void onError(int errorCode);
    }
}
