/*
 * Gathers scene and linkage helpers. They read devices, gateways, linkage conditions and outputs
 * through the DAOs, classify command strings, check gateway software versions through
 * ProtocolVersionUtil, and map scene types to icon and name resources. buildSceneBinds is the main
 * builder: for each device it gets a default Action from BindTool, adjusts its command and values
 * by device type, copies it into a new SceneBind, and numbers the bind from ItemIdUtil's shared
 * counter. fillIrAction is its helper for IR-controlled devices. The gateway checks share one
 * pattern: look up the Gateway by uid, skip or reject it when missing, then test its software
 * version.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.text.TextUtils;

import com.kookong.app.data.IrData;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageResult;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.bo.authority.SceneAuthority;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.dao.SceneDao2;
import com.zenlavex.homemate.data.IrKeyCache;
import com.zenlavex.homemate.data.StringListHolder;
import com.zenlavex.homemate.device.home.RoomScenePresenter;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.AllOneStore;
import com.zenlavex.homemate.prefs.SceneSortPrefs;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 类名称：SceneUtil
 *
 * 场景辅助类。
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
        // Only the first condition is checked. The result is true when that condition's id is
        // empty, and false for a null or empty list or a first condition that has an id.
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
        // Returns a new list holding the same scenes in the same order; null or empty input gives
        // an empty list.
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
        // A null linkage or the id "-1" gets a one-element list with a default LinkageResult
        // instead of a database query.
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
        // Each type is looked up separately under the gateway uid. Types 46 to 49 are reported as
        // 46, and types 55 and 25 as 55. The list order is fixed as 26, 46, 27, 55, 54, so a
        // gateway with devices of types 48 and 25 gives [46, 55].
        boolean existComboSensor = deviceDao.existsDeviceByTypes(uid, new int[]{26});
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
        // security must be non-null. Its security id is used as the linkage id to list the
        // conditions, and conditions whose device is not found are skipped.
        List<LinkageCondition> linkageConditions = linkageConditionDao.listByLinkageId(security.getSecurityId());
        if (!linkageConditions.isEmpty()) {
            for (LinkageCondition linkageCondition : linkageConditions) {
                Device device = deviceDao.getDeviceById(linkageCondition.getDeviceId());
                if (device != null) {
                    int deviceType = device.getDeviceType();
                    // Each device type is added at most once. Of types 46 to 49 only the first one
                    // seen is kept, and when the security's sec type is 0, type 26 is never added.
                    // For example, conditions on devices of types 47, 46 and 27 give [47, 27].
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
        // Matches only these three strings. "security card", which
        // DeviceCodeUtil.isSecurityCommand also accepts, is not matched here, and a null command
        // gives false.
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
        // An exact, case-sensitive match against three strings; null gives false.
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
            // Hope commands resolve the device as an IR device of type 57 under the action's
            // device id; every other command uses a plain lookup by id. A null action gives null.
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
        // Returns true at the first device whose gateway passes isVersion117OrLater. Devices with
        // no stored gateway are skipped, and a null or empty list gives false.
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
        // Leaves out gateways missing from GatewayDao and those passing isVersion3200OrLater; a
        // family with no uids gives an empty list.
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
        // Uses the same filter as getGatewayIdsNotTypeA, with isVersion4000OrLater as the test.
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
        // True only for a non-empty uid that isWifiDeviceUid accepts and whose stored gateway
        // passes isVersion4000OrLater.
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
        // Same shape as isGatewayTypeC, with isVersion3200OrLater as the test.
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
        String softwareVersion = "";
        // Returns the empty string unless the uid is a WiFi device uid with a stored gateway.
        if (DeviceTypeHelper.getInstance().isWifiDeviceUid(uid)) {
            Gateway gateway = GatewayDao.getInstance().getGateway(uid);
            if (gateway != null) {
                softwareVersion = gateway.getSoftwareVersion();
            }
        }
        return softwareVersion;
    }

    public static boolean isOnOffValue(int value) {
        // Performs the same check as ItemIdUtil.isOnOffValue.
        return value == 0 || value == 1;
    }

    /**
     * Orders Integer keys by the Integer each one maps to in valueMap, smallest first. Because the
     * Comparator is raw, arguments are cast to Integer, and any other type throws
     * ClassCastException.
     */
    static class ValueComparator implements Comparator {

        HashMap<Integer, Integer> valueMap;

        public ValueComparator(HashMap<Integer, Integer> valueMap) {
            this.valueMap = valueMap;
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareByValue((Integer) lhs, (Integer) rhs);
        }

        public int compareByValue(Integer s1, Integer s2) {
            // Keys missing from the map compare as equal to anything. With {1: 5, 2: 3},
            // compare(1, 2) returns 1, so 2 sorts before 1.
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

    public static final int DEFAULT_SCENE_COUNT = 11;

    /**
     * 获取当前家庭的所有场景，先从数据库查询场景，再对场景排序。
     *
     * @return 场景列表
     */
    public static List<Scene> getAllScenes() {
        List<Scene> scenes = new ArrayList<>();
        String familyId = FamilyManager.getCurrentFamilyId();
        SceneDao2 sceneDao2 = new SceneDao2();
        DeviceDao mDeviceDao = DeviceDao.getInstance();
        // A blank family id returns an empty list before any query runs.
        if (StringUtil.isBlank(familyId)) {
            return scenes;
        }
        // RoomScenePresenter decides from the DeviceDao and family id whether default scenes are
        // included. The saved sort flag is passed both to the query and to the on/off ordering.
        boolean includeDefaultScene = RoomScenePresenter.isDefaultSceneIncluded(mDeviceDao, familyId);
        List<Scene> original = sceneDao2.listScenesByFlags(familyId, includeDefaultScene, SceneSortPrefs.isSceneSorted());
        scenes = sceneDao2.orderByOnOffFlag(original, SceneSortPrefs.isSceneSorted());
        return scenes;
    }

    public static ArrayList<Scene> getScenesFromAuthorities(List<SceneAuthority> authorities) {
        ArrayList<Scene> scenes = new ArrayList<>();
        if (!CollectionUtils.isEmpty(authorities)) {
            for (SceneAuthority authority : authorities) {
                // Adds one entry per authority, in authority order, each looked up by its sceneNo
                // in a new SceneDao2.
                scenes.add(new SceneDao2().findActiveScene(authority.sceneNo));
            }
        }
        return scenes;
    }

    public static void fillIrAction(Context mContext, Device mDevice, Action action) {
        if (action != null) {
            // IR data is loaded by device id; when none is stored, the action is left untouched.
            IrData data = AllOneStore.loadIrData(mDevice.getDeviceId());
            if (data != null) {
                IrKeyCache keyCache = IrKeyUtil.buildIrCodeSet(data, mDevice.getDeviceType());
                // Requires the key map to hold an entry for key 1. Its pulse data and the IR
                // frequency become the action's freq, pulse count and pulse data below.
                StringListHolder holder = new StringListHolder(data.fre, keyCache.getIrKeyMap().get(1).pulse);
                action.setValue2(1);
                action.setName(mContext.getString(R.string.allone_electric_source));
                action.setActionName(mContext.getString(R.string.allone_electric_source));

                // The device's IR device id must be a decimal number, or parseInt throws
                // NumberFormatException.
                action.setValue1(Integer.parseInt(mDevice.getIrDeviceId()));
                action.setFreq(holder.getCode());
                action.setPluseNum(holder.getItemCount());
                action.setPluseData(holder.getItems());
                action.setCommand("ir control");
            }
        }
    }

    /**
     * 创建场景绑定
     *
     * @param devices   设备列表
     * @param command   action命令
     * @param value     value1的值，-1表示不设置
     * @param delayTime 延时时间
     * @return
     */
    public static List<SceneBind> buildSceneBinds(List<Device> devices, String command, int value, int delayTime) {
        // Behaves like the five-argument overload with isLast false.
        return buildSceneBinds(devices, command, value, delayTime, false);
    }

    public static List<SceneBind> buildSceneBinds(List<Device> devices, String command, int value, int delayTime, boolean isLast) {
        // The last login user name is read once and stamped on every bind.
        Context mContext = ViHomeProApp.getSharedContext();
        String mUserName = UserAccountStore.getLastLoginUserName(mContext);
        List<SceneBind> binds = new ArrayList<>();
        Action action;
        DeviceStatusDao deviceStatusDao = DeviceStatusDao.getInstance();
        // A null or empty device list gives an empty list; otherwise one bind is made per device,
        // in list order.
        if (devices != null && devices.isEmpty() == false) {
            for (Device info : devices) {
                SceneBind bind = new SceneBind();

                // Only type 0x66 (102) with isLast set uses getDefaultAction2 with its flag; every
                // other case uses getDefaultAction3. Both receive the device's stored status and
                // the argument 2.
                if (isLast && info.getDeviceType() == 0x66) {
                    //类型为102的设备在isLast为true时使用带isLast参数的默认动作
                    action = BindTool.getDefaultAction2(info, deviceStatusDao.getStatusById(info.getDeviceId()), 2, true);
                } else {
                    action = BindTool.getDefaultAction3(info, deviceStatusDao.getStatusById(info.getDeviceId()), 2);
                }
                if (action != null) {
                    // Bridged devices other than type 5 never take the command argument as their
                    // command. Special sub devices get "rf control", with value1 from the alt code
                    // for "close" and from the smart code otherwise; the rest are filled as IR
                    // actions. The value argument is not applied in this branch.
                    if (DeviceTypeHelper.isBridgedDevice(info) && info.getDeviceType() != 5) {
                        if (DeviceTypeHelper.isSpecialSubDevice(info)) {
                            action.setCommand("rf control");
                            action.setValue2(0);
                            action.setValue3(0);
                            action.setValue4(0);
                            if ("close".equals(command)) {
                                action.setValue1(DeviceUtils.getAltCode(info));
                                action.setKeyName(mContext.getString(R.string.action_close));
                            } else {
                                action.setValue1(DeviceUtils.getSmartCode(info));
                                action.setKeyName(mContext.getString(R.string.action_open));
                            }
                        } else {
                            fillIrAction(mContext, info, action);
                        }
                    } else {
                        // Type 34 always gets command "open", with value2 1 meaning open and 2
                        // meaning close. command must be non-null here, since equals is called on
                        // it.
                        if (info.getDeviceType() == 34) {
                            //类型34的设备：value2为1表示开，2表示关
                            action.setCommand("open");
                            action.setValue3(0);
                            action.setValue4(0);
                            if (command.equals("open")) {
                                action.setValue2(1);
                                action.setKeyName(mContext.getResources().getString(R.string.action_open));
                            } else {
                                action.setValue2(2);
                                action.setKeyName(mContext.getResources().getString(R.string.action_close));
                            }
                        } else {
                            // Type 0 changes only for "on", which becomes "move to level" with
                            // value1 0; any other command keeps the default action's command.
                            if (info.getDeviceType() == 0) {
                                //command可能为null
                                if ("on".equals(command)) {
                                    //设置场景为开启时,才将value1设置为0
                                    action.setCommand("move to level");
                                    action.setValue1(0);
                                }
                            } else if ((!StringUtil.isBlank(command)) && !DeviceTypeHelper.isBridgedDevice(info) && info.getDeviceType() != 5) {
                                action.setCommand(command);
                            }
                        }
                        // Runs last, so a value other than -1 overrides value1 for every device in
                        // this branch. For example, type 0 with "on" and value 60 ends with value1
                        // 60, not 0.
                        if (value != -1) {
                            action.setValue1(value);
                        }
                    }
                } else {
                    // With no default action, an empty Action is used. Bridged devices of types 6
                    // and 7 get an IR action. Otherwise, sub devices get only the device id, and
                    // type 6 among them also gets a key name and command "310110". Any other
                    // device keeps an empty action.
                    action = new Action();
                    if (DeviceTypeHelper.isBridgedDevice(info) && (6 == info.getDeviceType() || 7 == info.getDeviceType())) {
                        action.setDeviceId(info.getDeviceId());

                        fillIrAction(mContext, info, action);

                    } else if (DeviceUtils.isSubDevice(info)) {
                        action.setDeviceId(info.getDeviceId());
                        if (6 == info.getDeviceType()) {
                            action.setKeyName(mContext.getString(R.string.allone_electric_source));
                            action.setCommand("310110");
                        }
                    }
                }
                // The setters below run after Action.setData, so their values are the ones the
                // bind keeps.
                Action.setData(bind, action);
                bind.setUid(info.getUid());
                bind.setUserName(mUserName);
                bind.setSceneBindId("");
                // Each bind takes the next id from the shared ItemIdUtil counter, so binds built
                // in one call have distinct, increasing ids.
                bind.setItemId(ItemIdUtil.nextItemId());
                // Type-57 devices are bound by their IR device id instead of their device id.
                if (DeviceTypeHelper.getInstance().isType57Device(info)) {
                    bind.setDeviceId(info.getIrDeviceId());
                } else {
                    bind.setDeviceId(info.getDeviceId());
                }
                bind.setDelayTime(delayTime);
                bind.setDelFlag(0);
                // The bind id and scene number are left empty here.
                bind.setSceneNo("");
                binds.add(bind);
            }
        }
        return binds;
    }

    /**
     * 获取场景图标
     *
     * @param sceneType
     * @return
     */
    public static int getSceneIconRes(int sceneType) {
        int icon;
        // Types 1 to 8 have their own icon; any other type, 9 included, uses scene_other.
        switch (sceneType) {
            case 1:
                icon = R.drawable.scene_all_on;
                break;
            case 2:
                icon = R.drawable.scene_all_off;
                break;
            case 3:
                icon = R.drawable.scene_at_home;
                break;
            case 4:
                icon = R.drawable.scene_leave;
                break;
            case 5:
                icon = R.drawable.scene_movie;
                break;
            case 6:
                icon = R.drawable.scene_rest;
                break;
            case 7:
                icon = R.drawable.scene_dinner;
                break;
            case 8:
                icon = R.drawable.scene_customer;
                break;
            default:
                icon = R.drawable.scene_other;
                break;
        }
        return icon;
    }

    /**
     * 获取场景名称
     *
     * @param sceneType
     * @return
     */
    public static int getSceneNameRes(int sceneType) {
        int res;
        // Types 1 to 9 map to scene names; any other type falls back to the app_name string from
        // another module's R.
        switch (sceneType) {
            case 1:
                res = R.string.scene_all_on;
                break;
            case 2:
                res = R.string.scene_all_off;
                break;
            case 3:
                res = R.string.scene_at_home;
                break;
            case 4:
                res = R.string.scene_leave;
                break;
            case 5:
                res = R.string.scene_movie;
                break;
            case 6:
                res = R.string.scene_rest;
                break;
            case 7:
                res = R.string.scene_dinner;
                break;
            case 8:
                res = R.string.scene_customer;
                break;
            case 9:
                res = R.string.scene_other;
                break;
            default:
                res = com.danale.cloud.R.string.app_name;
                break;
        }
        return res;
    }
}
