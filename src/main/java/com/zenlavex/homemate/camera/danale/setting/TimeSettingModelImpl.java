/*
 * Builds get and set clock requests for one camera on channel 1 and hands them to the Danale SDK
 * command service. The Observable is returned without being subscribed, so nothing is sent until
 * the caller subscribes. The camera is looked up in DeviceCache first, and the cache must already
 * hold it.
 */
package com.zenlavex.homemate.camera.danale.setting;

import com.danale.base.IBaseDanaleModel;
import com.danale.sdk.Danale;
import com.danale.sdk.device.service.BaseCmdResponse;
import com.danale.sdk.device.service.request.GetTimeRequest;
import com.danale.sdk.device.service.request.SetTimeRequest;
import com.danale.sdk.device.service.response.GetTimeResponse;
import com.danale.sdk.platform.cache.DeviceCache;
import com.danale.sdk.platform.entity.device.Device;

import rx.Observable;

/**
 * Sends the clock commands to a camera of the Danale device cache, on channel 1.
 */
public class TimeSettingModelImpl implements IBaseDanaleModel {

    public Observable<GetTimeResponse> getTime(String deviceId) {
        Device device = DeviceCache.getInstance().getDevice(deviceId);
        // A camera missing from the cache gives an Observable that fails with "unknown camera
        // <id>" when subscribed, instead of a NullPointerException from getCmdDeviceInfo.
        if (device == null) {
            return Observable.error(new IllegalStateException("unknown camera " + deviceId));
        }
        GetTimeRequest request = new GetTimeRequest();
        request.setCh_no(1);
        return Danale.get().getDeviceSdk().command().getTime(device.getCmdDeviceInfo(), request);
    }

    public Observable<BaseCmdResponse> setTime(String deviceId, long time, String timezone) {
        Device device = DeviceCache.getInstance().getDevice(deviceId);
        if (device == null) {
            return Observable.error(new IllegalStateException("unknown camera " + deviceId));
        }
        SetTimeRequest request = new SetTimeRequest();
        request.setCh_no(1);
        // The value is passed through unconverted, so it must already be in the camera's unit,
        // which TimeSettingPresenter documents as seconds since the epoch.
        request.setNow_time(time);
        // The zone is sent as the display string, unchanged and not checked.
        request.setTime_zone(timezone);
        return Danale.get().getDeviceSdk().command().setTime(device.getCmdDeviceInfo(), request);
    }
}
