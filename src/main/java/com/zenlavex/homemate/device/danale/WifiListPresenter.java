/*
 * Reacts to an SSID selection by loading the SSID list from a provider on the IO scheduler. The
 * list is handed to a callback on the main thread. The suspend timer for the selected SSID is then
 * started.
 */
package com.zenlavex.homemate.device.danale;

import com.danale.lowpower.SuspendManager;
import com.zenlavex.homemate.common.ViHomeProApp;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WifiListPresenter implements SuspendManager.TimeCount, SsidSelectionListener {
        WifiListProvider wifiListProvider;
        WifiListCallback wifiListCallback;

    public WifiListPresenter(WifiListProvider wifiListProvider, WifiListCallback wifiListCallback) {
        this.wifiListProvider = wifiListProvider;
        this.wifiListCallback = wifiListCallback;
    }

    @Override
    public void onSsidSelected(String ssid) {
        // The load is asynchronous, so startTime below runs before the list arrives; the
        // subscription is not kept and cannot be cancelled.
        wifiListProvider.loadWifiSsids(ViHomeProApp.getAppContext())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Errors are swallowed, so on failure the callback is never invoked.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<String> strings) {
                        handleWifiList(strings);
                    }

                    private void handleWifiList(List<String> strings) {
                        // A null callback is allowed, and the list is then discarded.
                        if (wifiListCallback != null) {
                            wifiListCallback.onWifiListLoaded(strings);
                        }
                    }
                });
        startTime(ssid);

    }

    @Override
    public void startTime(String account) {
        // The selected SSID is passed as the account key that picks the SuspendManager instance.
        SuspendManager.getInstance(account).startTime();
    }
}
