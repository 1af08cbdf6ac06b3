/*
 * When started with a Device extra, runs a gateway search and sets searched to whether that device
 * was among those found. A bound screen reads the result through MDNSCallback.onSearched.
 * setCallback reports the current value straight away, so a screen that binds after the search has
 * ended still gets the result, and one that binds earlier gets false. The search helper is stopped
 * in onDestroy.
 */
package com.zenlavex.homemate.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.model.device.GatewaySearchHelper;

import java.util.List;

/**
 * Looks for the colourful light of the "device" extra on the local network (the gateway search)
 * and tells the bound screen whether it was found (MDNSCallback.onSearched).
 */
public class MDNSService extends Service {

    private final MDNSBinder binder = new MDNSBinder();
    private MDNSCallback callback;
    private Device device;
    private GatewaySearchHelper searchHelper;
    /**
     * False until a search reports the device; any search error sets it back to false.
     */
    private boolean searched;

    public interface MDNSCallback {
        void onSearched(boolean isSearched);

        void onConnected(boolean isConnected);
    }

    public class MDNSBinder extends Binder {
        public MDNSService getService() {
            return MDNSService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start without the device extra leaves the device and any search already running
        // untouched.
        if (intent != null && intent.getSerializableExtra("device") != null) {
            device = (Device) intent.getSerializableExtra("device");
            search();
        }
        return START_NOT_STICKY;
    }

    public void setCallback(MDNSCallback callback) {
        this.callback = callback;
        if (callback != null) {
            callback.onSearched(searched);
        }
    }

    private void search() {
        // One helper is created and reused; each search sets a new callback on it, replacing the
        // previous one.
        if (searchHelper == null) {
            searchHelper = new GatewaySearchHelper(getApplicationContext());
        }
        searchHelper.setCallback(new GatewaySearchHelper.Callback2() {
            @Override
            public void onGatewayDevicesFound(List<Device> devices) {
                // The match uses List.contains and so depends on Device.equals; a null device or a
                // null result list counts as not found.
                searched = device != null && devices != null && devices.contains(device);
                if (callback != null) {
                    callback.onSearched(searched);
                }
            }

            @Override
            public void onError(int errorCode) {
                searched = false;
                if (callback != null) {
                    callback.onSearched(false);
                }
            }
        });
        searchHelper.startSearch();
    }

    @Override
    public void onDestroy() {
        if (searchHelper != null) {
            // Stopping the search keeps results from reaching a service that has been destroyed.
            searchHelper.stopSearch();
        }
        super.onDestroy();
    }
}
