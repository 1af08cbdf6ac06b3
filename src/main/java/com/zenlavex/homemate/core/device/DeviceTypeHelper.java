/*
 * Sorts devices, models and uids into categories by matching device type numbers, fixed model
 * strings and prefixes, and flags read from a DeviceDescDao. One lazily built instance holds the
 * DAOs, and three static ConcurrentHashMaps memoise results that static and instance methods
 * share: uid to model, uid to wifi flag, and mixed string keys to type codes. A model is looked up
 * in memory first, then in GatewayCachePrefs, then in GatewayDao, and a wifi flag is derived from
 * model prefixes before falling back to the description store. Static members that read
 * deviceDescStore depend on getInstance() having run, because only the constructor assigns it.
 * Nothing in this class ever removes cache entries.
 */
package com.zenlavex.homemate.core.device;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.bo.DeviceQueryUnbind;
import com.zenlavex.homemate.common.cache.SharedPrefsCache;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.IrDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.GatewayCachePrefs;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceHelper2;
import com.zenlavex.homemate.util.DeviceUtils;
import com.zenlavex.homemate.util.ProtocolVersionUtil;
import com.zenlavex.homemate.util.SceneUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 设备类型匹配
 */
public class DeviceTypeHelper {

    /**
     * Read only by isCameraTypeZero to fetch a CameraInfo by uid.
     */
    private CameraInfoDao cameraDao;
    /**
     * Set by the constructor; hasType57Uid fetches DeviceDao.getInstance() again if this is ever
     * null.
     */
    private DeviceDao deviceDao;
    /**
     * Static, but assigned only in the private constructor. Static callers such as isSpecialUid
     * therefore see null until getInstance() has run once; isSpecialUid then falls back to its
     * fixed list, while isFlag4Model calls getInstance() first.
     */
    private static DeviceDescDao deviceDescStore;

    /**
     * Maps uid to model. cacheModel fills it and resolveModel reads it first, so a model found
     * once is not looked up again in prefs or the database.
     */
    private static ConcurrentHashMap<String, String> modelCache = new ConcurrentHashMap<>();
    /**
     * Maps uid to wifi flag. getWifiFlagByUid only stores results other than -1, so a failed
     * lookup is retried on the next call.
     */
    private static ConcurrentHashMap<String, Integer> wifiFlagCache = new ConcurrentHashMap<>();

    /**
     * Holds three kinds of key in one map: a uid (67 for a camera, 30 for a bridge), a deviceId
     * (67001 or 30001 for their child devices), and a model or id string mapped to its endpoint
     * type by isMixpadHostId and isAlarmHostModel. A uid can hold only one value, so a uid cached
     * as 67 makes the bridge uid check read false, and the reverse.
     */
    private static ConcurrentHashMap<String, Integer> typeCache = new ConcurrentHashMap<>();
    private static final String TAG = "ProductManageLock";

    /**
     * Runs once, through SingletonHolder; this is the only place that assigns the static
     * deviceDescStore.
     */
    private DeviceTypeHelper() {
        cameraDao = new CameraInfoDao();
        deviceDao = DeviceDao.getInstance();
        deviceDescStore = new DeviceDescDao();
    }


    /**
     * Holder idiom: the JVM initialises the nested class, and so builds the instance, lazily and
     * only once, on the first getInstance() call.
     */
    private static class SingletonHolder {
        private static final DeviceTypeHelper instance = new DeviceTypeHelper();
    }

    public static final DeviceTypeHelper getInstance() {
        return DeviceTypeHelper.SingletonHolder.instance;
    }

    /**
     * Exact, case-sensitive match against twelve fixed model strings; a null device or null model
     * returns false.
     */
    public static boolean isSpecialModel(Device device) {
        if (device != null && device.getModel() != null) {
            String model = device.getModel();
            return model.equals("34e25a8282064fc1939e5b777d5a805d")
                    || model.equals("c3442b4ac59b4ba1a83119d938f283ab")
                    || model.equals("b7e305eb329f497384e966fe3fb0ac69")
                    || model.equals("898ca74409a740b28d5841661e72268d")
                    || model.equals("5efef8f5c636421fa723642ff62a1175")
                    || model.equals("1ccaa94c49a84abaa9e38687913947ba")
                    || model.equals("d0e857bfd54f4a12816295db3945a421")
                    || model.equals("987b1869e4944218aa0034750d4ac585")
                    || model.equals("b467083cfc864f5e826459e5d8ea6079")
                    || model.equals("b5db59bfd81e4f1f95dc57fdbba17931")
                    || model.equals("2f077707a13f4120846e0775df7e2efe")
                    || model.equals("98293058552c49f38ad0748541ee96ba");
        }
        return false;
    }

    /**
     * Exact, case-sensitive match against one model string; false for a null device or model.
     */
    public static boolean isSpecialModelOne(Device device) {
        if (device != null && device.getModel() != null) {
            String model = device.getModel();
            return model.equals("33abb25852a6470d81143696b4ed9294");
        }
        return false;
    }

    public static boolean isSpecialModelTwo(Device device) {
        if (device != null && device.getModel() != null) {
            String model = device.getModel();
            return model.equals("740ea51b9b014df68850f61843f8818b");
        }
        return false;
    }

    /**
     * Creates its own DeviceDescDao rather than using deviceDescStore, so it works before
     * getInstance() has run. With no description the flag stays 0, so a type-36 device is then
     * matched only through its model string. Example: type 36 with flag 4 gives true.
     */
    public static boolean isFlaggedDevice(Device device) {
        if (device == null) {
            return false;
        }
        String model = device.getModel();
        DeviceDescDao deviceDescDao = new DeviceDescDao();
        DeviceDesc deviceDesc = deviceDescDao.queryDeviceDesc(model);
        int deviceFlag = 0;
        if (deviceDesc != null) {
            deviceFlag = deviceDesc.getDeviceFlag();
        }
        return isSpecialModelString(model) || isType36Sub4(device.getDeviceType(), deviceFlag);
    }

    /**
     * True only when the model's description exists and its flag is 1; a missing description
     * leaves the flag at 0 and gives false.
     */
    public static boolean isSpecialFlagDevice(Device device) {
        if (device == null) {
            return false;
        }
        String model = device.getModel();
        DeviceDescDao deviceDescDao = new DeviceDescDao();
        DeviceDesc deviceDesc = deviceDescDao.queryDeviceDesc(model);
        int deviceFlag = 0;
        if (deviceDesc != null) {
            deviceFlag = deviceDesc.getDeviceFlag();
        }
        return isType1(deviceFlag);
    }

    /**
     * True when the model equals either of the two strings checked by the One and Two variants
     * below.
     */
    public static boolean isSpecialModelString(String model) {
        if (model == null || StringUtil.isEmpty(model)) {
            return false;
        }
        return isSpecialModelStringOne(model) || isSpecialModelStringTwo(model);
    }

    public static boolean isSpecialModelStringOne(String model) {
        if (model == null || StringUtil.isEmpty(model)) {
            return false;
        }
        return model.equals("bf571aa9578d4e2d8519096ecd24085e");
    }

    public static boolean isSpecialModelStringTwo(String model) {
        if (model == null || StringUtil.isEmpty(model)) {
            return false;
        }
        return model.equals("b74dc613d57047ddad609b7b3d36e01c");
    }

    public static boolean isType108Device(Device device) {
        return device != null && device.getDeviceType() == 108;
    }

    /**
     * The context argument is not read. The model comes from resolveModel, which may reach prefs
     * or the database, and is upper-cased for the prefix tests only; indexOf(...) == 0 means
     * "starts with". Example: "hub1x" becomes "HUB1X" and matches. Otherwise the original-case
     * model is passed to the MixpadHost and AlarmHost checks, which may read endpoint data.
     */
    public static boolean isHubDevice(Context context, String uid) {
        if (!TextUtils.isEmpty(uid)) {
            String model = getInstance().resolveModel(uid);
            if (!TextUtils.isEmpty(model)) {
                String upperModel = model.toUpperCase();
                return upperModel.indexOf("HUB1".toUpperCase()) == 0
                        || upperModel.indexOf("VIH1".toUpperCase()) == 0
                        || getInstance().isMixpadHostId(model)
                        || getInstance().isAlarmHostModel(model);
            }
        }
        return false;
    }

