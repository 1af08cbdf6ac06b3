package com.zenlavex.homemate.device.hub;

/**
 * Told by {@link BleFirmwareUpgrader} about each new state of a lock's firmware upgrade.
 */
public interface UpdateCallback {
    /**
     * @param updateBean the record of the upgrade; null when no record matched the device
     */
    void onUpdateChanged(UpdateBean updateBean);
}
