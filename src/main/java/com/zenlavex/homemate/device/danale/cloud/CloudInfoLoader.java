/*
 * Loads cloud service information for devices as RxJava streams, combining two cloud service calls
 * (user cloud info and cloud state) into DeviceCloudInfo objects. For one device, getCloudInfo
 * chooses how the shared DeviceCloudInfoCache and a server fetch are combined, and each server
 * result is written back into that cache. For lists, devices are grouped by a service type derived
 * from their product types, one request pair is issued per group, and the per-group lists are
 * zipped into one list. toDetailState maps the raw cloud state, the user's cloud info and the
 * current time to a detailed state.
 */
package com.zenlavex.homemate.device.danale.cloud;

import com.danale.cloud.CloudDetailState;
import com.danale.cloud.DeviceCloudInfo;
import com.danale.sdk.Danale;
import com.danale.sdk.platform.constant.cloud.CloudState;
import com.danale.sdk.platform.constant.cloud.ServiceType;
import com.danale.sdk.platform.constant.cloud.UseType;
import com.danale.sdk.platform.constant.device.ProductType;
import com.danale.sdk.platform.entity.cloud.CloudStateInfo;
import com.danale.sdk.platform.entity.cloud.DeviceChannel;
import com.danale.sdk.platform.entity.cloud.UserCloudInfo;
import com.danale.sdk.platform.entity.device.Device;
import com.danale.sdk.platform.result.cloud.GetCloudStateResult;
import com.danale.sdk.platform.result.cloud.GetUserCloudInfoResult;
import com.danale.sdk.utils.LogUtil;
import com.zenlavex.homemate.device.danale.cache.DeviceCloudInfoCache;
import com.zenlavex.homemate.device.danale.constant.AchieveType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func3;
import rx.functions.FuncN;

/**
 * 云服务获取帮助类
 */

public class CloudInfoLoader {
    private static final String TAG = "a";

    /**
     * CACHE_ONLY emits the cached value, which may be null, and SERVER_ONLY emits the fetched
     * value. CACHE_FIRST and SERVER_FIRST emit only the first non-null value from the two sources,
     * in that order. DEFAULT emits the cached value followed by the server value, and a null or
     * any other type yields an error.
     */
    public static Observable<DeviceCloudInfo> getCloudInfo(final Device device, final AchieveType achieveType) {
        if (achieveType == AchieveType.CACHE_ONLY) {
            return getCachedCloudInfo(device);
        } else if (achieveType == AchieveType.SERVER_ONLY) {
            return fetchCloudInfoFromServer(device);
        } else if (achieveType == AchieveType.CACHE_FIRST) {
            // concat subscribes to the server source only after the cache source completes, and
            // takeFirst unsubscribes after the first non-null item. A cache hit therefore never
            // subscribes to the server stream, while a miss emits null, which is filtered out so
            // the server result follows.
            return Observable.concat(getCachedCloudInfo(device), fetchCloudInfoFromServer(device))
                    .takeFirst(new Func1<DeviceCloudInfo, Boolean>() {
                        @Override
                        public Boolean call(DeviceCloudInfo deviceCloudInfo) {
                            return deviceCloudInfo != null;
                        }
                    });
        } else if (achieveType == AchieveType.SERVER_FIRST) {
            // The server source comes first here, so an error from it ends the stream before the
            // cached value is considered.
            return Observable.concat(fetchCloudInfoFromServer(device), getCachedCloudInfo(device)).takeFirst(new Func1<DeviceCloudInfo, Boolean>() {
                @Override
                public Boolean call(DeviceCloudInfo deviceCloudInfo) {
                    return deviceCloudInfo != null;
                }
            });
        } else if (achieveType == AchieveType.DEFAULT) {
            // Without a filter, a cache miss delivers null as the first item, and subscribers must
            // handle it.
            return Observable.concat(getCachedCloudInfo(device), fetchCloudInfoFromServer(device));
        } else {
            return Observable.error(new Exception("Not support achievetype"));
        }
    }

    private static Observable<DeviceCloudInfo> getCachedCloudInfo(final Device device) {
        // The cache lookup runs when this method is called, not at subscription, because
        // Observable.just takes an already computed value.
        return Observable.just(DeviceCloudInfoCache.getInstance().getFromCache(device.getDeviceId()));
    }

    private static Observable<List<DeviceCloudInfo>> getCachedCloudInfoList(List<Device> devices) {
        // Maps the device list to ids and then to cached entries; devices without a cache entry
        // are dropped, and a null list yields an empty result.
        return Observable.just(devices).map(new Func1<List<Device>, List<String>>() {
            @Override
            public List<String> call(List<Device> devices) {
                List<String> ids = new ArrayList<>();
                if (devices != null) {
                    for (Device d : devices) {
                        ids.add(d.getDeviceId());
                    }
                }
                return ids;
            }
        }).map(new Func1<List<String>, List<DeviceCloudInfo>>() {
            @Override
            public List<DeviceCloudInfo> call(List<String> deviceIds) {
                return DeviceCloudInfoCache.getInstance().getCachedList(deviceIds);
            }
        });
    }