    /**
     * Case-insensitive "MixpadHost" prefix test on the resolved model; an empty uid resolves to
     * null and gives false.
     */
    public static boolean isMixpadHost(Context context, String uid) {
        String model = getInstance().resolveModel(uid);
        return !TextUtils.isEmpty(model) && model.toUpperCase().indexOf("MixpadHost".toUpperCase()) == 0;
    }

    public static boolean isMixpadHubUid(String uid) {
        // Compares the uid with the string stored under KEY_MIXPAD_HUB_UID; an empty uid is
        // rejected before the prefs read.
        return !TextUtils.isEmpty(uid) && StringUtil.isEqual(uid, SharedPrefsCache.getString2("KEY_MIXPAD_HUB_UID"));
    }

    public static boolean isValidUid(String uid) {
        // The gateway software version for the uid is handed to
        // ProtocolVersionUtil.isVersion3300OrLater, which decides the result.
        return ProtocolVersionUtil.isVersion3300OrLater(SceneUtil.getGatewaySoftwareVersion(uid));
    }

    public static boolean isSpecialGroupDevice(Device device) {
        // Exact match against four model strings; equals is called on the literal, so a null model
        // gives false.
        return device != null && ("9fbf0f1fc370403aae30886c2fcc6cf1".equals(device.getModel())
                || "569a0cf195154c4f8282ef931265d33c".equals(device.getModel())
                || "120cbaca18a54675ab501a696d469805".equals(device.getModel())
                || "5834462077cb41fdbea80c8b071e1e24".equals(device.getModel())
        );
    }

    public static boolean isSpecialDeviceH(Device device) {
        // Exact match against six model strings. isSpecialDeviceO and isSpecialDeviceP each match
        // one of these alone, and isNotSpecialDeviceQ excludes a third.
        return device != null && ("9f1b8a92e78d49b4ab8742a30b04e2c3".equals(device.getModel())
                || "87f2c4c4623149b6a96cdbed54445596".equals(device.getModel())
                || "447f09f2bcf04b5d8d5696c56ae5dc95".equals(device.getModel())
                || "cf31218e11c547179c9c9ade6a492799".equals(device.getModel())
                || "6e2f218bd0684a75886b2f9b543186b0".equals(device.getModel())
                || "444d25f1e5824f0e949339e2bb8b9da0".equals(device.getModel())


        );
    }

    public static boolean isType107Device(Device device) {
        return device != null && device.getDeviceType() == 107;
    }

    public static boolean isSpecialDeviceJ(Device device) {
        // Exact match against two model strings; isSpecialDeviceK matches the second of them
        // alone.
        return device != null && ("c5a37087a84c4110a998bff61a4a3527".equals(device.getModel())
                || "77d7db0814894e96b14062f71c508c3a".equals(device.getModel())
        );
    }

    public static boolean isFlag4Model(String model) {
        if (model == null) {
            return false;
        }
        // Called only for its side effect: it makes sure the constructor has run, so
        // deviceDescStore is assigned before the query below.
        getInstance();
        // Looks up the flag with an empty source and the model; only a flag of exactly 4 counts.
        return deviceDescStore.getDeviceFlagBySource("", model) == 4;
    }


    public static boolean isSpecialDeviceK(Device device) {
        return device != null && "77d7db0814894e96b14062f71c508c3a".equals(device.getModel());
    }

    public boolean isFlag3Model(String model) {
        // Instance method, so deviceDescStore is already assigned; true only for flag 3.
        return model != null && deviceDescStore.getDeviceFlag(model) == 3;
    }

    public boolean isWifiModuleDevice(Device device) {
        // Only type-107 devices qualify; the model is then checked against its endpoint set and
        // flag by isType107Model.
        if (device == null) return false;
        if (device.getDeviceType() == 107) {
            String model = device.getModel();
            return isType107Model(model);
        }
        return false;
    }

    public boolean isSpecialDeviceInHome(String model, String uid) {
        // Both arguments must be non-empty. Only the first device returned by
        // queryDevicesByExtAddr(model, uid) is checked, and an empty list gives false.
        if (TextUtils.isEmpty(model) || TextUtils.isEmpty(uid)) return false;
        DeviceDao deviceDao = DeviceDao.getInstance();
        List<Device> deviceList = deviceDao.queryDevicesByExtAddr(model, uid);
        if (CollectionUtils.isNotEmpty(deviceList)) {
            return isWifiModuleDevice(deviceList.get(0));
        }
        return false;
    }

    public boolean isType107Model(String model) {
        // Needs both the flag and the endpoint set of the model from deviceDescStore.
        if (model != null) {
            int flag = deviceDescStore.getDeviceFlag(model);
            String endpointSet = deviceDescStore.getEndpointSet(model);
            if (!StringUtil.isEmpty(endpointSet)) {
                // 取第一个端点的第三个字段作为类型
                String[] znpiArray = endpointSet.split("@");
                if (znpiArray != null && znpiArray.length > 0) {
                    String[] znpiInfos = znpiArray[0].split(",");
                    if (znpiInfos != null && znpiInfos.length == 3) {
                        int znpiType = Integer.valueOf(znpiInfos[2]);
                        return znpiType == 107 && (flag == 3 || flag == 5);
                    }
                }
            }
        }
        return false;
    }

    public static boolean isType130Device(Device device) {
        return device != null && device.getDeviceType() == 130;
    }

    /**
     * flag5 设备
     *
     * @param model
     * @return
     */
    public boolean isFlag5Model(String model) {
        if (model == null) {
            return false;
        }
        // A null model returns false before the store is queried; only flag 5 counts.
        return deviceDescStore.getDeviceFlag(model) == 5;
    }

    public boolean isFlag5Device(Device device) {
        // Same gate as isWifiModuleDevice, type 107, but it checks flag 5 only and not the
        // endpoint set.
        if (device == null) return false;
        if (device.getDeviceType() == 107) {
            String model = device.getModel();
            return isFlag5Model(model);
        }
        return false;
    }

    public static boolean isSpecialDeviceO(Device device) {
        return device != null && "444d25f1e5824f0e949339e2bb8b9da0".equals(device.getModel());
    }

    public static boolean isSpecialDeviceP(Device device) {
        return device != null && "447f09f2bcf04b5d8d5696c56ae5dc95".equals(device.getModel());
    }

    public static boolean isNotSpecialDeviceQ(Device device) {
        // Inverse test: true for any non-null device whose model differs from the string,
        // including a null model; false for a null device.
        return device != null && !"87f2c4c4623149b6a96cdbed54445596".equals(device.getModel());
    }

    public static boolean isSpecialAnyDevice(Device device) {
        // Union of the model lists of the group and H sets, the single 2d5 model, and device types
        // 107 and 130. Each part handles a null device, so the whole does too.
        return isSpecialGroupDevice(device) || isSpecialDeviceH(device) || isModel2d5Device(device) || isType107Device(device)
                || isSpecialDeviceJ(device) || isType130Device(device);
    }

    /**
     * 判断是否有摄像机设备
     */
    public static boolean isCameraDevice(Device device) {
        // Type 67 itself, or a device whose hub is type 67. Each positive result records the uid
        // as 67, which later speeds up isCameraChildDevice for other devices with the same uid.
        boolean cameraDevice = device != null && (device.getDeviceType() == 67 ||
                isCameraChildDevice(device));
        if (cameraDevice && !TextUtils.isEmpty(device.getUid()))
            typeCache.put(device.getUid(), 67);
        return cameraDevice;
    }

