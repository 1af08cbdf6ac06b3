/*
 * Builds a fault report for the current family's room devices, gateway binds and controller
 * devices. diagnose() collects three input lists and wraps them in a DiagnosisResult.
 * buildDiagnosisList then runs diagnoseDevices, diagnoseGateways and diagnoseMixPads in turn and
 * flattens their Diagnosis entries into one list, with a DateItem header before each group. Each
 * entry carries a category (1 for a device, 2 for a gateway, 3 for a controller) and a code; codes
 * 0 and 6 also attach an object, the value4 reading or the offline child list. Every method is
 * static and reads its state from the DAOs and OnlineStatusStore, and filterDevices also writes to
 * that store.
 */
package com.zenlavex.homemate.device.manage;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.DistributionBoxCacheData;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.ble.device.BleDeviceHelper;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.model.family.FamilyCache;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.OnlineStatusStore;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.zenlavex.homemate.security.adapters.DateItem;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceHelper2;
import com.zenlavex.homemate.util.DeviceListUtils;
import com.zenlavex.homemate.util.DeviceUtils;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DiagnosisHelper {

    /**
     * Map key for the Boolean from DiagnosisResult.isEmpty(), which is true only when all three
     * input lists are empty.
     */
    public static final String IS_EMPTY_DEVICE_KEY = "isEmptyDevice";
    /**
     * Map key for the flat List<Object> of DateItem headers and Diagnosis entries.
     */
    public static final String DIAGNOSIS_DEVICE_KEY = "diagnosisDevice";

    /**
     * Upper bound, inclusive, for value4 in diagnoseDevices: an online device reading 20 gets code
     * 0, while one reading 21 is not reported.
     */
    private static final int VALUE4_LIMIT = 20;

    /**
     * Entry point that returns a map under IS_EMPTY_DEVICE_KEY and DIAGNOSIS_DEVICE_KEY. The empty
     * flag is computed from the inputs before any check runs, so it is false whenever anything was
     * inspected, even when the list holds no faults.
     */
    public static HashMap<String, Object> diagnose() {
        String familyId = FamilyManager.getCurrentFamilyId();
        DiagnosisResult diagnosisResult = new DiagnosisResult();
        // Controller devices feed the third group, which diagnoseMixPads checks.
        List<Device> mixpadDevices = DeviceDao.getInstance().queryControllerDevices(familyId);

        List<UserGatewayBind> gatewayBinds = collectGatewayBinds();
        // 家庭下所有房间的设备
        List<Device> single = RoomFloorUtils.getDevicesByRooms(familyId, RoomDao.getInstance().listRoomIdsByFamily(familyId), null, null, null, true, false, false, false);
        //过滤不需要诊断的设备
        single = filterDevices(single);
        // Sorting by room keeps the devices of one room together in the device group, because
        // diagnoseDevices preserves input order.
        single = RoomFloorUtils.sortDevicesByRoom(single);
        diagnosisResult.setDevices(single);
        diagnosisResult.setGatewayBinds(gatewayBinds);
        diagnosisResult.setMixPadDevices(mixpadDevices);

        HashMap<String, Object> hashMap = new HashMap<>();

        hashMap.put(IS_EMPTY_DEVICE_KEY, diagnosisResult.isEmpty());
        List<Object> diagnosisDevice = buildDiagnosisList(diagnosisResult);
        hashMap.put(DIAGNOSIS_DEVICE_KEY, diagnosisDevice);
        return hashMap;
    }

    /**
     * 过滤不需要诊断的设备
     */
    private static List<Device> filterDevices(List<Device> single) {
        if (CollectionUtils.isNotEmpty(single)) {
            Iterator<Device> iterator = single.iterator();
            while (iterator.hasNext()) {
                Device device = iterator.next();
                if (device != null) {
                    // The online or offline state is written to OnlineStatusStore under the device
                    // uid before removal; when no status row exists nothing is written, but the
                    // device is still removed.
                    if (device.getDeviceType() == 67) {
                        //保存在线状态后移除
                        DeviceStatus alarmHostStatus = DeviceStatusDao.getInstance().getStatus(device);
                        if (alarmHostStatus != null) {
                            if (alarmHostStatus.isOnline()) {
                                OnlineStatusStore.setOnline2(ViHomeProApp.getSharedContext(), device.getUid());
                            } else {
                                OnlineStatusStore.setOffline(ViHomeProApp.getSharedContext(), device.getUid());
                            }
                        }
                        iterator.remove();
                    } else if (device.getDeviceType() == 107) {
                        //仅在HUB下时才进行诊断
                        if (!DeviceTypeHelper.isHubDevice(ViHomeProApp.getSharedContext(), device.getUid())) {
                            iterator.remove();
                        }
                    }
                }
            }
        }
        return single;
    }

    /**
     * 获取需要诊断的网关绑定
     */
    private static List<UserGatewayBind> collectGatewayBinds() {
        List<UserGatewayBind> devices = new ArrayList<>();
        String familyId = FamilyCache.getCurrentFamilyId();
        List<UserGatewayBind> binds = UserGatewayBindDao.getInstance().findBindsByFamily(familyId);
        if (CollectionUtils.isNotEmpty(binds)) {
            for (UserGatewayBind userGatewayBind : binds) {
                if (DeviceTypeHelper.getInstance().isWifiDeviceUid(userGatewayBind.getUid())) {
                    if (DeviceTypeHelper.getInstance().isMixpadUidInHome(userGatewayBind.getUid())) {
                        // Skipped here, so such a bind appears in no gateway entry.
                        continue;
                    }
                    devices.add(userGatewayBind);
                } else {
                    // The bind is added once for each type 67 device found under its uid, so two
                    // such devices add it twice.
                    List<Device> deviceList = DeviceDao.getInstance().queryDevicesByUid(userGatewayBind.getUid());
                    if (CollectionUtils.isNotEmpty(deviceList)) {
                        for (Device device : deviceList) {
                            if (device == null) {
                                continue;
                            }
                            if (device.getDeviceType() == 67) {
                                devices.add(userGatewayBind);
                            }
                        }
                    }
                }
            }
        }
        return devices;
    }


    /**
     * Group order is fixed: devices, then gateways, then controllers. A header is added only when
     * its group yields at least one Diagnosis, so a group with inputs but no faults adds nothing.
     * A null result gives an empty list.
     */
    private static List<Object> buildDiagnosisList(DiagnosisResult diagnosisResult) {
        List<Object> diagnosisList = new ArrayList<>();
        if (diagnosisResult != null) {
            diagnosisList.clear();
            List<Device> sigleDevices = diagnosisResult.getDevices();
            if (CollectionUtils.isNotEmpty(sigleDevices)) {
                // Devices reach here already filtered and sorted by diagnose().
                List<Diagnosis> diagnoses = diagnoseDevices(sigleDevices);
                if (CollectionUtils.isNotEmpty(diagnoses)) {
                    DateItem h4 = new DateItem();
                    h4.setTitle(ViHomeProApp.getSharedContext().getString(R.string.device));
                    diagnosisList.add(h4);
                    diagnosisList.addAll(diagnoses);
                }
            }
            List<UserGatewayBind> gatewayBinds = diagnosisResult.getGatewayBinds();
            if (CollectionUtils.isNotEmpty(gatewayBinds)) {
                List<Diagnosis> diagnoses = diagnoseGateways(gatewayBinds);
                if (CollectionUtils.isNotEmpty(diagnoses)) {
                    // 直接连接的设备
                    DateItem h4 = new DateItem();
                    h4.setTitle(ViHomeProApp.getSharedContext().getString(R.string.device_add_host));
                    diagnosisList.add(h4);
                    diagnosisList.addAll(diagnoses);
                }
            }
            List<Device> mixPadDevices = diagnosisResult.getMixPadDevices();
            if (CollectionUtils.isNotEmpty(mixPadDevices)) {
                List<Diagnosis> diagnoses = diagnoseMixPads(mixPadDevices);
                if (CollectionUtils.isNotEmpty(diagnoses)) {
                    // mixpad
                    DateItem h4 = new DateItem();
                    h4.setTitle(ViHomeProApp.getSharedContext().getString(R.string.mixpad));
                    diagnosisList.add(h4);
                    diagnosisList.addAll(diagnoses);
                }
            }
        } else {
            diagnosisList.clear();
        }
        return diagnosisList;
    }

    /**
     * 诊断MixPad设备，包括MixPad异常和下联设备异常
     * @param mixPadDevices
     * @return
     */
    private static List<Diagnosis> diagnoseMixPads(List<Device> mixPadDevices) {
        List<Diagnosis> diagnosisList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(mixPadDevices)) {
            for (Device device : mixPadDevices) {
                DeviceStatus status = DeviceStatusDao.getInstance().queryStatus(device);
                if (status != null && !status.isOnline()) {
                    Diagnosis diagnosis = new Diagnosis();
                    diagnosis.setMixPad(device);
                    diagnosis.setDisgnosisType(3);
                    diagnosis.setDiagnosis(7);
                    diagnosisList.add(diagnosis);
                } else {
                    // 下联设备存在离线
                    List<Device> offlineDevices = getOfflineDevices(device.getUid(), false, true);
                    if (CollectionUtils.isNotEmpty(offlineDevices)) {
                        Diagnosis diagnosis = new Diagnosis();
                        diagnosis.setMixPad(device);
                        diagnosis.setDisgnosisType(3);
                        diagnosis.setDiagnosis(6);
                        // The entry carries the list of offline children for the UI to show.
                        diagnosis.setObject(offlineDevices);
                        diagnosisList.add(diagnosis);
                    }
                }
            }
        }
        return diagnosisList;
    }

    /**
     * 诊断网关, 如果网关不在线就不显示网关下设备的离线状态
     *
     * @param gatewayBinds
     * @return
     */
    private static List<Diagnosis> diagnoseGateways(List<UserGatewayBind> gatewayBinds) {
        List<Diagnosis> diagnosisList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(gatewayBinds)) {
            for (UserGatewayBind bind : gatewayBinds) {
                boolean isOnline = true;
                if (DeviceTypeHelper.getInstance().isWifiDeviceUid(bind.getUid())) {
                    // Wifi uids take their state from OnlineStatusStore rather than from a
                    // DeviceStatus row.
                    isOnline = OnlineStatusStore.isOnline(ViHomeProApp.getSharedContext(), bind.getUid());
                } else {
                    Device device = DeviceDao.getInstance().queryDeviceByUid(bind.getUid());
                    DeviceStatus status = DeviceStatusDao.getInstance().queryStatus(device);
                    if (status != null) {
                        isOnline = status.isOnline();
                    }
                }
                if (!isOnline) {
                    Gateway gateway = GatewayDao.getInstance().getGateway(bind.getUid());
                    // An offline gateway whose model is an alarm host gets code 1 instead of the
                    // generic offline code 7.
                    if (gateway != null && DeviceTypeHelper.getInstance().isAlarmHostModel(gateway.getModel())) {
                        Diagnosis diagnosis = new Diagnosis();
                        diagnosis.setGateway(bind);
                        diagnosis.setDisgnosisType(2);
                        diagnosis.setDiagnosis(1);
                        diagnosisList.add(diagnosis);
                        continue;
                    }
                    List<Device> deviceList = DeviceDao.getInstance().queryDevicesByUid(bind.getUid());
                    if (CollectionUtils.isNotEmpty(deviceList)) {
                        // Only the first device under the uid is checked; when it is type 67, the
                        // gateway also gets code 1.
                        if (deviceList.get(0).getDeviceType() == 67) {
                            Diagnosis diagnosis = new Diagnosis();
                            diagnosis.setGateway(bind);
                            diagnosis.setDisgnosisType(2);
                            diagnosis.setDiagnosis(1);
                            diagnosisList.add(diagnosis);
                            continue;
                        }
                    }

                    // 网关不在线
                    Diagnosis diagnosis = new Diagnosis();
                    diagnosis.setGateway(bind);
                    diagnosis.setDisgnosisType(2);
                    diagnosis.setDiagnosis(7);
                    diagnosisList.add(diagnosis);
                } else {
                    // 下联设备存在离线
                    boolean isHub = DeviceTypeHelper.isHubDevice(ViHomeProApp.getSharedContext(), bind.getUid());
                    List<Device> offlineDevices = getOfflineDevices(bind.getUid(), !isHub, isHub);
                    if (CollectionUtils.isNotEmpty(offlineDevices)) {
                        Diagnosis diagnosis = new Diagnosis();
                        diagnosis.setGateway(bind);
                        diagnosis.setDisgnosisType(2);
                        diagnosis.setDiagnosis(6);
                        diagnosis.setObject(offlineDevices);
                        diagnosisList.add(diagnosis);
                    }
                }
            }
        }
        return diagnosisList;
    }

    /**
     * 获取下联设备中的离线设备
     *
     * @param uid
     * @param isOnlyRemote 是否只查询遥控设备
     * @param isOnlyHub    为true时不按设备类型过滤
     * @return
     */
    private static List<Device> getOfflineDevices(String uid, boolean isOnlyRemote, boolean isOnlyHub) {
        List<Device> offlines = new ArrayList<>();
        String familyId = FamilyManager.getCurrentFamilyId();
        List<Device> devices = DeviceListUtils.getDevicesForUids(RoomDao.getInstance().listRoomIdsByFamily(familyId), familyId, uid);
        if (CollectionUtils.isNotEmpty(devices)) {
            for (Device device : devices) {
                // A device passes when isOnlyHub is true, or when isOnlyRemote is true and its
                // type is a remote type.
                if (!(isOnlyHub || (isOnlyRemote && DeviceUtils.isRemoteType(device.getDeviceType())))) {
                    continue;
                }

                String deviceateway_uid = device.getUid();
                String deviceId = device.getDeviceId();
                DeviceStatus status = null;
                // Type 16 devices are never reported as offline.
                if (device.getDeviceType() == 16) {
                    continue;
                } else {
                    if (DeviceUtils.isDeviceAvailable(deviceateway_uid, deviceId)) {
                        // For available devices the status is read from the gateway device matched
                        // by uid and extAddr, not from the device itself.
                        Device gateway = DeviceDao.getInstance().findGatewayByExtAddr(deviceateway_uid, device.getExtAddr());
                        status = DeviceStatusDao.getInstance().queryStatus(gateway);
                    } else {
                        status = DeviceStatusDao.getInstance().queryStatus(device);
                    }
                }
                if (status != null && status.getOnline() == 0) {
                    offlines.add(device);
                }
            }
        }
        return offlines;
    }

    /**
     * 诊断单品设备：value4检测、配电告警mask检测和离线检测
     *
     * @param single
     * @return
     */
    private static List<Diagnosis> diagnoseDevices(List<Device> single) {
        List<Diagnosis> diagnosisList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(single)) {
            for (Device device : single) {
                if (DeviceTypeHelper.getInstance().isType46To49Or(device.getDeviceType(), device.getModel())
                        || DeviceTypeHelper.isType107Device(device) || DeviceTypeHelper.isSpecialGroupDevice(device) || DeviceTypeHelper.isType130Device(device)) {
                    DeviceStatus status = DeviceStatusDao.getInstance().queryStatus(device);
                    // A device with no status row is skipped, and an offline one is skipped below,
                    // so code 0 applies only to online devices with a low value4.
                    if (status == null) {
                        continue;
                    }
                    int value4 = status.getValue4();
                    if (value4 <= VALUE4_LIMIT) {
                        if (status.isOnline()) {
                            Diagnosis diagnosis = new Diagnosis();
                            diagnosis.setDevice(device);
                            diagnosis.setDisgnosisType(1);
                            diagnosis.setDiagnosis(0);
                            diagnosis.setObject(value4);
                            diagnosisList.add(diagnosis);
                        }
                    }
                } else if (device.getDeviceType() == 64
                        || device.getDeviceType() == 104) {
                    DeviceStatus status = DeviceStatusDao.getInstance().queryStatus(device);
                    // A missing status row does not skip the device here; only an explicit online
                    // == 0 does.
                    if (status != null && status.getOnline() == 0) {//过滤掉离线设备
                        continue;
                    }
                    DistributionBoxCacheData data = DeviceHelper2.getDistributionBoxCache(device.getDeviceId());
                    if (data != null && device.getDeviceType() == 64) {
                        int mainsAlarmMask = data.getMainsAlarmMask();
                        // The mask must equal 1, 2 or 4 exactly, giving codes 2, 3 and 4; a
                        // combined value such as 3 matches no case and adds nothing.
                        switch (mainsAlarmMask) {
                            case 1:
                                addDiagnosis(diagnosisList, device, 2);
                                break;
                            case 2:
                                addDiagnosis(diagnosisList, device, 3);
                                break;
                            case 4:
                                addDiagnosis(diagnosisList, device, 4);
                                break;
                            default:
                                break;
                        }
                    } else if (device.getDeviceType() == 104 && data != null) {
                        // 只记录优先级最高的一项告警
                        if ((data.getAlarmMask_16bit() & 0x2000) != 0) {
                            addDiagnosis(diagnosisList, device, 2);
                        } else if ((data.getAlarmMask_16bit() & 0x40) != 0) {
                            addDiagnosis(diagnosisList, device, 3);
                        } else if ((data.getAlarmMask_16bit() & 0x20) != 0) {
                            addDiagnosis(diagnosisList, device, 4);
                        } else if ((data.getAlarmMask_16bit() & 0x10) != 0) {
                            addDiagnosis(diagnosisList, device, 5);
                        }
                    }
                } else if (DeviceTypeHelper.getInstance().isFamilyDevice(device) && !DeviceTypeHelper.isE1NonType19Device(device)) {
                    // 离线检测，BLE设备按BLE状态判断
                    DeviceStatus status = DeviceStatusDao.getInstance().queryStatus(device);
                    // Flag3 models are judged by BleDeviceHelper.isBleOnline; all others use
                    // status.isOnline(). A missing status never produces code 1.
                    if (status != null && (DeviceTypeHelper.getInstance().isFlag3Model(device.getModel())
                            ? !BleDeviceHelper.isBleOnline(status) : !status.isOnline())) {
                        addDiagnosis(diagnosisList, device, 1);
                    }
                }
            }
        }

        return diagnosisList;
    }

    /**
     * Appends a category 1 entry with the given code; a null list is ignored.
     */
    private static void addDiagnosis(List<Diagnosis> diagnosisList, Device device, int mask) {
        if (diagnosisList != null) {
            Diagnosis diagnosis = new Diagnosis();
            diagnosis.setDevice(device);
            diagnosis.setDisgnosisType(1);
            diagnosis.setDiagnosis(mask);
            diagnosisList.add(diagnosis);
        }
    }
}
