package com.zenlavex.homemate.util;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageResult;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.model.family.FamilyManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 类名称：SceneUtil
 */
public class SceneUtil {
    private static final String TAG = "LibIntelligentSceneTool";

    /**
     * 判断第一个联动条件的linkageConditionId是否为空。
     *
     * @param linkageConditions
     * @return linkageConditionId为空：true
     */
    public static boolean hasLinkageConditionId(List<LinkageCondition> linkageConditions) {
        if (linkageConditions != null && !linkageConditions.isEmpty()) {
            LinkageCondition linkageCondition = linkageConditions.get(0);
            return StringUtil.isEmpty(linkageCondition.getLinkageConditionId());
        }
        return false;
    }

    /**
     * 复制场景列表，顺序不变
     *
     * @param scenes
     * @return
     */
    public static List<Scene> arrangeScenes(List<Scene> scenes) {
        ArrayList<Scene> list = new ArrayList<>();
        if (scenes == null || scenes.isEmpty()) {
            return list;
        }
        List<Scene> scenes1 = new ArrayList<>();
        for (Scene scene : scenes) {
            scene.getOnOffFlag();
            scenes1.add(scene);
        }
        List<Scene> scenes2 = new ArrayList<>();
        scenes2.addAll(scenes1);

        return scenes2;
    }

    public static List<LinkageResult> getLinkageResults(Linkage linkage) {
        List<LinkageResult> linkageResults;
        // A null linkage or the id "-1" gives a single placeholder result instead of a database
        // query.
        if (linkage != null && !"-1".equals(linkage.getLinkageId())) {
            LinkageOutputDao linkageOutputDao = new LinkageOutputDao();
            linkageResults = linkageOutputDao.queryResults(linkage.getLinkageId());
        } else {
            linkageResults = new ArrayList<>();
            linkageResults.add(new LinkageResult("", 0, 1, "", -1));
        }
        return linkageResults;
    }

    /**
     * 获取网关的sensor列表
     *
     * @param uid
     * @return
     */
    public static List<Integer> getSensorTypes(String uid) {
        List<Integer> sensorTypes = new ArrayList<>();
        DeviceDao deviceDao = DeviceDao.getInstance();
        boolean existComboSensor = deviceDao.existsDeviceByTypes(uid, new int[]{26});
        // Any of 46–49 is reported only as 46.
        boolean existSensor = deviceDao.existsDeviceByTypes(uid, new int[]{46})
                || deviceDao.existsDeviceByTypes(uid, new int[]{47})
                || deviceDao.existsDeviceByTypes(uid, new int[]{48})
                || deviceDao.existsDeviceByTypes(uid, new int[]{49});
        boolean existPanicButton = deviceDao.existsDeviceByTypes(uid, new int[]{27});
        boolean existDoorbell = deviceDao.existsDeviceByTypes(uid, new int[]{55});
        boolean existVibrationSensor = deviceDao.existsDeviceByTypes(uid, new int[]{25});
        boolean existPmSensor = deviceDao.existsDeviceByTypes(uid, new int[]{54});
        if (existComboSensor) {
            sensorTypes.add(26);
        }
        if (existSensor) {
            sensorTypes.add(46);
        }
        if (existPanicButton) {
            sensorTypes.add(27);
        }
        // Either 55 or 25 is reported as 55.
        if (existDoorbell || existVibrationSensor) {
            sensorTypes.add(55);
        }
        if (existPmSensor) {
            sensorTypes.add(54);
        }
        return sensorTypes;
    }

    /**
     * 获取安全模式下所有关联设备的设备类型
     *
     * @param security
     * @return deviceTypes
     */
    public static List<Integer> getSecurityDeviceTypes(Security security) {
        List<Integer> deviceTypes = new ArrayList<>();
        LinkageConditionDao linkageConditionDao = LinkageConditionDao.getInstance();
        DeviceDao deviceDao = DeviceDao.getInstance();
        List<Device> devices = new ArrayList<>();
        List<LinkageCondition> linkageConditions = linkageConditionDao.listByLinkageId(security.getSecurityId());
        if (!linkageConditions.isEmpty()) {
            for (LinkageCondition linkageCondition : linkageConditions) {
                Device device = deviceDao.getDeviceById(linkageCondition.getDeviceId());
                if (device != null) {
                    int deviceType = device.getDeviceType();
                    if (!deviceTypes.contains(deviceType)) {

                        // 类型46~49只保留一个
                        if (!(deviceTypes.contains(46) &&
                                (deviceType == 46
                                        || deviceType == 47
                                        || deviceType == 48
                                        || deviceType == 49
                                ))
                                && !(deviceTypes.contains(47)
                                && (deviceType == 46
                                || deviceType == 47
                                || deviceType == 48
                                || deviceType == 49
                        ))
                                && !(deviceTypes.contains(48)
                                && (deviceType == 46
                                || deviceType == 47
                                || deviceType == 48
                                || deviceType == 49
                        ))
                                && !(deviceTypes.contains(49)
                                && (deviceType == 46
                                || deviceType == 47
                                || deviceType == 48
                                || deviceType == 49
                        ))
                                && !(security.getSecType() == 0
                                && (deviceType == 26))) {
                            deviceTypes.add(deviceType);
                        }
                    }
                }
            }

        }
        return deviceTypes;
    }


    /**
     * 是否是安防模式命令
     *
     * @param command
     * @return 是：true
     */
    public static boolean isSecurityMode(String command) {
        return "outside security".equals(command)
                || "inside security".equals(command)
                || "cancel security".equals(command);
    }

