/*
 * Stores rooms in the "room" table and reads them back, alone or joined with "floor" to scope them
 * by family and order them by floor. saveRoom is the single write path for one room: before
 * replace2 writes it, it copies over the sequence and image URL already stored locally. addRoom
 * runs first for new rooms and gives them the next sequence on their floor. Name helpers join
 * floor and room to build display strings of floor name plus room name, keyed by room id or by
 * family and device id. Multi-step reads run under HomemateDatabaseHelper.TRANSACTION_LOCK.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.item.RoomItem;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;
import com.zenlavex.homemate.util.IdValidator;
import com.zenlavex.homemate.util.RoomUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description：房间
 */
public class RoomDao extends BaseDao {
    /**
     * Eager singleton; the private constructor sets tableName to "room", which
     * listRoomsWithDevices uses directly.
     */
    private static RoomDao instance = new RoomDao();

    private RoomDao() {
        tableName = "room";
    }

    public static RoomDao getInstance() {
        return instance;
    }

    /**
     * Delegates to the inherited saveAll and returns its count unchanged.
     */
    public long saveRooms(List<Room> rooms) {
        long count = saveAll(rooms);
        return count;
    }

    public void saveRoom(Room room) {
        if (room == null) {
            Logger2.getDataLogger().logError("RoomDao room is null ~");
            return;
        }
        // Matches only the non-deleted row (delFlag 0) with the same roomId, so local sequence and
        // image are taken from the live copy.
        String whereClause = String.format("%s=? and %s=? ",
                "roomId", "delFlag");
        String[] selectionArgs = new String[]{room.getRoomId(), String.valueOf(0)};
        //保留本地已有的排序和图片
        int sequence = super.queryIntValue("sequence", whereClause, selectionArgs);
        // -1 means no stored sequence, and then the incoming value is kept; e.g. stored 3 and
        // incoming 0 saves 3.
        if (sequence != -1) {
            room.setSequence(sequence);
        }
        String imgUrl = super.queryString("imgUrl", whereClause, selectionArgs);
        // A non-empty local image wins over the incoming imgUrl; an empty local value leaves the
        // incoming one.
        if (!IdValidator.isEmpty(imgUrl)) {
            room.setImgUrl(imgUrl);
        }
        // Writes the merged room; every save of a single room reaches this call through saveRoom.
        super.replace2(room);
    }

    /**
     * 添加房间,如果是新添加的房间，设置排序递增一
     */
    public void addRoom(Room room) {
        // Reads the largest sequence among non-deleted rooms on the floor, leaving out the default
        // room's Integer.MAX_VALUE. If rooms have sequences 2 and 5, the new room gets 6.
        String whereClause = String.format("%s=? and %s=? and %s<? ",
                "floorId", "delFlag", "sequence");
        List<Room> floorRooms = queryList(whereClause,
                new String[]{room.getFloorId(), String.valueOf(0), String.valueOf(Integer.MAX_VALUE)});
        // With no rooms found, the room keeps its own sequence. saveRoom may still replace this
        // with an existing row's sequence.
        if (floorRooms != null && !floorRooms.isEmpty()) {
            // Starting from Integer.MIN_VALUE lets any stored sequence, even a negative one,
            // become the maximum; the loop runs at least once because the list is non-empty.
            int maxSequence = Integer.MIN_VALUE;
            for (Room floorRoom : floorRooms) {
                maxSequence = Math.max(maxSequence, floorRoom.getSequence());
            }
            room.setSequence(maxSequence + 1);
        }
        saveRoom(room);
    }

    /**
     * imgUrl is added only when non-empty, so an empty URL puts no imgUrl column into the values.
     */
    public ContentValues roomToValues(Room room) {
        ContentValues values = toCommonValues(room);
        values.put("roomId", room.getRoomId());
        values.put("floorId", room.getFloorId());
        values.put("roomName", room.getRoomName());
        values.put("roomType", room.getRoomType());
        values.put("sequence", room.getSequence());
        if (!IdValidator.isEmpty(room.getImgUrl())) {
            values.put("imgUrl", room.getImgUrl());
        }
        return values;
    }

