/*
 * Contract for getting a device, its server-side base info and firmware check results, each as an
 * Rx stream.
 */
package com.zenlavex.homemate.device.danale.model;

import android.content.Context;

import com.danale.base.IBaseDanaleModel;
import com.danale.firmupgrade.entity.DevFirmwaveInfo;
import com.danale.sdk.platform.entity.device.Device;
import com.danale.sdk.platform.entity.deviceinfo.DeviceBaseInfo;

import java.util.List;

import rx.Observable;

public interface DanaleDeviceModel extends IBaseDanaleModel {
    /**
     * 从本地缓存获取当前设备
     */
    public Observable<Device> getDevice(String deviceId);

    /**
     * 从服务器获取device对应的基本信息
     */
    public Observable<DeviceBaseInfo> getDeviceBaseInfo(String deviceid);

    /**
     * Checks firmware for a single device id, with the Context passed through to the check.
     */
    public Observable<List<DevFirmwaveInfo>> checkFirmware(Context context, String deviceId);
}
