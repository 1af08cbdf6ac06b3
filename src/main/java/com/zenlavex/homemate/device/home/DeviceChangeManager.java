/*
 * A single shared registry that passes each device change to every registered
 * DeviceChangeListener. Null devices and null listeners are ignored, and adding a listener twice
 * has no effect.
 */
package com.zenlavex.homemate.device.home;

import com.zenlavex.homemate.bo.Device;

import java.util.concurrent.CopyOnWriteArraySet;

public class DeviceChangeManager {

    private static DeviceChangeManager instance = new DeviceChangeManager();

    public static DeviceChangeManager getInstance() {
        return instance;
    }

    /**
     * Copy-on-write set: a notification pass iterates a snapshot, so a listener may add or remove
     * listeners during its callback without affecting the current pass.
     */
    private CopyOnWriteArraySet<DeviceChangeListener> listeners = new CopyOnWriteArraySet<>();

    public void notifyDeviceChanged(Device device) {
        if (device == null) {
            return;
        }
        for (DeviceChangeListener listener : listeners) {
            if (listener != null) {
                listener.onDeviceChanged(device);
            }
        }
    }

    public void addListener(DeviceChangeListener listener) {
        if (listener != null) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(DeviceChangeListener listener) {
        if (listener != null) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }
}
