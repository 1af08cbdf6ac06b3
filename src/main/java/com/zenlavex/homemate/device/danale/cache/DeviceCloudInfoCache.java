/*
 * Keeps one process-wide map from device id to DeviceCloudInfo. The cloud loader fills it after
 * server fetches, and callers read it back by id or by a list of ids. A write for an id already
 * present changes the stored object in place rather than replacing it, so references handed out
 * earlier see the new values.
 */
package com.zenlavex.homemate.device.danale.cache;

import com.danale.cloud.DeviceCloudInfo;
import com.danale.sdk.platform.constant.cloud.UseType;
import com.danale.sdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 设备信息缓存
 */

public class DeviceCloudInfoCache {

    private static final String TAG = "a";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile DeviceCloudInfoCache instance;

    private ConcurrentHashMap<String, DeviceCloudInfo> cache = new ConcurrentHashMap<>();

    private DeviceCloudInfoCache() {
    }

    public static DeviceCloudInfoCache getInstance() {
        if (instance == null) {
            synchronized (DeviceCloudInfoCache.class) {
                if (instance == null) {
                    instance = new DeviceCloudInfoCache();
                }
            }
        }
        return instance;
    }

    public void updateCache(DeviceCloudInfo update) {
        if (update == null) {
            return;
        }
        // On first sighting the given object itself is stored; later updates copy device, cloud
        // state, used flag and cloud info into the stored object, leaving its device id as it was.
        DeviceCloudInfo cacheInfo = cache.get(update.getDeviceId());
        if (cacheInfo == null) {
            cache.put(update.getDeviceId(), update);
        } else {
            cacheInfo.setDevice(update.getDevice());
            cacheInfo.setCloudState(update.getCloudState());
            // The used flag is recomputed from the new cloud info's use type, so it matches the
            // cloud info set on the next line.
            cacheInfo.setUsed(update.getCloudInfo().getUseType() == UseType.USED);
            cacheInfo.setCloudInfo(update.getCloudInfo());
        }
    }

    public void updateAll(List<DeviceCloudInfo> infoList) {
        if (infoList == null) {
            return;
        }
        for (DeviceCloudInfo update : infoList) {
            updateCache(update);
        }
    }

    public DeviceCloudInfo getFromCache(String deviceId) {
        LogUtil.d("CloudHelper","getFromCache");
        return cache.get(deviceId);
    }

    /**
     * Ids with no cached entry are skipped, so the result can be shorter than the input; a null id
     * list yields an empty list.
     */
    public List<DeviceCloudInfo> getCachedList(List<String> deviceIds) {
        List<DeviceCloudInfo> infoList = new ArrayList<>();
        if (deviceIds != null) {
            for (String id : deviceIds) {
                DeviceCloudInfo info = cache.get(id);
                if (info != null)
                    infoList.add(info);
            }
        }
        return infoList;
    }
}