    /**
     * 是否hope命令
     *
     * @param command
     * @return 是：true
     */
    public static boolean isHopeCommand(String command) {
        return "hope play".equals(command)
                || "hope pause".equals(command)
                || "hope order play".equals(command);
    }

    /**
     * 获取场景成员设备
     *
     * @param action
     * @return
     */
    public static Device getActionDevice(Action action) {
        Device device = null;
        if (action != null) {
            String deviceId = action.getDeviceId();
            DeviceDao deviceDao = DeviceDao.getInstance();
            // Hope commands look the device up through findIrDevice with type 57; all others are
            // looked up by id. A null action gives null.
            if (isHopeCommand(action.getCommand())) {
                device = deviceDao.findIrDevice(57, deviceId);
            } else {
                device = deviceDao.getDeviceById(deviceId);
            }
        }
        return device;
    }

    /**
     * 设备所在网关中是否存在满足版本要求的网关
     *
     * @param deviceList 设备列表
     * @return true 存在，反之！
     */
    public static boolean hasGatewayVersion(List<Device> deviceList) {
        if (CollectionUtils.isEmpty(deviceList)) {
            return false;
        }
        for (Device device : deviceList) {
            Gateway gateway = GatewayDao.getInstance().getGateway(device.getUid());
            if (gateway == null) {
                continue;
            }
            if (ProtocolVersionUtil.isVersion117OrLater(gateway.getSoftwareVersion())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取所有不是Type A的网关ID集合
     *
     * @return
     */
    public static List<String> getGatewayIdsNotTypeA() {
        List<String> gatewayIds = FamilyManager.getCurrentLocalUids();
        List<String> filterGatewayIds = new ArrayList<>();
        if (CollectionUtils.isEmpty(gatewayIds)) {
            return filterGatewayIds;
        }
        for (String uid : gatewayIds) {
            Gateway gateway = GatewayDao.getInstance().getGateway(uid);
            // A uid with no gateway record is left out of the result.
            if (gateway == null) {
                continue;
            }
            // Keeps gateways below version 3200.
            if (!ProtocolVersionUtil.isVersion3200OrLater(gateway.getSoftwareVersion())) {
                filterGatewayIds.add(uid);
            }
        }
        return filterGatewayIds;
    }

    /**
     * 获取所有不是Type B的网关ID集合
     *
     * @return
     */
    public static List<String> getGatewayIdsNotTypeB() {
        List<String> gatewayIds = FamilyManager.getCurrentLocalUids();
        List<String> filterGatewayIds = new ArrayList<>();
        if (CollectionUtils.isEmpty(gatewayIds)) {
            return filterGatewayIds;
        }
        for (String uid : gatewayIds) {
            Gateway gateway = GatewayDao.getInstance().getGateway(uid);
            if (gateway == null) {
                continue;
            }
            // Keeps gateways below version 4000.
            if (!ProtocolVersionUtil.isVersion4000OrLater(gateway.getSoftwareVersion())) {
                filterGatewayIds.add(uid);
            }
        }
        return filterGatewayIds;
    }

    /**
     * 是否是Type C
     *
     * @param uid
     * @return
     */
    public static boolean isGatewayTypeC(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return false;
        }
        if (DeviceTypeHelper.getInstance().isWifiDeviceUid(uid)) {
            Gateway gateway = GatewayDao.getInstance().getGateway(uid);
            if (gateway != null) {
                if (ProtocolVersionUtil.isVersion4000OrLater(gateway.getSoftwareVersion())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否是Type B
     *
     * @param uid
     * @return
     */
    public static boolean isGatewayTypeB(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return false;
        }
        if (DeviceTypeHelper.getInstance().isWifiDeviceUid(uid)) {
            Gateway gateway = GatewayDao.getInstance().getGateway(uid);
            if (gateway != null) {
                if (ProtocolVersionUtil.isVersion3200OrLater(gateway.getSoftwareVersion())) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 获取网关版本
     *
     * @param uid
     * @return
     */
    public static String getGatewaySoftwareVersion(String uid) {
        // Gives "" for uids that are not Wi-Fi devices or have no gateway record.
        String softwareVersion = "";
        if (DeviceTypeHelper.getInstance().isWifiDeviceUid(uid)) {
            Gateway gateway = GatewayDao.getInstance().getGateway(uid);
            if (gateway != null) {
                softwareVersion = gateway.getSoftwareVersion();
            }
        }
        return softwareVersion;
    }

    /**
     * Same check as ItemIdUtil.isOnOffValue.
     */
    public static boolean isOnOffValue(int value) {
        return value == 0 || value == 1;
    }

    static class ValueComparator implements Comparator {

        HashMap<Integer, Integer> valueMap;

        public ValueComparator(HashMap<Integer, Integer> valueMap) {
            this.valueMap = valueMap;
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareByValue((Integer) lhs, (Integer) rhs);
        }

        /**
         * Sorts ascending by mapped value; when either key is missing from the map, the pair
         * compares as equal.
         */
        public int compareByValue(Integer s1, Integer s2) {
            if (valueMap.containsKey(s1) && valueMap.containsKey(s2)) {
                if (valueMap.get(s1) < valueMap.get(s2)) {
                    return -1;
                } else if (valueMap.get(s1).intValue() == valueMap.get(s2).intValue()) {
                    return 0;
                } else {
                    return 1;
                }
            } else {
                return 0;
            }
        }
    }
}
