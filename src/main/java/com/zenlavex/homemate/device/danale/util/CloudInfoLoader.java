/*
 * Loads each device's cloud-storage status as DeviceCloudInfo objects from DeviceCloudInfoCache,
 * from the Danale cloud service, or from both, in an order chosen by AchieveType. The public load
 * and loadList methods only pick and chain the sources. The server paths zip a user-cloud-info
 * request with a cloud-state request, merge the two answers through getCloudDetailState, and write
 * the merged result into the cache before emitting it. For lists, devices are first split by
 * service type so each group gets its own request pair, and the group results are then zipped back
 * into one list.
 */
package com.zenlavex.homemate.device.danale.util;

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

public class CloudInfoLoader {

    private static final String TAG = "b";

    /**
     * Chooses sources by achieveType. CACHE_ONLY and SERVER_ONLY use one source. CACHE_FIRST and
     * SERVER_FIRST chain both and keep only the first non-null value. DEFAULT chains both and lets
     * every value through. Any other value, including null, yields an error observable.
     */
    public static Observable<DeviceCloudInfo> load(Device device, AchieveType achieveType) {
        if (achieveType == AchieveType.CACHE_ONLY) {
            return loadFromCache(device);
        } else if (achieveType == AchieveType.SERVER_ONLY) {
            return fetchFromServer(device);
        } else if (achieveType == AchieveType.CACHE_FIRST) {
            // concat subscribes to the server observable only after the cache observable
            // completes, and takeFirst unsubscribes at the first match. So a non-null cached value
            // ends the stream without a server result, and a null cached value falls through to
            // the server. If neither value is non-null, the stream completes without emitting.
            return Observable.concat(loadFromCache(device), fetchFromServer(device))
                    .takeFirst(new Func1<DeviceCloudInfo, Boolean>() {
                        @Override
                        public Boolean call(DeviceCloudInfo cloudInfo) {
                            return cloudInfo != null;
                        }
                    });
        } else if (achieveType == AchieveType.SERVER_FIRST) {
            // The order is reversed here, so a non-null server result wins and the cache is
            // reached only when the server emits null. A server error ends the stream with that
            // error before the cache is tried.
            return Observable.concat(fetchFromServer(device), loadFromCache(device))
                    .takeFirst(new Func1<DeviceCloudInfo, Boolean>() {
                        @Override
                        public Boolean call(DeviceCloudInfo cloudInfo) {
                            return cloudInfo != null;
                        }
                    });
        } else if (achieveType == AchieveType.DEFAULT) {
            // Both values pass through, so a subscriber can receive the cached value, possibly
            // null, first and the server value second.
            return Observable.concat(loadFromCache(device), fetchFromServer(device));
        } else {
            return Observable.error(new Exception("Not support achievetype"));
        }
    }

    /**
     * Offers the same source choices as load, but for a list. The FIRST modes accept a list only
     * when it has one entry per device, so a partial cache hit counts as a miss.
     */
    public static Observable<List<DeviceCloudInfo>> loadList(final List<Device> devices,
                                                             AchieveType achieveType) {
        if (achieveType == AchieveType.CACHE_ONLY) {
            return loadListFromCache(devices);
        } else if (achieveType == AchieveType.SERVER_ONLY) {
            return fetchAllFromServer(devices);
        } else if (achieveType == AchieveType.CACHE_FIRST) {
            return Observable.concat(loadListFromCache(devices), fetchAllFromServer(devices))
                    .takeFirst(new Func1<List<DeviceCloudInfo>, Boolean>() {
                        @Override
                        public Boolean call(List<DeviceCloudInfo> cloudInfos) {
                            // Example: with three devices and a cache holding only two of them,
                            // the cached list has size 2 and fails this test, so the server list
                            // is used instead.
                            return cloudInfos != null && cloudInfos.size() == devices.size();
                        }
                    });
        } else if (achieveType == AchieveType.SERVER_FIRST) {
            return Observable.concat(fetchAllFromServer(devices), loadListFromCache(devices))
                    .takeFirst(new Func1<List<DeviceCloudInfo>, Boolean>() {
                        @Override
                        public Boolean call(List<DeviceCloudInfo> cloudInfos) {
                            return cloudInfos != null && cloudInfos.size() == devices.size();
                        }
                    });
        } else if (achieveType == AchieveType.DEFAULT) {
            return Observable.concat(loadListFromCache(devices), fetchAllFromServer(devices));
        } else {
            return Observable.error(new Exception("Not support achievetype"));
        }

    }


