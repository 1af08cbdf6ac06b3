/*
 * Builds the per-room summaries (RoomProfile) shown for one family. loadRoomProfiles reads the
 * floor and room groups, then takes TRANSACTION_LOCK and opens one transaction for the whole pass.
 * Inside it, one query collects the newest type-107 device status per room. Each room is then
 * filled by makeUpRoomProfile in a fixed order: temperature and humidity, then a door status, then
 * device counts. Rooms with roomType -1, or whose id RoomUtils.isIdInScope accepts for the family,
 * are default rooms; these also pick up devices whose roomId names no non-deleted room. Profiles
 * that report isEmpty are dropped.
 */
package com.zenlavex.homemate.device.home;

import android.database.Cursor;
import android.text.TextUtils;

import com.hzy.tvmao.KKACManagerV2;
import com.kookong.app.data.IrData;
import com.zenlavex.homemate.base.FloorItem;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.SensorData;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.BaseDao2;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.SensorDataLastDao;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;
import com.zenlavex.homemate.prefs.AllOneStore;
import com.zenlavex.homemate.prefs.DeviceStatusPrefs;
import com.zenlavex.homemate.roomfloor.manager.RoomManagerDao;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceUtils;
import com.zenlavex.homemate.util.IdValidator;
import com.zenlavex.homemate.util.RoomUtils;
import com.zenlavex.homemate.util.ValueConverter;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RoomProfileHelper {

    /**
     * Prefix joined with the familyId to form a map key in queryLatestStatusByRoom. Statuses whose
     * roomId is not among the family's rooms are collected under this key, and loadRoomProfiles
     * reads it back only for default rooms. For familyId "f1" the key is "defaultRoomFlagf1".
     */
    private static final String DEFAULT_ROOM_FLAG_KEY = "defaultRoomFlag";

    /**
     * Takes three parameters in this order: familyId, the ".%" pattern, familyId. It returns
     * online, non-deleted statuses of type-107 devices whose model has deviceFlag 1, 2 or 4 and
     * which have no active messagePush row of type 23 with isPush 1 for the family. Rows are
     * newest first, and roomId is selected so that callers can group the rows per room.
     */
    private static final String ROOM_DOOR_SENSOR_SQL = String.format("select device.roomId,deviceStatus.updateTime,deviceStatus.deviceId,deviceStatus.statusId," +
            "deviceStatus.value1,deviceStatus.value2,deviceStatus.value3, deviceStatus.value4,deviceStatus.online," +
            "deviceStatus.alarmType from deviceStatus, device,messagePush,userGatewayBind,deviceDesc " +
            "where userGatewayBind.familyId=? and userGatewayBind.delFlag=0 and userGatewayBind.uid = device.uid " +
            "and deviceStatus.deviceId = device.deviceId and deviceStatus.online =1 and((device.deviceType=107 " +
            "and device.deviceId not like device.uid+? and device.model=deviceDesc.model and " +
            "( deviceDesc.deviceFlag=1 OR deviceDesc.deviceFlag=2 OR deviceDesc.deviceFlag=4)and((select count(messagePush.taskId) " +
            "from messagePush where messagePush.taskId=device.deviceId and messagePush.familyId=? and " +
            "messagePush.isPush=1 and messagePush.type=23 and messagePush.delFlag=0)=0))" +
            " and device.delFlag = 0 and deviceStatus.delFlag=0 and deviceStatus.online=1) ORDER BY deviceStatus.updateTime desc");
    /**
     * Takes three parameters: familyId, roomId, roomId. It matches type 46 devices, or type 93
     * with subtype 46, placed in the room. When the roomId belongs to a non-deleted room with
     * roomType -1, it also matches devices whose roomId is no non-deleted room and whose value1 is
     * 0. Only the newest row is returned.
     */
    private static final String MARGIN_DOOR_SQL = String.format("select deviceStatus.deviceId,deviceStatus.statusId,deviceStatus.value1,deviceStatus.value2," +
            "deviceStatus.value3,deviceStatus.value4,deviceStatus.online,deviceStatus.alarmType from deviceStatus, device,userGatewayBind where " +
            "userGatewayBind.familyId=? and userGatewayBind.delFlag=0 and userGatewayBind.uid = device.uid and " +
            "deviceStatus.deviceId = device.deviceId and (deviceStatus.deviceId = device.deviceId " +
            "and (device.deviceType=46 OR (device.deviceType=93 and device.subDeviceType=46)))and " +
            "device.delFlag = 0 and deviceStatus.delFlag=0 and deviceStatus.online=1 and " +
            "((device.roomId=?)OR(((? in (select room.roomId from room where room.roomType=-1 and room.delFlag=0)) " +
            "and (deviceStatus.delFlag=0 " +
            "and device.delFlag=0 and deviceStatus.online=1 and deviceStatus.deviceId=device.deviceId and " +
            "deviceStatus.value1=0 and device.roomId not in (select room.roomId from room where room.delFlag=0))) ))" +
            " ORDER BY deviceStatus.updateTime desc LIMIT 1");
    /**
     * Uses the same device and model filter as ROOM_DOOR_SENSOR_SQL, but here a matching type-23
     * messagePush row is required instead of excluded. Parameters: familyId, pattern, familyId,
     * roomId, roomId. The room and default-room clause is the same as in MARGIN_DOOR_SQL, and only
     * the newest row is returned.
     */
    private static final String LOCK_DOOR_SQL = String.format("select deviceStatus.deviceId,deviceStatus.statusId,deviceStatus.value1,deviceStatus.value2," +
            "deviceStatus.value3,deviceStatus.value4,deviceStatus.online,deviceStatus.alarmType from deviceStatus, device,messagePush,userGatewayBind,deviceDesc " +
            "where userGatewayBind.familyId=? and userGatewayBind.delFlag=0 and userGatewayBind.uid = device.uid and " +
            "deviceStatus.deviceId = device.deviceId and deviceStatus.online =1 and((device.deviceId not like device.uid+? and device.deviceType=107 " +
            "and device.model=deviceDesc.model and (deviceDesc.deviceFlag=1 OR deviceDesc.deviceFlag=2 OR deviceDesc.deviceFlag=4)) " +
            "and messagePush.taskId=device.deviceId and messagePush.familyId=? and " +
            "messagePush.isPush=1 and messagePush.type=23 and messagePush.delFlag=0" +
            " and device.delFlag = 0 and deviceStatus.delFlag=0 and deviceStatus.online=1) and " +
            "((device.roomId=?)OR(((? in (select room.roomId from room where room.roomType=-1 and room.delFlag=0)) " +
            "and (deviceStatus.delFlag=0 " +
            "and device.delFlag=0 and deviceStatus.online=1 and deviceStatus.deviceId=device.deviceId and " +
            "deviceStatus.value1=0 and device.roomId not in (select room.roomId from room where room.delFlag=0))) ))" +
            " ORDER BY deviceStatus.updateTime desc LIMIT 1");
    /**
     * Takes the roomId as its single parameter. There is no family filter and no default-room
     * fallback, so it only sees devices placed in that exact room.
     */
    private static final String MARGIN_CURTAIN_SQL = String.format("select deviceStatus.deviceId,deviceStatus.statusId," +
            "deviceStatus.value1,deviceStatus.value2," +
            "deviceStatus.value3,deviceStatus.value4,deviceStatus.online,deviceStatus.alarmType" +
            " from deviceStatus, device " +
            "where (device.deviceType=46 OR (device.deviceType=93 and device.subDeviceType=46)) and " +
            "device.roomId=? and deviceStatus.deviceId = device.deviceId and " +
            "device.delFlag = 0 and deviceStatus.delFlag=0 and deviceStatus.online=1 " +
            "ORDER BY deviceStatus.updateTime desc LIMIT 1");
    /**
     * Placeholder order is roomId, familyId, pattern, familyId, which differs from LOCK_DOOR_SQL.
     * The argument array in makeUpCurtain must follow this order. Like MARGIN_CURTAIN_SQL, it is
     * limited to the given room.
     */
    private static final String LOCK_CURTAIN_SQL = String.format("select deviceStatus.deviceId,deviceStatus.statusId,deviceStatus.value1,deviceStatus.value2,deviceStatus.value3,deviceStatus.value4,deviceStatus.online,deviceStatus.alarmType " +
            "from deviceStatus, device,messagePush,userGatewayBind,deviceDesc where device.deviceType=107 and device.roomId=? and userGatewayBind.familyId=? and userGatewayBind.delFlag=0 and userGatewayBind.uid = device.uid and " +
            "deviceStatus.deviceId = device.deviceId and deviceStatus.online =1 and" +
            "((device.deviceId not like device.uid+? and device.model=deviceDesc.model and (deviceDesc.deviceFlag=1 OR deviceDesc.deviceFlag=2 OR deviceDesc.deviceFlag=4)) " +
            "and messagePush.taskId=device.deviceId and messagePush.familyId=? and messagePush.isPush=1 and messagePush.type=23 and messagePush.delFlag=0 and device.delFlag = 0 and deviceStatus.delFlag=0 and deviceStatus.online=1) " +
            "ORDER BY deviceStatus.updateTime desc LIMIT 1");


    /**
     * 取得所有楼层、房间和房间状态
     *
     * @param familyId
     */
    public static List<RoomProfile> loadRoomProfiles(String familyId) {
        List<RoomProfile> roomProfiles = new ArrayList<>();
        // latch is reused to log the floor-loading time and then the time of the whole status
        // pass.
        long latch = System.currentTimeMillis();
        List<FloorItem> floorItems = RoomManagerDao.getInstance().getFloorRoomGroups(familyId, true);
        Logger2.getCommLogger().logDebug("getRoomManagerListData cost " + (System.currentTimeMillis() - latch) + " ms");
        latch = System.currentTimeMillis();
        // When there are no floors, an empty list is returned and the database is never opened.
        if (CollectionUtils.isNotEmpty(floorItems)) {
            // IDs come from every floor item, including ones whose floor is null. This full list
            // decides which statuses count as orphans for the default-room bucket.
            List<String> roomIds = collectRoomIds(floorItems);
            SQLiteDatabase sqLiteDatabase = BaseDao2.openDatabase(ViHomeProApp.getSharedContext());
            Iterator<FloorItem> iterator = floorItems.iterator();
            // All statuses for every room are read under the shared TRANSACTION_LOCK in one
            // transaction. The finally block ends the transaction even if a room throws.
            // markTransactionSuccessful is reached only when the whole loop completes.
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                try {
                    HomemateDatabaseHelper.beginTransaction2(sqLiteDatabase);
                    // A single query gives ready-made statuses for the rooms it covers. Rooms
                    // without an entry fall back to their own per-room door queries in
                    // makeUpRoomProfile.
                    Map<String, DeviceStatus> latestRoomStateMap = queryLatestStatusByRoom(familyId, sqLiteDatabase, roomIds);
                    while (iterator.hasNext()) {
                        FloorItem floorItem = iterator.next();
                        List<Room> rooms = floorItem.getRooms();
                        // Floor items with a null floor are skipped, because the profile's family
                        // id and floor name are read from floorItem.floor.
                        if (CollectionUtils.isNotEmpty(rooms) && floorItem.floor != null) {
                            for (Room room : rooms) {
                                String roomId = room.getRoomId();
                                boolean isDefaultRoom = room.getRoomType() == -1 || RoomUtils.isIdInScope(roomId, familyId);
                                DeviceStatus status = null;
                                // A default room takes whichever is newer: its own entry or the
                                // orphan bucket. The comparison is strict, so on equal times the
                                // room's own status stays. For example, own updateTime 1000 and
                                // orphan 1500 gives the orphan status.
                                if (latestRoomStateMap.containsKey(roomId)) {
                                    status = latestRoomStateMap.get(roomId);
                                    if (isDefaultRoom) {
                                        DeviceStatus defaultRoomStatus = latestRoomStateMap.get(DEFAULT_ROOM_FLAG_KEY + familyId);
                                        if (defaultRoomStatus != null) {
                                            if (defaultRoomStatus.getUpdateTime() > status.getUpdateTime()) {
                                                status = defaultRoomStatus;
                                            }
                                        }
                                    }
                                } else if (isDefaultRoom) {
                                    // A default room with no entry of its own uses the orphan
                                    // bucket. This can still be null, which makes
                                    // makeUpRoomProfile run makeUpDoor.
                                    status = latestRoomStateMap.get(DEFAULT_ROOM_FLAG_KEY + familyId);
                                }
                                // The family id is taken from the floor record, not from the
                                // familyId argument. All later per-room queries use that value.
                                RoomProfile profile = new RoomProfile(roomId, room.getRoomName(), floorItem.floor.getFamilyId(), floorItem.floor.getFloorName());
                                RoomProfile roomProfile = makeUpRoomProfile(profile, status, isDefaultRoom);
                                // Profiles that report isEmpty are only logged and are left out of
                                // the returned list.
                                if (!roomProfile.isEmpty()) {
                                    roomProfiles.add(roomProfile);
                                } else {
                                    Logger2.getDetailLogger().logDebug("roomProfileByRoom \u7a7a\u6570\u636e=" + roomProfile);
                                }
                            }
                        }
                    }
                    HomemateDatabaseHelper.markTransactionSuccessful(sqLiteDatabase);
                } finally {
                    HomemateDatabaseHelper.endTransaction3(sqLiteDatabase);
                }
            }
        }

        Logger2.getCommLogger().logDebug("getRoomProfileByRoom cost " + (System.currentTimeMillis() - latch) + " ms");
        return roomProfiles;
    }


    /**
     * 查询每个房间普通门磁状态  门锁状态
     */
    private static Map<String, DeviceStatus> queryLatestStatusByRoom(String familyId, SQLiteDatabase sqLiteDatabase, List<String> roomIds) {
        // The map is keyed by roomId, plus at most one DEFAULT_ROOM_FLAG_KEY+familyId entry. Each
        // value is the newest status seen for that key.
        Map<String, DeviceStatus> latestRoomStateMap = new HashMap<>(5);
        com.tencent.wcdb.Cursor cursor = null;
        try {
            // These values fill the three placeholders of ROOM_DOOR_SENSOR_SQL in order.
            String[] params = new String[]{familyId, ".%", familyId};
            cursor = sqLiteDatabase.rawQuery(ROOM_DOOR_SENSOR_SQL, params);
            DeviceStatusDao statusDao = DeviceStatusDao.getInstance();
            String roomId = null;
            DeviceStatus tempDeviceStatus;
            // Rows arrive newest first, so the first status stored for a key normally stays. The
            // strict updateTime check only replaces it if a later row is strictly newer; ties keep
            // the earlier row.
            while (cursor.moveToNext()) {
                roomId = cursor.getString(cursor.getColumnIndex("roomId"));
                tempDeviceStatus = statusDao.readStatus(cursor);
                // roomIds.contains is a linear search per row. Every row whose roomId is not one
                // of the family's rooms, including a null roomId, goes into the single orphan
                // bucket.
                if (roomIds.contains(roomId)) {
                    if (latestRoomStateMap.containsKey(roomId)) {
                        DeviceStatus roomStatus = latestRoomStateMap.get(roomId);
                        if (roomStatus.getUpdateTime() < tempDeviceStatus.getUpdateTime()) {
                            latestRoomStateMap.put(roomId, tempDeviceStatus);
                        }
                    } else {
                        latestRoomStateMap.put(roomId, tempDeviceStatus);
                    }
                } else {
                    roomId = DEFAULT_ROOM_FLAG_KEY + familyId;
                    if (latestRoomStateMap.containsKey(roomId)) {
                        DeviceStatus roomStatus = latestRoomStateMap.get(roomId);
                        if (roomStatus.getUpdateTime() < tempDeviceStatus.getUpdateTime()) {
                            latestRoomStateMap.put(roomId, tempDeviceStatus);
                        }
                    } else {
                        latestRoomStateMap.put(roomId, tempDeviceStatus);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            HomemateDatabaseHelper.closeCursor(cursor);
        }
        return latestRoomStateMap;
    }


    /**
     * 获取所有房间Id
     *
     * @param floorItems
     */
    private static List<String> collectRoomIds(List<FloorItem> floorItems) {
        // Flattens the rooms of all floor items in order. Duplicates and null room ids are kept as
        // they are.
        List<String> roomIds = new ArrayList<>(5);
        for (FloorItem floorItem : floorItems) {
            List<Room> rooms = floorItem.getRooms();
            if (CollectionUtils.isNotEmpty(rooms)) {
                for (Room room : rooms) {
                    roomIds.add(room.getRoomId());
                }
            }
        }
        return roomIds;
    }

    /**
     * 完善一个房间的数据
     *
     * @param roomProfile             房间详细状态
     * @param tempDeviceStatus        已查到的门磁/门锁状态，可为空
     * @param isTempDeviceStatusValid 是否为默认房间
     */
    public static RoomProfile makeUpRoomProfile(RoomProfile roomProfile, DeviceStatus tempDeviceStatus, boolean isTempDeviceStatusValid) {
        // A null profile is returned as null before any query runs.
        if (roomProfile == null) {
            return roomProfile;
        }
        String roomName = roomProfile.getRoomName();
        long latch = System.currentTimeMillis();
        // Temperature and humidity are filled on every call, whether or not a door status was
        // supplied.
        roomProfile = makeUpTempHum(roomProfile);
        Logger2.getCommLogger().logDebug(roomName + "-makeUpTempHum cost " + (System.currentTimeMillis() - latch) + " ms");

        latch = System.currentTimeMillis();
        // A supplied status skips the door queries entirely. Otherwise the flag chooses between
        // two paths: makeUpDoor, which uses the family filter and the default-room clause, and
        // makeUpCurtain, which checks the room only. loadRoomProfiles passes isDefaultRoom as this
        // flag.
        if (tempDeviceStatus != null) {
            roomProfile.setDoorStatus(tempDeviceStatus);
        } else {
            if (isTempDeviceStatusValid) {
                roomProfile = makeUpDoor(roomProfile);
            } else {
                roomProfile = makeUpCurtain(roomProfile);
            }
            Logger2.getCommLogger().logDebug(roomName + "-makeUpDoorAtDefaultRoom cost " + (System.currentTimeMillis() - latch) + " ms");
        }
        latch = System.currentTimeMillis();
        // The counts come last. makeUpDevice marks the profile inited only when it has a roomId.
        roomProfile = makeUpDevice(roomProfile);
        Logger2.getCommLogger().logDebug(roomName + "-makeUpDevice cost " + (System.currentTimeMillis() - latch) + " ms");
        return roomProfile;
    }


    /**
     * 取较新的温湿度：温湿度传感器数据或温度/湿度设备状态
     *
     * @param roomProfile
     */
    private static RoomProfile makeUpTempHum(RoomProfile roomProfile) {
        // With a null roomId the profile is returned without any query, and its temperature and
        // humidity are left as they were.
        if (roomProfile != null && roomProfile.getRoomId() != null) {
            // Newest sensorDataLast row of an online type 114 or 129 device, either in the room or
            // orphaned when the room is a roomType -1 room.
            String selectSql = String.format("select * from sensorDataLast left join device,deviceStatus,userGatewayBind on  userGatewayBind.familyId=? and userGatewayBind.delFlag=0 and userGatewayBind.uid = device.uid and sensorDataLast.deviceId = device.deviceId and device.deviceId=deviceStatus.deviceId and device.deviceType in (114,129) and deviceStatus.online = 1 and device.delFlag = 0 and sensorDataLast.delFlag = 0 and((device.roomId=?)OR(((? in (select room.roomId from room where room.roomType=-1 and room.delFlag=0)) and (deviceStatus.delFlag=0 and device.delFlag=0 and deviceStatus.online=1 " +
                    "and deviceStatus.deviceId=device.deviceId and  device.roomId not in (select room.roomId from room where room.delFlag=0))) ))  order by sensorDataLast.updateTime desc Limit 1");
            // All three queries here share this argument order: familyId, roomId, roomId.
            String[] args = {roomProfile.getFamilyId(), roomProfile.getRoomId(), roomProfile.getRoomId()};
            SensorDataLastDao sensorDataLastDao = new SensorDataLastDao();
            SensorData sensorData = (SensorData) sensorDataLastDao.queryFirstRow(selectSql, args);

            // Newest online type-22 status for the same room scope. It competes with the sensor
            // row for the temperature value.
            String selectSql2 = String.format("select * from deviceStatus inner join device,userGatewayBind where userGatewayBind.familyId=? and userGatewayBind.delFlag=0 and userGatewayBind.uid = device.uid and deviceStatus.deviceId = device.deviceId and device.deviceType =22 and deviceStatus.online = 1 and  device.delFlag = 0 and deviceStatus.delFlag = 0  and ((device.roomId=?)OR(((? in (select room.roomId from room where room.roomType=-1 and room.delFlag=0)) and (deviceStatus.delFlag=0 and device.delFlag=0 and deviceStatus.online=1 " +
                    "and deviceStatus.deviceId=device.deviceId  and device.roomId not in (select room.roomId from room where room.delFlag=0))) ))order by deviceStatus.updateTime desc Limit 1");
            DeviceStatusDao deviceStatusDao = DeviceStatusDao.getInstance();
            DeviceStatus deviceStatus = (DeviceStatus) deviceStatusDao.queryFirstRow(selectSql2, args);

            // A missing side counts as time 0. With a sensor timestamp of 5000 and a status time
            // of 4000 the difference is 1000, so the sensor wins. Equal times also favour the
            // sensor, and so does a missing status.
            long timeDifference = (sensorData != null ? sensorData.getTimeStampLong() : 0) - (deviceStatus != null ? deviceStatus.getUpdateTime() : 0);

            if (sensorData != null && timeDifference >= 0) {
                // The sensor temperature is divided by 10 and then rounded. A reading of 235 gives
                // 23.5, which rounds to 24.
                roomProfile.setTempValue(Math.round((sensorData.getTemperature() / 10.0f)));
            } else if (deviceStatus != null) {
                // When neither source exists the temperature is left unset.
                roomProfile.setTempValue(ValueConverter.roundScaledToInt(deviceStatus.getValue1()));
            }

            // Humidity is compared separately, against the newest type-23 status. Temperature and
            // humidity can therefore come from different devices.
            String selectSql3 = String.format("select * from deviceStatus inner join device,userGatewayBind where userGatewayBind.familyId=? and userGatewayBind.delFlag=0 and userGatewayBind.uid = device.uid and deviceStatus.deviceId = device.deviceId and device.deviceType =23 and deviceStatus.online = 1 and  device.delFlag = 0 and deviceStatus.delFlag = 0  and ((device.roomId=?)OR(((? in (select room.roomId from room where room.roomType=-1 and room.delFlag=0)) and (deviceStatus.delFlag=0 and device.delFlag=0 and deviceStatus.online=1 " +
                    "and deviceStatus.deviceId=device.deviceId  and device.roomId not in (select room.roomId from room where room.delFlag=0))) ))order by deviceStatus.updateTime desc Limit 1");
            DeviceStatus deviceStatus2 = (DeviceStatus) deviceStatusDao.queryFirstRow(selectSql3, args);
            long timeDifference2 = (sensorData != null ? sensorData.getTimeStampLong() : 0) - (deviceStatus2 != null ? deviceStatus2.getUpdateTime() : 0);
            if (sensorData != null && timeDifference2 >= 0) {
                // Sensor humidity is rounded without scaling, so 55.4 becomes 55.
                roomProfile.setHumValue(Math.round(sensorData.getHumidity()));
            } else if (deviceStatus2 != null) {
                roomProfile.setHumValue(ValueConverter.roundScaledToInt(deviceStatus2.getValue2()));
            }
        }
        return roomProfile;
    }

    /**
     * 查找出对应的门磁并赋值（含默认房间）
     * 若无数据,则查找门锁状态
     *
     * @param roomProfile
     */
    private static RoomProfile makeUpDoor(RoomProfile roomProfile) {
        if (roomProfile != null && roomProfile.getRoomId() != null) {
            long latch = System.currentTimeMillis();
            // Argument order matches MARGIN_DOOR_SQL: familyId, roomId, roomId.
            String[] argsDoor = {roomProfile.getFamilyId(), roomProfile.getRoomId(), roomProfile.getRoomId()};
            DeviceStatusDao deviceStatusDao = DeviceStatusDao.getInstance();
            DeviceStatus deviceStatus = (DeviceStatus) deviceStatusDao.queryFirstRow(MARGIN_DOOR_SQL, argsDoor);
            Logger2.getCommLogger().logDebug("selectMarginSql cost " + (System.currentTimeMillis() - latch) + " ms");

            latch = System.currentTimeMillis();
            // LOCK_DOOR_SQL runs only when MARGIN_DOOR_SQL finds no row, so a matching type-46
            // status always takes precedence.
            if (deviceStatus == null) {
                String[] argsLock = {roomProfile.getFamilyId(), ".%", roomProfile.getFamilyId(), roomProfile.getRoomId(), roomProfile.getRoomId()};
                deviceStatus = (DeviceStatus) deviceStatusDao.queryFirstRow(LOCK_DOOR_SQL, argsLock);
                Logger2.getCommLogger().logDebug("selectLockSql cost " + (System.currentTimeMillis() - latch) + " ms");
            }
            // When neither query returns a row, null is passed to setDoorStatus.
            roomProfile.setDoorStatus(deviceStatus);
        }
        return roomProfile;
    }

    /**
     * 查找本房间内的门磁状态并赋值
     * 若无数据,则查找本房间的门锁状态
     *
     * @param roomProfile
     */
    private static RoomProfile makeUpCurtain(RoomProfile roomProfile) {
        if (roomProfile != null && roomProfile.getRoomId() != null) {
            long latch = System.currentTimeMillis();
            // The single argument is the room id, with no family id.
            String[] argsMargin = {roomProfile.getRoomId()};
            DeviceStatusDao deviceStatusDao = DeviceStatusDao.getInstance();
            DeviceStatus deviceStatus = (DeviceStatus) deviceStatusDao.queryFirstRow(MARGIN_CURTAIN_SQL, argsMargin);
            Logger2.getCommLogger().logDebug("selectMarginSql cost " + (System.currentTimeMillis() - latch) + " ms");
            latch = System.currentTimeMillis();
            // Fallback to LOCK_CURTAIN_SQL only when no room-scoped type-46 status exists.
            if (deviceStatus == null) {
                String[] argsLock = {roomProfile.getRoomId(), roomProfile.getFamilyId(), ".%", roomProfile.getFamilyId()};
                deviceStatus = (DeviceStatus) deviceStatusDao.queryFirstRow(LOCK_CURTAIN_SQL, argsLock);
                Logger2.getCommLogger().logDebug("selectLockSql cost " + (System.currentTimeMillis() - latch) + " ms");
            }
            // As in makeUpDoor, null is stored when both queries come back empty.
            roomProfile.setDoorStatus(deviceStatus);
        }
        return roomProfile;
    }

    /**
     * 取得门和窗户状态,窗开关,空调和插座个数
     *
     * @param roomProfile
     */
    private static RoomProfile makeUpDevice(RoomProfile roomProfile) {
        if (roomProfile != null && roomProfile.getRoomId() != null) {

            //灯
            String selectLightSql = String.format("select count(device.deviceId) from device,deviceStatus,userGatewayBind where userGatewayBind.familyId=? and userGatewayBind.delFlag=0 and userGatewayBind.uid = device.uid and deviceStatus.delFlag=0 and device.delFlag=0 and" +
                    " deviceStatus.online=1 and deviceStatus.deviceId=device.deviceId and deviceStatus.value1=0 and ((device.roomId=?)OR(((? in (select room.roomId from room where room.roomType=-1 and room.delFlag=0)) and (deviceStatus.delFlag=0 and device.delFlag=0 and deviceStatus.online=1 " +
                    "and deviceStatus.deviceId=device.deviceId and deviceStatus.value1=0 and device.roomId not in (select room.roomId from room where room.delFlag=0))) )) and ((deviceType in (0,1,19,38,10,102) and device.subDeviceType!=10) or (deviceType=116))");
            // Every count below reuses this DAO and the familyId, roomId, roomId argument array.
            DeviceStatusDao deviceStatusDao = DeviceStatusDao.getInstance();
            String[] args = {roomProfile.getFamilyId(), roomProfile.getRoomId(), roomProfile.getRoomId()};
            // Counts online devices of types 0, 1, 19, 38, 10 or 102 (subtype other than 10), or
            // type 116, whose value1 is 0.
            int binaryLightCount = deviceStatusDao.queryRawInt(selectLightSql, args);
            roomProfile.setLightStatusCount(binaryLightCount);

            //空调
            String selectAir = String.format("select count(device.deviceId) from device,deviceStatus,userGatewayBind where userGatewayBind.familyId=? and userGatewayBind.delFlag=0 and userGatewayBind.uid = device.uid and deviceStatus.delFlag=0 and deviceStatus.delFlag=0 and device.delFlag=0 " +
                    " and  deviceStatus.online=1 and deviceStatus.deviceId=device.deviceId and ((device.deviceId in (select device.deviceId from device,deviceDesc where device.deviceType=36 and device.model=deviceDesc.model and (deviceDesc.deviceFlag=3 OR deviceDesc.deviceFlag=4) ) and deviceStatus.value1!=1) OR (device.deviceId not in (select device.deviceId from device,deviceDesc where device.deviceType=36 and device.model=deviceDesc.model and (deviceDesc.deviceFlag=3 OR deviceDesc.deviceFlag=4) ) and deviceStatus.value1>>3&1=1))" +
                    " and ((device.roomId=?)OR(((? in (select room.roomId from room where room.roomType=-1 and room.delFlag=0)) and (deviceStatus.delFlag=0 and device.delFlag=0 and deviceStatus.online=1 " +
                    "and deviceStatus.deviceId=device.deviceId and deviceStatus.value1=0 and device.roomId not in (select room.roomId from room where room.delFlag=0))) ))" +
                    " and device.deviceType=36");
            // Counts type-36 devices in two ways. If the model has deviceFlag 3 or 4, a device
            // counts when value1 is not 1. Otherwise it counts when bit 3 of value1 is set: value1
            // 8 gives 1 and counts, value1 7 gives 0 and does not.
            int airStatus = deviceStatusDao.queryRawInt(selectAir, args);

            // Devices found through the IR-based check in countPoweredOffAc are added on top of
            // the SQL count.
            int poweredOffAcCount = countPoweredOffAc(roomProfile);

            roomProfile.setAirStatusCount(airStatus + poweredOffAcCount);

            //门状态:1打开; 0 关闭
            String selectWindowSql = String.format("select count(device.deviceId)from device,deviceStatus,userGatewayBind where userGatewayBind.familyId=? and userGatewayBind.delFlag=0 and userGatewayBind.uid = device.uid and deviceStatus.delFlag=0 and deviceStatus.delFlag=0 and device.delFlag=0 " +
                    " and  deviceStatus.online=1 and deviceStatus.deviceId=device.deviceId  and (( deviceStatus.value1=1 and (device.deviceType=47 OR (device.deviceType==93 and device.subDeviceType=47)))OR((deviceStatus.value1>=98)and device.deviceType in(37,110)))" +
                    "and ((device.roomId=?)OR(((? in (select room.roomId from room where room.roomType=-1 and room.delFlag=0)) and (deviceStatus.delFlag=0 and device.delFlag=0 and deviceStatus.online=1 " +
                    "and deviceStatus.deviceId=device.deviceId and deviceStatus.value1=0 and device.roomId not in (select room.roomId from room where room.delFlag=0))) ))");
            // Counts type-47 devices (or type 93 with subtype 47) whose value1 is 1, plus type 37
            // or 110 devices whose value1 is at least 98.
            int isOpen = deviceStatusDao.queryRawInt(selectWindowSql, args);
            //已打开的窗帘数量
            String selectCurtainSql = String.format("select count(device.deviceId)from device,deviceStatus,userGatewayBind where userGatewayBind.familyId=? and userGatewayBind.delFlag=0 and userGatewayBind.uid = device.uid and deviceStatus.delFlag=0 and deviceStatus.delFlag=0 and device.delFlag=0 " +
                    " and  deviceStatus.online=1 and deviceStatus.deviceId=device.deviceId and ((deviceStatus.value1>=98)and device.deviceType in(37,110)) and ((device.roomId=?)OR(((? in (select room.roomId from room where room.roomType=-1 and room.delFlag=0)) and (deviceStatus.delFlag=0 and device.delFlag=0 and deviceStatus.online=1 " +
                    "and deviceStatus.deviceId=device.deviceId and deviceStatus.value1=0 and device.roomId not in (select room.roomId from room where room.delFlag=0))) ))");
            // Repeats only the type 37/110 part of the previous count. Its result is turned into a
            // flag: any nonzero count gives true.
            int isOpen1 = deviceStatusDao.queryRawInt(selectCurtainSql, args);
            roomProfile.setWindowStatus(isOpen, isOpen1 != 0);

            //插座
            String selectSocketSql = String.format("select count(device.deviceId)from device,deviceStatus,userGatewayBind where userGatewayBind.familyId=? and userGatewayBind.delFlag=0 and userGatewayBind.uid = device.uid and deviceStatus.delFlag=0 and deviceStatus.delFlag=0 and device.delFlag=0 " +
                    " and deviceStatus.online=1 and deviceStatus.deviceId=device.deviceId and deviceStatus.value1=0 " +
                    " and device.deviceType in (2,29,43)and ((device.roomId=?)OR(((? in (select room.roomId from room where room.roomType=-1 and room.delFlag=0)) and (deviceStatus.delFlag=0 and device.delFlag=0 and deviceStatus.online=1 " +
                    "and deviceStatus.deviceId=device.deviceId and deviceStatus.value1=0 and device.roomId not in (select room.roomId from room where room.delFlag=0))) ))");
            // Counts online type 2, 29 or 43 devices whose value1 is 0.
            int socketStatusCount = deviceStatusDao.queryRawInt(selectSocketSql, args);
            roomProfile.setSocketStatusCount(socketStatusCount);
            // Reached only for a profile with a roomId, after every count has been set.
            roomProfile.setInited(true);
        }
        return roomProfile;
    }

    /**
     * 统计有多少台空调被关了
     *
     * @param roomProfile
     */
    private static int countPoweredOffAc(RoomProfile roomProfile) {
        // Returns 0 for a null profile or when no devices match.
        int count = 0;
        if (roomProfile != null) {
            DeviceDao deviceDao = DeviceDao.getInstance();
            // Uses the family and room of the profile with the filter argument "5", ordered by
            // creation time.
            List<Device> devices = deviceDao.queryDevicesWithFilter(roomProfile.getFamilyId(), roomProfile.getRoomId(), "5", DeviceUtils.getOrderByCreateTimeClause(), false);
            if (CollectionUtils.isNotEmpty(devices)) {
                DeviceStatusDao deviceStatusDao = DeviceStatusDao.getInstance();
                for (Device device : devices) {
                    String deviceId = device.getDeviceId();
                    DeviceStatus deviceStatus = deviceStatusDao.getStatus(device);
                    // A device without any stored status is treated as online.
                    boolean isOnline = deviceStatus != null ? deviceStatus.isOnline() : true;
                    Logger2.getDetailLogger().logDebug("isOnline=" + isOnline);
                    if (isOnline) {
                        IrData irData = AllOneStore.loadIrData(deviceId);
                        // Only devices with stored IR data whose type is not 1 are checked. Others
                        // are never counted here.
                        if (irData != null && irData.type != 1) {
                            String cacheIrDeviceId = DeviceStatusPrefs.getIrDeviceId(deviceId);
                            String irDeviceId = device.getIrDeviceId();
                            // The cached irDeviceId is overwritten with the current one before the
                            // comparison result is used. An empty cache counts as a match, so
                            // the first pass for a device only records the current id and keeps
                            // its stored AC keys and state.
                            boolean compare = TextUtils.isEmpty(cacheIrDeviceId) || IdValidator.isEqual(cacheIrDeviceId, irDeviceId);
                            DeviceStatusPrefs.setIrDeviceId(deviceId, irDeviceId);
                            // On a mismatch the stored keys and AC state are removed and the
                            // device is skipped, so it does not add to the count.
                            if (!compare) {
                                Logger2.getCommLogger().logWarn("\u6b64\u7a7a\u8c03\u5728\u5176\u4ed6\u5ba2\u6237\u7aef\u66f4\u6362\u4e86\u9065\u63a7\u5668\uff0c\u5b83\u7684\u72b6\u6001\u9700\u8981\u91cd\u7f6e");
                                AllOneStore.deleteAllKeys(deviceId);
                                AllOneStore.removeAcState(deviceId);
                                continue;
                            }
                            // A fresh manager is built per device from the stored rid and exts,
                            // then loaded with the saved AC state string. Any power state other
                            // than 1 adds one to the count.
                            KKACManagerV2 mKKACManager = new KKACManagerV2();
                            mKKACManager.initIRData(irData.rid, irData.exts, null);
                            mKKACManager.setACStateV2FromString(AllOneStore.getAcState(deviceId));
                            if (mKKACManager.getPowerState() != 1) {
                                count++;
                                Logger2.getCommLogger().logWarn("device=" + device.toString());
                            }
                        }
                    }

                }
            }
        }
        // Returns the number of checked devices whose restored power state is not 1.
        return count;
    }
}
