/*
 * Builds the list of DeviceVersion query entries for the current family and sends them in one
 * QueryDeviceVersion request. The entries come from three builders: family devices, remote uids,
 * and devices of type 107. The request's result is relayed to a VersionCallback: result 0 goes to
 * onVersionsReceived, and any other value goes to onQueryFailed. Each builder reads the current
 * family id on its own.
 */
package com.zenlavex.homemate.device.hub;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.model.device.queryDeviceVersion.DeviceNewVersionInfo;
import com.zenlavex.homemate.model.device.queryDeviceVersion.DeviceVersion;
import com.zenlavex.homemate.model.device.queryDeviceVersion.QueryDeviceVersion;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备是否有新的固件版本
 */

public class DeviceVersionChecker {

    /**
     * Set in the constructor and never reassigned, so it is non-null after construction.
     */
    private QueryDeviceVersion listener;

    public DeviceVersionChecker(final VersionCallback callback) {

        // A null callback is allowed; results are then dropped.
        listener = new QueryDeviceVersion() {
            @Override
            public void onVersionResult(int result, List<DeviceNewVersionInfo> versionInfos) {
                if (result == 0) {
                    if (callback != null) {
                        callback.onVersionsReceived(versionInfos);
                    }
                } else {
                    if (callback != null) {
                        callback.onQueryFailed(result);
                    }
                }
            }
        };
    }

    /**
     * 查询设备新版本信息
     *
     * @return true 如果请求查询参数有效
     */
    public boolean queryNewVersions() {
        String familyId = FamilyManager.getCurrentFamilyId();
        if (listener != null) {
            List<DeviceVersion> deviceVersions = new ArrayList<>();
            // Entries are sent in this order: device entries, then remote-uid entries, then type
            // 107 entries.
            List<DeviceVersion> normalDeviceVersions = buildDeviceVersions();
            deviceVersions.addAll(normalDeviceVersions);
            List<DeviceVersion> groupDeviceVersions = buildGroupVersions();
            deviceVersions.addAll(groupDeviceVersions);
            List<DeviceVersion> gatewayVersions = buildGatewayVersions();
            deviceVersions.addAll(gatewayVersions);
            // Returns false without sending anything when all three builders yield nothing. True
            // only means the request was started, and the result arrives later through the
            // callback.
            if (CollectionUtils.isNotEmpty(deviceVersions)) {
                listener.startQuery(familyId, "", deviceVersions);
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Among type 107 devices, those whose model passes isType107Model get target type 1, their uid
     * as target, and firmware types 7 and 4. The others get target type 0, their extAddr as
     * target, and firmware type 12. Uid-targeted entries come first, so [G1 matching, G2 not, G3
     * matching] gives G1, G3, G2.
     */
    public List<DeviceVersion> buildGatewayVersions() {
        List<DeviceVersion> deviceVersions = new ArrayList<>();
        List<DeviceVersion> gatewayVersionsWithUid = new ArrayList<>();
        List<DeviceVersion> gatewayVersionsWithExtAddr = new ArrayList<>();
        String familyId = FamilyManager.getCurrentFamilyId();
        List<Device> gatewayDevice = DeviceDao.getInstance().queryDevicesByTypes(familyId, new int[]{107});
        if (CollectionUtils.isNotEmpty(gatewayDevice)) {
            for (Device device : gatewayDevice) {
                DeviceVersion deviceVersion = new DeviceVersion();
                if (DeviceTypeHelper.getInstance().isType107Model(device.getModel())) {
                    deviceVersion.setTargetType(1);
                    deviceVersion.setUid(device.getUid());
                    deviceVersion.setTarget(device.getUid());
                    List<Integer> firmwareTypeArray = new ArrayList<>();
                    firmwareTypeArray.add(7);
                    firmwareTypeArray.add(4);
                    deviceVersion.setFirmwareTypeArray(firmwareTypeArray);
                    gatewayVersionsWithUid.add(deviceVersion);
                } else {
                    deviceVersion.setTargetType(0);
                    deviceVersion.setUid(device.getUid());
                    deviceVersion.setTarget(device.getExtAddr());
                    List<Integer> firmwareTypeArray = new ArrayList<>();
                    firmwareTypeArray.add(12);
                    deviceVersion.setFirmwareTypeArray(firmwareTypeArray);
                    gatewayVersionsWithExtAddr.add(deviceVersion);
                }
            }
            deviceVersions.addAll(gatewayVersionsWithUid);
            deviceVersions.addAll(gatewayVersionsWithExtAddr);
        }
        return deviceVersions;
    }

    /**
     * Skips type 14, bridged devices, isType57Device devices and isType107Model models; the last
     * are covered by buildGatewayVersions. Each remaining device gets target type 1, its uid as
     * target, and firmware type 4, without setUid.
     */
    public List<DeviceVersion> buildDeviceVersions() {
        List<DeviceVersion> deviceVersions = new ArrayList<>();
        String familyId = FamilyManager.getCurrentFamilyId();
        List<Device> dbDevices = DeviceDao.getInstance().queryDevicesOfFamily(familyId);
        if (CollectionUtils.isNotEmpty(dbDevices)) {
            for (Device device : dbDevices) {
                if (device.getDeviceType() != 14
                        && !DeviceTypeHelper.isBridgedDevice(device)
                        && !DeviceTypeHelper.getInstance().isType57Device(device)
                        && !DeviceTypeHelper.getInstance().isType107Model(device.getModel())) {
                    DeviceVersion deviceVersion = new DeviceVersion();
                    deviceVersion.setTargetType(1);
                    deviceVersion.setTarget(device.getUid());
                    List<Integer> firmwareTypeArray = new ArrayList<>();
                    firmwareTypeArray.add(4);
                    deviceVersion.setFirmwareTypeArray(firmwareTypeArray);
                    deviceVersions.add(deviceVersion);
                }
            }
        }
        return deviceVersions;
    }

    /**
     * One entry is built per remote uid, with target type 1 and firmware types 0, 2, 5 and 6. The
     * cast requires getRemoteUids to return an ArrayList or null.
     */
    public List<DeviceVersion> buildGroupVersions() {
        List<DeviceVersion> deviceVersions = new ArrayList<>();
        String familyId = FamilyManager.getCurrentFamilyId();
        ArrayList<String> uids = (ArrayList<String>) FamilyManager.getRemoteUids(familyId);
        if (CollectionUtils.isNotEmpty(uids)) {
            for (String uid : uids) {
                DeviceVersion deviceVersion = new DeviceVersion();
                deviceVersion.setTargetType(1);
                deviceVersion.setTarget(uid);
                List<Integer> firmwareTypeArray = new ArrayList<>();
                firmwareTypeArray.add(0);
                firmwareTypeArray.add(2);
                firmwareTypeArray.add(5);
                firmwareTypeArray.add(6);
                deviceVersion.setFirmwareTypeArray(firmwareTypeArray);
                deviceVersions.add(deviceVersion);
            }
        }
        return deviceVersions;
    }


}
