/*
 * Stores floor records in the "floor" table through BaseDao. buildValues turns a Floor into a row
 * and buildFloor turns a row back into a Floor, and fromCursor and toContentValues hand off to
 * them. Saves go through saveFloor, which keeps the sequence already stored for a live row with
 * the same floorId. addFloor first assigns the next sequence in the family and then calls
 * saveFloor. Reads fetch floors by family, by id, by default flag, or only those holding live
 * rooms with live devices, ordered by sequence, and the one shared instance is created when the
 * class loads.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class FloorDao extends BaseDao {

    /**
     * Created eagerly with the class, so every caller of getInstance shares this one object and
     * its table name.
     */
    private static FloorDao instance = new FloorDao();


    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return buildFloor(cursor);
    }

    @Override
    public void saveBo(BaseBo bo) {
        Floor floor = (Floor) bo;
        saveFloor(floor);
    }

    @Override
    public ContentValues toContentValues(BaseBo bo) {
        Floor floor = (Floor) bo;
        ContentValues values = buildValues(floor);
        return values;
    }

    public static FloorDao getInstance() {
        return instance;
    }

    private FloorDao() {
        // Every inherited query and write of this DAO runs against this table name.
        tableName = "floor";
    }

    public void saveFloor(Floor floor) {
        if (floor == null) {
            Logger2.getLongLogger().logError("FloorDao floor is null ~");
            return;
        }
        // Only a live row (delFlag 0) with this floorId can supply a sequence; deleted rows are
        // ignored.
        String where = String.format("%s=? and %s=? ", "floorId", "delFlag");
        String[] selectionArgs = new String[]{floor.getFloorId(), String.valueOf(0)};
        int sequence = queryIntValue("sequence", where, selectionArgs);
        // -1 is treated as no stored value, and the floor keeps its own sequence. If the live row
        // has sequence 2, the floor is saved with 2 whatever it carried, so re-saving a floor does
        // not reorder it.
        if (sequence != -1) {
            floor.setSequence(sequence);
        }
        super.replace2(floor);
    }

    /**
     * New floors are numbered after the largest live sequence in the family. For live sequences 3
     * and 5 the new floor gets 6. If that floorId already has a live row, saveFloor overrides this
     * with the stored sequence.
     */
    public void addFloor(String familyId, Floor floor) {
        int sequence = 0;
        String where = String.format("%s=? and %s=? ", "familyId", "delFlag");
        String[] selectionArgs = new String[]{familyId, String.valueOf(0)};
        int tmp = queryMaxValue("sequence", where, selectionArgs);
        // Integer.MAX_VALUE is treated as "no live floor in this family", and the sequence
        // then starts at 0.
        if (tmp != Integer.MAX_VALUE) {
            sequence = tmp + 1;
        } else {
            sequence = 0;
        }
        floor.setSequence(sequence);
        saveFloor(floor);
    }

    public ContentValues buildValues(Floor floor) {
        ContentValues values = toCommonValues(floor);
        // An empty userId or familyId is left out of the values instead of being written as an
        // empty string.
        if (!TextUtils.isEmpty(floor.getUserId())) {
            values.put("userId", floor.getUserId());
        }
        if (!TextUtils.isEmpty(floor.getFamilyId())) {
            values.put("familyId", floor.getFamilyId());
        }
        values.put("floorId", floor.getFloorId());
        values.put("floorName", floor.getFloorName());
        values.put("is_default_floor", floor.getIsDefaultFloor());
        values.put("sequence", floor.getSequence());
        return values;
    }

    /**
     * Reads the same column names that buildValues writes, so a renamed column has to change in
     * both places.
     */
    public Floor buildFloor(Cursor cursor) {
        Floor floor = new Floor();
        fillCommonFields(cursor, floor);
        String familyId = cursor.getString(cursor.getColumnIndex("familyId"));
        String userId = cursor.getString(cursor.getColumnIndex("userId"));
        int sequence = cursor.getInt(cursor.getColumnIndex("sequence"));
        String floorId = cursor.getString(cursor.getColumnIndex("floorId"));
        String floorName = cursor.getString(cursor.getColumnIndex("floorName"));
        int defaultFloor = cursor.getInt(cursor.getColumnIndex("is_default_floor"));
        floor.setFamilyId(familyId);
        floor.setUserId(userId);
        floor.setSequence(sequence);
        floor.setFloorId(floorId);
        floor.setFloorName(floorName);
        floor.setIsDefaultFloor(defaultFloor);
        return floor;
    }

    public long saveFloors(List<Floor> floors) {
        // A null or empty list returns 0 without touching the database; otherwise the result of
        // saveAll is returned.
        if (floors != null && !floors.isEmpty()) {
            return saveAll(floors, new String[0]);
        }
        return 0;
    }

    public List<Floor> getFloors(String familyId) {
        if (TextUtils.isEmpty(familyId)) {
            return new ArrayList<>();
        }
        // The order clause rides inside the selection string, so floors come sorted by sequence
        // and then by createTime for equal sequences. No delFlag condition is applied, so rows of
        // any delFlag are returned.
        String whereClause = String.format("%s=? order by sequence,createTime asc", "familyId");
        List<Floor> floors = queryList(whereClause, new String[]{familyId});
        return floors;
    }

    public List<Floor> getFloorsByFamilyOrId(String familyIdOrFloorId) {
        if (TextUtils.isEmpty(familyIdOrFloorId)) {
            return new ArrayList<>();
        }
        String whereClause = String.format("%s=? or %s=? order by sequence,createTime asc", "familyId", "floorId");
        // The same value is bound to both placeholders, so one call matches every floor of a
        // family with that id and also a single floor whose floorId equals it.
        List<Floor> floors = queryList(whereClause, new String[]{familyIdOrFloorId, familyIdOrFloorId});
        return floors;
    }

    public void deleteByFamily(String familyId) {
        if (StringUtil.isEmpty(familyId)) {
            return;
        }
        String whereClause = String.format("%s=? ", "familyId");
        String[] whereArgs = {familyId};
        // Removes every floor row of the family, whatever its delFlag.
        deleteWhere(whereClause, whereArgs);
    }

    public void updateSequence(String sequence, String floorId) {
        String whereClause = String.format("%s= ?", "floorId");
        String[] whereArgs = new String[]{floorId};
        ContentValues values = new ContentValues();
        // Only the row with this floorId changes; no other floor is renumbered.
        values.put("sequence", sequence);
        super.updateValues(values, whereClause, whereArgs);
    }

    public void updateFloorName(String floorName, String floorId) {
        String whereClause = String.format("%s= ?", "floorId");
        String[] whereArgs = new String[]{floorId};
        ContentValues values = new ContentValues();
        values.put("floorName", floorName);
        super.updateValues(values, whereClause, whereArgs);
    }

    public int getFloorCount(String familyId) {
        // Counts all rows for the family, since delFlag is not part of the clause.
        String whereClause = String.format("%s=? ", "familyId");
        String[] whereArgs = new String[]{familyId};
        return queryCount(whereClause, whereArgs);
    }


    public List<Floor> getAvailableFloors(String familyId) {
        // Keeps only floors of the family that contain at least one live room of the same family,
        // where that room holds at least one live device. A floor with no rooms, or only rooms
        // without live devices, is left out.
        String sql = "select * from floor"
                + " where familyId = ? "
                + " and floorId in (select floorId from room"
                + " where familyId = ? and delFlag = 0"
                + " and roomId in(select roomId from device"
                + " where delFlag = 0))"
                + " and delFlag = 0 order by sequence asc ";
        return queryAll(sql, new String[]{familyId, familyId});
    }

    public Floor getFloorById(String floorId) {
        String whereClause = String.format("%s=?", "floorId");
        String[] whereArgs = new String[]{floorId};
        Floor floor = (Floor) queryFirst(whereClause, whereArgs);
        return floor;
    }

    public String getFloorName(String floorId) {
        String whereClause = String.format("%s=? ", "floorId");
        String[] whereArgs = new String[]{floorId};
        String floorName = queryString("floorName", whereClause, whereArgs);
        return floorName;
    }

    public Floor getDefaultFloor(String familyId) {
        // An empty familyId returns null without querying.
        if (TextUtils.isEmpty(familyId)) {
            return null;
        }
        String whereClause = String.format("%s=? and %s=? ", "familyId",
                "is_default_floor");
        // The flag is matched as the string "1", the value updateDefaultFlag writes when the flag
        // is true.
        String[] whereArgs = new String[]{familyId,
                String.valueOf(1)};
        Floor floor = (Floor) queryFirst(whereClause, whereArgs);
        return floor;
    }


    public void setDefaultFloor(String floorId, String familyId) {
        // The old default is cleared before the new one is set. When floorId is already the
        // default, it is cleared and then set again, ending as 1. With no current default, only
        // the new flag is written.
        Floor floor = getDefaultFloor(familyId);
        if (floor != null) {
            updateDefaultFlag(floor.getFloorId(), false);
        }
        updateDefaultFlag(floorId, true);
    }

    private void updateDefaultFlag(String floorId, boolean flag) {
        String whereClause = String.format("%s= ?", "floorId");
        String[] whereArgs = new String[]{floorId};
        ContentValues values = new ContentValues();
        // The boolean is stored as 1 or 0, matching the "1" that getDefaultFloor looks for.
        values.put("is_default_floor", flag ? 1 : 0);
        super.updateValues(values, whereClause, whereArgs);
    }

    public Floor findFloor(String floorId) {
        String whereClause = String.format("%s=? ", "floorId");
        String[] selectArgs = new String[]{floorId};
        Floor floor = (Floor) queryFirst(whereClause, selectArgs);
        return floor;
    }

    public void deleteFloor(String floorId) {
        // An empty id returns at once, before any delete is issued.
        if (StringUtil.isEmpty(floorId)) {
            return;
        }
        String whereClause = String.format("%s=? ", "floorId");
        String[] whereArgs = new String[]{floorId};
        deleteWhere(whereClause, whereArgs);
    }
}