    /**
     * The device is zipped with its user-cloud-info and cloud-state responses, so a result is
     * emitted only after both requests have answered. Only the first entry of each response list
     * is read, because a single device channel is requested.
     */
    private static Observable<DeviceCloudInfo> fetchFromServer(Device device) {
        return Observable.zip(
                Observable.just(device),
                Danale.get().getCloudService().getUserCloudInfo(
                        1,
                        getServiceType(device),
                        toDeviceChannels(Arrays.asList(device)),
                        true
                ),
                Danale.get().getCloudService().getCloudState(
                        1,
                        toDeviceChannels(Arrays.asList(device))
                ),
                new Func3<Device, GetUserCloudInfoResult, GetCloudStateResult, DeviceCloudInfo>() {
                    @Override
                    public DeviceCloudInfo call(Device device,
                                                GetUserCloudInfoResult getUserCloudInfoResult,
                                                GetCloudStateResult getCloudStateResult) {
                        DeviceCloudInfo cloudInfo = new DeviceCloudInfo();
                        UserCloudInfo userCloudInfo = getUserCloudInfoResult.
                                getUserCloudInfoList().get(0);
                        cloudInfo.setDevice(device);
                        cloudInfo.setUsed(userCloudInfo.getUseType() == UseType.USED);
                        // The same first UserCloudInfo is passed here, so a cloud that is NOT_OPEN
                        // but marked USED maps to HAS_EXPIRED.
                        cloudInfo.setCloudState(getCloudDetailState(
                                getCloudStateResult.getCloudStates().get(0).getCloudState(),
                                getUserCloudInfoResult.getUserCloudInfoList().get(0)
                        ));
                        // The result is emitted only once the cloud info has been attached.
                        cloudInfo.setCloudInfo(userCloudInfo);
                        cloudInfo.setDeviceId(device.getDeviceId());
                        LogUtil.d(TAG, "getCloudInfoFromServer : result coming");
                        return cloudInfo;
                    }
                })
                .doOnNext(new Action1<DeviceCloudInfo>() {
                    @Override
                    public void call(DeviceCloudInfo cloudInfo) {
                        LogUtil.d(TAG, "getCloudInfoFromServer : updateCache");
                        DeviceCloudInfoCache.getInstance().updateCache(cloudInfo);
                    }
                });
    }

    /**
     * Starts one request pair per service type through groupByServiceType and waits for all of
     * them. The output order follows the HashMap key order of the groups, not the order of the
     * input list.
     */
    private static Observable<List<DeviceCloudInfo>> fetchAllFromServer(List<Device> devices) {
        return Observable.zip(
                groupByServiceType(devices),
                new FuncN<List<DeviceCloudInfo>>() {
                    @Override
                    public List<DeviceCloudInfo> call(Object... args) {
                        List<DeviceCloudInfo> result = new ArrayList<>();
                        for (Object arg : args) {
                            // The cast holds because every zipped observable comes from
                            // fetchListFromServer, which emits a List of DeviceCloudInfo.
                            result.addAll((List<DeviceCloudInfo>) arg);
                        }
                        return result;
                    }
                }
        );
    }

