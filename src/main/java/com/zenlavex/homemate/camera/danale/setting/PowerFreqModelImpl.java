/*
 * Builds get and set mains-frequency requests for one camera and hands them to the Danale SDK
 * command service. The SDK's Observable is returned without being subscribed, so the caller
 * chooses the thread and triggers the command. Both methods first look the camera up in
 * DeviceCache, so the cache must already hold it.
 */
package com.zenlavex.homemate.camera.danale.setting;

import com.danale.base.IBaseDanaleModel;
import com.danale.sdk.Danale;
import com.danale.sdk.device.constant.PowerFrequency;
import com.danale.sdk.device.service.BaseCmdResponse;
import com.danale.sdk.device.service.request.GetPowerFrequencyRequest;
import com.danale.sdk.device.service.request.SetPowerFrequencyRequest;
import com.danale.sdk.device.service.response.GetPowerFrequencyResponse;
import com.danale.sdk.platform.cache.DeviceCache;
import com.danale.sdk.platform.entity.device.Device;

import rx.Observable;

/**
 * Sends the mains-frequency commands to a camera of the Danale device cache, on channel 1.
 */
public class PowerFreqModelImpl implements IBaseDanaleModel {

    public Observable<GetPowerFrequencyResponse> getPowerFreq(String deviceId) {
        Device device = DeviceCache.getInstance().getDevice(deviceId);
        // A camera missing from the cache gives an Observable that fails on subscription, so the
        // caller's error path gets "unknown camera <id>" instead of a NullPointerException from
        // getCmdDeviceInfo.
        if (device == null) {
            return Observable.error(new IllegalStateException("unknown camera " + deviceId));
        }
        GetPowerFrequencyRequest request = new GetPowerFrequencyRequest();
        // Channel number 1 is fixed; no other channel is ever addressed.
        request.setCh_no(1);
        return Danale.get().getDeviceSdk().command().getPowerFrequency(device.getCmdDeviceInfo(), request);
    }

    public Observable<BaseCmdResponse> setPowerFreq(String deviceId, PowerFrequency frequency) {
        Device device = DeviceCache.getInstance().getDevice(deviceId);
        if (device == null) {
            return Observable.error(new IllegalStateException("unknown camera " + deviceId));
        }
        SetPowerFrequencyRequest request = new SetPowerFrequencyRequest();
        request.setCh_no(1);
        // The frequency is sent exactly as given; this model does not check it.
        request.setFreq(frequency);
        return Danale.get().getDeviceSdk().command().setPowerFrequency(device.getCmdDeviceInfo(), request);
    }
}