    /**
     * 判断是否有摄像机子设备
     */
    public static boolean isCameraChildDevice(Device device) {
        // The camera itself (67) and types 44 and 45 are never treated as camera children.
        if (device == null || device.getDeviceType() == 67
                || device.getDeviceType() == 44 || device.getDeviceType() == 45) {
            return false;
        }
        // 缓存中 deviceId 对应 67001 表示摄像机子设备，uid 对应 67 表示摄像机
        String deviceId = device.getDeviceId();
        // Cache lookup order: the deviceId entry decides first and must be 67001. If it is absent,
        // the uid entry decides and must be 67. A deviceId cached as 30001 by the bridge path
        // therefore gives false here without a database query.
        if (!TextUtils.isEmpty(deviceId) && typeCache.containsKey(deviceId))
            return typeCache.get(deviceId).intValue() == 67001;
        if (!TextUtils.isEmpty(device.getUid()) && typeCache.containsKey(device.getUid()))
            return typeCache.get(device.getUid()).intValue() == 67;
        // Only positive answers are cached below, so a device that is not a camera child repeats
        // the findHubDevice query on every call.
        if (TextUtils.isEmpty(deviceId)) return false;
        // The child is a camera child when its hub device is type 67. Both the deviceId (67001)
        // and the uid (67) are then cached.
        Device hubDevice = DeviceDao.getInstance().findHubDevice(device.getDeviceId());
        boolean cameraChildDevice = hubDevice != null && hubDevice.getDeviceType() == 67;
        if (cameraChildDevice) {
            typeCache.put(deviceId, 67001);
            if (!TextUtils.isEmpty(device.getUid()))
                typeCache.put(device.getUid(), 67);
        }
        return cameraChildDevice;
    }

    /**
     * 判断是否支持该设备
     *
     * @param device
     * @return
     */
    public static boolean isSupportedDevice(Device device) {
        // Logs the device, then accepts only devices that isCameraDevice accepts. Of those it
        // rejects the camera type 67 itself and the eight listed types. Example: a type-34 child
        // under a type-67 hub gives true; a type-67 device gives false; a non-camera device gives
        // false.
        Logger2.getCommLogger().logDebug(device);
        boolean cameraDevice = isCameraDevice(device);
        if (cameraDevice) {
            int type = device.getDeviceType();
            return !(type == 67 || type == 32
                    || type == 5 || type == 6
                    || type == 58 || type == 59
                    || type == 7 || type == 60
                    || type == 119);
        }
        return false;
    }

    /**
     * 判断是否需要特殊处理的子设备
     *
     * @param device
     * @return
     */
    public static boolean isSpecialSubDevice(Device device) {
        if (device != null) {
            int type = device.getDeviceType();
            // Needs isSupportedDevice, so only camera children qualify, and then one of the nine
            // listed types.
            return isSupportedDevice(device) && (type == 34 || type == 42
                    || type == 70 || type == 73
                    || type == 74 || type == 75
                    || type == 76 || type == 126
                    || type == 127);
        }
        return false;
    }

    public static boolean isType70Or73Device(Device device) {
        if (device != null) {
            int type = device.getDeviceType();
            // Same gate as isSpecialSubDevice, narrowed to types 70 and 73.
            return isSupportedDevice(device) && (type == 70 || type == 73);
        }
        return false;
    }

    /**
     * 判断摄像机子设备中需要特殊处理的设备
     *
     * @param device
     * @return
     */
    public static boolean isNonHubSubDevice(Device device) {
        if (device != null) {
            int type = device.getDeviceType();
            // Any camera child except the nine listed types. The list is close to the one in
            // isSupportedDevice but adds 52 and leaves out 67, which isCameraChildDevice already
            // rejects.
            return isCameraChildDevice(device) && !(type == 52
                    || type == 58 || type == 7 || type == 5
                    || type == 6 || type == 59
                    || type == 32 || type == 60
                    || type == 119);
        }
        return false;
    }

    /**
     * 判断是否是网关或则摄像机设备
     */
    public static boolean isGatewayOrCamera(Device device) {
        // The bridge test runs first and may cache the uid as 30 before the camera test runs;
        // because of the short circuit, the camera test is skipped when the bridge test succeeds.
        return isType30Device(device) || isCameraDevice(device);
    }

    /**
     * 判断是否是摄像机子设备或则桥接设备的子设备
     */
    public static boolean isBridgedDevice(Device device) {
        // True for a child of either a type-67 or a type-30 hub; both checks may cache their
        // positive results.
        return device != null && (isCameraChildDevice(device) || isType30Child(device));
    }

    /**
     * 判断摄像机的子设备或者是桥接设备的子设备
     */
    public static boolean isBridgeOrNotSupported(Device device) {
        // && binds tighter than ||, so this reads (non-null camera child that isSupportedDevice
        // rejects) or isType30Child(device). A bridge child alone is enough, and a null device
        // still gives false because isType30Child returns false for null.
        return device != null && isCameraChildDevice(device) && !isSupportedDevice(device) || isType30Child(device);
    }

    /**
     * 判断是否是桥接设备
     */
    public static boolean isType30Device(Device device) {
        // Type 30 itself or a child of a type-30 hub. A positive result records the uid as 30.
        boolean type30Device = device != null && (device.getDeviceType() == 30 || isType30Child(device));
        if (type30Device && !TextUtils.isEmpty(device.getUid()))
            typeCache.put(device.getUid(), 30);
        return type30Device;
    }

    /**
     * 判断是否是桥接子设备
     */
    public static boolean isType30Child(Device device) {
        // The bridge itself (30) and types 44 and 45 are never treated as bridge children.
        if (device == null || device.getDeviceType() == 30
                || device.getDeviceType() == 44
                || device.getDeviceType() == 45) {
            return false;
        }
        // 缓存中 deviceId 对应 30001 表示桥接子设备，uid 对应 30 表示桥接设备
        String deviceId = device.getDeviceId();
        // Same lookup order as the camera child check, with codes 30001 for the deviceId and 30
        // for the uid. A uid already cached as 67 gives false here without a query.
        if (!TextUtils.isEmpty(deviceId) && typeCache.containsKey(deviceId))
            return typeCache.get(deviceId).intValue() == 30001;
        if (!TextUtils.isEmpty(device.getUid()) && typeCache.containsKey(device.getUid()))
            return typeCache.get(device.getUid()).intValue() == 30;
        if (TextUtils.isEmpty(deviceId)) return false;
        // Only positive results are cached, so a device with no type-30 hub queries findHubDevice
        // again on every call.
        Device hubDevice = DeviceDao.getInstance().findHubDevice(device.getDeviceId());
        boolean gatewayChildDevice = hubDevice != null && hubDevice.getDeviceType() == 30;
        if (gatewayChildDevice) {
            typeCache.put(deviceId, 30001);
            if (!TextUtils.isEmpty(device.getUid()))
                typeCache.put(device.getUid(), 30);
        }
        return gatewayChildDevice;
    }

    /**
     * 判断是否是company为-1的桥接子设备
     */
    public static boolean isCompanyMinusOneDevice(Device device) {
        if (device == null) {
            return false;
        }
        // A bridge child whose company field is "-1", compared case-insensitively; a null company
        // gives false.
        return isType30Child(device) && "-1".equalsIgnoreCase(device.getCompany());
    }

