/*
 * Turns a loaded device list into cloud-service info and passes it to a CloudInfoView.
 * onDevicesLoaded asks CloudInfoLoader for the list, runs that work on the io scheduler and
 * delivers the results on the main thread. A platform API error is shown as an error, while any
 * other error and normal completion both end in the empty state.
 */
package com.zenlavex.homemate.device.danale.presenter;

import com.danale.cloud.DeviceCloudInfo;
import com.danale.sdk.platform.entity.device.Device;
import com.danale.sdk.throwable.PlatformApiError;
import com.zenlavex.homemate.device.danale.cloud.CloudInfoLoader;
import com.zenlavex.homemate.device.danale.contract.DeviceListListener;
import com.zenlavex.homemate.device.danale.view.CloudInfoView;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Danale device list presenter
 */
public class DeviceListPresenter implements DeviceListListener {

    /**
     * View that receives the results; every callback checks it for null first.
     */
    private CloudInfoView view;

    public DeviceListPresenter(CloudInfoView view) {
        this.view = view;
    }

    @Override
    public void onDevicesLoaded(List<Device> devices) {
        // The subscription is not kept, so each call starts its own load and nothing here cancels
        // one that is still running.
        CloudInfoLoader.getCloudInfoList(devices)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<DeviceCloudInfo>>() {

                               @Override
                               public void call(List<DeviceCloudInfo> deviceCloudInfos) {
                                   handleCloudInfo(deviceCloudInfos);
                               }

                               private void handleCloudInfo(List<DeviceCloudInfo> deviceCloudInfos) {
                                   if (view != null) {
                                       view.showCloudInfoList(deviceCloudInfos);
                                   }
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                handleError(throwable);
                            }

                            private void handleError(Throwable t) {
                                // PlatformApiError goes to showError2; every other Throwable shows
                                // the empty state instead.
                                if (t instanceof PlatformApiError) {
                                    if (view != null) {
                                        view.showError2(t);
                                    }
                                } else {
                                    if (view != null) {
                                        view.showEmpty();
                                    }
                                }

                            }
                        },
                        new Action0() {
                            @Override
                            public void call() {
                                // Completion runs after any list delivered above, so showEmpty
                                // follows showCloudInfoList whenever the stream ends normally. An
                                // error ends the stream without reaching this point.
                                if (view != null) {
                                    view.showEmpty();
                                }
                            }
                        }
                );
    }
}
