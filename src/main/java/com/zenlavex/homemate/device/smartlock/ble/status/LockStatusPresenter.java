/*
 * Shows a lock's stored status through a LockStatePresenterView when bindDevice is called, or asks
 * the view to redraw its hub view when the device does not qualify.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceStatusDao;

/**
 * bindDevice loads and shows status immediately; there is no separate refresh call.
 */
public class LockStatusPresenter implements LockStatusContract.StatusView {

    private BaseActivity activity;
    private Device device;
    private LockStatusContract.LockStatePresenterView view;

    public LockStatusPresenter(BaseActivity activity, LockStatusContract.LockStatePresenterView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void bindDevice(Device device) {
        this.device = device;
        Logger2.getCommLogger().logDebug(this + "\n" + device);
        // 显示状态
        loadStatus();
    }


    private void loadStatus() {
        // Only a non-null device whose uid is a wifi device uid gets a stored status; a null
        // device or any other uid goes to refreshHubView.
        if (device != null && DeviceTypeHelper.getInstance().isWifiDeviceUid(device.getUid())) {
            DeviceStatus status = DeviceStatusDao.getInstance().getStatus(device);
            // With no stored status, a blank one carrying the device and uid ids is shown, so
            // updateStatus never receives null.
            if (status == null) {
                Logger2.getCommLogger().logWarn("deviceStatus is null");
                status = new DeviceStatus();
                status.setDeviceId(device.getDeviceId());
                status.setUid(device.getUid());
            }
            view.updateStatus(status);
        } else {
            Logger2.getCommLogger().logWarn("device not bound hub.");
            view.refreshHubView();
        }
    }

    @Override
    public void release() {
        // Only logs, since this presenter registers no listeners or requests that would need to be
        // undone.
        Logger2.getCommLogger().logDebug(this);
    }
}
