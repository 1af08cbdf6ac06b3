/*
 * Reads and writes per-device status rows (value1–value4, online flag, alarm type, group id) in
 * the deviceStatus table through a single shared instance built on BaseDao. Lookups resolve a
 * Device through DeviceDao first, then read its newest status row. For some devices the status row
 * is redirected to a related gateway's row: curtain types and extAddr lookups go through
 * findGatewayByExtAddr, and getStatusMap uses the family's type 30/67 gateways. Writes compare
 * updateTime so an older incoming status does not replace a newer stored one, while setOnlineByUid
 * updates rows directly. Multi-statement reads hold HomemateDatabaseHelper.TRANSACTION_LOCK while
 * their cursor is open.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceUtils;
import com.zenlavex.homemate.util.SqlInClauseUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.TimestampTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceStatusDao extends BaseDao {

    /**
     * Eagerly created single instance; the private constructor sets tableName, which the inherited
     * BaseDao queries and this class's raw SQL both use.
     */
    private static DeviceStatusDao instance = new DeviceStatusDao();

    private DeviceStatusDao() {
        tableName = "deviceStatus";
    }

    public static DeviceStatusDao getInstance() {
        return instance;
    }

    /**
     * BaseDao hook for turning a row into a business object; delegates to readStatus, so the
     * cursor must expose every column readStatus reads.
     */
    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return readStatus(cursor);
    }

    /**
     * Generic saves go through updateIfNewer, so a save via BaseDao never overwrites a stored row
     * with a later updateTime; a non-DeviceStatus argument throws ClassCastException.
     */
    @Override
    public void saveBo(BaseBo bo) {
        updateIfNewer((DeviceStatus) bo);
    }

    @Override
    public ContentValues toContentValues(BaseBo bo) {
        return buildValues((DeviceStatus) bo);
    }

    /**
     * Fetches the user's devices from DeviceDao using sort mode 1, then resolves all their
     * statuses in one query through getStatuses.
     */
    public List<DeviceStatus> loadStatuses(String uid, String userName) {
        DeviceDao deviceDao = DeviceDao.getInstance();
        List<Device> devices = deviceDao.queryDevicesBySort(uid, userName, 1);
        return getStatuses(devices);
    }

    /**
     * Takes the same path as loadStatuses: DeviceDao sort mode 1 followed by getStatuses.
     */
    public List<DeviceStatus> loadStatusesByKeys(String uid, String userName) {
        DeviceDao deviceDao = DeviceDao.getInstance();
        List<Device> devices = deviceDao.queryDevicesBySort(uid, userName, 1);
        return getStatuses(devices);
    }

    /**
     * Returns every row with this uid, without filtering on delFlag and without applying the Wi-Fi
     * online override.
     */
    public List<DeviceStatus> listByUid(String uid) {
        String selection = String.format("%s= ? ", "uid");
        String[] selectionArgs = new String[]{uid};
        return super.queryList(selection, selectionArgs);
    }

    /**
     * Null device gives null. The forced online=1 is applied only to the returned object; nothing
     * is written back to the table.
     */
    public DeviceStatus getStatus(Device device) {
        DeviceStatus deviceStatus = null;
        if (device != null) {
            deviceStatus = queryStatus(device);
            int deviceType = device.getDeviceType();
            if (!DeviceUtils.isRemoteType(deviceType) && deviceStatus != null &&
                    DeviceTypeHelper.getInstance().isWifiDeviceUid(device.getUid())) {// 非电视遥控器的wifi设备，一直显示在线
                deviceStatus.setOnline(1);
            }
        }
        return deviceStatus;
    }

    /**
     * 获取设备最新状态。
     *
     * @param device 设备。
     * @return 返回设备状态。
     */
    public DeviceStatus queryStatus(Device device) {
        if (device != null) {
            // The ORDER BY is carried inside the selection string, so the first row queryFirst
            // returns is the one with the latest updateTime when a device has several rows.
            String selection = String.format("%s= ? order by %s desc", "deviceId", "updateTime");
            String[] selectionArgs = {device.getDeviceId()};
            return (DeviceStatus) super.queryFirst(selection, selectionArgs);
        }
        return null;
    }

    /**
     * 根据设备id判断该设备在状态表是否在线
     */
    public boolean hasOnlineStatus(String deviceId) {
        // A null id cannot match a row, so the method returns offline without querying.
        if (deviceId == null) {
            return false;
        }
        boolean online = false;
        final String sql = String.format("select %s from %s where %s= ? and %s=%d",
                "online", tableName, "deviceId", "delFlag", 0);
        String[] selectionArgs = new String[]{deviceId};
        int onlineInt = 0;
        Cursor cursor = null;
        // The cursor is opened and closed while holding the shared transaction lock, so no
        // transaction can interleave with this read.
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                cursor = getDatabase().rawQuery(sql, selectionArgs);
                // If several non-deleted rows match, each overwrites onlineInt, so the last row
                // the cursor returns decides the result.
                while (moveNext(cursor)) {
                    onlineInt = getInt(cursor, "online");
                }
            } catch (Exception e) {
                Logger2 logger = Logger2.getCommDebugLogger();
                logger.logException(e);
            } finally {
                closeCursor(cursor);
                // Only the exact value 1 counts as online; 0, any other value, no rows, or an
                // exception all give false.
                if (onlineInt == 1) {
                    online = true;
                }
            }
        }
        return online;
    }

    /**
     * Routes through getStatus, so unlike findByDeviceId the Wi-Fi online override applies, and an
     * unknown device id gives null.
     */
    public DeviceStatus getStatusById(String deviceId) {
        DeviceDao deviceDao = DeviceDao.getInstance();
        Device device = deviceDao.getDeviceById(deviceId);
        if (device == null) {
            return null;
        }
        return getStatus(device);
    }

    /**
     * Raw lookup by deviceId: no ordering, so with several rows the one returned is unspecified,
     * and no online override is applied.
     */
    public DeviceStatus findByDeviceId(String deviceId) {
        String selection = String.format("%s=?", "deviceId");
        String[] selectionArgs = new String[]{deviceId};
        return (DeviceStatus) super.queryFirst(selection, selectionArgs);
    }

    /**
     * 获取设备状态。
     *
     * @param devices 要获取状态的设备列表。
     * @return 获取成功，返回设备状态列表;其它，返回空列表。
     */
    public List<DeviceStatus> getStatuses(List<Device> devices) {
        List<DeviceStatus> statusList = new ArrayList<>();
        // The empty list is returned only for null or empty input; otherwise the list built by
        // queryList is returned.
        if (devices == null || devices.isEmpty())
            return statusList;
        String selection;
        String deviceIds = "";
        Map<String, Device> deviceMap = new HashMap<>();
        // Builds a quoted IN list, e.g. ids a and b'c become 'a','b''c'. The map keeps the
        // unescaped id so it matches the deviceId read back from each row.
        for (Device device : devices) {
            // deviceId直接拼入SQL，需转义单引号
            String deviceId = device.getDeviceId() != null ? device.getDeviceId().replace("'", "''") : null;
            deviceIds += "'" + deviceId + "',";
            deviceMap.put(device.getDeviceId(), device);
        }
        // Drops the trailing comma from the last loop pass; the earlier empty-list return
        // guarantees at least one entry here.
        deviceIds = deviceIds.substring(0, deviceIds.length() - 1);
        selection = String.format("%s in (%s)", "deviceId", deviceIds);
        // Selection args are null because the values are already inlined. Devices with no status
        // row are absent from the result, and row order is not tied to input order.
        List<DeviceStatus> deviceStatuses = super.queryList(selection, null);
        for (DeviceStatus deviceStatus : deviceStatuses) {
            Device device = deviceMap.get(deviceStatus.getDeviceId());
            int deviceType = device.getDeviceType();
            if (DeviceTypeHelper.getInstance().isWifiDeviceUid(device.getUid()) &&
                    !DeviceUtils.isRemoteType(deviceType)) {// 非电视遥控器的wifi设备，一直显示在线
                deviceStatus.setOnline(1);
            }
        }
        return deviceStatuses;
    }

    /**
     * Returns true when the device is unknown, when a curtain's gateway cannot be found, or when
     * no status row exists, so missing data reads as online.
     */
    public boolean isDeviceOnline(String deviceId) {
        Device device = DeviceDao.getInstance().getDeviceById(deviceId);
        if (device != null) {
            DeviceStatus deviceStatus = null;
            // Curtain types report the online state of the gateway found by the curtain's uid and
            // extAddr, not their own row.
            if (DeviceUtils.isCurtainType(device.getDeviceType())) {
                device = DeviceDao.getInstance().findGatewayByExtAddr(
                        device.getUid(), device.getExtAddr());
            }
            if (device != null) {
                // queryStatus is used rather than getStatus, so the Wi-Fi online override does not
                // apply here.
                deviceStatus = DeviceStatusDao.getInstance().queryStatus(device);
            }
            if (deviceStatus != null) {
                return deviceStatus.isOnline();
            }
        }
        return true;
    }

    /**
     * 根据子设备的uid和extAddr值，得到主设备对应的状态。
     *
     * @param uid     设备所属网关的uuid。
     * @param extAddr 子设备的extAddr值。
     */
    public DeviceStatus getStatusByExtAddr(String uid, String extAddr) {
        DeviceDao deviceDaoInstance = DeviceDao.getInstance();
        Device gateway = deviceDaoInstance.findGatewayByExtAddr(uid, extAddr);
        // If no gateway matches, getStatus receives null and returns null.
        DeviceStatus status = getStatus(gateway);
        return status;
    }

    /**
     * 获取网关状态
     */
    public DeviceStatus getGatewayStatus(String uid) {
        DeviceDao deviceDaoInstance = DeviceDao.getInstance();
        // Looks up the uid's device of type 30 and returns its status with the same override as
        // getStatus; null when no such device exists.
        Device gateway = deviceDaoInstance.queryDeviceByUid(uid, 30);
        return getStatus(gateway);
    }

    public void updateStatus(DeviceStatus deviceStatus) {
        String statusId = deviceStatus.getStatusId();
        long updateTime = deviceStatus.getUpdateTime();

        // Four cases: the row is matched by statusId when present, otherwise by deviceId. With
        // updateTime > 0 the extra condition matches only stored rows whose updateTime is not
        // later than the incoming one, e.g. stored 1000 and incoming 900 matches nothing.
        if (!StringUtil.isEmpty(statusId)) {
            if (updateTime > 0) {
                String selection = String.format("%s= ? AND %s <= ?", "statusId", "updateTime");
                String[] selectionArgs = new String[]{deviceStatus.getStatusId(), updateTime + ""};
                super.upsert(buildValues(deviceStatus), selection, selectionArgs);
            } else {
                String selection = String.format("%s= ? ", "statusId");
                String[] selectionArgs = new String[]{deviceStatus.getStatusId()};
                super.upsert(buildValues(deviceStatus), selection, selectionArgs);
            }
        } else {
            if (updateTime > 0) {
                String selection = String.format("%s= ? AND %s <= ?", "deviceId", "updateTime");
                String[] selectionArgs = new String[]{deviceStatus.getDeviceId(), updateTime + ""};
                super.upsert(buildValues(deviceStatus), selection, selectionArgs);
            } else {
                String selection = String.format("%s= ? ", "deviceId");
                String[] selectionArgs = new String[]{deviceStatus.getDeviceId()};
                super.upsert(buildValues(deviceStatus), selection, selectionArgs);
            }
        }
    }

    /**
     * 判断组状态是否在线,如果组里面所有设备通道状态都离线,则组状态都是离线,
     * 只要有一个设备的通道在线,则组状态都是在线.
     *
     * @param groupId 组id
     * @return 返回组成员的组状态是否在线
     */
    public boolean isGroupOnline(String groupId) {
        // Returns true as soon as one row exists where a non-deleted member of the group has a
        // non-deleted status row with online = 1 and value1 = 0; otherwise false.
        boolean isOnline = false;
        final String sql = String.format("select value1 from deviceStatus,groupMember where groupMember.groupId = ?" +
                        " and deviceStatus.online = %d and deviceStatus.value1 = %d" +
                        " and deviceStatus.deviceId = groupMember.deviceId" +
                        " and deviceStatus.delFlag = %d and groupMember.delFlag = %d",
                1, 0, 0, 0);
        Cursor cursor = null;
        String[] selectionArgs = new String[]{groupId};
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                // Only the existence of a first row is checked, so the selected value1 column is
                // never read.
                cursor = rawQuery2(sql, selectionArgs);
                if (cursor != null && cursor.moveToFirst()) {
                    isOnline = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeCursor(cursor);
            }
        }
        return isOnline;
    }

    /**
     * 修改设备状态
     *
     * @param uid        uid
     * @param value1     设备当前状态,-1为不存储该值
     * @param value2     设备当前状态,-1为不存储该值
     * @param value3     设备当前状态,-1为不存储该值
     * @param value4     设备当前状态,-1为不存储该值
     * @param alarmType  安防状态状态
     * @param device     设备
     * @param online     是否在线，-1不更新
     * @param updateTime 传设备状态最后更新时间,不大于0时不更新
     */
    public DeviceStatus saveStatus(String uid, Device device, int value1, int value2, int value3, int value4, int alarmType, int online, long updateTime) {
        // Returns null and writes nothing when the device is null or has no status row yet; this
        // method never creates a row.
        DeviceStatus deviceStatus = queryStatus(device);
        if (deviceStatus != null) {
            deviceStatus.setUid(uid);
            deviceStatus.setDeviceId(device.getDeviceId());
            // -1 is a sentinel meaning keep the stored value; alarmType has no sentinel and is
            // always overwritten.
            if (value1 != -1)
                deviceStatus.setValue1(value1);
            if (value2 != -1)
                deviceStatus.setValue2(value2);
            if (value3 != -1)
                deviceStatus.setValue3(value3);
            if (value4 != -1)
                deviceStatus.setValue4(value4);
            deviceStatus.setAlarmType(alarmType);
            if (updateTime > 0)
                deviceStatus.setUpdateTime(updateTime);
            if (online != -1)
                deviceStatus.setOnline(online);
            // Persists through updateStatus, so the write is skipped when the stored row is newer
            // than the record's updateTime.
            updateStatus(deviceStatus);
        }
        return deviceStatus;
    }

    /**
     * 直接传入DeviceId，修改状态的在线状态
     */
    public void setOnlineStatus(String deviceId, int onlineStatus) {
        // getStatusById may already have forced online to 1 for a Wi-Fi device, but the passed
        // value replaces it before writing.
        DeviceStatus deviceStatus = getStatusById(deviceId);
        if (deviceStatus != null) {
            deviceStatus.setOnline(onlineStatus);
            updateStatus(deviceStatus);
        }
    }

    /**
     * 直接传入uid，修改状态的在线状态
     */
    public void setOnlineByUid(String uid, int onlineStatus) {
        // Writes every row with this uid in one statement, with no updateTime comparison and no
        // delFlag filter; onlineStatus is bound as a string argument.
        String sql = String.format("update %s set %s = ? where %s= ?", tableName,
                "online", "uid");
        String[] selectionArgs = new String[]{onlineStatus + "", uid};
        super.execSqlWithArgs(sql, selectionArgs);
    }

    /**
     * Same steps as setOnlineStatus: resolve through getStatusById, set online, then write through
     * updateStatus.
     */
    public void setOnlineByDeviceId(String deviceId, int onlineStatus) {
        DeviceStatus deviceStatus = getStatusById(deviceId);
        if (deviceStatus != null) {
            deviceStatus.setOnline(onlineStatus);
            updateStatus(deviceStatus);
        }
    }

    /**
     * 根据ExtAddr查找主设备状态
     */
    public DeviceStatus findGatewayStatus(Device device) {
        DeviceStatus gatewayStatus = null;
        DeviceStatus hotGatewayStatus = null;
        // Joins device and deviceStatus on deviceId, keeps only non-deleted rows from both tables,
        // and binds the extAddr of the given device, which must be non-null.
        String sql = String.format("SELECT * FROM %s,%s WHERE %s.%s = %s.%s AND %s.%s = %s AND %s.%s = %s AND %s.%s = ? ",
                "device", "deviceStatus", "device", "deviceId", "deviceStatus", "deviceId",
                "device", "delFlag", 0, "deviceStatus", "delFlag", 0,
                "device", "extAddr");
        String[] selectionArgs = new String[]{device.getExtAddr()};
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery(sql, selectionArgs);
            // Rows are split by device type: type 19 fills hotGatewayStatus, any other type fills
            // gatewayStatus, and later rows of the same kind replace earlier ones.
            while (moveNext(cursor)) {
                int deviceType = cursor.getInt(cursor.getColumnIndex("deviceType"));
                if (deviceType == 19) {
                    hotGatewayStatus = readStatus(cursor);
                } else {
                    gatewayStatus = readStatus(cursor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2 logger = Logger2.getCommDebugLogger();
            logger.logException(e);
        } finally {
            closeCursor(cursor);
        }

        // The type 19 status is returned, with value1 forced to 0 when the other status read has
        // value1 0. The result is null when no type 19 row matched.
        if (hotGatewayStatus != null && gatewayStatus != null && gatewayStatus.getValue1() == 0) {
            hotGatewayStatus.setValue1(0);
        }
        return hotGatewayStatus;
    }

    /**
     * Side effect: the id of every device in deviceList is appended to the caller's deviceIds
     * list, which is then used to decide which rows are keyed by their own id.
     */
    public Map<String, DeviceStatus> getStatusMap(List<Device> deviceList, List<String> deviceIds) {
        TimestampTracker.mark("getDeviceStatuses()");
        Map<String, DeviceStatus> statusMap = new HashMap<>();

        if (CollectionUtils.isEmpty(deviceList)) {
            return statusMap;
        }

        Map<String, List<String>> gatewayIdMap = new HashMap<>();
        Map<String, String> hardGateWayMap = new HashMap<>();
        //查询所有的硬网关
        String sql = String.format("SELECT device.uid,deviceId FROM device,userGatewayBind" +
                        " WHERE device.deviceType IN (%d,%d)" +
                        " AND device.uid = userGatewayBind.uid" +
                        " AND userGatewayBind.familyId = ?" +
                        " AND device.delFlag = userGatewayBind.delFlag AND device.delFlag = %d",
                30, 67, 0);
        // Only gateways bound to the current family are collected; for a uid with several, the
        // last row read wins in hardGateWayMap.
        String familyId = FamilyManager.getCurrentFamilyId();
        String[] selectionArgs = new String[]{familyId};
        Cursor cursor = null;
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                cursor = getDatabase().rawQuery(sql, selectionArgs);
                while (moveNext(cursor)) {
                    String uid = getString(cursor, "uid");
                    String deviceId = getString(cursor, "deviceId");
                    if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(deviceId)) {
                        hardGateWayMap.put(uid, deviceId);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger2 logger = Logger2.getCommDebugLogger();
                logger.logException(e);
            } finally {
                closeCursor(cursor);
            }
        }

        //硬网关下的子设备用网关的deviceId查询状态
        List<String> allDeviceIds = new ArrayList<>();
        // Non-gateway devices under a known gateway uid are queried by the gateway's deviceId and
        // recorded in gatewayIdMap. For example, device A with uid U, where U maps to gateway G,
        // adds G to the query list and A to gatewayIdMap[U].
        for (Device device : deviceList) {
            String deviceId = device.getDeviceId();
            deviceIds.add(deviceId);
            int deviceType = device.getDeviceType();
            if (deviceType != 30 && deviceType != 67) {
                String uid = device.getUid();
                if (hardGateWayMap.containsKey(uid)) {
                    allDeviceIds.add(hardGateWayMap.get(uid));
                    List<String> ids = gatewayIdMap.get(uid);
                    if (ids == null) {
                        ids = new ArrayList<>();
                    }
                    ids.add(deviceId);
                    gatewayIdMap.put(uid, ids);
                    continue;
                }
            }
            allDeviceIds.add(deviceId);
        }

        // allDeviceIds can contain the same gateway id several times; the IN clause tolerates
        // duplicates. Ordering by newest first lets the containsKey checks below keep the latest
        // row for each key.
        sql = String.format("SELECT * FROM deviceStatus WHERE deviceId in (%s) order by updateTime desc", SqlInClauseUtil.joinQuoted(allDeviceIds));

        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                // The local cursor is reused for the second query; the first one was already
                // closed in its finally block.
                cursor = getDatabase().rawQuery(sql, null);
                while (moveNext(cursor)) {
                    DeviceStatus status = readStatus(cursor);
                    if (status != null) {
                        String deviceId = status.getDeviceId();
                        String uid = status.getUid();
                        if (hardGateWayMap.containsKey(uid)) {
                            String gatewayId = hardGateWayMap.get(uid);
                            if (!TextUtils.isEmpty(gatewayId)) {
                                // A row belongs to a gateway only when its deviceId equals the
                                // gateway id mapped from the row's uid; that status is then shared
                                // by all recorded child devices of that uid.
                                if (StringUtil.isEqual(deviceId, gatewayId)) {
                                    List<String> ids = gatewayIdMap.get(uid);
                                    if (CollectionUtils.isNotEmpty(ids)) {
                                        for (String id : ids) {
                                            if (!statusMap.containsKey(id)) {
                                                statusMap.put(id, status);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // The gateway's own row is also stored under its own id when that id was
                        // requested, so in the example above both A and G map to G's status.
                        if (deviceIds.contains(deviceId)) {
                            if (!statusMap.containsKey(deviceId)) {
                                statusMap.put(deviceId, status);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger2 logger = Logger2.getCommDebugLogger();
                logger.logException(e);
            } finally {
                closeCursor(cursor);
            }
        }

        TimestampTracker.stop("getDeviceStatuses()");
        return statusMap;
    }

    public void updateIfNewer(DeviceStatus status) {
        long updateTime = 0;
        // Reads the stored updateTime by statusId when present, otherwise by deviceId. The stored
        // value is treated as 0 when no row matches, so a new record is always written.
        if (!StringUtil.isEmpty(status.getStatusId())) {
            updateTime = queryLong("updateTime",
                    String.format("%s= ? ", "statusId"),
                    new String[]{status.getStatusId()},
                    true);
        } else {
            updateTime = queryLong("updateTime",
                    String.format("%s= ? ", "deviceId"),
                    new String[]{status.getDeviceId()},
                    true);
        }

        // A positive incoming time is written only if it is not older than the stored one (stored
        // 1000: incoming 1000 writes, 999 does not). A time of 0 or less always writes.
        if (status.getUpdateTime() > 0) {
            if (updateTime <= status.getUpdateTime()) {
                super.replace2(status);
            }
        } else {
            super.replace2(status);
        }
    }

    public void insertIfAbsent(Device device) {
        // deviceId直接拼入SQL，需转义单引号
        String deviceId = device.getDeviceId() != null ? device.getDeviceId().replace("'", "''") : null;
        // Values are inlined into the SQL text, and timestamps and delFlag are copied from the
        // device; value1 to value4 and online start at the fixed numbers listed below.
        execSql(String.format("insert into %s (statusId,deviceId,value1,value2,value3,value4,online," +
                        "createTime,updateTime,delFlag)" +
                        " select '%s','%s','%d','%d','%d','%d','%d'," +
                        "'%s','%s','%d' where not exists (select statusId from deviceStatus where statusId = '%s');",
                tableName,
                deviceId,
                deviceId,
                0,
                128, 262,
                0,
                1,
                device.getCreateTime() + "", device.getUpdateTime() + "",
                device.getDelFlag(),
                deviceId));
    }

    public ContentValues buildValues(DeviceStatus deviceStatus) {
        // Starts from the shared columns produced by toCommonValues and then adds the
        // status-specific columns, so the two cover one full row.
        ContentValues values = toCommonValues(deviceStatus);
        values.put("statusId", deviceStatus.getStatusId());
        values.put("deviceId", deviceStatus.getDeviceId());
        values.put("value1", deviceStatus.getValue1());
        values.put("value2", deviceStatus.getValue2());
        values.put("value3", deviceStatus.getValue3());
        values.put("value4", deviceStatus.getValue4());
        values.put("online", deviceStatus.getOnline());
        values.put("alarmType", deviceStatus.getAlarmType());
        values.put("groupId", deviceStatus.getGroupId());
        return values;
    }

    public DeviceStatus readStatus(Cursor cursor) {
        DeviceStatus deviceStatus = new DeviceStatus();
        // Columns are located by name, so the cursor may come from a join (as in
        // findGatewayStatus) as long as these columns are present; fillCommonFields then reads the
        // shared columns.
        deviceStatus.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
        deviceStatus.setStatusId(cursor.getString(cursor.getColumnIndex("statusId")));
        deviceStatus.setValue1(cursor.getInt(cursor.getColumnIndex("value1")));
        deviceStatus.setValue2(cursor.getInt(cursor.getColumnIndex("value2")));
        deviceStatus.setValue3(cursor.getInt(cursor.getColumnIndex("value3")));
        deviceStatus.setValue4(cursor.getInt(cursor.getColumnIndex("value4")));
        deviceStatus.setOnline(cursor.getInt(cursor.getColumnIndex("online")));
        deviceStatus.setAlarmType(cursor.getInt(cursor.getColumnIndex("alarmType")));
        deviceStatus.setGroupId(getString(cursor, "groupId"));
        fillCommonFields(cursor, deviceStatus);
        return deviceStatus;
    }
}
