/*
 * Reads and writes rows of the device table for a singleton data-access object, mostly by joining
 * device with userGatewayBind on uid so that rows can be filtered by familyId. Queries build
 * selection text with String.format, inline fixed type lists and ORDER BY clauses, and bind user
 * values as ? arguments; many results then pass through deduplication by deviceId and
 * DeviceTypeHelper support checks. Most list-returning reads end in refreshCache, which runs the
 * list through a shared FilterChain built once in the constructor. Deletions remove device rows
 * and then flag rows in status, timing, scene, mode and remote-binding tables as deleted. Raw
 * cursor queries hold HomemateDatabaseHelper.TRANSACTION_LOCK while they read.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;
import com.zenlavex.homemate.filter.FilterChain;
import com.zenlavex.homemate.filter.unbound.UnboundGatewayDeviceFilter;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.AllOneStore;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.DateUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceHelper2;
import com.zenlavex.homemate.util.DeviceUtils;
import com.zenlavex.homemate.util.RoomUtils;
import com.zenlavex.homemate.util.SceneUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 设备数据层
 */
public class DeviceDao extends BaseDao {
    /**
     * Eager singleton, built when the class loads; the constructor sets tableName, which every
     * inherited query uses, and creates the filter chain before any caller can reach getInstance.
     */
    private static DeviceDao instance = new DeviceDao();

    /**
     * Comma-separated deviceType list placed unchanged inside an SQL IN (...) by
     * queryDevicesBySort when sorting by type.
     */
    public static final String SUPPORTED_DEVICE_TYPES = "0,1,2,3,5,8,9,10,14,19,21,26,29,33,34,36,37,38,39,42,43,46,47,48,49,52,56,109";
    public static final String SUPPORTED_DEVICE_TYPES_ORDERED = "0,1,38,19,2,29,43,3,4,8,34,35,37,39,42,72,100,105,109,110,111,5,112,81,108,112,9,10";

    /**
     * Already wrapped in parentheses, so it can follow IN directly without added brackets.
     */
    public static final String FILTER_DEVICE_TYPES = "(14,29,43,52)";

    /**
     * Sort codes accepted by queryDevicesBySort; any other value leaves both the type list and the
     * ORDER BY text null.
     */
    public static final int SORT_DEFAULT = 1;
    public static final int SORT_BY_TYPE = 3;

    /**
     * Private so that only the static instance exists; ensureCache here means deviceCache is
     * non-null before the first query that calls refreshCache.
     */
    private DeviceDao() {
        tableName = "device";
        ensureCache();//初始化缓存
    }

    public static DeviceDao getInstance() {
        return instance;
    }

