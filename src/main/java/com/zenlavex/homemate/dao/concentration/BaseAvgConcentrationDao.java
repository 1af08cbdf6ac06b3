/*
 * Holds the row mapping, the upsert and the two list queries once for the three period tables.
 * Each subclass passes its table name and time column name and supplies hooks for the bo type and
 * for its id and time fields. The base then reads and writes those fields through the hooks
 * without knowing the concrete class. Both lists return raw Lists that the subclasses cast to
 * their own bo type.
 */
package com.zenlavex.homemate.dao.concentration;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Concentration.BaseAvgConcentration;
import com.zenlavex.homemate.dao.BaseDao;

import java.util.List;

/**
 * CO/甲醛传感器统计表（sensorDataDay、sensorDataWeek、sensorDataMonth）共用的读写：
 * 三张表列相同，只有主键列与时间列（day、week、month）不同。
 */
abstract class BaseAvgConcentrationDao extends BaseDao {

    private final String idColumn;
    private final String timeColumn;

    BaseAvgConcentrationDao(String tableName, String timeColumn) {
        this.tableName = tableName;
        // The key column is derived from the table name, for example "sensorDataWeek" gives
        // "sensorDataWeekId", so a new table must name its key column the same way.
        this.idColumn = tableName + "Id";
        this.timeColumn = timeColumn;
    }

    /**
     * A new bo of the table's type, filled by fromCursor.
     */
    abstract BaseAvgConcentration newBo();

    abstract String getId(BaseAvgConcentration bo);

    abstract void setId(BaseAvgConcentration bo, String id);

    abstract String getTime(BaseAvgConcentration bo);

    abstract void setTime(BaseAvgConcentration bo, String time);

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        // The concrete instance comes from the subclass, which is why the subclasses' unchecked
        // list casts hold.
        BaseAvgConcentration bo = newBo();
        fillCommonFields(cursor, bo);
        // The id and time go through the hooks because their setters differ per subclass.
        setId(bo, getString(cursor, idColumn));
        setTime(bo, getString(cursor, timeColumn));
        bo.setUserId(getString(cursor, "userId"));
        bo.setFamilyId(getString(cursor, "familyId"));
        bo.setDeviceId(getString(cursor, "deviceId"));
        // The four averages are read as floats straight from the cursor, while the min and max
        // values below are read as ints.
        bo.setAvgCO(cursor.getFloat(cursor.getColumnIndex("avgCO")));
        bo.setAvgHCHO(cursor.getFloat(cursor.getColumnIndex("avgHCHO")));
        bo.setAvgHumidity(cursor.getFloat(cursor.getColumnIndex("avgHumidity")));
        bo.setAvgTemp(cursor.getFloat(cursor.getColumnIndex("avgTemp")));
        bo.setMinCO(getInt(cursor, "minCO"));
        bo.setMaxCO(getInt(cursor, "maxCO"));
        bo.setMinHCHO(getInt(cursor, "minHCHO"));
        bo.setMaxHCHO(getInt(cursor, "maxHCHO"));
        bo.setMinHumidity(getInt(cursor, "minHumidity"));
        bo.setMaxHumidity(getInt(cursor, "maxHumidity"));
        bo.setMinTemp(getInt(cursor, "minTemp"));
        bo.setMaxTemp(getInt(cursor, "maxTemp"));
        return bo;
    }

    /**
     * Upsert keyed on the table's id column; a delFlag of 1 deletes the stored row.
     */
    @Override
    public void saveBo(BaseBo baseBo) {
        BaseAvgConcentration bo = (BaseAvgConcentration) baseBo;
        // getId supplies the value for the table's own key column, so one upsert rule serves all
        // three tables.
        super.upsert(bo, String.format("%s=? ", idColumn), new String[]{getId(bo)});
    }

    @Override
    public ContentValues toContentValues(BaseBo baseBo) {
        BaseAvgConcentration bo = (BaseAvgConcentration) baseBo;
        // The puts below mirror fromCursor, so a column must be added in both places.
        ContentValues values = toCommonValues(bo);
        values.put(idColumn, getId(bo));
        values.put(timeColumn, getTime(bo));
        values.put("userId", bo.getUserId());
        values.put("familyId", bo.getFamilyId());
        values.put("deviceId", bo.getDeviceId());
        values.put("avgCO", bo.getAvgCO());
        values.put("avgHCHO", bo.getAvgHCHO());
        values.put("avgHumidity", bo.getAvgHumidity());
        values.put("avgTemp", bo.getAvgTemp());
        values.put("minCO", bo.getMinCO());
        values.put("maxCO", bo.getMaxCO());
        values.put("minHCHO", bo.getMinHCHO());
        values.put("maxHCHO", bo.getMaxHCHO());
        values.put("minHumidity", bo.getMinHumidity());
        values.put("maxHumidity", bo.getMaxHumidity());
        values.put("minTemp", bo.getMinTemp());
        values.put("maxTemp", bo.getMaxTemp());
        return values;
    }

    /**
     * One device's rows, oldest period first.
     */
    List listByFamilyIdAndDevice(String familyId, String deviceId) {
        // Example: familyId "f1" and deviceId "d1" bind the args {"f1", "d1", "0"}; the order-by
        // on the time column is appended to the selection text.
        String where = String.format("%s=? and %s=? and %s=? order by %s asc", "familyId", "deviceId", "delFlag", timeColumn);
        return super.queryList(where, new String[]{familyId, deviceId, "0"});
    }

    /**
     * The rows of one host of the family, oldest period first.
     */
    List listByFamilyAndUid(String familyId, String uid) {
        // Same filter and order as the device list, but on the uid column, so every device of that
        // uid in the family comes back in one list sorted only by period.
        String where = String.format("%s=? and %s=? and %s=? order by %s asc", "familyId", "uid", "delFlag", timeColumn);
        return super.queryList(where, new String[]{familyId, uid, "0"});
    }
}
