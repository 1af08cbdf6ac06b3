/*
 * Loads the account's devices from a GetDeviceModel and keeps only those that report at least one
 * product type. The result goes to a DeviceListView on the Android main thread. Failures are
 * logged and reported through the view's failure method. The stored subscription lets release
 * cancel a pending load; calling loadDevices again replaces it with the new one.
 */
package com.zenlavex.homemate.device.danale;

import com.danale.cache.DeviceCache;
import com.danale.device.GetDeviceModel;
import com.danale.sdk.platform.entity.device.Device;
import com.danale.sdk.throwable.PlatformApiError;
import com.zenlavex.homemate.common.log.Logger2;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class DeviceListPresenter {
    private GetDeviceModel deviceModel;
    private DeviceListView view;
    private Subscription subscription;

    public DeviceListPresenter(DeviceListView view, GetDeviceModel deviceModel) {
        this.deviceModel = deviceModel;
        this.view = view;
    }

    public void loadDevices() {
        // Fails fast with a NullPointerException when either collaborator is missing, before any
        // request starts.
        if(deviceModel == null || view == null) {
            throw new NullPointerException("main model or view is null");
        }

        // No subscribeOn is applied, so the fetch and the filter run on whatever thread getDevices
        // uses; only delivery is moved to the main thread.
        subscription = deviceModel.getDevices()
                .flatMap(new Func1<List<Device>, Observable<List<Device>>>() {

                    @Override
                    public Observable<List<Device>> call(List<Device> deviceList) {
                        return filterWithProductTypes(deviceList);
                    }

                    // Builds a new list and leaves the input untouched; devices whose product
                    // types are null or empty are dropped. Example: A with one type, B with null
                    // and C with an empty list give [A].
                    private Observable<List<Device>> filterWithProductTypes(List<Device> deviceList) {
                        List<Device> devices = new ArrayList<>();
                        for (Device device: deviceList) {

                            if (device.getProductTypes() != null && !device.getProductTypes().isEmpty()) {
                                devices.add(device);
                            }
                        }

                        return Observable.just(devices);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Device>>() {
                    @Override
                    public void call(List<Device> devices) {
                        deliverDevices(devices);
                    }

                    private void deliverDevices(List<Device> devices) {
                        view.getDanaleDeviceList(devices);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleLoadError(throwable);
                    }

                    private void handleLoadError(Throwable throwable) {
                        // A null error is ignored, so the view gets no failure call in that case.
                        if (throwable == null){
                            return;
                        }
                        Logger2.getLogger().logWarn(throwable.getMessage());
                        DeviceCache.getInstance().getAllDevices();
                        view.getDanaleDeviceListFail();
                        // Platform API errors carry an extra description, logged after the general
                        // message.
                        if (throwable instanceof PlatformApiError) {
                            Logger2.getLogger().logWarn(((PlatformApiError) throwable).getErrorDescription());
                        }
                    }
                });

    }

    /**
     * Does nothing if no load has started or the subscription has already ended; after release the
     * view gets no further results from that load.
     */
    public void release() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
