/*
 * Supplies device data from three sources: the platform's local device cache, the platform
 * device-info service for base info, and the firmware checker under the current user's account
 * name.
 */
package com.zenlavex.homemate.device.danale.model.impl;

import android.content.Context;

import com.danale.firmupgrade.checker.FirmwaveChecker;
import com.danale.firmupgrade.entity.DevFirmwaveInfo;
import com.danale.firmupgrade.util.UpgradeTypeUtil;
import com.danale.sdk.Danale;
import com.danale.sdk.platform.cache.DeviceCache;
import com.danale.sdk.platform.cache.UserCache;
import com.danale.sdk.platform.entity.device.Device;
import com.danale.sdk.platform.entity.deviceinfo.DeviceBaseInfo;
import com.danale.sdk.platform.result.deviceinfo.v4.DeviceBaseInfoResultV4;
import com.zenlavex.homemate.device.danale.model.DanaleDeviceModel;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class DanaleDeviceModelImpl implements DanaleDeviceModel {


    @Override
    public Observable<Device> getDevice(String deviceId) {
        // Emits the cached device as looked up at call time; a device not in the cache gives a
        // null item.
        return Observable.just(DeviceCache.getInstance().getDevice(deviceId));
    }


    @Override
    public Observable<DeviceBaseInfo> getDeviceBaseInfo(String deviceid) {
        // The service takes a list of ids, so the single id is wrapped and only the first returned
        // entry is used.
        List<String> idList = new ArrayList<>();
        idList.add(deviceid);
        return Danale.get().getPlatformDeviceInfoService()
                .getDeviceBaseInfo(729,
                        idList).flatMap(new Func1<DeviceBaseInfoResultV4, Observable<? extends DeviceBaseInfo>>() {
                    @Override
                    public Observable<? extends DeviceBaseInfo> call(DeviceBaseInfoResultV4 deviceBaseInfoResultV4) {
                        List<DeviceBaseInfo> baseInfos = deviceBaseInfoResultV4.getDeviceBaseInfoList();
                        if (baseInfos != null && !baseInfos.isEmpty()) {
                            return Observable.just(baseInfos.get(0));
                        } else {
                            return Observable.error(new Throwable("get device base info fail"));
                        }
                    }
                });
    }

    @Override
    public Observable<List<DevFirmwaveInfo>> checkFirmware(Context context, String deviceId) {
        List<String> deviceIds = new ArrayList<>();
        deviceIds.add(deviceId);
        // The check runs for one device under the account name of the user held in UserCache, with
        // an upgrade type derived from the device id.
        return FirmwaveChecker.checkFirmwave(context, UserCache.getCache().getUser().getAccountName(), deviceIds, UpgradeTypeUtil.getUpgradeType(deviceId));
    }
}
