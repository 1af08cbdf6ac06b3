/*
 * Reads alarm data from a device through the Danale device SDK, using the platform's device cache
 * to find the device and its command info.
 */
package com.zenlavex.homemate.device.danale.model.impl;

import com.danale.sdk.Danale;
import com.danale.sdk.device.service.request.GetAlarmRequest;
import com.danale.sdk.device.service.response.GetAlarmResponse;
import com.danale.sdk.platform.cache.DeviceCache;
import com.danale.sdk.platform.entity.device.Device;
import com.zenlavex.homemate.device.danale.model.DanaleAlarmModel;

import rx.Observable;

public class DanaleAlarmModelImpl implements DanaleAlarmModel{
    @Override
    public Device getDevice(String deviceId) {
        return DeviceCache.getInstance().getDevice(deviceId);
    }
    @Override
    public Observable<GetAlarmResponse> getAlarm(String deviceId, int chNo) {
        // A device missing from the cache becomes an error stream, so callers see the failure in
        // onError rather than as a thrown exception.
        Device device = getDevice(deviceId);
        if (device != null) {
            GetAlarmRequest request = new GetAlarmRequest();
            request.setCh_no(chNo);
            return Danale.get().getDeviceSdk().command().getAlarm(device.getCmdDeviceInfo(), request);
        } else {
            return Observable.error(new IllegalArgumentException("Device not in cache: " + deviceId));
        }
    }
}
