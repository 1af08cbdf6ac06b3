/*
 * Abstract list adapter for devices that keeps a deviceId-to-online map next to the device list.
 * setDevices swaps both in under one shared monitor. setDeviceStatus spreads one device's online
 * flag to related devices, and isDeviceOn reads the flag. Subclasses supply getView and use the
 * protected list, activity and DeviceDao.
 */
package com.zenlavex.homemate.device;

import android.app.Activity;
import android.database.DataSetObserver;
import android.widget.BaseAdapter;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.util.DeviceUtils;
import com.zenlavex.homemate.util.StringUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** 设备适配器基类
 */
public abstract class BaseDeviceAdapter extends BaseAdapter {
    /**
     * 列表展示的设备
     */
    protected List<Device> devices;

    protected Activity activity;
    /**设备操作管理类*/
    protected DeviceDao deviceManager;
    /**
     * deviceId对应的设备是否开启
     */
    private Map<String, Boolean> deviceStates = new ConcurrentHashMap<>();

    public BaseDeviceAdapter(Activity activity, List<Device> devices, List<DeviceStatus> deviceStatuses) {
        this.activity = activity;
        this.deviceManager = DeviceDao.getInstance();
        setDevices(devices, deviceStatuses);
    }

    /**
     * 更新列表设备的状态
     *
     * @param devices
     */
    protected void updateDevices(List<Device> devices, List<DeviceStatus> deviceStatuses) {
        setDevices(devices, deviceStatuses);
    }

    /**
     * String literals are interned, so every adapter instance, and any other code locking on the
     * same literal, shares this one monitor.
     */
    private final static String LOCK_NAME = "DeviceLock";

    private void setDevices(List<Device> devices, List<DeviceStatus> deviceStatuses) {
        synchronized (LOCK_NAME) {
            this.devices = devices;
            // The map is replaced rather than merged, so flags set earlier through setDeviceStatus
            // are discarded.
            deviceStates = DeviceUtils.getDeviceOnlineMap(devices, deviceStatuses);
        }
    }

    public void setDeviceStatus(String uid, String deviceId, int status) {
        if (deviceId == null) {
            return;
        }
        // The database lookup runs before taking the lock, which keeps the query out of the
        // critical section.
        Device device = deviceManager.getDeviceById(deviceId);
        synchronized (LOCK_NAME) {
            boolean isDeviceOnLine;
            // Only status 1 counts as online; every other value, including 0, is stored as
            // offline.
            if (status == 1) {
                isDeviceOnLine = true;
            } else {
                isDeviceOnLine = false;
            }
            // The id's own entry is written even if the device is not in the displayed list.
            deviceStates.put(deviceId, isDeviceOnLine);
            if (devices != null && !devices.isEmpty()) {
                String extAddr = null;
                // Takes the extAddr of the first listed device with this id; it stays null if no
                // listed device matches.
                for (Device gatewayDevice : devices) {
                    if (deviceId.equals(gatewayDevice.getDeviceId())) {
                        extAddr = gatewayDevice.getExtAddr();
                        break;
                    }
                }
                // Every listed device sharing that extAddr gets the same flag: if A and B both
                // have extAddr X, status 1 for A marks both online.
                if (!StringUtil.isEmpty(extAddr)) {
                    for (Device device1 : devices) {
                        if (extAddr.equals(device1.getExtAddr())) {
                            deviceStates.put(device1.getDeviceId(), isDeviceOnLine);
                        }
                    }
                } else {
                    // Without an extAddr, a device of type 30 updates every type-30 device under
                    // the same uid; any other device updates the rows returned for its deviceId.
                    if (device != null && device.getDeviceType() == 30) {
                        List<Device> otherDevices = deviceManager.queryDevicesByUidAndType(device.getUid(), 30);
                        if (otherDevices != null && !otherDevices.isEmpty()) {
                            for (Device device1 : otherDevices) {
                                deviceStates.put(device1.getDeviceId(), isDeviceOnLine);
                            }
                        }
                    } else {
                        List<Device> otherDevices = deviceManager.queryDevicesByDeviceId(deviceId);
                        if (otherDevices != null && !otherDevices.isEmpty()) {
                            for (Device device1 : otherDevices) {
                                deviceStates.put(device1.getDeviceId(), isDeviceOnLine);
                            }
                        }
                    }
                }
            }
        }
    }

    public boolean isDeviceOn(String deviceId) {
        // Defaults to true, so an empty id or an id with no entry is shown as on.
        boolean isOn = true;
        if (!StringUtil.isEmpty(deviceId)) {
            synchronized (LOCK_NAME) {
                Boolean onLine = deviceStates.get(deviceId);
                if (onLine != null) {
                    isOn = onLine;
                }
            }
        }
        return isOn;
    }

    @Override
    public int getCount() {
        return (devices == null) ? 0 : devices.size();
    }

    @Override
    public Object getItem(int position) {
        return (devices == null) ? null : devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    /**
     * 忽略为null的observer
     *
     * @param observer
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored instead of being passed to the base class.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }

    }
}