    /**
     * Base fields come from fillCommonFields; the room-specific columns are read by name, so
     * column order in the query does not matter.
     */
    public Room cursorToRoom(Cursor cursor) {
        Room room = new Room();
        fillCommonFields(cursor, room);
        int sequence = cursor.getInt(cursor.getColumnIndex("sequence"));
        room.setSequence(sequence);
        String imgUrl = cursor.getString(cursor.getColumnIndex("imgUrl"));
        room.setImgUrl(imgUrl);
        String roomId = cursor.getString(cursor.getColumnIndex("roomId"));
        String roomName = cursor.getString(cursor.getColumnIndex("roomName"));
        String floorId = cursor.getString(cursor.getColumnIndex("floorId"));
        int roomType = cursor.getInt(cursor.getColumnIndex("roomType"));

        room.setRoomId(roomId);
        room.setRoomName(roomName);
        room.setFloorId(floorId);
        room.setRoomType(roomType);
        return room;
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return cursorToRoom(cursor);
    }

    @Override
    public void saveBo(BaseBo baseBo) {
        // Adapters for the base class cast BaseBo to Room; passing any other type throws
        // ClassCastException. Saving goes through saveRoom, so it keeps the same local-sequence
        // and image merging.
        Room room = (Room) baseBo;
        saveRoom(room);
    }

    @Override
    public ContentValues toContentValues(BaseBo baseBo) {
        Room room = (Room) baseBo;
        return roomToValues(room);
    }

    /**
     * 获取缺省房间
     *
     * @param familyId 家庭id
     */
    public Room findDefaultRoom(String familyId) {
        // Empty or null familyId returns null without querying.
        if (TextUtils.isEmpty(familyId)) {
            return null;
        }
        // The default room is the one with roomType -1 on any floor of the family; only the first
        // joined row is returned, and delFlag is not checked.
        List<Room> rooms = super.queryJoin("floor",
                "floorId",
                "floorId",
                "floor.familyId=? and room.roomType=-1", new String[]{familyId});
        if (rooms != null && rooms.size() > 0) {
            return rooms.get(0);
        }
        return null;
    }

    /**
     * 查询家庭的房间，根据楼层和房间的排序
     *
     * @param familyId 家庭id
     */
    public List<Room> listRoomsByFamily(String familyId) {
        if (TextUtils.isEmpty(familyId)) { //如果传入familyId为空，返回空的list对象。
            return new ArrayList<Room>();
        }

        // The ordering is appended to the where text: floor sequence first, then room sequence,
        // then creation time. Deleted rows are not filtered out.
        List<Room> rooms = super.queryJoin("floor",
                "floorId", "floorId",
                "floor.familyId=? order by floor.sequence,room.sequence,room.createTime asc", new String[]{familyId});
        return rooms;
    }

    /**
     * 查询楼层的房间，根据房间的排序
     *
     * @param floorId 楼层id
     */
    public List<Room> listRoomsByFloor(String floorId) {
        if (TextUtils.isEmpty(floorId)) {
            return new ArrayList<Room>();
        }

        // Rooms with equal sequence keep creation order; delFlag is not part of this filter.
        String whereClause = String.format("%s=? order by %s,%s asc",
                "floorId", "sequence", "createTime");
        String[] selectionArgs = new String[]{floorId};
        List<Room> rooms = queryList(whereClause, selectionArgs);
        return rooms;
    }

    /**
     * 获取指定id的房间
     *
     * @param roomId 房间id
     */
    public Room findRoomById(String roomId) {
        if (TextUtils.isEmpty(roomId)) {
            return null;
        }
        String whereClause = String.format("%s=? ",
                "roomId");
        String[] selectionArgs = new String[]{roomId};
        // queryFirst returns a BaseBo, cast to Room; an unknown id gives whatever queryFirst
        // yields for no row.
        Room room = (Room) queryFirst(whereClause, selectionArgs);
        return room;
    }