    /**
     * Builds one DeviceCloudInfo per distinct device id, then attaches the server data to it by
     * matching device ids.
     */
    private static Observable<List<DeviceCloudInfo>> fetchListFromServer(final List<Device> devices, ServiceType serviceType) {
        return Observable.zip(
                Observable.just(devices),
                Danale.get().getCloudService().getUserCloudInfo(
                        1,
                        serviceType,
                        toDeviceChannels(devices),
                        true
                ),
                Danale.get().getCloudService().getCloudState(
                        1,
                        toDeviceChannels(devices)
                ),
                new Func3<List<Device>, GetUserCloudInfoResult, GetCloudStateResult, List<DeviceCloudInfo>>() {
                    @Override
                    public List<DeviceCloudInfo> call(List<Device> devices,
                                                      GetUserCloudInfoResult getUserCloudInfoResult,
                                                      GetCloudStateResult getCloudStateResult) {
                        // The map is keyed by device id, so a repeated id keeps the first Device
                        // and yields a single entry. Server entries whose ids are not in devices
                        // find no map entry and are ignored.
                        Map<String, DeviceCloudInfo> infoMap = new HashMap<>();
                        if (devices != null) {
                            for (Device device : devices) {
                                DeviceCloudInfo info = infoMap.get(device.getDeviceId());
                                if (info == null) {
                                    info = new DeviceCloudInfo();
                                    info.setDevice(device);
                                    info.setDeviceId(device.getDeviceId());
                                }
                                infoMap.put(device.getDeviceId(), info);
                            }
                        }

                        if (getUserCloudInfoResult.getUserCloudInfoList() != null) {
                            for (UserCloudInfo info : getUserCloudInfoResult.getUserCloudInfoList()) {
                                DeviceCloudInfo cloudInfo = infoMap.get(info.getDeviceId());
                                if (cloudInfo != null) {
                                    cloudInfo.setCloudInfo(info);
                                }
                            }
                        }

                        // This loop runs after the user-cloud-info loop because
                        // getCloudDetailState needs the UserCloudInfo already attached. A device
                        // with no cloud-state entry keeps a null cloud state. A device with no
                        // user-cloud-info entry gets its state computed with null info.
                        if (getCloudStateResult.getCloudStates() != null) {
                            for (CloudStateInfo cloudStateInfo : getCloudStateResult.getCloudStates()) {
                                DeviceCloudInfo info = infoMap.get(cloudStateInfo.getDeviceId());
                                if (info != null) {
                                    info.setCloudState(getCloudDetailState(cloudStateInfo.getCloudState(),
                                            info.getCloudInfo()));
                                }
                            }
                        }

                        LogUtil.d(TAG, "getCloudInfoFromServer : result coming");
                        // The list comes out in HashMap order, not in the order of devices.
                        return new ArrayList<>(infoMap.values());
                    }
                }
        )
                .doOnNext(new Action1<List<DeviceCloudInfo>>() {
                    @Override
                    public void call(List<DeviceCloudInfo> deviceCloudInfos) {
                        // Writes the whole group into the cache before it is emitted.
                        DeviceCloudInfoCache.getInstance().updateAll(deviceCloudInfos);
                    }
                });
    }

    /**
     * The cache is read when this method is called, not at subscription. Observable.just emits the
     * looked-up value even when it is null, and that null is what the FIRST modes test for.
     */
    private static Observable<DeviceCloudInfo> loadFromCache(Device device) {
        return Observable.just(DeviceCloudInfoCache.getInstance().getFromCache(device.getDeviceId()));
    }


    /**
     * Unlike loadFromCache, the lookup here runs inside map, so the cache is read at subscription
     * time. A null device list becomes an empty id list.
     */
    private static Observable<List<DeviceCloudInfo>> loadListFromCache(List<Device> devices) {
        return Observable.just(devices)
                .map(new Func1<List<Device>, List<String>>() {
                    @Override
                    public List<String> call(List<Device> devices) {
                        List<String> result = new ArrayList<>();
                        if (devices != null) {
                            for (Device device : devices) {
                                result.add(device.getDeviceId());
                            }
                        }
                        return result;
                    }
                })
                .map(new Func1<List<String>, List<DeviceCloudInfo>>() {
                    @Override
                    public List<DeviceCloudInfo> call(List<String> strings) {
                        return DeviceCloudInfoCache.getInstance().getCachedList(strings);
                    }
                });
    }