    public static boolean isSameDevice(Action action, Action action2) {
        if (action == null || action2 == null) {
            return false;
        }
        // Compares the hubs of the two actions' devices, not the devices themselves. Example: two
        // actions on different children of the same hub give true. An empty deviceId, or no hub
        // found for either action, gives false.
        String deviceId = action.getDeviceId();
        String deviceId2 = action2.getDeviceId();
        if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(deviceId2)) {
            Device deviceA = DeviceDao.getInstance().findHubDevice(deviceId);
            Device deviceB = DeviceDao.getInstance().findHubDevice(deviceId2);
            if (deviceA != null && deviceB != null) {
                return StringUtil.isEqual(deviceA.getDeviceId(), deviceB.getDeviceId());
            }
        }
        return false;
    }

    /**
     * The parameter is matched as a model string against seven fixed values first.
     */
    public static boolean isSpecialUid(String model) {
        if (StringUtil.isEmpty(model)) {
            return false;
        }
        boolean result;
        result = model.equals("cbf2ad4b5fd24f568ecabec7f07b0531")
                || model.equals("41654594ee0a44838e94c1818d3f564b")
                || model.equals("5ada958e51094db480eb2fa52964cdd0")
                || model.equals("7bf71c67d8494a78977d659043284a52")
                || model.equals("079d0aef983d4ee796769c8ed663a651")
                || model.equals("47f265ad94444080b63d6f13c17db1c3")
                || model.equals("5f92953cb8414fc59de51d269443d0a9");
        // On no match, and only if deviceDescStore has been assigned, a wifi flag of 1 in the
        // description store still makes the result true.
        if (!result && deviceDescStore != null) {
            //DeviceDesc 取wififlag=1;
            return deviceDescStore.getWifiFlag(model) == 1;
        }
        return result;
    }

    /**
     * 判断是否E1设备 ---judge if it`s E1 device or not
     *
     * @param device
     * @return
     */
    public static boolean isE1Device(Device device) {
        if (device == null)
            return false;
        // Case-insensitive match against a single model string.
        return device.getModel() != null && device.getModel().equalsIgnoreCase("e1b7b3a1a82b4beda41481a3943d941d");
    }

    public static boolean isFourModelDevice(Device device) {
        if (device == null)
            return false;
        // Case-insensitive match against four model strings; each term repeats its own null check.
        return (device.getModel() != null && device.getModel().equalsIgnoreCase("cdf36cb86b964b47855f0c188d79dbdf"))
                || (device.getModel() != null && device.getModel().equalsIgnoreCase("1f7c51362dee4578bca9bd53d64a06fd"))
                || (device.getModel() != null && device.getModel().equalsIgnoreCase("a9259fc37aad447ea6633a23f07bec7b"))
                || (device.getModel() != null && device.getModel().equalsIgnoreCase("68c8441256624539bb71c10e0b8a0402"));
    }

    /**
     * E1设备只能匹配type=19
     *
     * @param model 设备model
     * @param type  设备类型
     * @return
     */
    public static boolean isE1ModelNotType19(String model, int type) {
        // True signals a mismatch: an E1 model paired with any type other than 19. Callers reject
        // on true.
        return isE1Model(model) && type != 19;
    }

    public static boolean isE1Model(String model) {
        // equalsIgnoreCase is called on the literal, so a null model gives false.
        return "e1b7b3a1a82b4beda41481a3943d941d".equalsIgnoreCase(model);
    }

    /**
     * E1设备只能匹配type=19
     *
     * @param device 设备
     * @return
     */
    public static boolean isE1NonType19Device(Device device) {
        // Same mismatch test as isE1ModelNotType19, applied to a device; a null device gives
        // false.
        return isE1Device(device) && device.getDeviceType() != 19;
    }

    /**
     * E1设备只能匹配type=19
     *
     * @param uid 设备
     * @return
     */
    public static boolean isE1DeviceByUid(String uid) {
        // The device is looked up by uid; if none is found, isE1Device receives null and returns
        // false.
        return isE1Device(DeviceDao.getInstance().getDeviceById(uid));
    }

    public static boolean isSpecialModelThree(String model) {
        // Case-insensitive match against three model strings.
        return model != null && (model.equalsIgnoreCase("3c4e4fc81ed442efaf69353effcdfc5f")
                || model.equalsIgnoreCase("51725b7bcba945c8a595b325127461e9")
                || model.equalsIgnoreCase("ff79f9de706240269103bb6314eb2e7e"));
    }

    public static boolean isRDevice(Device device) {
        // Delegates to isRDeviceModel with the device's model.
        return device != null && isRDeviceModel(device.getModel());
    }

    public static boolean isSC10Model(String model) {
        // startsWith is case-sensitive, and equalsIgnoreCase adds only the exact lower-case forms.
        // Example: "SC10W" and "sc10" match, but "sc10w" does not.
        return model != null && (model.startsWith("SC10") || model.equalsIgnoreCase("SC10") || model.startsWith("SN10") || model.equalsIgnoreCase("SN10"));
    }

    public static boolean isCameraModelGroup(String model) {
        // SC32 models are reached twice, through isSC20Group and directly; the union is unchanged
        // by this.
        return isSC20Group(model) || isBd8Model(model) || isSC12Model(model) || isSC32Model(model);
    }

    public static boolean isSC20Group(String model) {
        // The SC20 group also covers the SC30 pair, the 62886 model and the SC32 pair.
        return model != null && (isSC20Model(model) || isSC30Model(model) || isModel62886(model) || isSC32Model(model));
    }

    public static boolean isSC20Model(String model) {
        return model != null && (model.equalsIgnoreCase("SC20-PT") || model.equalsIgnoreCase("SC20Test"));
    }

    public static boolean isRDeviceModel(String model) {
        // The union of SC10, the SC20 group and SC12; SC32 is already inside the SC20 group.
        return model != null && (isSC10Model(model) || isSC20Group(model) || isSC12Model(model) || isSC32Model(model));
    }

    public static boolean isSC30Model(String model) {
        return model != null && (model.equalsIgnoreCase("SC30PT") || model.equalsIgnoreCase("SC-308BA"));
    }

    public static boolean isBd8Model(String model) {
        return model != null && model.equalsIgnoreCase("bd8e0c174f614d15bcfa73535d3cd41a");
    }

    public static boolean isModel62886(String model) {
        return model != null && model.equalsIgnoreCase("62886a601bbd4dc6a613d1e2eef0f044");
    }

    public static boolean isSC12Model(String model) {
        return model != null && (model.equalsIgnoreCase("SC12") || model.equalsIgnoreCase("SC12_test"));
    }

    public static boolean isSC32Model(String model) {
        return model != null && (model.equalsIgnoreCase("SC32PT") || model.equalsIgnoreCase("SC32PT_test"));
    }

    /**
     * 判断设备是否支持当前APP
     *
     * @param device
     * @param ignoreMainRemote true 忽略特殊遥控器主按钮判断
     * @return
     */
    public static boolean isDeviceSupportedFor(Device device, boolean ignoreMainRemote) {
        // A null device is unsupported.
        if (device == null) {
            return false;
        }
        // An E1 device is supported only as type 19.
        if (isE1Device(device) && device.getDeviceType() != 19) {
            return false;
        }
        // A special remote counts only when it is its main switch, unless the caller passes
        // ignoreMainRemote = true. Every other non-null device is supported.
        if (DeviceUtils.isSpecialRemote(device) && !ignoreMainRemote)
            return DeviceHelper2.isMainSwitch(device);
        return true;
    }

    public static boolean isDevice847(Device device) {
        // Case-insensitive match against one model string.
        return device != null && "847d7a23c3234e978e57e446d7bf917d".equalsIgnoreCase(device.getModel());
    }

    public static boolean isDeviceFd3(Device device) {
        return device != null && "fd3da8115bc3465aa6282e1f3f220b1c".equalsIgnoreCase(device.getModel());
    }

    public static boolean isModel2d5Device(Device device) {
        // Case-sensitive exact match against one model string.
        return device != null && "2d560e57434b4e1390b705f72a239b55".equals(device.getModel());
    }

    public static boolean isMixpadHostModel(String model) {
        // Both sides are lower-cased, so "mixpadhost..." matches as well.
        return !TextUtils.isEmpty(model) && model.toLowerCase().indexOf("MixpadHost".toLowerCase()) == 0;
    }

    public static boolean isHubOrMixpad(Context context, String uid) {
        // Adds a case-insensitive MixpadHost prefix test on top of isHubDevice. The model is
        // resolved here and again inside isHubDevice, and the second resolve is served from
        // modelCache.
        String model = getInstance().resolveModel(uid);
        return isHubDevice(context, uid) || isMixpadHostModel(model);
    }

    /**
     * id 前缀为MixpadHost，或其端点类型为114时返回true
     *
     * @param id
     * @return
     */
    public boolean isMixpadHostId(String id) {
        // An empty or null id gives false.
        if (!TextUtils.isEmpty(id)) {
            // A case-sensitive "MixpadHost" prefix is enough. Otherwise the id's endpoint type
            // decides.
            if (id.startsWith("MixpadHost")) {
                return true;
            }
            int type = -1;
            // The parsed type is kept in typeCache under the id, and only when it is not negative,
            // so an unknown id queries the store on each call. isAlarmHostModel reuses the same
            // entry.
            if (typeCache.containsKey(id)) type = typeCache.get(id).intValue();
            else {
                type = DeviceUtils.parseThirdField(deviceDescStore.getEndpointSet(id));
                if (type >= 0) typeCache.put(id, type);
            }
            // Endpoint type 114 marks a Mixpad host.
            return type == 114;
        }
        return false;
    }

    public void cacheModel(String uid, String model) {
        // Empty values are dropped, so neither the cache nor the prefs ever holds an empty model.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(model)) {
            return;
        }
        // Writes both the in-memory map and the persistent prefs, so a later resolveModel can find
        // the model even after memory is cleared.
        modelCache.put(uid, model);
        GatewayCachePrefs.saveGatewayModel(uid, model);
    }

    /**
     * 优先返回缓存值，如果没有，从GatewayCachePrefs获取，如果没有
     * 再从数据库获取，获取到后更新到缓存中
     *
     * @param uid
     * @return model，找不到时返回空
     */
    public String resolveModel(String uid) {
        // An empty uid returns null without touching any store.
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        String model = modelCache.get(uid);
        // Falls through to the prefs and then to GatewayDao only when memory has no model.
        if (TextUtils.isEmpty(model)) {
            model = GatewayCachePrefs.getGatewayModel(uid);
            if (TextUtils.isEmpty(model)) {
                model = GatewayDao.getInstance().getModel(uid);
            }
            // A model found in prefs or the database is written back through cacheModel. When
            // nothing is found a warning is logged and nothing is cached, so later calls retry the
            // lookups and the result stays empty or null.
            if (!TextUtils.isEmpty(model)) {
                cacheModel(uid, model);
            } else {
                Logger2.getCommLogger().logWarn("Could not found model by " + uid);
            }
        }
        return model;
    }

    public String getDeviceName(String model) {
        if (TextUtils.isEmpty(model))
            return null;
        // Returns whatever GatewayDao.getSoftwareVersion yields for the given string; an empty
        // argument gives null.
        return GatewayDao.getInstance().getSoftwareVersion(model);
    }

    private boolean isAlarmSupportedType(String uid, int type) {
        // The eleven listed types are accepted outright, and type 14 is always rejected.
        switch (type) {
            case 43:
            case 52:
            case 29:
            case 31:
            case 30:
            case 67:
            case 57:
            case 120:
            case 66:
            case 65:
            case 129:
                return true;
            case 14:
                return false;
            default:
                // Any other type is accepted only when the uid's wifi flag is 1, which may resolve
                // the model and read the description store.
                return getWifiFlagByUid(uid) == 1;
        }
    }

    public boolean isLanSupported(Device device) {
        // A device without a uid is rejected before any lookup.
        if (device == null || device.getUid() == null)
            return false;
        // Checks run from cheapest to broadest: gateway or camera (which may write typeCache),
        // then the model list of isSpecialUid, then the per-type rules.
        if (isGatewayOrCamera(device))
            return true;
        if (isFamilyDevice(device))
            return true;
        return isAlarmSupportedType(device.getUid(), device.getDeviceType());
    }

    public boolean isFamilyDevice(Device device) {
        // Passes the device's model, not its uid, to isSpecialUid.
        if (device != null)
            return isSpecialUid(device.getModel());
        return false;
    }

    public boolean isWifiUidFlagOne(String uid) {
        // An empty uid gives false before any lookup.
        if (StringUtil.isEmpty(uid)) {
            return false;
        }
        int wifiFlag = getWifiFlagByUid(uid);
        return wifiFlag == 1;
    }

    public boolean isWifiModelFlagOne(String model) {
        // A flag of -1 (no model or no data) gives false.
        int wifiFlag = getWifiFlagByModel(model);
        return wifiFlag == 1;
    }

    public boolean isTypeFlag43Device(Device device) {
        // True for types 43, 29 and 116; false for a null device.
        return device != null && isType43Or29Or116(device.getDeviceType());
    }

    public boolean isCameraInfoDevice(Device device) {
        if (device != null) {
            return isCameraTypeZero(device.getUid(), device.getDeviceType());
        }
        return false;
    }

    public boolean isCameraTypeZero(String uid, int type) {
        // Only type 14 consults CameraInfo; true when the stored camera info has type 0, and false
        // when there is none.
        if (type == 14) {
            CameraInfo cameraInfo = cameraDao.getCameraInfo(uid);
            if (cameraInfo != null) {
                return cameraInfo.getType() == 0;
            }
        }
        return false;
    }

    public boolean isType43Device(Device device) {
        // Type 43 only; false for a null device.
        return device != null && isType43Only(device.getDeviceType());
    }

    public boolean isType52Device(Device device) {
        // Precondition: device must be non-null, since getDeviceType is called on it directly.
        return device.getDeviceType() == 52;
    }

    public boolean isType29Device(Device device) {
        return device != null && isType29Only(device.getDeviceType());
    }

    public boolean isSpecialModelF(Device device) {
        if (device != null)
            return isModelE08(device.getModel());
        return false;
    }

    public boolean isSpecialModelD(Device device) {
        if (device != null)
            return isModel62f1(device.getModel());
        return false;
    }

    public boolean isModel62f1(String model) {
        // Case-insensitive match against one string; empty gives false.
        return !TextUtils.isEmpty(model) && model.equalsIgnoreCase("62f1da0474434509923b2dc947a0f14c");
    }

    public boolean isModelSet04(String model) {
        // Case-insensitive match against three strings; empty gives false.
        return !TextUtils.isEmpty(model) && (model.equalsIgnoreCase("04aa419575be4714a853a82be3f22035")
                || model.equalsIgnoreCase("98431e8c9e834776b414a40b2d8ddefb")
                || model.equalsIgnoreCase("6e269db61b8345069a5dc8783c3b7093"));
    }

    public boolean isModelE08(String model) {
        // Case-sensitive exact match; isS31Model accepts the same string without regard to case.
        return model != null && !StringUtil.isEmpty(model) && model.equals("e08553a4ac694effbee945307655d9dc");
    }

    public boolean isModelB003Device(Device device) {
        return device != null && device.getModel() != null && device.getModel().equalsIgnoreCase("b0032863607d4dac80809d39ce36261e");
    }

    public boolean isModelGDevice(Device device) {
        if (device != null)
            return isModel56d(device.getModel());
        return false;
    }

    public boolean isModel56d(String model) {
        // Case-sensitive match against two model strings.
        return model != null && !StringUtil.isEmpty(model) && (model.equals("56d124ba95474fc98aafdb830e933789") || model.equals("f8b11bed724647e98bd07a66dca6d5b6"));
    }

    public boolean isModel2a9Device(Device device) {
        if (device != null)
            return isModel2a9(device.getModel());
        return false;
    }

    public boolean isModel2a9(String model) {
        // Exact string or a case-sensitive "E10" prefix. getWifiFlagByModel treats the E10 prefix
        // case-insensitively instead.
        return model != null && !StringUtil.isEmpty(model) && ("2a9131f335684966a86c54ca784520d7".equals(model) || model.startsWith("E10"));
    }

    public boolean isWifiDeviceUid(String uid) {
        // The uid is resolved to a model first; with no model, only a cached uid flag can still
        // match.
        if (TextUtils.isEmpty(uid)) return false;
        String model = resolveModel(uid);
        // Accepts wifi flags 2, 3, 257 and 4.
        return isWifiSupportedExt(uid, model);
    }

    public boolean isWifiUid(String uid) {
        if (TextUtils.isEmpty(uid)) return false;
        String model = resolveModel(uid);
        // Accepts flags 2, 3 and 257 but not 4, unlike isWifiDeviceUid.
        return isWifiSupported(uid, model);
    }

    public boolean isWifiSupported(String uid, String model) {
        int wifiFlag = getWifiFlag(uid, model);
        // Example: a model starting "VIH" gives flag 2, which is true here.
        return wifiFlag == 2 || wifiFlag == 3 || wifiFlag == 257;
    }

    public boolean isWifiSupportedExt(String uid, String model) {
        int wifiFlag = getWifiFlag(uid, model);
        // Adds flag 4, which getWifiFlagByModel gives to MixpadHost ids.
        return wifiFlag == 2 || wifiFlag == 3 || wifiFlag == 257 || wifiFlag == 4;
    }

    public boolean isWifiFlag2(String uid, String model) {
        // Needs a non-empty uid even when the model alone would yield flag 2.
        if (TextUtils.isEmpty(uid)) return false;
        int wifiFlag = getWifiFlag(uid, model);
        return wifiFlag == 2;
    }

    public boolean isWifiFlag3(String uid, String model) {
        int wifiFlag = getWifiFlag(uid, model);
        // Logs the uid, the model and the flag name from DeviceType2.getTypeName before comparing.
        Logger2.getCommDebugLogger().logDebug((Object) ("uid:" + uid + ",model:" + model + ",wifiFlag" + DeviceType2.getTypeName(wifiFlag)));
        return wifiFlag == 3;
    }

    /**
     * 先根据uid去查询wifiFlag(优先取缓存)，如果没有wifiFlag再用model去查询wifiFlag
     *
     * @param uid
     * @param model
     * @return 返回最后查询的wifiFlag
     */
    public int getWifiFlag(String uid, String model) {
        int wifiFlag;
        // The uid path comes first and may use wifiFlagCache. Example: an unknown uid with model
        // "HUB1x" gets -1 from the uid path and then 3 from the model.
        wifiFlag = getWifiFlagByUid(uid);
        if (wifiFlag == -1) {
            wifiFlag = getWifiFlagByModel(model);
        }
        return wifiFlag;
    }

    public int getWifiFlagByUid(String uid) {
        int wifiFlag = -1;
        if (TextUtils.isEmpty(uid)) {
            return wifiFlag;
        }
        // A cached value is returned as is; otherwise the model is resolved from the uid and the
        // flag derived from it.
        if (wifiFlagCache.containsKey(uid)) {
            wifiFlag = wifiFlagCache.get(uid);
        } else {
            wifiFlag = getWifiFlagByModel(resolveModel(uid));
            // -1 is never cached, so a uid whose model is not yet known is looked up again later.
            if (wifiFlag != -1) {
                wifiFlagCache.put(uid, wifiFlag);
            }
        }
        return wifiFlag;
    }

    /**
     * @param model
     * @return wififlag
     */
    public int getWifiFlagByModel(String model) {
        // An empty or null model logs a warning and returns -1.
        if (TextUtils.isEmpty(model)) {
            Logger2.getCommDebugLogger().logWarn("Could not get wifiFlag by " + model);
            return -1;
        }
        String upperModel = model.toUpperCase();
        int wifiFlag = -1;
        // The order matters because prefixes are tested case-insensitively and the first hit wins.
        // "HUB" gives 3, "VIH" gives 2, then AlarmHost 257, MixpadHost 4, and "E10", "SOC" or
        // "CLH" give 1. This "HUB" test is broader than the "HUB1" test in isHubDevice. Example:
        // "hub1x" becomes "HUB1X" and gives 3.
        if (upperModel.indexOf("Hub".toUpperCase()) == 0) {
            wifiFlag = 3;
        } else if (upperModel.indexOf("VIH".toUpperCase()) == 0) {
            wifiFlag = 2;
        } else if (isAlarmHostModel(model)) {
            wifiFlag = 257;
        } else if (isMixpadHostId(model)) {
            wifiFlag = 4;
        } else if (upperModel.indexOf("E10".toUpperCase()) == 0 || upperModel.indexOf("SOC".toUpperCase()) == 0 || upperModel.indexOf("CLH".toUpperCase()) == 0) {
            wifiFlag = 1;
        } else {
            // Other models read their flag from the description store; -1 remains if the store is
            // unassigned.
            if (deviceDescStore != null) {
                wifiFlag = deviceDescStore.getWifiFlag(model);
            }
        }

        return wifiFlag;
    }

    public boolean isModelFF(String model) {
        // Case-insensitive match against three values.
        return model != null && (model.equalsIgnoreCase("ffd65d82eae248a8a8bc08a2cb688a2b") || model.equalsIgnoreCase("CT10") ||
                model.equalsIgnoreCase("6aed061587f04620a17e057eeeb3c695"));
    }

    public boolean isModelD4(String model) {
        return model != null && (model.equalsIgnoreCase("d4c7d528472e46edb694289300fa6fbb") || model.equalsIgnoreCase("SW50"));
    }

    public boolean isModel68(String model) {
        return model != null && model.equalsIgnoreCase("68bb3f1a74284e2189227bc0259d3363");
    }

    public boolean isModel5e(String model) {
        return model != null && model.equalsIgnoreCase("5e9ccae98b1b47f6935072d8c6e36be3");
    }

    public boolean isModel6c(String model) {
        return model != null && (model.equalsIgnoreCase("6c1f4ae70bfa495c902204ab7b6dab0d") || model.equalsIgnoreCase("MR150"));

    }

    public boolean isDe55Model(String model) {
        return model != null && model.equalsIgnoreCase("de55d589998440e98e86088b10a7f282");
    }

    public boolean isModel740(String model) {
        return model != null && (model.equalsIgnoreCase("740ea51b9b014df68850f61843f8818b") || model.equalsIgnoreCase("SH10W"));
    }

    public boolean isModel33a(String model) {
        return model != null && (model.equalsIgnoreCase("33abb25852a6470d81143696b4ed9294") || model.equalsIgnoreCase("SC10W"));
    }

    public boolean isViewUid(String uid) {
        return !TextUtils.isEmpty(uid) && uid.startsWith("VIEW");
    }

    public boolean isWfgModel(String model) {
        // "SOC002" is compared case-sensitively; the other three values ignore case.
        return model != null && (model.equalsIgnoreCase("WFG-1")
                || model.equalsIgnoreCase("9cddfe4851ee47348e6e2df06fb9e945")
                || model.equals("SOC002")
                || model.equalsIgnoreCase("c33a2a0f781d4822ac1ccd7e7ca12ae7")
        );

    }

    public boolean isWfuModel(String model) {
        return model != null && (model.equalsIgnoreCase("WFU-3")
                || model.equalsIgnoreCase("46e8c4e5595546268d2d7fed853bf085")
        );
    }

    public boolean isS31Model(String model) {
        return model != null && (model.equalsIgnoreCase("S31")
                || model.equalsIgnoreCase("e08553a4ac694effbee945307655d9dc")
        );
    }

    public boolean isFdModel(String model) {
        return model != null && (model.equalsIgnoreCase("FD-12GKW")
                || model.equalsIgnoreCase("8ba8a22d4abd48c69fb4266ae1dcf146")
        );
    }

    public boolean isAlarmHostModel(String id) {
        // Same structure as isMixpadHostId: a case-sensitive "AlarmHost" prefix, else the endpoint
        // type cached under the id in typeCache. Endpoint type 113 means true.
        if (!TextUtils.isEmpty(id)) {
            if (id.startsWith("AlarmHost")) {
                return true;
            }
            int type = -1;
            if (typeCache.containsKey(id)) type = typeCache.get(id).intValue();
            else {
                type = DeviceUtils.parseThirdField(deviceDescStore.getEndpointSet(id));
                if (type >= 0) typeCache.put(id, type);
            }
            return type == 113;
        }
        return false;
    }

    public boolean isType113Device(Device device) {
        // False for a null device; otherwise type 113 only.
        if (device == null) return false;
        return 113 == device.getDeviceType();
    }

    public boolean isType115Device(Device device) {
        // False for a null device; otherwise type 115 only.
        if (device == null) return false;
        return 115 == device.getDeviceType();
    }

    public boolean isNotInFamilyUnbind(DeviceQueryUnbind device) {
        // True when the uid and model yield none of the wifi flags 2, 3, 257 or 4; a null device
        // gives false.
        if (device != null) {
            String model = device.getModel();
            return !isWifiSupportedExt(device.getUid(), model);
        }
        return false;
    }

    public boolean isType57Device(Device device) {
        return device != null && device.getDeviceType() == 57;
    }

    public boolean isType116Device(Device device) {
        return device != null && device.getDeviceType() == 116;
    }

    public boolean hasType57Uid(String uid) {
        // Re-fetches the DAO if the field is null, then looks for a type-57 IR device under the
        // uid.
        if (deviceDao == null) {
            deviceDao = DeviceDao.getInstance();
        }
        Device device = deviceDao.findIrDevice(57, uid);
        return device != null;
    }

    public boolean isBlueDevice(Device device) {
        // Needs a type-107 device with a non-empty blue ext address that is bound as a gateway in
        // the current family.
        if (!isType107Device(device)) return false;
        if (StringUtil.isEmpty(device.getBlueExtAddr())) return false;

        String familyId = FamilyManager.getCurrentFamilyId();
        return UserGatewayBindDao.getInstance().findByFamilyAndUid(familyId, device.getBlueExtAddr()) != null;
    }

    public boolean isType118Device(Device device) {
        return device != null && 118 == device.getDeviceType();
    }

    public boolean isMixpadUidInHome(String hubUid) {
        if (StringUtil.isEmpty(hubUid)) {
            return false;
        }
        DeviceDao deviceDao = DeviceDao.getInstance();
        String familyId = FamilyManager.getCurrentFamilyId();
        // Scans the current family's controller devices; the first one whose uid matches decides,
        // by being type 114. No match gives false.
        List<Device> list = deviceDao.queryControllerDevices(familyId);
        if (!CollectionUtils.isEmpty((Collection) list)) {
            for (Device device : list) {
                if (hubUid.equals(device.getUid())) {
                    return isType114Device(device);
                }
            }
        }
        return false;
    }

    public boolean isType114Device(Device device) {
        return device != null && device.getDeviceType() == 114;
    }

    public boolean isMixpadSEDevice(Device device) {
        // Only type 114 counts, with a case-insensitive exact model "MixpadHostSE".
        if (device != null && device.getDeviceType() == 114) {
            String model = device.getModel();
            return !TextUtils.isEmpty(model) && model.toLowerCase().equals("MixpadHostSE".toLowerCase());
        }
        return false;
    }

    public boolean isMixpadMiniDevice(Device device) {
        // Type 114 with the exact model "MixpadHostMini" in any case, or else a description flag
        // of 3 read through a new DeviceDescDao.
        if (device != null && device.getDeviceType() == 114) {
            String model = device.getModel();
            if (!TextUtils.isEmpty(model) && model.toLowerCase().equals("MixpadHostMini".toLowerCase())) {
                return true;
            }
            return new DeviceDescDao().getDeviceFlag(device.getModel()) == 3;
        }
        return false;
    }

    public boolean isSpecialTypeSet(Device device) {
        // True for the fourteen listed types; false for null or any other type.
        if (device == null) return false;
        switch (device.getDeviceType()) {
            case 3:
            case 8:
            case 34:
            case 35:
            case 39:
            case 42:
            case 70:
            case 73:
            case 74:
            case 75:
            case 109:
            case 111:
            case 126:
            case 127:
                return true;
        }
        return false;
    }

    public boolean isSubDevice93(Device device) {
        // Type 93 with sub type 96, -2, -1 or 0.
        if (device == null) return false;
        if (device.getDeviceType() != 93) return false;
        switch (device.getSubDeviceType()) {
            case 96:
            case -2:
            case -1:
            case 0:
                return true;
        }
        return false;
    }

    public static boolean isFlag1Device(Device device) {
        // Needs type 0 or 38 and an existing description with flag 1; a new DeviceDescDao is
        // created per call.
        if (device != null) {
            DeviceDescDao deviceDescDao = new DeviceDescDao();
            DeviceDesc deviceDesc = deviceDescDao.queryDeviceDesc(device.getModel());
            return (device.getDeviceType() == 0 || device.getDeviceType() == 38)
                    && deviceDesc != null && deviceDesc.getDeviceFlag() == 1;
        }
        return false;
    }

    public boolean isFlag8Device(Device device) {
        // True only when a description exists and its flag is 8.
        if (device != null) {
            DeviceDescDao deviceDescDao = new DeviceDescDao();
            DeviceDesc deviceDesc = deviceDescDao.queryDeviceDesc(device.getModel());
            if (deviceDesc != null && deviceDesc.getDeviceFlag() == 8) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断模组是否是flag 5
     *
     * @param device
     * @return
     */
    public boolean isFlag5DeviceModel(Device device) {
        // True only when a description exists and its flag is 5; unlike isFlag5Device, any device
        // type qualifies.
        if (device != null) {
            DeviceDescDao deviceDescDao = new DeviceDescDao();
            DeviceDesc deviceDesc = deviceDescDao.queryDeviceDesc(device.getModel());
            if (deviceDesc != null && deviceDesc.getDeviceFlag() == 5) {
                return true;
            }
        }
        return false;
    }

    public boolean isFlag9Device(Device device) {
        // True only when a description exists and its flag is 9.
        if (device != null) {
            DeviceDescDao deviceDescDao = new DeviceDescDao();
            DeviceDesc deviceDesc = deviceDescDao.queryDeviceDesc(device.getModel());
            if (deviceDesc != null) {
                return deviceDesc.getDeviceFlag() == 9;
            }
        }
        return false;
    }

    /**
     * 判断模组是否是flag 8、5或者9
     *
     * @param device
     * @return
     */
    public boolean isFlag8Or5Or9Device(Device device) {
        // True when a description exists with flag 8, 5 or 9.
        if (device != null) {
            DeviceDescDao deviceDescDao = new DeviceDescDao();
            DeviceDesc deviceDesc = deviceDescDao.queryDeviceDesc(device.getModel());
            if (deviceDesc != null && (deviceDesc.getDeviceFlag() == 8
                    || deviceDesc.getDeviceFlag() == 5
                    || deviceDesc.getDeviceFlag() == 9)) {
                return true;
            }
        }
        return false;
    }

    public boolean isType108Flag2(Device device){
        // Type 108 with a flag of 2 read through getDeviceFlag.
        if (device != null &&  device.getDeviceType() == 108) {
            DeviceDescDao deviceDescDao = new DeviceDescDao();
            return deviceDescDao.getDeviceFlag(device.getModel())== 2;
        }
        return false;
    }

    /**
     * 判断108设备是否是flag3
     *
     * @param device
     * @return
     */
    public boolean isType108Flag3(Device device) {
        // Type 108 with flag 3.
        if (device != null && device.getDeviceType() == 108) {
            DeviceDescDao deviceDescDao = new DeviceDescDao();
            return deviceDescDao.getDeviceFlag(device.getModel()) == 3;
        }
        return false;
    }

    public boolean isType108Flag0(Device device) {
        // Type 108 with flag 0, as returned by getDeviceFlag for the model.
        if (device != null && device.getDeviceType() == 108) {
            DeviceDescDao deviceDescDao = new DeviceDescDao();
            return deviceDescDao.getDeviceFlag(device.getModel()) == 0;
        }
        return false;
    }


    /**
     * 判断38类型的设备是否是flag2
     *
     * @param device
     * @return
     */
    public boolean isType38Flag2(Device device) {
        // Reads the full description and then requires type 38 and flag 2; the static
        // isType38Flag2Device reads the flag directly.
        if (device != null) {
            DeviceDescDao deviceDescDao = new DeviceDescDao();
            DeviceDesc deviceDesc = deviceDescDao.queryDeviceDesc(device.getModel());
            if (device.getDeviceType() == 38 && deviceDesc != null
                    && deviceDesc.getDeviceFlag() == 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否是类型为-2且子类型为4的设备
     *
     * @param device
     * @return
     */
    public boolean isSubDevice4(Device device) {
        // A group (type -2) whose sub type is 4.
        return isType_2Device(device) && device.getSubDeviceType() == 4;
    }

    public static boolean isType_2Device(Device device) {
        return device != null && device.getDeviceType() == -2;
    };

    public static boolean isType38Flag2Device(Device device) {
        // Precondition: device must be non-null, since getDeviceType is called on it directly.
        if (device.getDeviceType() == 38) {
            DeviceDescDao deviceDescDao = new DeviceDescDao();
            return deviceDescDao.getDeviceFlag(device.getModel()) == 2;
        }
        return false;
    }

    public static boolean isType1Flag34Device(Device device) {
        // Type 1 with flag 3 or 4.
        if (device != null && device.getDeviceType() == 1) {
            DeviceDescDao deviceDescDao = new DeviceDescDao();
            int deviceFlag = deviceDescDao.getDeviceFlag(device.getModel());
            return deviceFlag == 3 || deviceFlag == 4;
        }
        return false;
    }

    public static boolean isType46To49(int type){
        // True for types 46 to 49 inclusive.
        return type == 46 || type == 48 ||
                type == 47 || type == 49;
    }

    /**
     * 组(虚拟设备)的deviceType为-2
     */
    public boolean isGroupDevice(Device device) {
        // Same test as the static isType_2Device.
        return device != null && device.getDeviceType() == -2;
    }

    /**
     * 可以加入组的设备：灯类设备(DeviceUtils.getCategoryIds(2)中的类型)
     */
    public boolean canJoinGroup(Device device) {
        if (device == null) {
            return false;
        }
        // A device qualifies when its type is among the ids returned for category 2.
        for (int type : DeviceUtils.getCategoryIds(2)) {
            if (type == device.getDeviceType()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 门锁(107)的开门条件除了"其他用户"(-1)还有临时用户(-2)
     */
    public static boolean hasSecondAuthorizedId(Device device) {
        // Depends only on the device being type 107.
        return isType107Device(device);
    }

    /**
     * 经WiFi模块接入的门锁只上报一个用户(-1)
     */
    public static boolean isSingleAuthorizedIdDevice(Device device) {
        // Goes through getInstance() because isWifiModuleDevice reads the instance-assigned store.
        return getInstance().isWifiModuleDevice(device);
    }

    /**
     * 定时由设备自己执行(定时类型6，命令210)的设备：多功能面板主机(deviceType 114)
     */
    public static boolean isTimingTypeSixDevice(Device device) {
        return device != null && device.getDeviceType() == 114;
    }

    /**
     * 色温灯：色温灯(38)或色温灯组(-2且子类型4)
     */
    public static boolean isColorTemperatureLight(Device device) {
        // The group check goes through the instance method isSubDevice4.
        return device != null && (device.getDeviceType() == 38 || getInstance().isSubDevice4(device));
    }

    /**
     * 学习过的遥控器：该设备下有非空PULSE的按键
     */
    public static boolean isLearnedRemote(Device device) {
        // Looks up by deviceId; IrDao decides whether stored pulses exist.
        return device != null && IrDao.getInstance().hasPluse(device.getDeviceId());
    }

    /**
     * 酷控码库遥控器：带有码库的irDeviceId（复制/学习的遥控器company为-1）
     */
    public static boolean isKookongRemote(Device device) {
        // Needs a non-empty irDeviceId and a company other than "-1", compared case-sensitively.
        return device != null && !TextUtils.isEmpty(device.getIrDeviceId()) && !"-1".equals(device.getCompany());
    }

    /**
     * 入网时不列出的设备：特殊遥控器的非主按键
     */
    public static boolean isIgnoredOnJoin(Device device) {
        // Same remote and main-switch tests as isDeviceSupportedFor, inverted: true only for the
        // non-main keys.
        return device != null && DeviceUtils.isSpecialRemote(device) && !DeviceHelper2.isMainSwitch(device);
    }

    /**
     * 网关或摄像机的model：主机类(wifiFlag 2、3、257、4)或摄像机model
     */
    public boolean isGatewayOrCameraModel(String model) {
        // The uid is passed as null, so getWifiFlagByUid returns -1 and the flag comes from the
        // model alone. Example: "VIH..." gives 2 and true; a camera model such as "SC12" matches
        // through isRDeviceModel.
        return isWifiSupportedExt(null, model) || isRDeviceModel(model);
    }

    /**
     * 排在桥接/摄像机设备之后的设备：107以外的门锁
     */
    public static boolean isExtraDevice(Device device) {
        // Everything in isSpecialAnyDevice except type 107.
        return isSpecialAnyDevice(device) && !isType107Device(device);
    }

    public static boolean isType36Sub4(int deviceType, int deviceFlagType) {
        // Both conditions are needed: type 36 and flag 4.
        return (deviceType == 36) && (deviceFlagType == 4);
    }

    /**
     * 判断设备是不是处理范围内的设备
     *
     * @param deviceType
     * @return
     */
    public static boolean isSpecialTypeB(int deviceType) {
        // True for the eleven listed types, which include the whole range 46 to 49.
        switch (deviceType) {
            case 26:
            case 46:
            case 47:
            case 48:
            case 49:
            case 27:
            case 25:
            case 55:
            case 54:
            case 56:
            case 93:
                return true;
        }
        return false;
    }

    /**
     * Used by isSpecialFlagDevice; a flag of exactly 1.
     */
    private static boolean isType1(int deviceFlag) {
        return deviceFlag == 1;
    }

    public boolean isSpecialTypePair(int type, int subType) {
        // Types 25 and 27 are accepted whatever the sub type. Type 93 depends on its sub type, and
        // 54 to 56 are accepted outright. Example: (93, 95) gives true, (93, 55) gives false, (55,
        // 0) gives true.
        if (type == 25 || type == 27) return true;
        else if (type == 93) {
            switch (subType) {
                case 25:
                case 27:
                case 54:
                case 56:
                case 95:
                    return true;
            }
        } else {
            switch (type) {
                case 54:
                case 55:
                case 56:
                    return true;
            }
        }
        return false;
    }

    public boolean isType43Or29Or116(int deviceType) {
        // True for types 43, 29 and 116; isTypeFlag43Device applies it to a device.
        return deviceType == 43 || deviceType == 29 ||
                deviceType == 116;
    }

    public boolean isType43Only(int deviceType) {
        return deviceType == 43;
    }

    public boolean isType52Only(int deviceType) {
        return deviceType == 52;
    }

    public boolean isType29Only(int deviceType) {
        return deviceType == 29;
    }

    public boolean isType44Or45Or113Or114(int deviceType) {
        // True for types 44, 45, 113 and 114.
        return deviceType == 44 || deviceType == 45
                ||
        deviceType == 113 || deviceType == 114;
    }

    public boolean isType44Or45(int deviceType) {
        return deviceType == 44 || deviceType == 45;
    }

    public boolean isType0Or1(int deviceType) {
        // True for six types: 0, 1, 19, 38, 102 and 116.
        switch (deviceType) {
            case 19:
            case 38:
            case 102:
            case 116:
            case 0:
            case 1:
                return true;
        }
        return false;
    }

    public boolean isType46To49Or(int type, String model) {
        // True for any of twelve types, or for a model equal to one of eleven strings. The first
        // six strings are the isSpecialDeviceH list. The comparisons use equals on the literals,
        // so a null model is matched by type alone.
        return type == 26 || type == 46 ||
                type == 47
                || type == 48
                || type == 49
                || type == 22
                || type == 23
                || type == 55
                || type == 54
                || type == 27
                || type == 56
                || type == 18
                || "9f1b8a92e78d49b4ab8742a30b04e2c3".equals(model)
                || "87f2c4c4623149b6a96cdbed54445596".equals(model)
                || "447f09f2bcf04b5d8d5696c56ae5dc95".equals(model)
                || "cf31218e11c547179c9c9ade6a492799".equals(model)
                || "6e2f218bd0684a75886b2f9b543186b0".equals(model)
                || "444d25f1e5824f0e949339e2bb8b9da0".equals(model)
                || "c8daea86aa9c415aa524365775b1218c".equals(model)
                || "6d9f186f274f4c6194c1d9a325c8b1e4".equals(model)
                || "2a103244da0b406fa51410c692f79ead".equals(model)
                || "e168652579dd4a5786dad1ce3928ccdf".equals(model)
                || "a9241f3104c1422b82c7ad2cbd5d6fe0".equals(model);
    }
}
