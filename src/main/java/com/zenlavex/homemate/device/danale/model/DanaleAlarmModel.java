/*
 * Contract for reading a device's alarm data on one channel as a stream and for looking up a
 * device by id.
 */
package com.zenlavex.homemate.device.danale.model;

import com.danale.sdk.device.service.response.GetAlarmResponse;
import com.danale.sdk.platform.entity.device.Device;

import rx.Observable;

public interface DanaleAlarmModel {
    public Observable<GetAlarmResponse> getAlarm(String deviceId, int chNo);

    public Device getDevice(String deviceId);
}
