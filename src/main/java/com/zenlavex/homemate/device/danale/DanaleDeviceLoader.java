/*
 * Logs into the camera service, loads its device list, and reports whether any entry's id equals
 * the uid of a given local device. The constructor initialises the SDK and wires a login helper
 * and a list presenter back to this object as their result receiver. start stores the device and
 * callback, then triggers login; only a successful login goes on to fetch the list. The list
 * result ends in onDeviceFound or onDeviceMissing, and a failed list load also ends in
 * onDeviceMissing.
 */
package com.zenlavex.homemate.device.danale;

import com.danale.account.IDanaleLoginResult;
import com.danale.device.GetDeviceModel;
import com.danale.device.GetDeviceModelImpl;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.camera.danale.DanaleLoginBiz;
import com.zenlavex.homemate.common.CameraSdkInitializer;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.List;

/**
 * 登录Danale并查找与Uid对应的设备
 */
public class DanaleDeviceLoader implements IDanaleLoginResult, DeviceListView {

    private DanaleLoginBiz loginBiz;
    private GetDeviceModel deviceModel;
    private DeviceListPresenter deviceListFetcher;
    private Device device;
    private DeviceListCallback callback;

    public DanaleDeviceLoader() {
        CameraSdkInitializer.getInstance().initDanaleSdk(ViHomeApplication.getAppContext());
        loginBiz = new DanaleLoginBiz(this);
        deviceModel = new GetDeviceModelImpl();
        deviceListFetcher = new DeviceListPresenter(this, deviceModel);
    }

    /**
     * start must come before any list result, since getDanaleDeviceList reads device; calling it
     * again replaces the stored device and callback.
     */
    public void start(Device device, DeviceListCallback callback) {
        this.device = device;
        this.callback = callback;
        loginBiz.getDanaleAccessTokenLogin();
    }

    private void fetchDeviceList() {
        Logger2.getCameraLogger().logInfo((Object) " get danale device list ");
        deviceListFetcher.loadDevices();
    }

    @Override
    public void loginDanaleSuccess() {
        // Login success is the only path into the list fetch.
        fetchDeviceList();
    }

    @Override
    public void loginDanaleFail(String message) {

    }

    @Override
    public void getAccessTokenFail() {

    }

    @Override
    public void getDanaleDeviceList(List<com.danale.sdk.platform.entity.device.Device> deviceList) {
        // The scan stops at the first id match. A null or empty list, or no match at all, falls
        // through to onDeviceMissing. For example, ids [A, B] with uid B report B.
        if (CollectionUtils.isNotEmpty(deviceList)) {
            for (int i = 0, size = deviceList.size(); i < size; i++) {
                if (deviceList.get(i).getDeviceId().equals(device.getUid())) {
                    if (callback != null) {
                        callback.onDeviceFound(deviceList.get(i));
                    }
                    return;
                }
            }
        }
        if (callback != null) {
            callback.onDeviceMissing();
        }
    }

    @Override
    public void getDanaleDeviceListFail() {
        // A failed list load is reported the same way as a device that is not in the list.
        if (callback != null) {
            callback.onDeviceMissing();
        }
    }

    public interface DeviceListCallback {
        void onDeviceFound(com.danale.sdk.platform.entity.device.Device device);

        void onDeviceMissing();
    }
}
