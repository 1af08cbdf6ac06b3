/*
 * Builds device lists for display from DeviceDao queries and family data. getDevicesForUids joins
 * the per-uid results of getDevicesForAddress. That method queries a uid's devices ordered by
 * create time, drops excluded ones with filterDevices, and sorts the rest with DeviceSorter.
 * getDeviceList puts the current family's home devices ahead of its remote hubs, which are ordered
 * by bind time, and can add a placeholder title row before each section. getReachableDevices keeps
 * only the entries of that list that DeviceTypeHelper reports as hubs.
 */
package com.zenlavex.homemate.util;

import android.content.Context;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DeviceListUtils extends ResourceHelper {
    /**
     * A null or empty uid list gives an empty list, and blank uids are skipped. Each uid's block
     * is appended in uid order already sorted, and the combined list is not sorted again.
     */
    public static List<Device> getDevicesForUids(List<String> uids, String familyId, String sortKey) {
        List<Device> devices = new ArrayList<>();
        if (uids != null && uids.size() > 0) {
            for (String uid : uids) {
                if (!StringUtil.isBlank(uid)) {
                    List<Device> temp = getDevicesForAddress(familyId, uid, sortKey);
                    if (temp != null && temp.size() > 0) {
                        devices.addAll(temp);
                    }
                }
            }
            return devices;
        } else {
            return devices;
        }

    }

    /**
     * 根据uid获取uid下属设备
     *
     * @param uid
     */
    public static List<Device> getDevicesForAddress(String familyId, String uid, String sortKey) {
        // sortKey goes to the DAO query and is also passed to filterDevices as its uid argument,
        // which hands it on to removeDevicesOfUids.
        return DeviceSorter.sortDevices(
                filterDevices(sortKey,
                        DeviceDao.getInstance().queryDevicesByRoomAndUid(familyId,
                                uid, sortKey, DeviceUtils.getOrderByCreateTimeClause(), true)));
    }

    /**
     * Removes entries from the given list in place, so the caller's list changes. The list that
     * removeDevicesOfUids returns is what the method returns.
     */
    public static List<Device> filterDevices(String uid, List<Device> devices) {

        // May be null, in which case only the support check and the model check apply.
        List<Integer> list = DeviceUtils.getOtherSpecialIds();
        if (devices != null && devices.size() > 0) {
            for (int i = 0; i < devices.size(); i++) {
                Device device = devices.get(i);
                // A device is dropped if its type is in the special-id list, if DeviceTypeHelper
                // reports it as unsupported, or if its model matches isSpecialModelStringTwo.
                if ((device != null && list!= null && list.contains(device.getDeviceType())) ||
                        !DeviceTypeHelper.isDeviceSupportedFor(device, false) ||
                        DeviceTypeHelper.isSpecialModelStringTwo(device.getModel())) {
                    devices.remove(device);
                    // Stepping i back after remove keeps the index on the element that moved into
                    // the freed slot, so no element is skipped.
                    i--;
                }
            }
        }

        return DeviceDao.getInstance().removeDevicesOfUids(uid, devices);
    }

    /**
     * 获取能够标准绑定到主机内的设备
     *
     * @param context
     */
    public static List<Device> getReachableDevices(Context context, String userId) {
        // getDeviceList reads home devices from the current family; the current family id is
        // also used when sorting remote hubs.
        List<Device> devices = getDeviceList(FamilyManager.getCurrentFamilyId(), false);//所有设备
        List<Device> list = new ArrayList<Device>();

        for (Device device : devices) {
            // Membership is decided by uid through DeviceTypeHelper.isHubDevice.
            if (DeviceTypeHelper.isHubDevice(context, device.getUid())) {//列表限定在主机下面
                list.add(device);
            }
        }
        // Clears only the intermediate list; the returned list holds the same Device objects.
        devices.clear();//清空原设备列表

        return list;
    }

    /**
     * 获取当前家庭的设备及主机列表
     *
     * @param hasTitle 列表第一个（表头）是否是空的标题设备
     * @return 设备列表，主机按绑定时间排序
     */
    public static List<Device> getDeviceList(String familyId, boolean hasTitle) {

        // Result order: optional home title, home devices, optional hub title, remote hubs. Each
        // title is added only when its section is non-empty.
        ArrayList<Device> allDeviceList = new ArrayList<>();
        List<Device> homeDevices = DeviceDao.getInstance().queryDevicesByUserNameAndType(FamilyManager.getCurrentFamilyId());
        if (CollectionUtils.isNotEmpty(homeDevices)) {
            if (hasTitle) {
                Device titleDevice = createPlaceholderDevice(getString4(R.string.mixpad));
                allDeviceList.add(titleDevice);
            }

            allDeviceList.addAll(homeDevices);
        }

        // The cast requires FamilyManager.getCurrentRemoteUids to return an ArrayList.
        ArrayList<String> remoteUidList = (ArrayList<String>) FamilyManager.getCurrentRemoteUids();
        List<Device> remoteHubs = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(remoteUidList)) {
            if (hasTitle) {
                Device titleDevice = createPlaceholderDevice(getString4(R.string.hub_list_title));
                allDeviceList.add(titleDevice);
            }
            for (String uid : remoteUidList) {
                Device device = DeviceIconUtil.getDeviceByUid(uid);
                remoteHubs.add(device);
            }
            // familyId is used only here for the bind-time lookup; home devices are read for the
            // current family id.
            sortByBindTime(familyId, remoteHubs);
            allDeviceList.addAll(remoteHubs);
        }

        return allDeviceList;
    }

    /**
     * A placeholder row carries only a name and device type -1, which marks it as a title entry.
     */
    private static Device createPlaceholderDevice(String mixpad) {
        Device titleDevice = new Device();
        titleDevice.setDeviceName(mixpad);
        titleDevice.setDeviceType(-1);
        return titleDevice;
    }

    /**
     * Sorts in ascending order of the create time of each device's UserGatewayBind for familyId.
     * If either bind is missing the pair compares as equal, and the stable Collections.sort keeps
     * those hubs in their input order. Each comparison runs two DAO lookups.
     */
    private static void sortByBindTime(final String familyId, List<Device> devices) {
        if (devices != null) {
            Collections.sort(devices, new Comparator<Device>() {
                @Override
                public int compare(Device lhs, Device rhs) {
                    UserGatewayBind bind1 = UserGatewayBindDao.getInstance().
                            findByFamilyAndUid(familyId, lhs.getUid());
                    UserGatewayBind bind2 = UserGatewayBindDao.getInstance().
                            findByFamilyAndUid(familyId, rhs.getUid());
                    if (bind1 != null && bind2 != null) {
                        if (bind1.getCreateTime() > bind2.getCreateTime()) {
                            return 1;
                        } else if (bind1.getCreateTime() < bind2.getCreateTime()) {
                            return -1;
                        }
                    }
                    return 0;
                }
            });
        }
    }
}