    public static Observable<List<DeviceCloudInfo>> getCloudInfoList(List<Device> deviceList) {
        return zipCloudInfoLists(deviceList);
    }

    private static List<Observable<List<DeviceCloudInfo>>> groupDevicesByService(List<Device> deviceList) {
        Map<ServiceType, List<Device>> deviceGroup = new HashMap<>();
        List<Observable<List<DeviceCloudInfo>>> observables = new ArrayList<>();
        if (deviceList != null) {
            for (Device device : deviceList) {
                // Devices are bucketed by their derived service type. For example, two IPC cameras
                // and one NVR give an IPCAM group of two and a DVR_NVR group of one, hence two
                // request pairs.
                List<Device> group = deviceGroup.get(getServiceType(device));
                if (group == null) {
                    group = new ArrayList<>();
                    deviceGroup.put(getServiceType(device),group);
                }
                group.add(device);
            }
        }

        // HashMap key order decides the order of the returned observables, and therefore the order
        // of the merged list.
        for (ServiceType serviceType : deviceGroup.keySet()) {
            Observable<List<DeviceCloudInfo>> infoList = fetchCloudInfoListFromServer(deviceGroup.get(serviceType), serviceType);
            observables.add(infoList);
        }
        return observables;
    }

    private static Observable<DeviceCloudInfo> fetchCloudInfoFromServer(final Device device) {
        // Zips the device with both service calls for a one-device channel list, so the combiner
        // runs once both results arrive; if either call errors, the zipped stream errors.
        return Observable.zip(Observable.just(device), Danale.get().getCloudService()
                        .getUserCloudInfo(1, getServiceType(device),
                                buildDeviceChannels(Arrays.asList(device)), true),
                Danale.get().getCloudService().getCloudState(1, buildDeviceChannels(Arrays.asList(device))),
                new Func3<Device, GetUserCloudInfoResult, GetCloudStateResult, DeviceCloudInfo>() {
                    @Override
                    public DeviceCloudInfo call(Device device, GetUserCloudInfoResult getUserCloudInfoResult, GetCloudStateResult getCloudStateResult) {
                        DeviceCloudInfo info = new DeviceCloudInfo();
                        // Only the first entry of each result list is read, matching the
                        // single-device request.
                        UserCloudInfo cloudInfo = getUserCloudInfoResult.getUserCloudInfoList().get(0);
                        info.setDevice(device);
                        info.setUsed(cloudInfo.getUseType() == UseType.USED);
                        // The detailed state is derived together with the same cloud info, so use
                        // type and expiry time affect it.
                        info.setCloudState(toDetailState(getCloudStateResult.getCloudStates().get(0).getCloudState(),
                                getUserCloudInfoResult.getUserCloudInfoList().get(0)));
                        info.setCloudInfo(cloudInfo);
                        info.setDeviceId(device.getDeviceId());
                        LogUtil.d(TAG, "getCloudInfoFromServer : result coming");
                        return info;
                    }
                }).doOnNext(new Action1<DeviceCloudInfo>() {
            @Override
            public void call(DeviceCloudInfo info) {
                LogUtil.d(TAG, "getCloudInfoFromServer : updateCache");
                // Writing the fresh result into the shared cache lets later CACHE_ONLY or
                // CACHE_FIRST calls return it.
                DeviceCloudInfoCache.getInstance().updateCache(info);
            }
        });
    }

    private static Observable<List<DeviceCloudInfo>> zipCloudInfoLists(List<Device> deviceList) {
        // With no devices there are no groups, and that case returns a single empty list directly
        // instead of zipping nothing.
        List<Observable<List<DeviceCloudInfo>>> groups = groupDevicesByService(deviceList);
        if (groups.isEmpty()) {
            return Observable.<List<DeviceCloudInfo>>just(new ArrayList<DeviceCloudInfo>());
        }
        // zip waits for every group's list and concatenates them in group order into one flat
        // list.
        return Observable.zip(groups, new FuncN<List<DeviceCloudInfo>>() {
            @Override
            public List<DeviceCloudInfo> call(Object... args) {
                return concatLists(args);
            }

            private List<DeviceCloudInfo> concatLists(Object[] args) {
                List<DeviceCloudInfo> result = new ArrayList<>();
                for (Object o : args) {
                    // Each zipped argument is the List<DeviceCloudInfo> produced by one group's
                    // fetch, which is what the unchecked cast relies on.
                    result.addAll((List<DeviceCloudInfo>) o);
                }
                return result;
            }
        });
    }

