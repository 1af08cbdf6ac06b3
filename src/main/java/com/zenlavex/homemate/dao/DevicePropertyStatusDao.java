/*
 * Keeps reported property values of devices, one row per property, in the devicePropertyStatus
 * table through one shared instance. Readers filter by uid or deviceId and property and sort by
 * updateTime descending so the newest row comes first; an empty identifier skips the query. The
 * two batch savers and updatePosition run under HomemateDatabaseHelper.TRANSACTION_LOCK inside one
 * transaction, rewriting only the value column of rows that already exist and sending the rest to
 * insert5, an upsert keyed on deviceId and property. buildValues and parseCursor map between
 * DevicePropertyStatus and the columns, and the base-class overrides send generic saves into
 * insert5.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceUtils;
import com.zenlavex.homemate.util.WifiUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DevicePropertyStatusDao extends BaseDao {

    private static DevicePropertyStatusDao instance = new DevicePropertyStatusDao();

    public static DevicePropertyStatusDao getInstance() {
        return instance;
    }

    private DevicePropertyStatusDao() {
        this.tableName = "devicePropertyStatus";
    }

    /**
     * 根据uid查找设备的所有参数信息集合，按updateTime降序排序
     *
     * @param uid
     * @return
     */
    public List<DevicePropertyStatus> listByUid(String uid) {
        // Starting from an empty list means an empty or null uid returns an empty list without
        // touching the database.
        List<DevicePropertyStatus> devicePropertyList = new ArrayList<>();
        if (!TextUtils.isEmpty(uid)) {
            String selection = String.format("%s= ? order by %s desc",
                    "uid",
                    "updateTime");
            String[] selectionArgs = new String[]{uid};
            devicePropertyList = super.queryList(selection, selectionArgs);
        }
        return devicePropertyList;
    }


    /**
     * 查询设备指定properties的参数信息集合，按updateTime降序排序
     *
     * @param deviceId
     * @return
     */
    public List<DevicePropertyStatus> listByDeviceAndProperties(String deviceId, String uid, List<String> properties) {
        List<DevicePropertyStatus> devicePropertyList = new ArrayList<>();
        if (!TextUtils.isEmpty(deviceId)) {
            // The property names are spliced into the SQL text by DeviceUtils.quoteAndJoin rather
            // than bound as arguments; only the two ? placeholders take values from selectionArgs.
            String selection = String.format("%s= ? and %s= ? and %s in (%s)order by %s desc",
                    "uid",
                    "deviceId",
                    "property",
                    DeviceUtils.quoteAndJoin(properties),
                    "updateTime");
            String[] selectionArgs = new String[]{deviceId, uid};
            devicePropertyList = super.queryList(selection, selectionArgs);
        }
        return devicePropertyList;
    }

    /**
     * 根据uid和参数名查找对应参数
     *
     * @param uid
     * @param property
     * @return
     */
    public DevicePropertyStatus findByUidAndProperty(String uid, String property) {
        DevicePropertyStatus deviceProperty = null;
        // An empty uid returns null without querying; otherwise the first row by descending
        // updateTime is returned.
        if (!TextUtils.isEmpty(uid)) {
            String selection = String.format("%s= ? And %s= ? order by %s desc",
                    "uid",
                    "property",
                    "updateTime");
            String[] selectionArgs = new String[]{uid, property};
            deviceProperty = (DevicePropertyStatus) super.queryFirst(selection, selectionArgs);
        }
        return deviceProperty;
    }

    /**
     * 根据deviceId和参数名查找对应参数
     *
     * @param deviceId
     * @param property
     * @return
     */
    public DevicePropertyStatus findByDeviceAndProperty(String deviceId, String property) {
        DevicePropertyStatus deviceProperty = null;
        // Same lookup as findByUidAndProperty, keyed on deviceId instead of uid.
        if (!TextUtils.isEmpty(deviceId)) {
            String selection = String.format("%s= ? AND %s= ? order by %s desc",
                    "deviceId",
                    "property",
                    "updateTime");
            String[] selectionArgs = new String[]{deviceId, property};
            deviceProperty = (DevicePropertyStatus) super.queryFirst(selection, selectionArgs);
        }
        return deviceProperty;
    }


    /**
     * 获取设备的所有参数信息集合
     *
     * @param deviceId
     * @return
     */
    public List<DevicePropertyStatus> listByDeviceId(String deviceId) {
        List<DevicePropertyStatus> devicePropertyList = new ArrayList<>();
        if (!TextUtils.isEmpty(deviceId)) {
            String selection = String.format("%s= ? order by %s desc",
                    "deviceId",
                    "updateTime");
            String[] selectionArgs = new String[]{deviceId};
            devicePropertyList = super.queryList(selection, selectionArgs);
        }
        return devicePropertyList;
    }


    /**
     * 批量更新或插入数据
     *
     * @param deviceStatusList
     */
    public void saveAllByUid(List<DevicePropertyStatus> deviceStatusList) {
        // A null or empty list does nothing, so no lock is taken and no transaction is opened.
        if (CollectionUtils.isNotEmpty(deviceStatusList)) {
            // Built once outside the loop; only the arguments change per item.
            String selection = String.format("%s= ? AND %s= ? ", "uid", "property");
            // The lock is taken before beginTransaction and released after endTransaction, so
            // other code holding the same lock cannot interleave with this batch.
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                // 开启事务
                beginTransaction();
                // If any item throws, setTransactionSuccessful is never reached and endTransaction
                // in finally ends the transaction unmarked, so nothing from the batch is
                // committed.
                try {
                    // 批量插入字段
                    for (DevicePropertyStatus deviceStatus : deviceStatusList) {
                        String[] selectionArgs = new String[]{deviceStatus.getUid(), deviceStatus.getProperty()};
                        ContentValues values = new ContentValues();
                        values.put("value", deviceStatus.getValue());
                        // An existing uid and property pair gets only its value column rewritten;
                        // updateTime and the other columns are not part of these values. A missing
                        // pair goes to insert5, whose upsert matches on deviceId and property
                        // instead.
                        if (exists(selection, selectionArgs)) {
                            super.updateValues(values, selection, selectionArgs);
                        } else {
                            insert5(deviceStatus);
                        }
                    }
                    // 设置事务标志为成功，当结束事务时就会提交事务
                    setTransactionSuccessful();
                } finally {
                    // 结束事务
                    endTransaction();
                }
            }
        }
    }

    /**
     * 批量更新或插入数据
     *
     * @param deviceStatusList
     */
    public void saveAllByDeviceId(List<DevicePropertyStatus> deviceStatusList) {
        if (CollectionUtils.isNotEmpty(deviceStatusList)) {
            // Same flow as saveAllByUid, but the existence check and update match on deviceId and
            // property, the same key that insert5 uses.
            String selection = String.format("%s= ? AND %s= ? ", "deviceId", "property");
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                // 开启事务
                beginTransaction();
                try {
                    // 批量插入字段
                    for (DevicePropertyStatus deviceStatus : deviceStatusList) {
                        String[] selectionArgs = new String[]{deviceStatus.getDeviceId(), deviceStatus.getProperty()};
                        ContentValues values = new ContentValues();
                        values.put("value", deviceStatus.getValue());
                        if (exists(selection, selectionArgs)) {
                            super.updateValues(values, selection, selectionArgs);
                        } else {
                            insert5(deviceStatus);
                        }
                    }
                    // 设置事务标志为成功，当结束事务时就会提交事务
                    setTransactionSuccessful();
                } finally {
                    // 结束事务
                    endTransaction();
                }
            }
        }
    }


    /**
     * 更新播放时间
     *
     * @param deviceId
     * @param position
     */
    public void updatePosition(String deviceId, long position) {
        // 更新或插入之前查询正在播放的歌曲，只更新歌曲对应的播放时间
        String selection = String.format("%s= ? AND %s= ? order by %s desc",
                "deviceId",
                "property",
                "updateTime");
        // A filter without order by, used as the where clause of the update.
        String selectionWhereString = String.format("%s= ? AND %s= ?",
                "deviceId",
                "property");
        // Only the row whose property is music_current_song is read and rewritten.
        String[] selectionArgs = new String[]{deviceId,
                "music_current_song"};
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                // 开启事务
                beginTransaction();
                // Reads the newest current-song row of the device; when there is none, nothing is
                // written, yet the empty transaction is still marked successful.
                DevicePropertyStatus devicePropertyStatus = (DevicePropertyStatus) queryFirst(selection, selectionArgs);
                if (devicePropertyStatus != null) {
                    try {
                        String currentSong = devicePropertyStatus.getValue();
                        Logger2.getCommLogger().logDebug((Object) ("Parse value json data." + currentSong));
                        ContentValues values = new ContentValues();

                        // An empty stored value is written back as an empty string, since there is
                        // no JSON object to carry a position.
                        if (TextUtils.isEmpty(currentSong)) {
                            values.put("value", "");
                        } else {
                            // The value passes through WifiUtil.trimQuotes before parsing, and
                            // then a position key is added or replaced; for example, a stored
                            // object holding title x, with position 1500, becomes an object
                            // holding both title x and position 1500.
                            currentSong=WifiUtil.trimQuotes(currentSong);
                            JSONObject jsonObject = new JSONObject(currentSong);
                            jsonObject.put("position", position);
                            values.put("value", jsonObject.toString());
                        }
                        if (exists(selection, selectionArgs)) {
                            super.updateValues(values, selectionWhereString, selectionArgs);
                        } else {
                            insert5(devicePropertyStatus);
                        }
                    } catch (JSONException e) {
                        // A value that is not valid JSON is only printed; the row stays unchanged
                        // and the transaction still commits.
                        e.printStackTrace();
                    }
                }
                // 设置事务标志为成功，当结束事务时就会提交事务
                setTransactionSuccessful();
            } finally {
                // 结束事务
                endTransaction();
            }

        }

    }

    /**
     * 根据uid删除相应数据
     *
     * @param uid
     */
    public void deleteByUid(String uid) {
        // An empty or null uid returns before any SQL is built, so no delete runs.
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        String selection = String.format("%s = ? ", "uid");
        String[] selectionArgs = new String[]{uid};
        // deleteSql builds the delete statement for this selection, and execSqlWithArgs binds the
        // uid into it.
        String sql = deleteSql(selection);
        execSqlWithArgs(sql, selectionArgs);
    }


    public void insert5(DevicePropertyStatus deviceStatus) {
        // The upsert key is deviceId plus property, whichever key the calling batch method matched
        // on; the object is logged before the write.
        String selection = String.format("%s=? and %s=?", "deviceId", "property");
        String[] whereArgs = new String[]{deviceStatus.getDeviceId(), deviceStatus.getProperty()};
        Logger2.getDataLogger().logInfo((Object) ("insertData:" + deviceStatus));
        super.upsert(deviceStatus, selection, whereArgs);
    }

    public ContentValues buildValues(DevicePropertyStatus deviceStatus) {
        ContentValues values = toCommonValues(deviceStatus);
        values.put("devicePropertyStatusId", deviceStatus.getDevicePropertyStatusId());
        values.put("property", deviceStatus.getProperty());
        values.put("value", deviceStatus.getValue());
        values.put("deviceId", deviceStatus.getDeviceId());
        return values;
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return parseCursor(cursor);
    }

    public DevicePropertyStatus parseCursor(Cursor cursor) {
        DevicePropertyStatus deviceStatus = new DevicePropertyStatus();
        fillCommonFields(cursor, deviceStatus);
        // getString here is the base-class helper that takes a column name, unlike the direct
        // getColumnIndex calls in the other DAOs.
        deviceStatus.setDevicePropertyStatusId(getString(cursor, "devicePropertyStatusId"));
        deviceStatus.setDeviceId(getString(cursor, "deviceId"));
        deviceStatus.setProperty(getString(cursor, "property"));
        deviceStatus.setValue(getString(cursor, "value"));
        return deviceStatus;
    }

    /**
     * Generic base-class saves become insert5 upserts.
     */
    @Override
    public void saveBo(BaseBo bo) {
        insert5((DevicePropertyStatus) bo);
    }

    @Override
    public ContentValues toContentValues(BaseBo bo) {
        return buildValues((DevicePropertyStatus) bo);
    }

}