    /**
     * Example: two IPC cameras and one NVR give two buckets, IPCAM with two devices and DVR_NVR
     * with one, so two request pairs are built. A null or empty device list gives an empty list of
     * observables.
     */
    private static List<Observable<List<DeviceCloudInfo>>> groupByServiceType(List<Device> devices) {
        Map<ServiceType, List<Device>> map = new HashMap<>();
        List<Observable<List<DeviceCloudInfo>>> result = new ArrayList<>();
        if (devices != null) {
            for (Device device : devices) {
                List<Device> deviceList = map.get(getServiceType(device));
                if (deviceList == null) {
                    deviceList = new ArrayList<>();
                    map.put(getServiceType(device), deviceList);
                }
                deviceList.add(device);
            }
        }
        for (ServiceType serviceType : map.keySet()) {
            result.add(fetchListFromServer(map.get(serviceType), serviceType));
        }
        return result;
    }

    /**
     * Checks product types in a fixed order: IPC first, then DVR or NVR, then doorbell, then
     * garage door. A device listing both IPC and NVR therefore counts as IPCAM. Null product
     * types, or none of these, give ALL. This differs from ServiceTypeResolver, which works from
     * the device type and falls back to IPCAM.
     */
    private static ServiceType getServiceType(Device device) {
        if (device.getProductTypes() != null) {
            if (device.getProductTypes().contains(ProductType.IPC)) {
                return ServiceType.IPCAM;
            } else if (device.getProductTypes().contains(ProductType.DVR)
                    || device.getProductTypes().contains(ProductType.NVR)) {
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

    private static List<DeviceChannel> toDeviceChannels(List<Device> devices) {
        List<DeviceChannel> deviceChannels = new ArrayList<>();
        if (devices != null) {
            for (Device device : devices) {
                // Each device is requested on channel 1 only.
                deviceChannels.add(new DeviceChannel(device.getDeviceId(), 1));
            }
        }
        return deviceChannels;
    }

    /**
     * Maps the server CloudState together with the user's cloud record to a detail state. Expire
     * times are compared in milliseconds against the current system clock.
     */
    private static CloudDetailState getCloudDetailState(CloudState cloudState,
                                                 UserCloudInfo userCloudInfo) {
        if (cloudState == CloudState.NOT_SUPPERT) {
            return CloudDetailState.NOT_SUPPORT;
        } else if (cloudState == CloudState.NOT_OPEN) {
            if (userCloudInfo != null && userCloudInfo.getUseType() == UseType.USED){
                // a cloud that was used before but is not open now counts as expired
                return CloudDetailState.HAS_EXPIRED;
            } else {
                return CloudDetailState.NOT_OPEN;
            }
        } else {
            // Any state other than NOT_SUPPERT and NOT_OPEN lands here. Without a user record
            // there is no expire time to check, so the cloud counts as normal.
            if (userCloudInfo == null) {
                return CloudDetailState.OPENED_NORMAL;
            } else if (userCloudInfo.getExpireTime() < System.currentTimeMillis()) {
                // Example: an expire time three days ahead is not yet past but falls inside the
                // seven-day window, giving NEAR_EXPIRE. Ten days ahead gives OPENED_NORMAL.
                return CloudDetailState.HAS_EXPIRED;
            } else if (userCloudInfo.getExpireTime() < System.currentTimeMillis() + 604800000L) {
                // expires within seven days
                return CloudDetailState.NEAR_EXPIRE;
            } else {
                return CloudDetailState.OPENED_NORMAL;
            }
        }
    }
}