    private static Observable<List<DeviceCloudInfo>> fetchCloudInfoListFromServer(List<Device> devices, ServiceType type) {
        return Observable.zip(Observable.just(devices),
                Danale.get().getCloudService().getUserCloudInfo(1, type,
                        buildDeviceChannels(devices), true),
                Danale.get().getCloudService().getCloudState(1, buildDeviceChannels(devices)),
                new Func3<List<Device>, GetUserCloudInfoResult, GetCloudStateResult, List<DeviceCloudInfo>>() {
                    @Override
                    public List<DeviceCloudInfo> call(List<Device> devices, GetUserCloudInfoResult getUserCloudInfoResult,
                                                      GetCloudStateResult getCloudStateResult) {
                        // Entries are keyed by device id, so duplicate devices share one entry
                        // that keeps the first Device object, and returned items for ids not
                        // requested are ignored.
                        Map<String, DeviceCloudInfo> resultMap = new HashMap<>();
                        if (devices != null) {
                            for (Device device : devices) {
                                DeviceCloudInfo info = resultMap.get(device.getDeviceId());
                                if (info == null) {
                                    info = new DeviceCloudInfo();
                                    info.setDevice(device);
                                    info.setDeviceId(device.getDeviceId());
                                }
                                resultMap.put(device.getDeviceId(), info);
                            }
                        }
                        // Cloud info is attached before states are processed because toDetailState
                        // reads the cloud info already set on each entry.
                        if (getUserCloudInfoResult.getUserCloudInfoList() != null) {
                            for (UserCloudInfo info : getUserCloudInfoResult.getUserCloudInfoList()) {
                                DeviceCloudInfo resultInfo = resultMap.get(info.getDeviceId());
                                if (resultInfo != null) {
                                    resultInfo.setCloudInfo(info);
                                }
                            }
                        }
                        if (getCloudStateResult.getCloudStates() != null) {
                            for (CloudStateInfo info : getCloudStateResult.getCloudStates()) {
                                DeviceCloudInfo resultInfo = resultMap.get(info.getDeviceId());
                                if (resultInfo != null) {
                                    // A device with no state entry keeps a null cloud state; one
                                    // with no cloud info is passed to toDetailState with null
                                    // info.
                                    resultInfo.setCloudState(toDetailState(info.getCloudState(), resultInfo.getCloudInfo()));
                                }
                            }
                        }
                        LogUtil.d(TAG, "getCloudInfoFromServer : result coming");
                        // The returned order follows HashMap iteration, not the input device
                        // order.
                        return new ArrayList<>(resultMap.values());
                    }
                }).doOnNext(new Action1<List<DeviceCloudInfo>>() {
            @Override
            public void call(List<DeviceCloudInfo> deviceCloudInfos) {
                onLoaded(deviceCloudInfos);
            }

            private void onLoaded(List<DeviceCloudInfo> devices) {
            }
        });
    }

    private static ServiceType getServiceType(Device device) {
        // Product types are checked in a fixed priority: IPC, then DVR or NVR, then doorbell, then
        // garage door. A device listing both IPC and NVR is therefore IPCAM, and null or unmatched
        // types fall back to ALL.
        if (device.getProductTypes() != null) {
            if (device.getProductTypes().contains(ProductType.IPC)) {
                return ServiceType.IPCAM;
            } else if (device.getProductTypes().contains(ProductType.DVR) || device.getProductTypes().contains(ProductType.NVR)) {
                return ServiceType.DVR_NVR;
            } else if (device.getProductTypes().contains(ProductType.DOORBELL)) {
                return ServiceType.DOORBELL;
            } else if (device.getProductTypes().contains(ProductType.VISUAL_GARAGE_DOOR)) {
                return ServiceType.GARAGE_DOOR;
            } else {
                return ServiceType.ALL;
            }
        } else {
            return ServiceType.ALL;
        }
    }

    private static List<DeviceChannel> buildDeviceChannels(List<Device> devices) {
        List<DeviceChannel> channels = new ArrayList<>();
        if (devices != null) {
            for (Device device : devices) {
                // Every device is requested on channel 1; a null device list gives an empty
                // channel list.
                channels.add(new DeviceChannel(device.getDeviceId(), 1));
            }
        }
        return channels;
    }

    /**
     * NOT_SUPPERT maps straight to NOT_SUPPORT. NOT_OPEN becomes HAS_EXPIRED when the cloud info
     * says it was used, and NOT_OPEN otherwise. Every other state counts as opened and is refined
     * by expiry time.
     */
    private static CloudDetailState toDetailState(CloudState state, UserCloudInfo info) {
        if (state == CloudState.NOT_SUPPERT) {
            return CloudDetailState.NOT_SUPPORT;
        } else if (state == CloudState.NOT_OPEN) {
            if (info != null && info.getUseType() == UseType.USED) {
                return CloudDetailState.HAS_EXPIRED;
            } else {
                return CloudDetailState.NOT_OPEN;
            }
        } else {
            if (info == null) {
                return CloudDetailState.OPENED_NORMAL;
            } else {
                // Expiry is compared in milliseconds against now. A time already past is
                // HAS_EXPIRED, and one within the next 604,800,000 ms (seven days), such as three
                // days from now, is NEAR_EXPIRE. Ten days from now is OPENED_NORMAL.
                if (info.getExpireTime() < System.currentTimeMillis()) {
                    return CloudDetailState.HAS_EXPIRED;
                } else if (info.getExpireTime() < System.currentTimeMillis() + 604800000) {
                    return CloudDetailState.NEAR_EXPIRE;
                } else {
                    return CloudDetailState.OPENED_NORMAL;
                }
            }
        }
    }
}