    /**
     * BaseDao hook for turning a cursor row into a Device; all row parsing goes through
     * parseDevice.
     */
    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return parseDevice(cursor);
    }

    /**
     * BaseDao hook; the cast means passing any BaseBo that is not a Device throws
     * ClassCastException.
     */
    @Override
    public ContentValues toContentValues(BaseBo baseBo) {
        return buildDeviceValues((Device) baseBo);
    }

    /**
     * Routes generic saves through saveDevice so that the update-time and sequence rules apply to
     * them as well.
     */
    @Override
    public void saveBo(BaseBo baseBo) {
        saveDevice((Device) baseBo);
    }

    /**
     * 保存用户家庭设备信息
     *
     * @param newDevice
     */
    public void saveDevice(Device newDevice) {
        // The stored row is read first because both branches compare against it; it is null for a
        // device never saved.
        Device oldDevice = getDeviceById(newDevice.getDeviceId());
        // delFlag 0 means the incoming record is a live device rather than a deletion notice.
        if (newDevice.getDelFlag() == 0) {
            // The stored row is stamped with the last logged-in user name, overwriting whatever
            // the incoming object held.
            String userName = UserAccountStore.getLastLoginUserName(context);
            newDevice.setUserName(userName);
            // For type-107 devices a stored row with a later updateTime wins: with old 200 and new
            // 150 the method returns and nothing is written.
            if (DeviceTypeHelper.isType107Device(oldDevice) && oldDevice.getUpdateTime() > newDevice.getUpdateTime()) {
                Logger2.getCommonLogger().logDebug("old:" + oldDevice);
                Logger2.getCommonLogger().logDebug("new:" + newDevice);
                Logger2.getDeviceLogger().logWarn("本地设备更新时间大于要修改的新设备时间，不处理");
                return;
            }
            // A sequence of 0 in the incoming record is treated as unset, so an existing sort
            // position is carried over instead of being reset.
            if (oldDevice != null && newDevice.getSequence() == 0) {
                newDevice.setSequence(oldDevice.getSequence());
            }
        } else {//如果是删除设备
            if (oldDevice != null) {
                //如果oldDevice的updateTime大于newDevice的updateTime，说明本地的设备数据是新的，反之说明返回的是新的
                if (oldDevice.getUpdateTime() > newDevice.getUpdateTime()) {
                    Logger2.getCommonLogger().logDebug("old:" + oldDevice);
                    Logger2.getCommonLogger().logDebug("new:" + newDevice);
                    Logger2.getCommonLogger().logWarn("本地记录更新时间大于返回的更新时间");
                    return;
                } else if (oldDevice.getUpdateTime() == newDevice.getUpdateTime()) {
                    // Equal times only log a warning; execution falls through and the deletion
                    // record still replaces the local row.
                    Logger2.getCommonLogger().logWarn("本地记录更新时间等于返回的更新时间");
                }
            }
        }
        Logger2.getCommonLogger().logDebug(newDevice);
        // replace2 writes the whole row, so every column built by buildDeviceValues is
        // overwritten.
        super.replace2(newDevice);
    }

    @Override
    public List<Device> queryJoin(String joinTable, String sourceColumn, String desColumn, String selections, String[] selectionArgs) {
        // A join can return one device several times when it matches more than one userGatewayBind
        // row, so results are deduplicated here.
        List<Device> filteredDevices = new ArrayList<>();
        List<Device> devices = super.queryJoin(joinTable, sourceColumn, desColumn, selections, selectionArgs);
        if (CollectionUtils.isNotEmpty(devices)) {
            Set<String> deviceIds = new HashSet<>();
            for (Device device : devices) {
                String deviceId = device.getDeviceId();
                // The first occurrence in query order is kept, so any ORDER BY passed in the
                // selection still decides which copy survives and the output order.
                if (!deviceIds.contains(deviceId)) {
                    deviceIds.add(deviceId);
                    filteredDevices.add(device);
                }
            }
        }
        //保证返回前，进入缓存
        refreshCache(filteredDevices);
        return filteredDevices;
    }


    /**
     * roomId is inserted unchanged into IN (...), so callers must pass a ready SQL list such as
     * quoted ids; only familyId is bound as an argument.
     */
    public int countDevicesInRoom(String familyId, String roomId) {
        List<Device> allRoomDevices = new ArrayList<>();
        List<Device> devices = queryJoin("userGatewayBind", "uid",
                "uid", String.format("%s = ? AND %s IN (%s)", "familyId", "roomId", roomId),
                new String[]{familyId});
        List<String> deviceIds = new ArrayList<>();
        for (Device device : devices) {
            // isCtrlDevices is false here, so support is judged in the non-control mode.
            if (DeviceTypeHelper.isDeviceSupportedFor(device, false)) {
                //过虑掉重复的设备
                if (!deviceIds.contains(device.getDeviceId())) {
                    // Rows whose deviceType is -1 are excluded from the count.
                    if (device.getDeviceType() != -1) {
                        allRoomDevices.add(device);
                        deviceIds.add(device.getDeviceId());
                    }
                }
            }
        }
        // Counts only distinct, supported devices with a real type; the list is built just to be
        // measured.
        return allRoomDevices.size();
    }


    /**
     * 将设备根据排序方式和房间ID查询出来
     *
     * @param sort   排序方式
     * @param roomId 房间ID
     * @return 设备列表
     */
    public List<Device> queryDevicesBySort(String familyId, String roomId, int sort) {
        // Both stay null when sort matches neither case, and are passed on as they are.
        String deviceTypes = null;
        String orderByClause = null;
        switch (sort) {
            case SORT_BY_TYPE:
                deviceTypes = SUPPORTED_DEVICE_TYPES;
                orderByClause = String.format("order by %s", "deviceType");
                break;
            case SORT_DEFAULT:
                // SORT_DEFAULT takes its type list and creation-time ordering from DeviceUtils
                // rather than from the constants above.
                deviceTypes = DeviceUtils.getAllTypeIds();
                orderByClause = DeviceUtils.getOrderByCreateTimeClause();
                break;
        }
        return queryDevicesWithFilter(familyId, roomId, deviceTypes, orderByClause, false);
    }

    /**
     * 查询指定房间的设备，roomId为null时查询整个家庭的设备
     *
     * @param roomId      房间id
     * @return 设备集合
     */
    public List<Device> queryDevicesByRoomTypes(String familyId, String roomId) {
        // The argument array must always match the number of ? marks in the selection, so it is
        // rebuilt whenever a room placeholder is added.
        String selectionArgs[] = new String[]{familyId};
        String selections = null;
        // A null roomId queries the whole family with no room condition; an empty roomId is
        // handled in the branch below.
        if (roomId != null) {
            // An empty id, or one RoomUtils.isDeviceInRoom accepts, is replaced by the quoted list
            // of all the family's room ids, so no extra argument is bound.
            if (TextUtils.isEmpty(roomId) || RoomUtils.isDeviceInRoom(roomId, familyId)) {
                roomId = RoomUtils.getRoomIdsQuoted(familyId);
            } else {
                selectionArgs = new String[]{familyId, roomId};
                // A single room is bound as a second argument, giving roomId IN (?) with
                // selectionArgs {familyId, roomId}.
                roomId = "?";
            }
            selections = String.format("%s = ? AND %s IN (%s)",
                    "familyId", "roomId", roomId);
        } else {
            selections = String.format("%s = ?",
                    "familyId");
        }

        return queryJoin("userGatewayBind", "uid", "uid",
                selections, selectionArgs);
    }


    /**
     * 查询用于面板配置的设备列表
     *
     * @param familyId
     * @param roomId
     * @return
     */
    public List<Device> queryPanelDevices(String familyId, String roomId) {
        // getIdsString(11) supplies the main deviceType list and getIdsString(14) the
        // subDeviceType list allowed when deviceType is 93.
        String deviceIds = DeviceUtils.getIdsString(11);
        String deviceIdSlave = DeviceUtils.getIdsString(14);
        // The ORDER BY is appended to the selection text itself, so it has to stay the last part
        // of the string.
        String orderBy = String.format("order by %s asc, %s asc, %s asc", "deviceType",
                "model", "createTime");
        // Same room rule as queryDevicesByRoomTypes: empty or RoomUtils.isDeviceInRoom means all
        // rooms, so the argument array has one element; otherwise roomId is bound as the second
        // argument.
        boolean allRooms = TextUtils.isEmpty(roomId) || RoomUtils.isDeviceInRoom(roomId, familyId);
        // The resulting condition is familyId = ? AND roomId IN (...) AND (deviceType IN (list) OR
        // (deviceType = 93 AND subDeviceType IN (list))) followed by the ORDER BY.
        String selections = String.format("%s = ? AND %s IN (%s) AND (%s IN (%s) " + "OR (%s = %s and %s IN (%s))) %s", "familyId",
                "roomId", allRooms ? RoomUtils.getRoomIdsQuoted(familyId) : "?",
                "deviceType", deviceIds
                , "deviceType", 93, "subDeviceType", deviceIdSlave,
                orderBy);
        List<Device> devicesJoin = queryJoin("userGatewayBind", "uid", "uid",
                selections, allRooms ? new String[]{familyId} : new String[]{familyId, roomId});
        // true selects the control-device support check in filterValidDevices, which also drops
        // SC20 models.
        List<Device> allRoomDevices = filterValidDevices(devicesJoin, true);
        return allRoomDevices;
    }

    /**
     * 查询用于面板按键排序的设备列表
     *
     * @param familyId
     * @param roomId
     * @return
     */
    public List<Device> queryOrderedDevices(String familyId, String roomId) {
        // Differs from queryPanelDevices only in the main type list, which comes from
        // getIdsString(22).
        String deviceIds = DeviceUtils.getIdsString(22);
        String deviceIdSlave = DeviceUtils.getIdsString(14);
        String orderBy = String.format("order by %s asc, %s asc, %s asc", "deviceType",
                "model", "createTime");
        boolean allRooms = TextUtils.isEmpty(roomId) || RoomUtils.isDeviceInRoom(roomId, familyId);
        String selections = String.format("%s = ? AND %s IN (%s) AND (%s IN (%s) " + "OR (%s = %s and %s IN (%s))) %s", "familyId",
                "roomId", allRooms ? RoomUtils.getRoomIdsQuoted(familyId) : "?",
                "deviceType", deviceIds
                , "deviceType", 93, "subDeviceType", deviceIdSlave,
                orderBy);
        List<Device> devicesJoin = queryJoin("userGatewayBind", "uid", "uid",
                selections, allRooms ? new String[]{familyId} : new String[]{familyId, roomId});
        List<Device> allRoomDevices = filterValidDevices(devicesJoin, true);
        return allRoomDevices;
    }

    /**
     * 查询指定房间中可控制的设备
     *
     * @param familyId
     * @param roomId
     * @return
     */
    public ArrayList<Device> queryControllableDevices(String familyId, String roomId) {
        // Control queries use getIdsString(10) for main types and getIdsString(21) for subtypes
        // allowed under deviceType 93.
        String deviceIds = DeviceUtils.getIdsString(10);
        String deviceIdSlave = DeviceUtils.getIdsString(21);
        String orderBy = String.format("order by %s asc, %s asc, %s asc", "deviceType",
                "model", "createTime");
        boolean allRooms = TextUtils.isEmpty(roomId) || RoomUtils.isDeviceInRoom(roomId, familyId);
        String selections = String.format("%s = ? AND %s IN (%s) AND (%s IN (%s) " + "OR (%s = %s and %s IN (%s))) %s", "familyId",
                "roomId", allRooms ? RoomUtils.getRoomIdsQuoted(familyId) : "?",
                "deviceType", deviceIds
                , "deviceType", 93, "subDeviceType", deviceIdSlave,
                orderBy);
        List<Device> devicesJoin = queryJoin("userGatewayBind", "uid", "uid",
                selections, allRooms ? new String[]{familyId} : new String[]{familyId, roomId});
        ArrayList<Device> devices = filterValidDevices(devicesJoin, true);
        return devices;
    }

    /**
     * 查询家庭所有房间中可控制的设备
     *
     * @param familyId
     * @return
     */
    public ArrayList<Device> queryControllableDevices(String familyId) {
        // Family-wide form of the method above: there is no room condition, so familyId is the
        // only bound argument.
        String deviceIds = DeviceUtils.getIdsString(10);
        String deviceIdSlave = DeviceUtils.getIdsString(21);
        String orderBy = String.format("order by %s asc, %s asc, %s asc", "deviceType",
                "model", "createTime");
        String selections = String.format("%s = ? AND (%s IN (%s) " + "OR (%s = %s and %s IN (%s))) %s", "familyId",
                "deviceType", deviceIds
                , "deviceType", 93, "subDeviceType", deviceIdSlave,
                orderBy);
        List<Device> devicesJoin = queryJoin("userGatewayBind", "uid", "uid",
                selections, new String[]{familyId});
        ArrayList<Device> devices = filterValidDevices(devicesJoin, true);
        return devices;
    }

    /**
     * 根据familyId和deviceId查找设备
     *
     * @param familyId
     * @param deviceId
     */
    public Device findDevice(String familyId, String deviceId) {
        // The trailing space in the selection does not affect matching.
        String selections = String.format("%s = ? AND %s = ? ",
                "familyId", "deviceId");
        String[] selectionArgs = new String[]{familyId, deviceId};
        List<Device> devicesJoin = queryJoin("userGatewayBind", "uid", "uid",
                selections, selectionArgs);
        //保证返回前，进入缓存
        refreshCache(devicesJoin);
        // A device that exists but fails the control-device support check gives null, just like a
        // missing one.
        List<Device> devices = filterValidDevices(devicesJoin, true);
        return (devices == null || devices.size() == 0) ? null : devices.get(0);
    }


    /**
     * 通过与userGatewayBind表进行join来查询整个家庭的设备列表
     *
     * @param familyId 家庭ID
     * @return 设备列表
     */
    public List<Device> queryFamilyDevices(String familyId) {
        // Same type conditions and ordering as queryPanelDevices, but across all rooms of the
        // family.
        String deviceIds = DeviceUtils.getIdsString(11);
        String deviceIdSlave = DeviceUtils.getIdsString(14);
        String orderBy = String.format("order by %s asc, %s asc, %s asc", "deviceType",
                "model", "createTime");
        String selections = String.format("%s = ? AND (%s IN (%s) " + "OR (%s = %s and %s IN (%s))) %s", "familyId",
                "deviceType", deviceIds
                , "deviceType", 93, "subDeviceType", deviceIdSlave,
                orderBy);
        List<Device> devicesJoin = queryJoin("userGatewayBind", "uid", "uid",
                selections, new String[]{familyId});
        List<Device> devices = filterValidDevices(devicesJoin, true);
        return devices;
    }

    /**
     * 按房间、设备类型和排序方式查询家庭设备，roomId为allRoom时不限房间
     *
     * @param familyId      家庭ID
     * @param roomId        房间ID
     * @param deviceTypes   设备类型，为空时不限类型
     * @param orderByClause 排序语句
     * @param isCtrlDevices 是否为控制设备
     */
    public List<Device> queryDevicesWithFilter(String familyId, String roomId, String deviceTypes, String orderByClause, boolean isCtrlDevices) {
        String roomIds;
        // singleRoom is true when roomId names one specific room; in that case the room is bound
        // as ? rather than expanded into the family's full room list.
        boolean singleRoom = !TextUtils.isEmpty(roomId) && !RoomUtils.isDeviceInRoom(roomId, familyId);
        if (singleRoom) {
            roomIds = "?";
        } else {
            roomIds = RoomUtils.getRoomIdsQuoted(familyId);
        }
        // Default selection for a non-empty type list and a roomId other than "allRoom"; the
        // branches below replace it in the remaining cases.
        String selections = String.format("%s = ? AND %s IN (%s) AND %s IN (%s) %s", "familyId", "roomId", roomIds, "deviceType", deviceTypes, orderByClause);

        if (!TextUtils.isEmpty(deviceTypes)) {
            // "allRoom" drops the room condition completely, so even rooms missing from
            // getRoomIdsQuoted are included.
            if ("allRoom".equals(roomId)) {
                selections = String.format("%s = ? AND %s IN (%s) %s", "familyId", "deviceType", deviceTypes, orderByClause);
            }
        } else {
            if ("allRoom".equals(roomId)) {
                // Without a type list and with "allRoom", only familyId and the ORDER BY remain.
                selections = String.format("%s = ? %s", "familyId", orderByClause);
            } else {
                selections = String.format("%s = ? AND %s IN (%s) %s", "familyId", "roomId", roomIds, orderByClause);
            }
        }

        // The room argument is bound only when a ? was placed for it: singleRoom is true and the
        // room condition was not dropped for "allRoom". For example roomId "r1" with types "0,1"
        // gives args {familyId, "r1"}.
        String[] selectionArgs = singleRoom && !"allRoom".equals(roomId)
                ? new String[]{familyId, roomId}
                : new String[]{familyId};
        List<Device> devices = queryJoin("userGatewayBind", "uid", "uid", selections, selectionArgs);
        List<Device> visibleDevices = filterValidDevices(devices, isCtrlDevices);
        return visibleDevices;
    }

    /**
     * 查询指定房间中属于指定uid的设备
     *
     * @param familyId      家庭ID
     * @param roomId        房间ID
     * @param uid           设备uid
     * @param orderByClause 排序语句
     * @param isCtrlDevices 是否为控制设备
     */
    public List<Device> queryDevicesByRoomAndUid(String familyId, String roomId, String uid, String orderByClause, boolean isCtrlDevices) {
        boolean allRooms = TextUtils.isEmpty(roomId) || RoomUtils.isDeviceInRoom(roomId, familyId);
        // uid is qualified with userGatewayBind because both joined tables have a uid column and
        // an unqualified name would be ambiguous in SQLite.
        String selections = String.format("%s = ? AND %s IN (%s) AND %s.%s = ? %s", "familyId", "roomId",
                allRooms ? RoomUtils.getRoomIdsQuoted(familyId) : "?",
                "userGatewayBind", "uid", orderByClause);
        // Argument order follows the placeholders: familyId, then roomId when a single room is
        // bound, then uid.
        String[] selectionArgs = allRooms ? new String[]{familyId, uid} : new String[]{familyId, roomId, uid};
        List<Device> devices = queryJoin("userGatewayBind", "uid", "uid", selections, selectionArgs);
        return filterValidDevices(devices, isCtrlDevices);
    }

    /**
     * 过滤掉重复设备和不支持的设备
     *
     * @param devices       所有设备
     * @param isCtrlDevices 当前是否为控制设备
     */
    private ArrayList<Device> filterValidDevices(List<Device> devices, boolean isCtrlDevices) {
        // Keeps the first supported copy of each deviceId and drops SC20 models; List.contains
        // makes the duplicate check linear per device.
        ArrayList<Device> visibleDevices = new ArrayList<>();
        List<String> deviceIds = new ArrayList<>();
        for (Device device : devices) {
            // isCtrlDevices is passed on to DeviceTypeHelper, so the same device can be kept in
            // one mode and dropped in the other.
            if (DeviceTypeHelper.isDeviceSupportedFor(device, isCtrlDevices)) {
                //过滤掉重复的设备
                if (!deviceIds.contains(device.getDeviceId())) {
                    if (!DeviceTypeHelper.isSC20Model(device.getModel())) {
                        visibleDevices.add(device);
                        deviceIds.add(device.getDeviceId());
                    }
                }
            }
        }
        return visibleDevices;
    }

    public List<Device> queryDevicesOfFamily(String familyId) {
        // Remote uids for the family are quoted and joined into an IN list and queried with every
        // known type id; no ORDER BY is given.
        String uid = DeviceUtils.quoteAndJoin(FamilyManager.getRemoteUids(familyId));
        return queryDevicesByUids(uid, DeviceUtils.getAllTypeIds(), null);
    }

    /**
     * 查询支持的设备类型的设备，按设备类型排序
     *
     * @param familyId 家庭ID
     * @return 排序后的设备列表
     */
    public List<Device> querySupportedDevices(String familyId) {
        // This list equals SUPPORTED_DEVICE_TYPES and is used as the deviceType IN list of the
        // three-argument queryDevicesByRoomTypes, not as a room filter.
        String roomId = "0,1,2,3,5,8,9,10,14,19,21,26,29,33,34,36,37,38,39,42,43,46,47,48,49,52,56,109";
        String orderByClause = String.format("order by %s", "deviceType");
        return queryDevicesByRoomTypes(familyId, roomId, orderByClause);
    }

    /**
     * 查询指定房间的设备，并按类型排序后的列表
     *
     * @param familyId
     * @param roomId
     * @return
     */
    public List<Device> queryDevicesSortedByType(String familyId, String roomId) {
        //拿到指定房间的指定排序方式的设备列表
        List<Device> devices = queryDevicesBySort(familyId, roomId, SORT_BY_TYPE);
        return devices;
    }

    /**
     * The uids come from FamilyManager.getCurrentUnreachableUids(); familyId is only written to
     * the log. When types are given, only the first one is used.
     */
    public List<Device> queryDeviceByUidWithTypes(String familyId, int... deviceTypes) {
        List<Device> devices = new ArrayList<Device>();
        String selections = null;
        List<String> uids = FamilyManager.getCurrentUnreachableUids();
        Logger2.getDefaultLogger().logDebug("wifiDevices:" + uids + ",familyId:" + familyId);
        if (!uids.isEmpty()) {
            for (String uid : uids) {
                String[] selectionArgs;
                if (deviceTypes != null && deviceTypes.length > 0) {
                    int deviceType = deviceTypes[0];
                    selections = String.format("%s=? and %s= ? order by %s asc", "uid", "deviceType", "createTime");
                    selectionArgs = new String[]{uid, deviceType + ""};
                } else {
                    selections = String.format("%s=? order by %s asc", "uid", "createTime");
                    selectionArgs = new String[]{uid};
                }
                // Plain single-table queries, one per uid, so no join deduplication happens;
                // results are appended in uid order, each group sorted by createTime.
                devices.addAll(super.queryList(selections, selectionArgs));
            }
        }
        //保证返回前，进入缓存
        refreshCache(devices);
        return devices;
    }

    /**
     * 查询家庭中指定类型且型号标记为1的设备
     *
     * @param familyId
     * @return
     */
    public List<Device> queryWifiDevices(String familyId) {
        // Both the device and the binding must be undeleted (delFlag 0); the type list comes from
        // DeviceUtils.getCategoryIdString(1).
        String sql = String.format("select * from device,userGatewayBind where userGatewayBind.familyId = ? and userGatewayBind.uid = device.uid and device.deviceType in(%s) and device.delFlag = %d and userGatewayBind.delFlag = %d",
                DeviceUtils.getCategoryIdString(1), 0, 0);
        String[] selectionArgs = new String[]{familyId};
        Logger2.getSqlLogger().logInfo(sql);
        List<Device> devices = new ArrayList<>();
        List<Device> allDevices = rawQueryList(sql, selectionArgs);
        DeviceTypeHelper deviceModelDao = DeviceTypeHelper.getInstance();
        for (Device device : allDevices) {
            // After the SQL filter, a device is kept only when its model's wifi flag in
            // DeviceTypeHelper is 1.
            if (deviceModelDao.getWifiFlagByModel(device.getModel()) == 1) {
                devices.add(device);
            }
        }
        //保证返回前，进入缓存
        refreshCache(devices);
        return devices;
    }

    /**
     * @param uid uid
     * @return
     */
    public List<Device> queryDevicesByUidSortedByType(String uid) {
        // Single-table query on uid, ascending by deviceType; no duplicate or support filtering.
        String selections = String.format("%s= ? order by %s ASC", "uid", "deviceType");
        List<Device> devices = super.queryList(selections, new String[]{uid});
        //保证返回前，进入缓存
        refreshCache(devices);
        return devices;
    }

    public List<Device> queryDevicesByUid(String uid) {
        // Newest updateTime first, so index 0 is the most recently changed device of the uid.
        String selections = String.format("%s= ? order by %s desc", "uid", "updateTime");
        List<Device> devices = super.queryList(selections, new String[]{uid});
        //保证返回前，进入缓存
        refreshCache(devices);
        return devices;
    }


    /**
     * 返回指定model的设备个数
     *
     * @param familyId
     * @param model
     * @return
     */
    public int countDevicesByModel(String familyId, String model) {
        String selections = String.format("%s = ? AND %s = ? ",
                "familyId", "model");
        String[] selectionArgs = new String[]{familyId, model};
        // Counts rows after queryJoin's deviceId deduplication, with no support filtering.
        List<Device> devices = queryJoin("userGatewayBind", "uid", "uid",
                selections, selectionArgs);
        return CollectionUtils.isEmpty(devices) ? 0 : devices.size();
    }

    /**
     * 查询uid下的设备，过滤掉与类型11设备同扩展地址的特定类型设备以及不支持的设备
     *
     * @param uid 指定设备uid
     * @return 过滤后的设备
     */
    public List<Device> queryUniqueDevices(String uid) {
        // Two queries: every device of the uid, then the uid's type-11 devices, whose extAddr
        // values form a set used to drop matching curtain-type devices.
        List<Device> devices = new ArrayList<>();
        String selections = String.format("%s = ?",
                "uid");
        String[] selectionArgs = new String[]{uid};
        List<Device> allDevices = queryList(selections, selectionArgs);
        if (CollectionUtils.isNotEmpty(allDevices)) {
            selections = String.format("%s= ? and %s = ?",
                    "uid", "deviceType");
            selectionArgs = new String[]{uid, "11"};
            List<Device> curtains = queryList(selections, selectionArgs);
            Set<String> curtainExt = new HashSet<>();
            if (CollectionUtils.isNotEmpty(curtains)) {
                for (Device d : curtains) {
                    curtainExt.add(d.getExtAddr());
                }
            }
            for (Device device : allDevices) {
                // A device is skipped only when it both shares an extAddr with a type-11 device
                // and is of curtain type; for example a curtain-type device at address A is
                // dropped when a type-11 device also has A, while one at B is kept if supported.
                if (curtainExt.contains(device.getExtAddr())) {
                    if (DeviceUtils.isCurtainType(device.getDeviceType())) {
                        continue;
                    }
                }
                if (DeviceTypeHelper.isDeviceSupportedFor(device, false)) {
                    devices.add(device);
                }
            }
            //回收空间
            curtainExt.clear();
            // Both are local collections, so clearing them affects nothing outside this method.
            allDevices.clear();
        }
        //保证返回前，进入缓存
        refreshCache(devices);
        return devices;
    }

    /**
     * 从给定设备中过滤掉与uid下类型11设备同扩展地址的特定类型设备以及不支持的设备，并清空给定列表
     *
     * @param uid 指定设备uid
     * @return 过滤后的设备
     */
    public List<Device> removeDevicesOfUids(String uid, List<Device> allDevices) {
        // Same filtering as queryUniqueDevices, but applied to a list the caller supplies instead
        // of one queried here.
        List<Device> devices = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(allDevices)) {
            String selections = String.format("%s= ? and %s = ?",
                    "uid", "deviceType");
            String[] selectionArgs = new String[]{uid, "11"};
            List<Device> curtains = queryList(selections, selectionArgs);
            Set<String> curtainExt = new HashSet<>();
            if (CollectionUtils.isNotEmpty(curtains)) {
                for (Device d : curtains) {
                    curtainExt.add(d.getExtAddr());
                }
            }

            for (Device device : allDevices) {
                if (curtainExt.contains(device.getExtAddr())) {
                    if (DeviceUtils.isCurtainType(device.getDeviceType())) {
                        continue;
                    }
                }
                if (DeviceTypeHelper.isDeviceSupportedFor(device, false)) {
                    devices.add(device);
                }
            }
            //回收空间
            curtainExt.clear();
            // This empties the caller's list; callers that still need the input must copy it
            // first.
            allDevices.clear();
        }
        refreshCache(devices);
        return devices;
    }


    /**
     * 此方法一般用于只能拥有一个设备的情况拿存在就行了。
     *
     * @param uid         设备的uid
     * @param deviceTypes 为空时只按uid查询
     * @return 查询到的第一个设备
     */
    public Device queryDeviceByUid(String uid, int... deviceTypes) {
        String selections = String.format("%s= ? ", "uid");
        String[] selectionArgs = new String[]{uid};
        // Only the first type is used, and with a type the query also requires appDeviceId
        // "65533"; without types any device of the uid can be returned.
        if (deviceTypes != null && deviceTypes.length > 0) {
            int deviceType = deviceTypes[0];
            selections = String.format("%s= ? and %s = ? and %s = ?",
                    "uid", "deviceType", "appDeviceId");
            selectionArgs = new String[]{uid, deviceType + "", "65533"};
        }
        Device device = (Device) super.queryFirst(selections, selectionArgs);
        return device;
    }

    /**
     * 查询家庭中指定类型的设备
     *
     * @param uid         家庭ID
     * @param deviceTypes 设备类型
     * @return 去重后的设备列表
     */
    public List<Device> queryDevicesByTypes(String uid, int... deviceTypes) {
        // The uid parameter is passed as the familyId of the join query, so it is matched against
        // userGatewayBind.familyId.
        List<Device> filteredDevices = new ArrayList<Device>();
        List<Device> deviceJoins = null;
        if (deviceTypes != null && deviceTypes.length > 0) {
            int lenth = deviceTypes.length;
            StringBuffer s = new StringBuffer();
            // Joins the types with commas and no trailing comma: {0, 1, 19} becomes "0,1,19".
            for (int i = 0; i < lenth; i++) {
                if (i == lenth - 1) {
                    s.append(deviceTypes[i]);
                } else {
                    s.append(deviceTypes[i] + ",");
                }
            }
            String orderByClause = DeviceUtils.getOrderByCreateTimeClause();
            deviceJoins = queryDevicesByRoomTypes(uid, s.toString(), orderByClause);
            for (Device filter : deviceJoins) {
                // Duplicate removal here relies on Device.equals, on top of the deviceId
                // deduplication already done inside queryJoin.
                if (!filteredDevices.contains(filter)) {
                    filteredDevices.add(filter);
                }
            }
            //保证返回前，进入缓存
            refreshCache(filteredDevices);
        }
        return filteredDevices;
    }

    /**
     * 由queryDevicesByTypes修改
     * 此方法不加入缓存
     *
     * @param uid
     * @param deviceTypes
     * @return
     */
    public List<Device> queryDevicesByTypesRaw(String uid, int... deviceTypes) {
        // Same query as queryDevicesByTypes without the equals-based pass and without the extra
        // refreshCache; the list still passes through queryJoin's own refresh.
        ArrayList<Device> filteredDevices = new ArrayList<Device>();
        if (deviceTypes != null && deviceTypes.length > 0) {
            int lenth = deviceTypes.length;
            StringBuffer s = new StringBuffer();
            for (int i = 0; i < lenth; i++) {
                if (i == lenth - 1) {
                    s.append(deviceTypes[i]);
                } else {
                    s.append(deviceTypes[i] + ",");
                }
            }
            String orderByClause = DeviceUtils.getOrderByCreateTimeClause();
            // The list from queryDevicesByRoomTypes is returned directly; the empty ArrayList is
            // returned only when no types are given.
            return queryDevicesByRoomTypes(uid, s.toString(), orderByClause);
        }
        return filteredDevices;
    }

    /**
     * 查询指定类型的可显示设备
     *
     * @param uid
     * @param isSoftWare 为true时过滤掉低版本网关下的设备
     * @param deviceTypes
     * @return
     */
    public List<Device> queryDevicesAndSync(String uid, boolean isSoftWare, int... deviceTypes) {
        List<Device> deviceDaos = queryDevicesByTypes(uid, deviceTypes);
        // Special-flag devices are removed first; the low-version gateway filter is then applied
        // to the new list, leaving the queried list untouched.
        List<Device> devices = filterVisibleDevices(deviceDaos);
        if (isSoftWare) {
            List<String> ids = SceneUtil.getGatewayIdsNotTypeA();//过滤出所有低版本网关
            // filterOutUids edits devices in place, removing entries whose uid is in ids.
            filterOutUids(ids, devices);
        }
        return devices;
    }

    /**
     * 过滤所有非可显示的设备
     *
     * @param deviceDaos
     * @return
     */
    public List<Device> filterVisibleDevices(List<Device> deviceDaos) {
        List<Device> filteredDevices = new ArrayList<Device>();
        if (CollectionUtils.isNotEmpty(deviceDaos)) {
            for (Device deviceDao : deviceDaos) {
                // Creates a new list and leaves the argument unchanged.
                if (!DeviceTypeHelper.isSpecialFlagDevice(deviceDao)) {
                    filteredDevices.add(deviceDao);
                }
            }
        }
        return filteredDevices;
    }

    /**
     * 根据设备类型查询家庭的设备
     *
     * @param familyId      家庭ID
     * @param roomType      设备类型
     * @param orderByClause 排序语句
     */
    public List<Device> queryDevicesByRoomTypes(String familyId, String roomType,
                                                String orderByClause) {
        List<Device> allRoomDevices = new ArrayList<>();
        String[] selectionArgs = new String[]{familyId};
        // Both arguments must be non-empty, otherwise an empty list is returned without querying;
        // roomType is inserted unchanged as the deviceType IN list.
        if (!TextUtils.isEmpty(familyId) && !TextUtils.isEmpty(roomType)) {
            // Columns are table-qualified because the join brings in two tables; the trailing
            // space lets orderByClause be appended directly.
            String selection = String.format("%s.%s = ? AND %s.%s IN (%s) ",
                    "userGatewayBind", "familyId", tableName, "deviceType", roomType);
            if (!TextUtils.isEmpty(orderByClause)) {
                selection += orderByClause;//用于设备排序
            }
            allRoomDevices = queryJoin("userGatewayBind", "uid", "uid",
                    selection, selectionArgs);
        }
        return allRoomDevices;
    }

    /**
     * @param uids          设备的uid
     * @param deviceTypes   设备类型
     * @param orderByClause 排序语句
     * @return 设备列表
     */
    public List<Device> queryDevicesByUids(String uids, String deviceTypes, String orderByClause) {
        List<Device> allRoomDevices = new ArrayList<>();
        if (!TextUtils.isEmpty(uids) && !TextUtils.isEmpty(deviceTypes)) {
            // Both lists are inserted unchanged, so uids must already be quoted SQL literals;
            // nothing is bound, hence the null argument array.
            String selection = String.format("%s in (%s) and %s in (%s) ",
                    "uid", uids, "deviceType", deviceTypes);
            if (!TextUtils.isEmpty(orderByClause)) {
                selection += orderByClause;//用于设备排序
            }
            allRoomDevices = super.queryList(selection, null);
            //保证返回前，进入缓存
            refreshCache(allRoomDevices);
        }
        return allRoomDevices;
    }


    /**
     * 根据deviceType查询指定设备
     *
     * @param deviceDao  与要查询设备uid相同的设备
     * @param deviceType 设备类型
     * @return 设备集合，以设备创建时间升序排列
     */
    public List<Device> queryDevicesByDeviceType(Device deviceDao, int deviceType) {
        // Matches devices that share the given device's uid and have the requested type, in the
        // order set by DeviceUtils.getOrderByCreateTimeClause().
        String selection = String.format("%s= ? and %s= ? %s", "uid",
                "deviceType", DeviceUtils.getOrderByCreateTimeClause());
        String[] selectionArgs = new String[]{deviceDao.getUid(), deviceType + ""};
        List<Device> deviceDaos = super.queryList(selection, selectionArgs);
        //保证返回前，进入缓存
        refreshCache(deviceDaos);
        return deviceDaos;
    }

    /**
     * 根据家庭ID，获取该家庭异常设备个数
     */
    public int countAlertDevices(String familyId) {
        // Outside the period reported by DateUtil.isEnergySavingTime the count is always 0 and no
        // query runs.
        if (!DateUtil.isEnergySavingTime()) {
            return 0;
        }
        // Counts undeleted messagePush rows of type 11 with isPush 1 for the family; any such row
        // makes the method return 0 without running the device count.
        String messagePushSql = String.format(new StringBuffer()
                .append("select count(*) from messagePush where familyId = ? ")
                .append("and delFlag = %s and isPush = %s and type = %s order by %s desc")
                .toString(), 0, 1, 11, "updateTime");
        // Counts undeleted devices of room-type ids whose deviceStatus.value1 is 0, leaving out
        // devices of one given model (unless their type is 19) and devices already named as taskId
        // in a pushed type-12 message.
        String sql = String.format(new StringBuffer()
                .append("select count(*) ")
                .append("from userGatewayBind,device,deviceStatus ")
                .append("where userGatewayBind.familyId = ? ")
                .append("and userGatewayBind.delFlag = %s ")
                .append("and device.delFlag = %s ")
                .append("and deviceStatus.delFlag = %s ")
                .append("and userGatewayBind.uid = device.uid ")
                .append("and device.deviceId = deviceStatus.deviceId ")
                .append("and device.deviceType in (%s) ")
                .append("and deviceStatus.value1 = %s ")
                .append("and device.deviceId not in (select device.deviceId from userGatewayBind,device where userGatewayBind.familyId = ? and " +
                        "userGatewayBind.uid = device.uid and device.model = ? and device.delFlag = %s and userGatewayBind.delFlag = %s and device.deviceType != %s) ")
                .append("and device.deviceId not in (select messagePush.taskId from messagePush where messagePush.familyId = ? and " +
                        "messagePush.isPush = %s and messagePush.type = %s and messagePush.delFlag = %s)")
                .toString(), 0, 0, 0, DeviceUtils.getRoomTypeIds(), 0, 0, 0, 19, 1, 12, 0);
        Logger2.getCommonLogger().logDebug("selectSql:" + sql);
        Cursor cursor = null;
        Cursor pushCursor = null;
        int count = 0;
        // Both reads run inside one transaction under the shared lock, so the message check and
        // the device count see the same state.
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                beginTransaction();
                pushCursor = getDatabase().rawQuery(messagePushSql, new String[]{familyId});
                // hasFirst is false for an empty cursor; a zero count takes the same path.
                boolean isEmpty = !hasFirst(pushCursor) || pushCursor.getInt(0) <= 0;
                if (isEmpty) {
                    // Bound in placeholder order: family for the main query, family and model for
                    // the first subquery, family for the second.
                    cursor = getDatabase().rawQuery(sql, new String[]{familyId, familyId, "e1b7b3a1a82b4beda41481a3943d941d", familyId});
                    if (hasFirst(cursor)) {
                        count = cursor.getInt(0);
                    }
                }
                setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.getDefaultLogger().logException(e);
            } finally {
                closeCursor(pushCursor);
                closeCursor(cursor);
                // endTransaction runs in finally, so the transaction closes even after an
                // exception; without setTransactionSuccessful it is rolled back.
                endTransaction();
            }
        }
        return count;
    }

    /**
     * 查找uid下是否存在设备
     */
    public boolean hasNoDevices(String uid) {
        // An empty uid counts as having no devices, without a query.
        if (StringUtil.isEmpty(uid)) {
            return true;
        }
        String selections = String.format("%s= ? ", "uid");
        String[] selectionArgs = new String[]{uid};
        // exists checks presence only; it does not filter on delFlag here.
        return !super.exists(selections, selectionArgs);
    }


    /**
     * 查找家庭下是否没有未删除的设备
     */
    public boolean isNoDeviceInFamily(String familyid) {
        if (StringUtil.isEmpty(familyid)) {
            return true;
        }
        // Both the device and its binding must have delFlag 0 for the family to count as having a
        // device.
        List<Device> devices = super.rawQueryList("select * from " + tableName + " inner join userGatewayBind on device.uid = userGatewayBind.uid where userGatewayBind.familyId = ? and userGatewayBind.delFlag = 0 and device.delFlag = 0",
                new String[]{familyid});
        //保证返回前，进入缓存
        refreshCache(devices);
        return !(devices != null && devices.size() > 0);
    }


    /**
     * 查询家庭中指定类型的设备，已去重
     *
     * @param familyId
     */
    public List<Device> queryActiveDevices(String familyId) {
        List<Device> filteredDevices = new ArrayList<Device>();
        String deviceTypes = DeviceUtils.getRoomTypeIds();
        String orderByClause = DeviceUtils.getOrderByCreateTimeClause();
        // IN(%s) is followed directly by orderByClause, so the ORDER BY text must supply its own
        // leading space.
        String selection = String.format("%s.%s = ? AND %s.%s IN(%s)" +
                        orderByClause, "userGatewayBind", "familyId",
                "device", "deviceType", deviceTypes);
        List<Device> deviceJoins = queryJoin("userGatewayBind", "uid", "uid",
                selection, new String[]{familyId});
        List<String> deviceIds = new ArrayList<>();
        for (Device filter : deviceJoins) {
            // Non-control support check with deviceId deduplication, like countDevicesInRoom but
            // without the deviceType -1 exclusion.
            if (DeviceTypeHelper.isDeviceSupportedFor(filter, false)) {
                //过滤掉重复的设备
                if (!deviceIds.contains(filter.getDeviceId())) {
                    filteredDevices.add(filter);
                    deviceIds.add(filter.getDeviceId());
                }
            }
        }
        return filteredDevices;
    }

    /**
     * 查询家庭中类型为0、1、19、38的设备
     *
     * @param familyId
     * @return
     */
    public List<Device> queryMainDevices(String familyId) {
        // Uses the raw variant, so results are not passed through Device.equals deduplication.
        return queryDevicesByTypesRaw(familyId, 0, 1, 19, 38);
    }

    /**
     * 返回queryActiveDevices查询到的设备个数
     */
    public int countActiveDevices(String familyId) {
        List<Device> deviceDaos = queryActiveDevices(familyId);
        // isEmpty and size agree, so this is simply the list size.
        return !deviceDaos.isEmpty() ? deviceDaos.size() : 0;
    }

    /**
     * 返回queryMainDevices查询到的设备个数
     *
     * @param familyId
     * @return
     */
    public int countMainDevices(String familyId) {
        List<Device> devices = queryMainDevices(familyId);
        return !devices.isEmpty() ? devices.size() : 0;
    }

    /**
     * 统计当前家庭uid下指定类型、型号和用户名的设备个数
     *
     * @param deviceType
     * @return
     */
    public int countMatchingDevices(int deviceType, String userName, String appDeviceId) {
        // One ? is added per current-family uid, so three uids give "?,?,?"; the substring removes
        // the trailing comma.
        List<String> uids = FamilyManager.getCurrentFamilyUids();
        StringBuilder s = new StringBuilder();
        if (!CollectionUtils.isEmpty(uids)) {
            for (String uid : uids) {
                s.append("?,");
            }
        }
        // Placeholder order is deviceType, appDeviceId, model, userName, then each uid, and the
        // argument list below is filled in that same order.
        String selections = String.format("%s= ? and %s= ? and %s = ? and %s = ? and %s in (" +
                        (s.length() > 0 ? s.substring(0, s.length() - 1) : "") + ")",
                "deviceType", "appDeviceId", "model", "userName", "uid");
        List<String> selectionsArray = new ArrayList<>();
        selectionsArray.add("" + deviceType);
        // appDeviceId is fixed to "65533"; the method's appDeviceId parameter is bound to the
        // model placeholder that follows.
        selectionsArray.add("65533");
        selectionsArray.add(appDeviceId);
        selectionsArray.add(userName);
        if (!CollectionUtils.isEmpty(uids)) {
            selectionsArray.addAll(uids);
        }
        int count = super.queryCount(selections, selectionsArray.toArray(new String[selectionsArray.size()]));
        return count;
    }


    /***
     * 根据deviceId查找到设备对象
     * @param deviceId 设备deviceID
     */
    public Device getDeviceById(String deviceId) {
        // An empty id returns null without querying, so saveDevice sees a device with no id as
        // new.
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }
        String selections = String.format("%s= ? ", "deviceId");
        String[] selectionArgs = new String[]{deviceId};
        // queryFirst returns one matching row, or null when none match; deleted rows are not
        // excluded here.
        Device device = (Device) queryFirst(selections, selectionArgs);
        return device;
    }

    /**
     * @param uid 设备uid
     */
    public List<String> queryDeviceIdsByUid(String uid) {
        String selections = String.format("%s= ? ", "uid");
        String[] selectionArgs = new String[]{uid};
        // Returns the deviceId column of every row with this uid, with no support or delFlag
        // filtering.
        return queryColumnValues("deviceId", selections, selectionArgs);
    }

    /***
     * @param deviceType 设备类型
     * @param irDeviceId 设备ID
     * @return
     */
    public Device findIrDevice(int deviceType, String irDeviceId) {
        String selections = String.format("%s= ? and %s= ?", "deviceType",
                "irDeviceId");
        String[] selectionArgs = new String[]{deviceType + "", irDeviceId};
        return (Device) queryFirst(selections, selectionArgs);
    }


    /***
     * @param model 设备型号
     * @param deviceType 设备类型
     * @param uid 设备uid
     * @return
     */
    public Device findDeviceByModel(String model, int deviceType, String uid) {
        String selections = String.format("%s= ? and %s = ? and %s = ?", "model", "deviceType", "uid");
        String[] selectionArgs = new String[]{model, deviceType + "", uid};
        return (Device) super.queryFirst(selections, selectionArgs);
    }

    /***
     * 根据deviceId查询获取设备类型
     *
     * @param deviceId 设备deviceID
     */
    public int getDeviceType(String deviceId) {
        Device device = getDeviceById(deviceId);
        if (device != null) {
            // -1 is returned for an unknown device, the same value countDevicesInRoom treats as
            // having no type.
            return device.getDeviceType();
        }
        return -1;
    }

    /***
     * 判断是否存在appDeviceId为10、且与指定设备扩展地址相同的设备
     *
     * @param uid 设备deviceId
     * @return
     */
    public boolean hasLinkedGateway(String uid) {
        // Finds a device with appDeviceId 10 whose extAddr equals that of the device whose
        // deviceId is the uid argument, provided that device's type is not 11; if the subquery
        // finds no row, nothing matches.
        String selections = String.format("%s= ? and %s = (SELECT %s FROM %s WHERE %s=? and %s != ? )",
                "appDeviceId", "extAddr", "extAddr", "device", "deviceId", "deviceType");
        String[] selectionArgs = new String[]{"10", uid, "11"};
        return super.exists(selections, selectionArgs);
    }

    /**
     * 判断两个设备（类型6、5、32、33）的扩展地址是否相同
     * 此方法不加入缓存
     *
     * @param localDeviceId
     * @param oriDeviceId
     * @return
     */
    public boolean isSameExtAddr(String localDeviceId, String oriDeviceId) {
        // The two reads run under the shared lock so that they both see the same table state.
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            String specialTypes = "6,5,32,33";
            // Both ids are looked up with the same type restriction, so a device outside types 6,
            // 5, 32 and 33 yields no extAddr and the result is false.
            String selections = String.format("%s = ? and %s in (%s)", "deviceId", "deviceType",
                    specialTypes);
            String[] selectionArgs = new String[]{localDeviceId};
            String[] selectionArgsOri = new String[]{oriDeviceId};
            String localExt = super.queryString("extAddr", selections, selectionArgs);
            String oriExt = super.queryString("extAddr", selections, selectionArgsOri);
            boolean isSame = false;
            // A missing or empty address on either side gives false, even if both are empty.
            if (!StringUtil.isEmpty(localExt) && !StringUtil.isEmpty(oriExt) && localExt.equals(oriExt)) {
                isSame = true;
            }
            return isSame;
        }
    }

    /**
     * 是否存在指定类型设备
     *
     * @param uid         用户ID
     * @param deviceTypes 设备类型
     * @return false 不存在 true 存在
     */
    public boolean existsDeviceByTypes(String uid, int... deviceTypes) {
        // A null type array gives false; an empty array reaches the query, which then returns an
        // empty list, so the result is also false.
        if (StringUtil.isEmpty(uid) || deviceTypes == null) {
            return false;
        } else {
            List<Device> devices = queryDevicesByTypesRaw(uid, deviceTypes);
            return !devices.isEmpty() ? true : false;
        }
    }

    /**
     * 是否存在指定类型设备
     *
     * @param uid         用户ID
     * @param isSoftWare  为true时过滤掉低版本网关下的设备
     * @param deviceTypes 设备类型
     * @return false 不存在 true 存在
     */
    public boolean existsDevicesAndSync(String uid, boolean isSoftWare, int... deviceTypes) {
        // Without the software check this matches existsDeviceByTypes exactly.
        if (!isSoftWare) {
            return existsDeviceByTypes(uid, deviceTypes);
        }
        if (StringUtil.isEmpty(uid) || deviceTypes == null) {
            return false;
        } else {
            List<Device> devices = queryDevicesByTypesRaw(uid, deviceTypes);
            // Devices bound to gateways that SceneUtil reports as not type A are removed before
            // the emptiness check.
            List<String> ids = SceneUtil.getGatewayIdsNotTypeA();//过滤出所有低版本网关
            filterOutUids(ids, devices);
            return !devices.isEmpty() ? true : false;
        }
    }

    /**
     * Iterator.remove lets entries be dropped during the loop without a
     * ConcurrentModificationException; the list passed in is changed in place.
     */
    private void filterOutUids(List<String> ids, List<Device> devices) {
        if (!CollectionUtils.isEmpty(devices)) {
            Iterator<Device> iterator = devices.iterator();
            while (iterator.hasNext()) {
                Device device = iterator.next();
                if (ids.contains(device.getUid())) {
                    Logger2.getDeviceLogger().logDebug("过滤掉低版本主机设备：" + device);
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 是否存在指定类型设备
     *
     * @param uid         设备uid
     * @param deviceTypes 设备类型
     * @return false 不存在 true 存在
     */
    public boolean existsDeviceInRoom(String uid, int... deviceTypes) {
        if (StringUtil.isEmpty(uid) || deviceTypes == null) {
            return false;
        } else {
            // Builds "a,b,c" from the types; an empty array gives an empty string, and
            // queryDevicesByUids then returns an empty list.
            int lenth = deviceTypes.length;
            StringBuffer s = new StringBuffer();
            for (int i = 0; i < lenth; i++) {
                if (i == lenth - 1) {
                    s.append(deviceTypes[i]);
                } else {
                    s.append(deviceTypes[i] + ",");
                }
            }
            // The uid is wrapped in single quotes here because queryDevicesByUids inserts it
            // unchanged into the IN list.
            List<Device> deviceJoins = queryDevicesByUids("'" + uid + "'", s.toString(), "");
            return !deviceJoins.isEmpty() ? true : false;
        }
    }

    /**
     * 查询与指定设备uid相同、类型为30或67的设备
     *
     * @return
     */
    public Device findHubDevice(String deviceId) {
        // The subquery takes the uid of the given device, so the result is a type-30 or type-67
        // device on the same uid, or null.
        return (Device) queryFirst(String.format("deviceType in (%d,%d) and uid = (select uid from device where deviceId = ?)", 30, 67), new String[]{deviceId});
    }

    /**
     * 根据uid和userName查询类型为14的设备
     *
     * @return
     */
    public List<Device> queryDevicesByUserName(String uid, String userName) {
        String selections = String.format("%s= ? and %s= ? and %s= ? ", "userName", "deviceType", "uid");
        String[] selectionArgs = new String[]{userName, "14", uid};
        // Arguments follow the placeholder order: userName, type "14", uid.
        return super.queryList(selections, selectionArgs);
    }

    /***
     * 根据uid、扩展地址和通道查询设备
     * @param extAddr 设备扩展地址
     * @param endpoint 当前设备通道
     * @return
     */
    public Device findDeviceByExtAddrEndpoint(String uid, String extAddr, int endpoint) {
        // An empty extAddr returns null at once without querying.
        if (TextUtils.isEmpty(extAddr)) {
            return null;
        }
        String selections = String.format("%s = ? and %s = ? and %s = ?", "uid", "extAddr", "endpoint");
        // endpoint is bound as a string; SQLite compares it against the stored value using the
        // column's affinity.
        String[] selectionArgs = new String[]{uid, extAddr, endpoint + ""};
        return (Device) super.queryFirst(selections, selectionArgs);
    }

    /**
     * 根据familyid以及扩展地址查询设备
     *
     * @param familyid
     * @param extAddr
     * @return
     */
    public List<Device> queryDevicesByFamilyAndExtAddr(String familyid, String extAddr) {
        // Unlike the other list queries, this returns null, not an empty list, when either
        // argument is empty, so callers must check for null.
        List<Device> devices = null;
        if (!TextUtils.isEmpty(familyid) && !TextUtils.isEmpty(extAddr)) {
            devices = queryJoin("userGatewayBind", "uid",
                    "uid", String.format("%s = ? and %s = ?", "familyId", "extAddr"),
                    new String[]{familyid, extAddr});
        }
        return devices;
    }

    /**
     * 根据相应的uid与扩展地址查询设备
     *
     * @param uid
     * @param extAddr
     * @return
     */
    public List<Device> queryDevicesByExtAddr(String uid, String extAddr, boolean ... isOrderByEndpoint) {
        if (TextUtils.isEmpty(extAddr)) {
            return new ArrayList<Device>();
        }
        String selections = String.format("%s = ? and %s = ?", "uid", "extAddr");
        String[] selectionArgs = new String[]{uid, extAddr};
        // Only the presence of a flag matters: passing false still adds the endpoint ordering.
        if(isOrderByEndpoint!=null && isOrderByEndpoint.length>0) {
            selections = String.format("%s = ? and %s = ? order by %s asc", "uid", "extAddr", "endpoint");
        }
        List<Device> devices = super.queryList(selections, selectionArgs);
        refreshCache(devices);
        return devices;
    }
    /**
     * 根据相应的扩展地址查询设备
     */
    public List<Device> queryDevicesByExtAddrAll( String extAddr){
        // Matches extAddr across every uid; an empty address gives an empty list.
        if (TextUtils.isEmpty(extAddr)) {
            return new ArrayList<Device>();
        }
        String selections = String.format(" %s = ?", "extAddr");
        String[] selectionArgs = new String[]{extAddr};
        List<Device> devices = super.queryList(selections, selectionArgs);
        refreshCache(devices);
        return devices;
    }

    /**
     * 根据uid，扩展地址，设备类型查询设备
     *
     * @param uid
     * @param extAddr
     * @return
     */
    public Device findDeviceByUidExtAddrType(String uid, String extAddr, int deviceType) {
        String selections = String.format("%s= ? and %s = ? and %s = ?",
                "uid", "extAddr", "deviceType");
        String[] selectionArgs = new String[]{uid, extAddr, deviceType + ""};
        return (Device) super.queryFirst(selections, selectionArgs);
    }

    public Device findBlueDevice(String blueExtAddr) {
        // Type-107 devices with the given blueExtAddr, newest first, so queryFirst yields the most
        // recently updated one.
        String selections = String.format("%s = ? and %s = ? order by %s desc",
                "blueExtAddr", "deviceType",
                "updateTime");
        String[] selectionArgs = new String[]{blueExtAddr, "107"};
        return (Device) super.queryFirst(selections, selectionArgs);
    }

    /**
     * 根据uid查询扩展地址
     *
     * @param uid
     * @return
     */
    public String getExtAddrByUid(String uid) {
        // The ORDER BY is part of the selection, so the extAddr returned comes from the most
        // recently updated device of the uid.
        String selection = String.format("%s = ? order by %s desc", "uid", "updateTime");
        String extAddr = super.queryString("extAddr", selection, new String[]{uid});
        return extAddr;
    }

    /**
     * 根据columName与columnValue查询设备
     *
     * @param columName
     * @param columnValue
     * @return
     */
    public Device findLatestDevice(String columName, String columnValue) {
        // columName is inserted into the SQL unchanged and must be a real column of the device
        // table; only columnValue is bound.
        String selection = String.format("%s = ? order by %s desc ", columName, "updateTime");
        String[] selectionArgs = new String[]{columnValue};
        return (Device) super.queryFirst(selection, selectionArgs);
    }

    /**
     * 根据uid与扩展地址查询类型不为11的设备
     *
     * @param uid 设备所属主机
     * @return
     */
    public List<Device> queryDevicesByExtAddrNonRemote(String uid, String extAddr) {
        if (TextUtils.isEmpty(extAddr)) {
            return new ArrayList<Device>();
        }
        // <> excludes type-11 rows, so the result holds the other devices sharing the address.
        String selections = String.format("%s= ? and %s = ? and %s <> ?",
                "uid", "extAddr", "deviceType");
        String[] selectionArgs = new String[]{uid, extAddr, "11"};
        List<Device> devices = super.queryList(selections, selectionArgs);
        return devices;
    }

    /**
     * 通过扩展地址查找网关
     *
     * @param uid
     * @param extAddr
     * @return
     */
    public Device findGatewayByExtAddr(String uid, String extAddr) {
        String selections = String.format("%s = ? and %s = ? and %s = ?", "uid", "extAddr", "deviceType");
        String[] selectionArgs = new String[]{uid, extAddr, "11"};
        Device gateway = (Device) super.queryFirst(selections, selectionArgs);
        return gateway;
    }

    /***
     * 将同一设备下的子设备按类型排列
     * @param osDevice
     * @return
     */
    public List<Device> sortSubDevices(Device osDevice) {
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            List<Device> myDevices = new ArrayList<Device>();
            List<Device> type119Devices = new ArrayList<Device>();
            List<Device> type5Devices = new ArrayList<Device>();
            List<Device> type58Devices = new ArrayList<Device>();
            List<Device> type7Devices = new ArrayList<Device>();
            List<Device> type32Devices = new ArrayList<Device>();
            List<Device> type6Devices = new ArrayList<Device>();
            List<Device> type59Devices = new ArrayList<Device>();
            List<Device> type60Devices = new ArrayList<Device>();
            List<Device> type33Devices = new ArrayList<Device>();
            // Selects devices with the same appDeviceId, model and uid as osDevice, except type
            // 30; osDevice itself is included when its type is one of the bucketed ones.
            String selections = String.format("%s= ? and %s = ? and %s =? and %s <> ?",
                    "appDeviceId", "model", "uid", "deviceType");
            String[] selectionArgs = new String[]{osDevice.getAppDeviceId() + "", osDevice.getModel(), osDevice.getUid(), "30"};
            List<Device> subDevices = super.queryList(selections, selectionArgs);
            for (Device device : subDevices) {
                int deviceType = device.getDeviceType();
                // Devices are bucketed by type and any type without a case is dropped; within a
                // bucket the query order is kept.
                switch (deviceType) {
                    case 5:
                        type5Devices.add(device);
                        break;
                    case 6:
                        type6Devices.add(device);
                        break;
                    case 7:
                        type7Devices.add(device);
                        break;
                    case 32:
                        type32Devices.add(device);
                        break;
                    case 33:
                        type33Devices.add(device);
                        break;
                    case 58:
                        type58Devices.add(device);
                        break;
                    case 59:
                        type59Devices.add(device);
                        break;
                    case 60:
                        type60Devices.add(device);
                        break;
                    case 119:
                        type119Devices.add(device);
                        break;
                }
            }
            // Output order is 119, 5, 58, 7, 32, 6, 59, 60, 33: for example types [6, 5, 119, 7]
            // come out as [119, 5, 7, 6].
            myDevices.addAll(type119Devices);
            myDevices.addAll(type5Devices);
            myDevices.addAll(type58Devices);
            myDevices.addAll(type7Devices);
            myDevices.addAll(type32Devices);
            myDevices.addAll(type6Devices);
            myDevices.addAll(type59Devices);
            myDevices.addAll(type60Devices);
            myDevices.addAll(type33Devices);
            return myDevices;
        }
    }

    /**
     * 根据deviceId查询与其uid、扩展地址相同的设备
     */
    public List<Device> queryDevicesByDeviceId(String deviceId) {
        List<Device> devices = new ArrayList<>();
        // An unknown deviceId leaves devices empty; otherwise every non-type-11 device sharing its
        // uid and extAddr is returned, including the device itself.
        Device device = getDeviceById(deviceId);
        if (device != null) {
            devices = queryDevicesByExtAddrNonRemote(device.getUid(), device.getExtAddr());
        }
        refreshCache(devices);
        return devices;
    }

    /**
     * 查询uid下类型不为指定类型的设备
     */
    public List<Device> queryDevicesByUidAndType(String uid, int deviceType) {
        // != keeps every type except the given one.
        List<Device> devices = super.queryList(String.format("%s= ? and %s != ?",
                "uid", "deviceType"), new String[]{uid, deviceType + ""});
        refreshCache(devices);
        return devices;
    }

    /***
     * 根据uid和设备类型查询设备，按创建时间倒序排列
     * @param uid 设备uid
     * @param deviceType 设备类型
     * @return
     */
    public List<Device> queryDevicesByTypeOrderByCreateTime(String uid, int deviceType) {
        // Newest first by createTime; the list does not go through refreshCache.
        String selections = String.format("%s = ? AND %s = ? ORDER BY %s DESC",
                "uid", "deviceType", "createTime");
        String[] selectionArgs = new String[]{uid, deviceType + ""};
        List<Device> list = super.queryList(selections, selectionArgs);
        return list;
    }


    /**
     * @param uid
     * @param extAddr
     * @param deviceType
     * @return 设备个数
     */
    public int countDevicesByExtAddrType(String uid, String extAddr, int deviceType) {
        List<Device> list = super.queryList(String.format("%s= ? and %s = ? and %s = ?",
                "uid", "extAddr", "deviceType"), new String[]{uid, extAddr, deviceType + ""});
        //保证返回前，进入缓存
        refreshCache(list);
        // Counts raw rows, with no deduplication or support filtering.
        return CollectionUtils.isEmpty(list) ? 0 : list.size();
    }


    /**
     * 获取家庭中设备的所有roomId
     *
     * @param familyId
     * @return
     */
    public List<String> queryRoomIds(String familyId) {
        List<String> roomIds = new ArrayList<>();
        if(TextUtils.isEmpty(familyId)){
            return roomIds;
        }
        // Keeps device roomIds that are not among the family's live rooms with roomType > -1, that
        // belong to a live room with roomType -1, or that equal "0", the empty string or the
        // familyId itself.
        String sql = String.format("select roomId from device where delFlag = %s and " +
                        "uid in (select uid from userGatewayBind where familyId = ? and delFlag = %s) and (" +
                        "(roomId not in (select roomId from room,floor where floor.familyId = ? and floor.floorId = room.floorId and " +
                        "room.delFlag = floor.delFlag and room.delFlag = %s and roomType > %s)) " +
                        "or (roomId in (select roomId from room,floor where floor.familyId = ? and floor.floorId = room.floorId and " +
                        "room.delFlag = floor.delFlag and room.delFlag = %s and roomType = %s)) " +
                        "or (roomId in (?,'',?))" +
                        ")",
                0, 0, 0, -1, 0, -1);
        // Arguments follow the placeholders: familyId for the binding, the two room subqueries and
        // the last IN slot, with "0" in the first IN slot.
        String[] selectionArgs = new String[]{familyId, familyId, familyId, "0", familyId};
        Cursor cursor = null;
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                cursor = getDatabase().rawQuery(sql, selectionArgs);
                while (moveNext(cursor)) {
                    String roomId = getString(cursor, "roomId");
                    // Duplicates are removed by contains, so each roomId appears once, in
                    // first-seen order.
                    if (!roomIds.contains(roomId)) {
                        roomIds.add(roomId);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.getDefaultLogger().logException(e);
            } finally {
                closeCursor(cursor);
            }
        }
        return roomIds;
    }

    public boolean hasDevicesOnFloor(Floor floor) {
        boolean hasDevices = false;
        if (floor == null || TextUtils.isEmpty(floor.getFloorId())) {
            return false;
        }
        String floorId = floor.getFloorId();
        // Room rows must be undeleted; the device's own delFlag is not checked.
        List<Device> deviceList = super.rawQueryList("select * from device,room where device.roomId = room.roomId and "
                        + "room.floorId = ? and room.delFlag = " + 0,
                new String[]{floorId});
        //保证返回前，进入缓存
        refreshCache(deviceList);
        int size = deviceList != null ? deviceList.size() : 0;
        if (size > 0) {
            hasDevices = true;
        }
        return hasDevices;
    }

    /**
     * 根据uid和deviceId更新设备
     *
     * @param device
     */
    public void updateDevice(Device device) {
        if (device == null) {
            return;
        }
        // Both uid and deviceId must match; every column from buildDeviceValues is overwritten, so
        // an unset field on the passed Device replaces the stored value.
        String selections = String.format("%s= ? and %s = ? ",
                "uid", "deviceId");
        String[] selectionArgs = new String[]{device.getUid(), device.getDeviceId()};
        super.updateValues(buildDeviceValues(device), selections, selectionArgs);
    }

    public void updateDeviceUid(String deviceId, String newUid) {
        // An empty deviceId or null newUid is ignored; an empty newUid is still written.
        if (TextUtils.isEmpty(deviceId) || newUid == null) {
            return;
        }
        String selections = String.format(" %s = ? ",
                "deviceId");
        String[] selectionArgs = new String[]{deviceId};
        ContentValues values = new ContentValues();
        values.put("uid", newUid);
        super.updateValues(values, selections, selectionArgs);
    }

    /**
     * 根据已存在设备的信息调用saveDeviceInfo
     *
     * @param deviceId 设备deviceId
     */
    public void refreshDevice(String deviceId) {
        // Passes the stored row's keys to saveDeviceInfo, which deletes the matching rows and
        // flags the related records; an unknown id does nothing.
        Device device = getDeviceById(deviceId);
        if (device != null) {
            saveDeviceInfo(device.getUid(), device.getExtAddr(), deviceId, device.getAppDeviceId(),
                    device.getDeviceType(), device.getModel());
        }
    }

    /**
     * 根据deviceId删除设备，并标记删除相关信息
     */
    public void deleteDevice(String deviceId) {
        // The row is read before deletion because its type is needed afterwards, and deleteWhere
        // removes it.
        Device device = getDeviceById(deviceId);
        String selections = String.format("%s= ? ", "deviceId");
        String[] selectionArgs = new String[]{deviceId};
        super.deleteWhere(selections, selectionArgs);
        // Related records are flagged only when the device existed; deleting an unknown id only
        // runs the delete.
        if (device != null) {
            int devceType = device.getDeviceType();
            markRelatedDeleted(deviceId, devceType);
        }
    }

    /**
     * 根据uid，extAddr，endpoint，deviceType删除设备
     *
     * @param device
     */
    public void deleteDeviceByEndpoint(Device device) {
        // The log call comes before the null check, so a null argument is logged before the early
        // return.
        Logger2.getCommonLogger().logWarn("Delete device:" + device);
        if (device == null || TextUtils.isEmpty(device.getUid())
                || TextUtils.isEmpty(device.getExtAddr())
                || device.getEndpoint() < 0) {
            return;
        }
        String selections = String
                .format("%s= ? and %s = ? and %s = ? and %s = ?", "uid",
                        "extAddr",
                        "endpoint", "deviceType");
        super.deleteWhere(
                selections,
                new String[]{device.getUid(), device.getExtAddr(),
                        device.getEndpoint() + "", device.getDeviceType() + ""});
        // Related records are flagged by the passed object's deviceId, even if the delete matched
        // no row.
        markRelatedDeleted(device.getDeviceId(), device.getDeviceType());
    }

    /**
     * 删除指定uid下的所有设备
     */
    public void deleteDevicesByUid(String uid) {
        String selections = String.format("%s= ? ", "uid");
        String[] selectionArgs = new String[]{uid};
        // Only device rows are removed; unlike the other deletes, related records are not flagged
        // here.
        super.deleteWhere(selections, selectionArgs);
    }

    /**
     * 删除设备，并标记删除相关信息
     *
     * @param uid
     * @param extAddr
     * @param deviceId
     * @param appDeviceId
     * @param deviceType
     * @param model
     */
    public void saveDeviceInfo(String uid, String extAddr, String deviceId,
                               int appDeviceId, int deviceType, String model) {
        Device device = new Device();
        device.setUid(uid);
        device.setDeviceId(deviceId);
        device.setExtAddr(extAddr);
        device.setDeviceType(deviceType);
        device.setAppDeviceId(appDeviceId);
        device.setModel(model);
        // By default every row with this uid and extAddr is deleted, which includes sibling
        // endpoints sharing the address.
        String selections = String.format(
                "%s= ? and %s= ?", "uid", "extAddr");
        String[] selectionArgs = new String[]{uid, extAddr};
        // With no extAddr, a deviceId, and a model whose wifi flag is 0, matching switches to uid
        // plus deviceId.
        if (TextUtils.isEmpty(extAddr) && !TextUtils.isEmpty(deviceId) &&
                DeviceTypeHelper.getInstance().getWifiFlagByModel(model) == 0) {
            selections = String.format("%s= ? and %s= ?", "uid", "deviceId");
            selectionArgs = new String[]{uid, deviceId};
        }
        // Sub, bridged, flagged or non-standard-endpoint devices, and any with an empty extAddr,
        // are deleted by deviceId alone so that siblings sharing the address remain.
        if (DeviceUtils.isSubDevice(device) || DeviceTypeHelper.isBridgedDevice(device) || TextUtils.isEmpty(extAddr)
                || DeviceTypeHelper.isFlaggedDevice(device) || DeviceHelper2.hasNonStandardEndpoint(device)) {
            if (DeviceTypeHelper.isBridgedDevice(device)) {
                // Bridged devices also have their stored keys for this deviceId removed from
                // AllOneStore.
                AllOneStore.deleteAllKeys(deviceId);
            }
            //根据deviceId删除
            selections = String.format("%s= ? ", "deviceId");
            selectionArgs = new String[]{deviceId};
        }
        super.deleteWhere(selections, selectionArgs);
        // Related records are flagged only for the given deviceId, even when the delete removed
        // other rows sharing the address.
        markRelatedDeleted(deviceId, deviceType);
    }

    /**
     * 标记删除设备相关的状态、定时、情景绑定、常用模式以及遥控绑定记录
     *
     * @param deviceId
     * @param deviceType
     */
    private void markRelatedDeleted(String deviceId, int deviceType) {
        // The same two-value argument array, delFlag "1" and the deviceId, serves each UPDATE,
        // matching the order of its placeholders.
        String tables[] = new String[]{"deviceStatus", "timing", "sceneBind", "frequentlyMode"};
        String updateValues[] = new String[]{"1", deviceId};

        int count = tables.length;
        for (int i = 0; i < count; i++) {
            super.execSqlWithArgs(String.format("UPDATE %s SET %s= ? where %s =?", tables[i], "delFlag", "deviceId"), updateValues);
        }
        // For types 62, 132, 15 and 16 the remoteBind rows are found by their own deviceId; for
        // any other type, by bindedDeviceId, where the device is the target of a binding.
        if (deviceType == 62 || deviceType == 132 || deviceType == 15 || deviceType == 16) {
            super.execSqlWithArgs(String.format("UPDATE %s SET %s= ? where %s =?", "remoteBind", "delFlag", "deviceId"), updateValues);
        } else {
            super.execSqlWithArgs(String.format("UPDATE %s SET %s= ? where %s =? ", "remoteBind", "delFlag", "bindedDeviceId"), updateValues);
        }
    }

    /**
     * 查找同uid、同扩展地址的类型19设备的deviceId，找不到时返回传入的deviceId
     *
     * @param deviceId
     * @return
     */
    public String getRelatedDeviceId(String deviceId) {
        Device slaveDevice = getDeviceById(deviceId);
        Device masterDevice = null;
        // Only an E1 device whose own type is not 19 looks for a type-19 device with the same uid
        // and extAddr.
        if (DeviceTypeHelper.isE1Device(slaveDevice) && slaveDevice.getDeviceType() != 19) {
            masterDevice = findDeviceByUidExtAddrType(slaveDevice.getUid(),
                    slaveDevice.getExtAddr(), 19);
        }
        // Falls back to the id passed in when no such device is found.
        String id = masterDevice != null ? masterDevice.getDeviceId() : deviceId;
        return id;
    }

    public Device findDeviceByUidAndModel(String uid, String model) {
        String selections = String.format("%s = ? and %s = ?", "uid", "model");
        String[] selectionArgs = new String[]{uid, model};
        return (Device) super.queryFirst(selections, selectionArgs);
    }

    public List<Device> queryCameraDevices(String uid) {
        List<Device> devices = new ArrayList<>();
        if (!StringUtil.isEmpty(uid)) {
            Cursor cursor = null;
            // Joins device, cameraInfo and userGatewayBind; the uid argument is bound to
            // userGatewayBind.familyId. Rows need cameraInfo.type 0 and matching delFlag across
            // the tables with device.delFlag 0, and GROUP BY deviceId yields one row per device.
            String sql = String.format("SELECT * FROM %s,%s,%s WHERE %s.%s = %s.%s AND %s.%s = ? AND " +
                            "%s.%s = %s.%s AND %s.%s = %d AND %s.%s = %s.%s AND %s.%s = %s.%s AND %s.%s = %d GROUP BY %s.%s",
                    "device", "cameraInfo", "userGatewayBind",
                    "device", "uid", "userGatewayBind", "uid",
                    "userGatewayBind", "familyId",
                    "device", "deviceId", "cameraInfo", "deviceId",
                    "cameraInfo", "type", 0,
                    "device", "delFlag", "userGatewayBind", "delFlag",
                    "device", "delFlag", "cameraInfo", "delFlag",
                    "device", "delFlag", 0, "device", "deviceId");

            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                try {
                    cursor = getDatabase().rawQuery(sql, new String[]{uid});
                    while (cursor.moveToNext()) {
                        Device device = parseDevice(cursor);
                        devices.add(device);
                    }
                } catch (Exception e) {
                    // Errors are only printed; devices read before the failure are still returned.
                    e.printStackTrace();
                } finally {
                    HomemateDatabaseHelper.closeCursor(cursor);
                }
            }
        }
        //保证返回前，进入缓存
        refreshCache(devices);
        return devices;
    }

    /**
     * 查询家庭下类型为114的设备，附带房间和楼层信息
     * 注意：这里做了过滤处理[过滤掉重复记录]
     *
     * @param familyId
     * @return
     */
    public List<Device> queryDevicesByUserNameAndType(String familyId) {
        List<Device> deviceDaos = new ArrayList<Device>();
        if (!TextUtils.isEmpty(familyId)) {
            // Type-114 devices of the family, each row joined with its room and floor names
            // through a left join, so devices with no matching room are kept with null names.
            String sql = String.format(new StringBuffer()
                    .append("select * from device,userGatewayBind ")
                    .append("left join (select room.roomId as rRoomId,room.floorId as rFloorId,")
                    .append("room.sequence as rSequence,room.createTime as rCreateTime,roomName,floorName,")
                    .append("floor.sequence as fSequence,floor.createTime as fCreateTime from room left join floor on room.floorId = floor.floorId)")
                    .append(" as r on r.rRoomId = device.roomId ")
                    .append("where device.delFlag = %d and deviceType = %d and device.uid = userGatewayBind.uid and ")
                    .append("userGatewayBind.familyId = ? and userGatewayBind.delFlag = %d ")
                    .append("order by r.fSequence,r.fCreateTime,r.rFloorId,r.rSequence,r.rCreateTime,device.model,device.createTime;")
                    .toString(), 0, 114, 0);
            String[] selectionArgs = new String[]{familyId};
            Cursor cursor = null;
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                try {
                    cursor = getDatabase().rawQuery(sql, selectionArgs);
                    while (cursor.moveToNext()) {
                        Device device = parseDevice(cursor);
                        String roomName = getString(cursor, "roomName");
                        String floorName = getString(cursor, "floorName");
                        String floorId = getString(cursor, "rFloorId");

                        //将floor名称加入设备
                        device.setRoomName(roomName);
                        device.setFloorName(floorName);
                        device.setFloorId(floorId);

                        // A device without roomId takes the name of the family's default room and
                        // that room's floor, when they can be found.
                        if (StringUtil.isEmpty(device.getRoomId())) {//设备并未被添加在任何房间下
                            Room allRoom = RoomDao.getInstance().findDefaultRoom(familyId);
                            if (allRoom != null) {
                                device.setRoomName(allRoom.getRoomName());
                                Floor floor = FloorDao.getInstance().getFloorById(allRoom.getFloorId());
                                if (floor != null) {
                                    device.setFloorId(floor.getFloorId());
                                    device.setFloorName(floor.getFloorName());
                                }
                            }

                        }
                        deviceDaos.add(device);
                    }
                } catch (Exception e) {
                    Logger2.getCommonLogger().logException(e);
                } finally {
                    closeCursor(cursor);
                }
            }

            //过滤掉重复记录
            if (CollectionUtils.isNotEmpty(deviceDaos)) {
                int count = deviceDaos.size();
                List<String> deviceIds = new ArrayList<>(count);
                List<Device> filteredDaos = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    Device device = deviceDaos.get(i);
                    String deviceId = device.getDeviceId();
                    if (!deviceIds.contains(deviceId)) {
                        deviceIds.add(deviceId);
                        filteredDaos.add(device);
                    }
                }
                deviceIds.clear();
                return filteredDaos;//返回结果为过滤后的list
            }
        }
        return deviceDaos;
    }

    public Device findGatewayByUid(String uid) {
        // The latest updated type-114 device of the uid, or null.
        return findLatestDeviceByType(uid, 114);
    }

    /**
     * 根据deviceType，查找uid下最后更新的设备
     *
     * @param uid
     * @return
     */
    public Device findLatestDeviceByType(String uid, int deviceType) {
        if(TextUtils.isEmpty(uid)){
            return null;
        }
        // deviceType is formatted in as a literal with %d, so only uid is bound.
        String selection = String.format("%s = ? AND %s = %d ORDER BY %s DESC", "uid",
                "deviceType", deviceType, "updateTime");
        String[] selectionArgs = new String[]{uid};
        Device gateway = (Device) queryFirst(selection, selectionArgs);
        return gateway;
    }


    public List<Device> queryDevicesWithFloorInfo(String familyId, String deviceTypes) {
        List<Device> deviceDaos = new ArrayList<Device>();
        if (!TextUtils.isEmpty(familyId)) {
            // deviceTypes is inserted unchanged into IN(...); rooms and floors are joined only
            // when undeleted, and the device must share the binding's delFlag, which is 0.
            String sql = String.format(new StringBuffer()
                    .append("select * from device,userGatewayBind ")
                    .append("left join(select room.roomId as rRoomId, room.floorId as rFloorId, room.createTime as rCreateTime,floor.createTime as fCreateTime ")
                    .append("from room left join floor on room.floorId = floor.floorId where room.delFlag = %d and room.delFlag = floor.delFlag) as r ")
                    .append("on r.rRoomId = device.roomId where device.uid = userGatewayBind.uid and userGatewayBind.familyId = ? and deviceType in(%s) and ")
                    .append("device.delFlag = %d and device.delFlag = userGatewayBind.delFlag ")
                    .append("order by fCreateTime,rFloorId,rCreateTime,rRoomId,device.createTime,device.deviceId;")
                    .toString(), 0, deviceTypes, 0);
            String[] selectionArgs = new String[]{familyId};
            Cursor cursor = null;
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                try {
                    cursor = getDatabase().rawQuery(sql, selectionArgs);
                    while (cursor.moveToNext()) {
                        Device device = parseDevice(cursor);
                        deviceDaos.add(device);
                    }
                } catch (Exception e) {
                    Logger2.getCommonLogger().logException(e);
                } finally {
                    closeCursor(cursor);
                }
            }
        }
        // No deduplication or cache refresh is applied to this list.
        return deviceDaos;
    }

    /**
     * 根据家庭成员uid查询已授权的设备
     *
     * @param includeGroups 为true时不校验群组成员
     * @return
     */
    public List<Device> queryAuthorizedDevices(String uid, boolean includeGroups) {
        List<Device> deviceDaos = new ArrayList<Device>();
        if (!TextUtils.isEmpty(uid)) {
            // Authority rows for the uid with authorityRange 1 and isAuthorized 1 are left-joined
            // to live devices by objId. With includeGroups true, authorityType 1 or 6 is accepted;
            // otherwise type 6 counts only when objId is a live groupMember groupId.
            String sql = String.format(new StringBuffer()
                    .append("SELECT * FROM homeMateAuthority ")
                    .append("LEFT JOIN (SELECT deviceId,device.uid AS dUid,deviceName,deviceType,appDeviceId,model,extAddr,endpoint,version,irDeviceId,subDeviceType,")
                    .append("rRoomId,rCreateTime,fCreateTime,rFloorId,rRoomId,device.roomId AS dRoomId,device.createTime AS dCreateTime FROM device ")
                    .append("LEFT JOIN (SELECT roomId AS rRoomId,room.createTime AS rCreateTime,room.floorId AS rFloorId,floor.createTime AS fCreateTime ")
                    .append("FROM room LEFT JOIN floor ON room.floorId = floor.floorId) AS r ON dRoomId = rRoomId WHERE device.delFlag = %d) AS d ")
                    .append("ON d.deviceId = homeMateAuthority.objId ")
                    .append("WHERE homeMateAuthority.uid = ? AND homeMateAuthority.authorityRange = %d ")
                    .append(includeGroups ? "AND (homeMateAuthority.authorityType = %d OR " +
                            "homeMateAuthority.authorityType = %d) AND homeMateAuthority.isAuthorized = %d ORDER BY fCreateTime,rFloorId,rCreateTime,rRoomId,dCreateTime,deviceId" +
                           "  ;"
                           : "AND (homeMateAuthority.authorityType = %d OR " +
                            "(homeMateAuthority.authorityType = %d AND homeMateAuthority.objId = " +
                            "(select groupId from groupMember where groupId = homeMateAuthority.objId and delFlag = 0))) " +
                            "AND homeMateAuthority.isAuthorized = %d ORDER BY fCreateTime,rFloorId,rCreateTime,rRoomId,dCreateTime,deviceId" +
                           "  ;")
                    .toString(), 0, 1, 1, 6, 1);

            Cursor cursor = null;
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                try {
                    // Devices are built field by field rather than with parseDevice because the
                    // joined columns use aliases such as dUid, dRoomId and dCreateTime.
                    String deviceId = null;
                    String extAddr = null;
                    String deviceName = null;
                    String roomId = null;
                    String model = null;
                    String version = null;
                    int endpoint;
                    int appDeviceId;
                    int deviceType;
                    int subType;
                    String irId = null;
                    cursor = getDatabase().rawQuery(sql, new String[]{uid});
                    while (cursor.moveToNext()) {
                        Device deviceDao = new Device();
                        deviceDao.setCreateTime(getLong(cursor, "dCreateTime"));
                        deviceType = getInt(cursor, "deviceType");
                        endpoint = getInt(cursor, "endpoint");
                        subType = getInt(cursor, "subDeviceType");
                        appDeviceId = getInt(cursor, "appDeviceId");

                        irId = getString(cursor, "irDeviceId");
                        deviceId = getString(cursor, "deviceId");
                        deviceName = getString(cursor, "deviceName");
                        model = getString(cursor, "model");
                        extAddr = getString(cursor, "extAddr");
                        version = getString(cursor, "version");
                        // The uid parameter is reused to hold each row's dUid; the query has
                        // already been bound by this point.
                        uid = getString(cursor, "dUid");
                        roomId = getString(cursor, "dRoomId");

                        deviceDao.setUid(uid);
                        deviceDao.setRoomId(roomId);
                        deviceDao.setDeviceId(deviceId);
                        deviceDao.setDeviceType(deviceType);
                        deviceDao.setAppDeviceId(appDeviceId);
                        deviceDao.setEndpoint(endpoint);
                        deviceDao.setSubDeviceType(subType);

                        deviceDao.setIrDeviceId(irId);
                        deviceDao.setDeviceName(deviceName);
                        deviceDao.setModel(model);
                        deviceDao.setExtAddr(extAddr);
                        deviceDao.setVersion(version);
                        // Only rows that DeviceUtils.isSpecialTypeDevice accepts are kept.
                        if (DeviceUtils.isSpecialTypeDevice(deviceDao)) {
                            deviceDaos.add(deviceDao);
                        }
                    }
                } catch (Exception e) {
                    Logger2.getCommonLogger().logException(e);
                } finally {
                    closeCursor(cursor);
                }
            }
        }
        return deviceDaos;
    }

    /**
     * 查询家庭下类型为114的设备
     *
     * @param familyId
     */
    public List<Device> queryControllerDevices(String familyId) {
        List<Device> devices = new ArrayList<Device>();
        if (TextUtils.isEmpty(familyId)) {
            return devices;
        }
        // The WHERE conditions on userGatewayBind columns drop device rows that have no binding,
        // so the outer join keeps only devices bound to the family.
        String sql = String.format("select * from device left outer join userGatewayBind "
                        + "on device.uid = userGatewayBind.uid where userGatewayBind.familyId = ? and deviceType = %d and "
                        + "device.delFlag = %d and userGatewayBind.delFlag = device.delFlag",
                114, 0);
        String[] selectionArgs = new String[]{familyId};
        Cursor cursor = null;
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                cursor = getDatabase().rawQuery(sql, selectionArgs);
                while (cursor.moveToNext()) {
                    Device device = parseDevice(cursor);
                    devices.add(device);
                }
            } catch (Exception e) {
                Logger2.getCommonLogger().logException(e);
            } finally {
                closeCursor(cursor);
            }
        }
        return devices;
    }

    /**
     * 查询家庭中指定类型的设备，按楼层和房间排序
     *
     * @param familyId
     * @param targetDevice
     * @return
     */
    public List<Device> queryRelatedDevices(String familyId, Device targetDevice) {
        List<Device> deviceDaos = new ArrayList<Device>();
        if (TextUtils.isEmpty(familyId) || targetDevice == null) {
            return deviceDaos;
        }
        String uid = targetDevice.getUid();
        String types = DeviceUtils.getIdsString(18);
        // Matches devices of getIdsString(18) types that belong to the family's live bindings, or
        // that sit directly on the target device's uid.
        String sql = String.format(new StringBuffer()
                .append("SELECT * FROM device ")
                .append("LEFT JOIN (SELECT room.createTime AS rCreateTime,room.roomId AS rRoomId,room.sequence AS rSequence,room.floorId AS rFloorId,floor.sequence AS fSequence,floor.createTime AS fCreateTime ")
                .append("FROM room LEFT JOIN floor on rFloorId = floor.floorId) AS r ON device.roomId = rRoomId where device.delFlag = %d ")
                .append("AND deviceType in (%s) AND (device.uid IN (SELECT uid FROM userGatewayBind WHERE familyId = ? AND delFlag = %d) OR device.uid = ?) ORDER BY fSequence,fCreateTime,rSequence,rCreateTime,device.createTime")
                .toString(), 0, types, 0, familyId);
        // Bound in placeholder order: familyId for the binding subquery, then the target uid.
        String[] selectionArgs = new String[]{familyId, uid};
        Cursor cursor = null;
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                cursor = getDatabase().rawQuery(sql, selectionArgs);
                while (cursor.moveToNext()) {
                    Device device = parseDevice(cursor);
                    // Rows are kept only when DeviceUtils.isSpecialTypeDevice accepts them, as in
                    // queryRelatedDevices.
                    if (DeviceUtils.isSpecialTypeDevice(device)) {
                        deviceDaos.add(device);
                    }
                }
            } catch (Exception e) {
                Logger2.getCommonLogger().logException(e);
            } finally {
                closeCursor(cursor);
            }
        }
        return deviceDaos;
    }

    /**
     * 查询家庭中指定类型、且未授权给指定设备uid的设备
     *
     * @param familyId
     * @param targetDevice
     * @return
     */
    public List<Device> queryShareableDevices(String familyId, Device targetDevice) {
        List<Device> deviceDaos = new ArrayList<Device>();
        if (TextUtils.isEmpty(familyId) || targetDevice == null) {
            return deviceDaos;
        }
        String uid = targetDevice.getUid();
        String types = DeviceUtils.getIdsString(18);
        // Like queryRelatedDevices, but devices already authorized to the target uid are excluded,
        // and devices on the target uid count only when their deviceId is a live groupMember
        // groupId.
        String sql = String.format(new StringBuffer()
                .append("SELECT * FROM device ")
                .append("LEFT JOIN (SELECT room.createTime AS rCreateTime,room.roomId AS rRoomId,room.sequence AS rSequence,room.floorId AS rFloorId,floor.sequence AS fSequence,floor.createTime AS fCreateTime ")
                .append("FROM room LEFT JOIN floor on rFloorId = floor.floorId) AS r ON device.roomId = rRoomId where device.delFlag = %d AND deviceType in (%s) AND ")
                .append("deviceId NOT IN (SELECT objId FROM homeMateAuthority WHERE uid = ? AND homeMateAuthority.authorityRange = %d  AND homeMateAuthority.isAuthorized = %d) AND ")
                .append("(device.uid IN (SELECT uid FROM userGatewayBind WHERE familyId = ? AND delFlag = %d) OR (device.uid = ? AND device.deviceId = (select groupId from groupMember where groupId = device.deviceId and delFlag = 0)))")
                .append("ORDER BY fSequence,fCreateTime,rSequence,rCreateTime,device.createTime")
                .toString(), 0, types, 1,
                1,
                0, familyId);
        // The arguments follow the three ? in the SQL: the target uid for homeMateAuthority,
        // familyId, then the target uid again.
        String[] selectionArgs = new String[]{uid, familyId, uid};
        Cursor cursor = null;
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                cursor = getDatabase().rawQuery(sql, selectionArgs);
                while (cursor.moveToNext()) {
                    Device device = parseDevice(cursor);
                    if (DeviceUtils.isSpecialTypeDevice(device)) {
                        deviceDaos.add(device);
                    }
                }
            } catch (Exception e) {
                Logger2.getCommonLogger().logException(e);
            } finally {
                closeCursor(cursor);
            }
        }
        return deviceDaos;
    }

    /**
     * 查找家庭下是否没有valueAddedService为0的设备
     */
    public boolean hasNoBasicDevices(String familyId) {
        if (StringUtil.isEmpty(familyId)) {
            return true;
        }
        // A device counts only when its model has a live deviceDesc row with valueAddedService 0
        // and both the device and its binding are undeleted.
        String sql = "select * from " + tableName
                + " , deviceDesc , userGatewayBind where device.model = deviceDesc.model and device.uid = userGatewayBind.uid and userGatewayBind.familyId = ? and deviceDesc.delFlag = 0 and deviceDesc.valueAddedService = 0 and userGatewayBind.delFlag = 0 and device.delFlag = 0";
        String[] selectionArgs = new String[]{familyId};
        Logger2.getCommonLogger().logDebug("selectSql:" + sql + ",selections:" + CollectionUtils.joinArray(selectionArgs));
        // Any matching row makes the result false; all matching rows are loaded to test this.
        return !(super.rawQueryList(sql, selectionArgs).size() > 0);
    }

    /**
     * 根据设备类型查询家庭的设备，deviceTypes为空时查询所有类型
     *
     * @param familyId      家庭ID
     * @param deviceTypes   设备类型
     * @param orderByClause 排序语句
     */
    public List<Device> queryFamilyDevicesByTypes(String familyId, String deviceTypes, String orderByClause) {
        // An empty type list removes the type condition; orderByClause is appended in both forms.
        String selections = TextUtils.isEmpty(deviceTypes)
                ? String.format("%s = ? %s", "familyId", orderByClause)
                : String.format("%s = ? AND %s IN (%s) %s", "familyId", "deviceType", deviceTypes, orderByClause);
        return queryJoin("userGatewayBind", "uid", "uid", selections, new String[]{familyId});
    }

    public ContentValues buildDeviceValues(Device deviceDao) {
        // Shared columns come from toCommonValues; the column names here must stay in step with
        // those read back in parseDevice.
        ContentValues values = toCommonValues(deviceDao);

        values.put("deviceId", deviceDao.getDeviceId());
        values.put("extAddr", deviceDao.getExtAddr());
        values.put("endpoint", deviceDao.getEndpoint());
        values.put("profileID", deviceDao.getProfileID());
        values.put("deviceName", deviceDao.getDeviceName());
        values.put("appDeviceId", deviceDao.getAppDeviceId());
        values.put("deviceType", deviceDao.getDeviceType());
        values.put("zoneId", deviceDao.getZoneId());
        values.put("roomId", deviceDao.getRoomId());

        values.put("irDeviceId", deviceDao.getIrDeviceId());
        values.put("company", deviceDao.getCompany());
        values.put("model", deviceDao.getModel());
        values.put("sequence", deviceDao.getSequence());
        values.put("subDeviceType", deviceDao.getSubDeviceType());
        values.put("version", deviceDao.getVersion());
        values.put("blueExtAddr", deviceDao.getBlueExtAddr());
        values.put("isPreset", deviceDao.getIsPreset());
        values.put("groupId", deviceDao.getGroupId());
        return values;
    }

    public Device parseDevice(Cursor cursor) {
        Device deviceDao = new Device();

        // Shared fields are filled first by fillCommonFields, then the device-specific columns.
        fillCommonFields(cursor, deviceDao);

        // getColumnIndex returns -1 for a missing column, so any custom SELECT passed here must
        // include each of these columns.
        deviceDao.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
        deviceDao.setEndpoint(cursor.getInt(cursor.getColumnIndex("endpoint")));
        deviceDao.setProfileID(cursor.getInt(cursor.getColumnIndex("profileID")));
        deviceDao.setAppDeviceId(cursor.getInt(cursor.getColumnIndex("appDeviceId")));
        deviceDao.setDeviceType(cursor.getInt(cursor.getColumnIndex("deviceType")));
        deviceDao.setZoneId(cursor.getInt(cursor.getColumnIndex("zoneId")));
        deviceDao.setRoomId(cursor.getString(cursor.getColumnIndex("roomId")));

        deviceDao.setIrDeviceId(cursor.getString(cursor.getColumnIndex("irDeviceId")));
        deviceDao.setExtAddr(cursor.getString(cursor.getColumnIndex("extAddr")));
        deviceDao.setDeviceName(cursor.getString(cursor.getColumnIndex("deviceName")));
        deviceDao.setCompany(cursor.getString(cursor.getColumnIndex("company")));
        deviceDao.setModel(cursor.getString(cursor.getColumnIndex("model")));
        deviceDao.setSequence(cursor.getInt(cursor.getColumnIndex("sequence")));

        deviceDao.setSubDeviceType(cursor.getInt(cursor.getColumnIndex("subDeviceType")));
        deviceDao.setVersion(cursor.getString(cursor.getColumnIndex("version")));
        deviceDao.setBlueExtAddr(cursor.getString(cursor.getColumnIndex("blueExtAddr")));
        deviceDao.setIsPreset(cursor.getInt(cursor.getColumnIndex("isPreset")));
        // groupId is read through the BaseDao getString helper rather than a direct column index.
        deviceDao.setGroupId(getString(cursor, "groupId"));
        return deviceDao;
    }

    /**
     * 更新设备房间Id
     *
     * @param oldRoomId
     * @param newRoom
     */
    public void updateRoomId(String oldRoomId, String newRoom) {
        // Every device row with the old roomId is moved, with no family or uid restriction.
        String selections = String.format("%s= ?",
                "roomId");
        String[] selectionArgs = new String[]{oldRoomId};
        ContentValues values = new ContentValues();
        values.put("roomId", newRoom);
        super.updateValues(values, selections, selectionArgs);
    }

    /**
     * Set in the constructor through ensureCache and shared by all queries on the singleton.
     */
    private FilterChain<Device> deviceCache;

    /**
     * 用过滤链处理设备列表
     *
     * @param devices
     */
    private void refreshCache(List<Device> devices) {
        ensureCache();
        // The chain's return value is not used, so any effect comes from what the filters do to
        // the list or to their own state.
        deviceCache.filter(devices);
    }

    /**
     * 确保deviceCache已经创建
     */
    private void ensureCache() {
        // The chain is built once with a single UnboundGatewayDeviceFilter.
        if (deviceCache == null) {
            deviceCache = new FilterChain<>();
            deviceCache.addFilter(new UnboundGatewayDeviceFilter());
        }
    }

    /**
     * 查找与指定设备同uid、类型为114的设备的deviceId
     *
     * @param uid 设备deviceId
     * @return
     */
    public String getGatewayDeviceId(String uid) {
        String deviceId = null;
        // The inner query finds the uid of the undeleted device whose deviceId is the argument;
        // the outer query returns the deviceId of an undeleted type-114 device on that uid.
        String sql = String.format("select %s from %s where %s= (select %s from %s where %s = ? and %s = %d) and %s = %d and %s=%d",
                "deviceId", tableName, "uid", "uid", tableName, "deviceId", "delFlag", 0, "deviceType", 114, "delFlag", 0);
        String[] selectionArgs = new String[]{uid};
        Cursor cursor = null;
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                cursor = getDatabase().rawQuery(sql, selectionArgs);
                // Only the first row is read; null is returned when there is no match or the query
                // fails.
                if (hasFirst(cursor)) {
                    deviceId = getString(cursor, "deviceId");
                }
            } catch (Exception e) {
                Logger2.getDefaultLogger().logException(e);
            } finally {
                HomemateDatabaseHelper.closeCursor(cursor);
            }
        }
        return deviceId;
    }

}
