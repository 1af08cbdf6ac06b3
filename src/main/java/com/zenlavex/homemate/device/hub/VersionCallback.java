/*
 * Receives the outcome of a new-version query: the devices with newer firmware, or a failure
 * result code.
 */
package com.zenlavex.homemate.device.hub;

import com.zenlavex.homemate.model.device.queryDeviceVersion.DeviceNewVersionInfo;

import java.util.List;

/**
 * Result of {@link DeviceVersionChecker#queryNewVersions()}.
 */
public interface VersionCallback {
    void onVersionsReceived(List<DeviceNewVersionInfo> deviceNewVersionInfos);

    void onQueryFailed(int result);
}