    public String getRoomName(String roomId) {
        String whereClause = String.format("%s=? ",
                "roomId");
        String roomName = queryString("roomName", whereClause,
                new String[]{roomId});
        return roomName;
    }

    public String getFloorIdByRoom(String roomId) {
        String whereClause = String.format("%s=? ",
                "roomId");
        String floorId = queryString("floorId", whereClause,
                new String[]{roomId});
        return floorId;
    }

    /**
     * The sequence is stored from a String; every row with this roomId is updated.
     */
    public void updateSequence(String sequence, String roomId) {
        String whereClause = String.format("%s= ?",
                "roomId");
        String[] whereArgs = new String[]{roomId};
        ContentValues values = new ContentValues();
        values.put("sequence", sequence);
        super.updateValues(values, whereClause, whereArgs);
    }

    public List<String> listRoomIdsByFloor(String floorId) {
        // Only non-deleted rooms of the floor are listed; String.valueOf("roomId") is just the
        // column name.
        String whereClause = String.format("%s=? and %s=? ", "floorId", "delFlag");
        String[] selectionArgs = new String[]{floorId, String.valueOf(0)};
        List<String> roomIds = queryColumnValues(String.valueOf("roomId"), whereClause, selectionArgs);
        return roomIds;
    }

    /**
     * 获取楼层和房间的名字
     *
     * @param roomId 房间Id
     * @return 第一个返回值是楼层名称<br/>
     * 第二个返回值是房间名称<br/>
     * roomId为null时返回null
     */
    public String[] getFloorAndRoomNames(String roomId, String familyId) {
        // Null roomId returns null, but a room that matches nothing returns a two-element array of
        // nulls.
        if (roomId == null) {
            Logger2.getCommLogger().logError("roomId: null");
            return null;
        }
        String[] floorNames = new String[2];
        String tables = String.format("%s,%s", "floor",
                "room");
        String columns = String.format("%s,%s", "floorName", "roomName");
        // Implicit join of floor and room through the where clause, limited to the given family,
        // so a room on another family's floor yields no names.
        String whereClause = "floor.familyId = ?" +
                " AND floor.floorId" +
                "=room.floorId" +
                " AND room.roomId = ?";
        String[] selectionArgs = {familyId, roomId};

        // The query and cursor reads run under the shared lock; the cursor is closed in finally
        // before the array is returned.
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            try {
                cursor = queryByColumn(tables, columns, whereClause, selectionArgs);
                if (cursor != null && cursor.moveToFirst()) {
                    String floorName = getString(cursor, "floorName");
                    String roomName = getString(cursor, "roomName");
                    floorNames[0] = floorName;
                    floorNames[1] = roomName;
                }
            } finally {
                closeCursor(cursor);
            }
            return floorNames;
        }
    }

    /**
     * 查询家庭的所有房间id
     */
    public List<String> listRoomIdsByFamily(String familyId) {
        // Joins room to floor on floorId and filters by familyId with no delFlag check, so
        // countRoomsByFamily counts every matching row, default room included.
        String whereClause = String.format(" %s=? ", "familyId");
        String[] selectionArgs = new String[]{familyId};
        List<String> roomIds = super.queryJoinColumnValues("roomId", "floor",
                "floorId", "floorId", whereClause, selectionArgs);
        return roomIds;
    }

    /**
     * 获取当前家庭所有房间数量（包括缺省房间）
     */
    public int countRoomsByFamily(String familyId) {
        List<String> rooms = listRoomIdsByFamily(familyId);
        return rooms.size();
    }

    /**
     * Unlike roomToValues, this writes imgUrl even when it is empty or null.
     */
    public void updateImgUrl(String imgUrl, String roomId) {
        ContentValues values = new ContentValues();
        values.put("imgUrl", imgUrl);
        super.updateValues(values, "roomId=? ", new String[]{roomId});
    }

    public void updateImgAndName(String imgUrl, String name, String roomId) {
        ContentValues values = new ContentValues();
        values.put("imgUrl", imgUrl);
        values.put("roomName", name);
        super.updateValues(values, "roomId=? ", new String[]{roomId});
    }

    public void updateFloorOfRoom(String roomId, String floorId) {
        // Both ids must be non-empty; otherwise nothing is updated.
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(floorId)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("floorId", floorId);
        super.updateValues(values, "roomId=? ", new String[]{roomId});
    }

    /**
     * 将楼层下所有房间转移到其它楼层
     *
     * @param floorId 原楼层id
     * @param toFloorId 目标楼层id
     */
    public void moveFloorRooms(String floorId, String toFloorId) {
        // Moves every room row on the source floor, deleted ones included; ids are not checked for
        // emptiness.
        ContentValues values = new ContentValues();
        values.put("floorId", toFloorId);
        super.updateValues(values, "floorId=? ", new String[]{floorId});
    }

    public void deleteRoom(String roomId) {
        // Empty ids are ignored so that deleteWhere is never run with an empty argument.
        if (IdValidator.isEmpty(roomId)) {
            return;
        }
        deleteWhere(String.format("%s=? ", "roomId"),
                new String[]{roomId});
    }

    public void deleteRoomsByFloor(String floorId) {
        if (IdValidator.isEmpty(floorId)) {
            return;
        }
        deleteWhere(String.format("%s=? ", "floorId"),
                new String[]{floorId});
    }

    /**
     * 获取设备列表中不重复且和设备绑定的房间列表
     */
    public List<Room> listRoomsWithDevices() {
        // The whole statement is passed to queryAll: the subquery picks room ids of non-deleted
        // devices, and the outer query keeps non-deleted rooms ordered by sequence. Because of IN,
        // a room with many devices appears once.
        String whereClause = String.format("select * from %s where %s in (%s) and %s=? order by %s asc",
                tableName, "roomId", "select roomId from device where delFlag = 0",
                "delFlag", "sequence");
        List<Room> rooms = queryAll(whereClause, new String[]{String.valueOf(0)});
        return rooms;
    }

    /**
     * 创建roomId对应的房间名称
     *
     * @param list 设备列表
     */
    public Map<String, String> buildRoomMap(List<Device> list, String familyId) {
        // Result maps a device's roomId to floor name plus room name; null or empty input returns
        // an empty map.
        Map<String, String> roomMap = new HashMap<>();
        if (list == null || list.isEmpty()) {
            return roomMap;
        }
        Map<String, String> entry;
        // The lock is held for the whole loop; getFloorAndRoomNames takes the same lock again,
        // which Java allows because intrinsic locks are reentrant.
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            for (Device device : list) {
                // Devices for which RoomUtils.isDeviceInRoom returns true for their roomId and
                // family are skipped.
                if (RoomUtils.isDeviceInRoom(device.getRoomId(), familyId)) {
                    continue;
                }
                if (roomMap.containsKey(device.getRoomId())) { //如果包含了该房间，不再查数据库
                    continue;
                }
                try {
                    // Devices without a deviceId add no entry.
                    if (TextUtils.isEmpty(device.getDeviceId())) {
                        continue;
                    }
                    String key = device.getRoomId();
                    // The key is the room id, so each room is resolved once. If its names come
                    // back empty, nothing is stored and the next device in that room triggers the
                    // lookup again.
                    entry = buildRoomEntry(familyId, device.getRoomId(), key);
                    if (entry != null) {
                        roomMap.putAll(entry);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger2.getCommDebugLogger().logException(e);
                } finally {
                    closeCursor(null);
                }
            }
        }
        return roomMap;
    }

    /**
     * 创建room名称
     *
     * @param familyId 家庭Id
     * @param deviceId 设备Id
     * @param roomId   房间Id
     * @return key 是familyId和deviceId相连组成<br/>
     * value 是楼层名称和房间名称相连组成
     */
    public Map<String, String> buildRoomMapForDevice(String familyId, String deviceId, String roomId) {
        // Any empty id returns null; otherwise the key is familyId, "_" and deviceId, e.g.
        // "f1_d9".
        if (!IdValidator.isEmpty(familyId)
                && !IdValidator.isEmpty(deviceId)
                && !IdValidator.isEmpty(roomId)) {
            String key = familyId + "_" + deviceId;
            Map<String, String> entry = buildRoomEntry(familyId, roomId, key);
            return entry;
        }
        return null;
    }

    public Map<String, String> buildRoomEntry(String familyId, String roomId,
                                              String key) {
        // Returns an empty map, never null, when the names are empty.
        Map<String, String> entry = new HashMap<>();
        String[] floorAndRoomNames = getFloorAndRoomNames(roomId, familyId);
        String roomName = "";
        if (floorAndRoomNames != null && floorAndRoomNames.length == 2) {
            // Floor and room names are joined with no separator; e.g. "1F" and "Kitchen" give
            // "1FKitchen".
            roomName = floorAndRoomNames[0] + floorAndRoomNames[1];
        }
        if (!TextUtils.isEmpty(roomName)) {
            entry.put(key, roomName);
        }
        return entry;
    }

    /**
     * 查询家庭的楼层和房间
     */
    public Map<String, RoomItem> getRoomItems(String familyId) {
        // Empty familyId returns an empty map without touching the database.
        Map<String, RoomItem> roomItemMap = new HashMap<>();
        if (TextUtils.isEmpty(familyId)) {
            return roomItemMap;
        }
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            // Both queries share one transaction under the lock; only the room query marks it
            // successful.
            beginTransaction();
            Cursor cursor = null;
            // Counts non-deleted floors of the family; isMultiFloors is true only above one, e.g.
            // 2 floors gives true and 1 gives false.
            String floorSql = String.format("select count(*) from floor where familyId = ? and delFlag = %d",
                    0);
            boolean isMultiFloors = false;//房间是否有多楼层
            try {
                cursor = getDatabase().rawQuery(floorSql, new String[]{familyId});
                if (cursor.moveToFirst()) {
                    int floorCount = cursor.getInt(0);
                    isMultiFloors = floorCount > 1;
                }
            } catch (Exception e) {
                Logger2.getCommLogger().logException(e);
            } finally {
                closeCursor(cursor);
            }
            // select * over room and floor puts floor columns in each row, so floorName can be
            // read from the same cursor as the room fields.
            String roomSql = String.format("select * from room,floor where room.delFlag = %d and floor.delFlag = %d and room.floorId = floor.floorId and floor.familyId = ?",
                    0, 0);
            try {
                cursor = getDatabase().rawQuery(roomSql, new String[]{familyId});
                while (cursor.moveToNext()) {
                    Room room = cursorToRoom(cursor);
                    String floorName = getString(cursor, "floorName");
                    if (room == null) {
                        continue;
                    }
                    RoomItem roomItem = new RoomItem();
                    roomItem.setRoom(room);
                    roomItem.setFloorName(floorName);
                    roomItem.setMultiFloors(isMultiFloors);
                    // Keyed by roomId; if two rows share a roomId, the later one replaces the
                    // earlier.
                    roomItemMap.put(room.getRoomId(), roomItem);
                }
                // Reached only when every row is read; on an exception the map keeps the items
                // built so far and the transaction ends without success.
                setTransactionSuccessful();
            } catch (Exception e) {
                Logger2.getCommLogger().logException(e);
            } finally {
                closeCursor(cursor);
                endTransaction();
            }
            return roomItemMap;
        }
    }
}
