/*
 * Stores and reads scene-bind rows, each a single action in a scene, in the "sceneBind" table
 * through the inherited database handle. Writes are either single statements or batches run inside
 * one transaction. Most methods hold HomemateDatabaseHelper.TRANSACTION_LOCK so that a batch's
 * begin, writes and end are not interleaved with other work using that lock. Rows are matched by
 * the pair uid and sceneBindId, or by sceneBindId alone. A delFlag of 1 marks a row as
 * soft-deleted, and the single-row and list reads skip those rows. toContentValues and toSceneBind
 * are the two mappings between a SceneBind and a table row, and each write and read here goes
 * through one of them.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;
import com.zenlavex.homemate.util.SqlBuilder;
import com.zenlavex.homemate.util.StringUtil;
import com.tencent.wcdb.SQLException;

import java.util.ArrayList;
import java.util.List;

public class SceneBindDao extends BaseDao {

    /**
     * Sets the inherited tableName, which every query and write in this class builds its SQL from.
     */
    public SceneBindDao() {
        tableName="sceneBind";
    }

    /**
     * Plain insert with no check for an existing row with the same uid and sceneBindId. Any
     * exception is logged and swallowed, so the caller cannot tell whether the row was written.
     */
    public void insertSceneBind(SceneBind sceneBind) {
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                database.insert(tableName, null, toContentValues(sceneBind));
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            }
        }
    }

    /**
     * Inserts every element inside one transaction. A null or empty list returns before the lock
     * is taken. If any insert throws, setTransactionSuccessful is skipped, so endTransaction rolls
     * back the inserts already made in this call.
     */
    public void insertList(List<SceneBind> sceneBindList) {
        if (sceneBindList == null || sceneBindList.isEmpty()) {
            return;
        }
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                database.beginTransaction();
                int size = sceneBindList.size();
                for (int i = 0; i < size; i++) {
                    SceneBind sceneBind = sceneBindList.get(i);
                    database.insert(tableName, null, toContentValues(sceneBind));
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * Matches on sceneBindId alone, with no uid or delFlag filter. The clause from SqlBuilder and
     * the single argument go to the inherited queryFirst, whose result is cast to SceneBind. No
     * lock is taken here.
     */
    public SceneBind getBySceneBindId(String sceneIndexId) {
        String sceneSql = SqlBuilder.formatSql(new Object[]{"sceneBindId"});
        String[] args = new String[]{sceneIndexId};
        SceneBind sceneBind = (SceneBind) queryFirst(sceneSql, args);
        return sceneBind;
    }


    /**
     * 保存场景绑定.
     */
    public void saveList(List<SceneBind> sceneBindList) {
        // Upserts each element keyed on uid plus sceneBindId, all inside one transaction. delFlag
        // is written as given and never causes a delete here.
        if (sceneBindList == null || sceneBindList.isEmpty()) {
            return;
        }
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                database.beginTransaction();
                int size = sceneBindList.size();
                for (int i = 0; i < size; i++) {
                    SceneBind sceneBind = sceneBindList.get(i);
                    String uid = sceneBind.getUid();
                    // A null uid is replaced with an empty string, so both the lookup and the
                    // update bind non-null arguments, and a null uid is matched against rows whose
                    // uid is "".
                    if (uid == null) {
                        uid = "";
                    }
                    String sceneBindId = sceneBind.getSceneBindId();
                    final String queryWhere = "select * from " + tableName + " where " + "uid" + " = ? and " + "sceneBindId" + " = ? ";
                    final String args[] = new String[]{
                            uid,
                            sceneBindId + ""
                    };
                    Cursor cursor = database.rawQuery(queryWhere, args);
                    // An existing row gets all columns overwritten. Otherwise a new row is
                    // inserted, so the pair stays unique as long as only this method writes.
                    if (cursor.moveToFirst()) {
                        String whereClause = "uid" + "=? and " + "sceneBindId" + "=?";
                        String[] whereArgs = new String[]{uid, sceneBindId + ""};
                        database.update(tableName, toContentValues(sceneBind), whereClause, whereArgs);
                    } else {
                        database.insert(tableName, null, toContentValues(sceneBind));
                    }
                    HomemateDatabaseHelper.closeCursor(cursor);
                }
                // Only reached when every lookup and write succeeded. Otherwise endTransaction in
                // the finally block discards the whole batch.
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            } finally {
                database.endTransaction();
            }
        }

    }

    /**
     * 保存场景绑定,返回当前收到的最大更新时间.
     */
    public long saveListGetMaxUpdateTime(List<SceneBind> sceneBindList) {
        // Starts at 0, which is also the value returned for a null or empty list.
        long maxUpdateTime = 0;
        if (sceneBindList == null || sceneBindList.isEmpty()) {
            return maxUpdateTime;
        }
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                database.beginTransaction();
                int size = sceneBindList.size();
                for (int i = 0; i < size; i++) {
                    SceneBind sceneBind = sceneBindList.get(i);
                    long updateTime = sceneBind.getUpdateTime();
                    // Running maximum taken over every element, including ones that end up deleted
                    // or skipped. For update times 100, 300 and 200 the result is 300.
                    maxUpdateTime = Math.max(maxUpdateTime, updateTime);
                    int delFlag = sceneBind.getDelFlag();
                    final String queryWhere = "select * from " + tableName + " where " + "uid" + " = ? and " + "sceneBindId" + " = ?";
                    // Unlike saveList, the uid is bound as received, without turning null into an
                    // empty string. The same array serves as arguments for the lookup, the delete
                    // and the update.
                    final String[] uidAndSceneBindId = new String[]{
                            sceneBind.getUid(),
                            sceneBind.getSceneBindId() + ""
                    };
                    Cursor cursor = database.rawQuery(queryWhere, uidAndSceneBindId);
                    if (cursor.moveToFirst()) {
                        String whereClause = "uid" + "=? and " + "sceneBindId" + "=?";
                        // A delFlag of 1 on an existing row removes it physically instead of
                        // marking it, so the table never receives the soft-delete marker through
                        // this path.
                        if (delFlag == 1) {
                            String execWhere = "delete from " + tableName + " where " + "uid" + " = ? and " + "sceneBindId" + " = ?";
                            database.execSQL(execWhere, uidAndSceneBindId);
                        } else {
                            database.update(tableName, toContentValues(sceneBind), whereClause, uidAndSceneBindId);
                        }
                    } else {
                        // A deleted element with no matching row is skipped, so nothing is
                        // inserted only to be deleted.
                        if (delFlag != 1) {
                            database.insert(tableName, null, toContentValues(sceneBind));
                        }
                    }
                    HomemateDatabaseHelper.closeCursor(cursor);
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                // On any failure the transaction rolls back and 0 is returned instead of a partial
                // maximum. A caller cannot tell this from an empty input.
                maxUpdateTime = 0;
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            } finally {
                database.endTransaction();
            }
        }
        return maxUpdateTime;
    }

    /**
     * 根据场景编号获取场景下对应的绑定操作.
     *
     * @param sceneNo 场景编号.
     */
    public List<SceneBind> listBySceneNo(String sceneNo) {
        // Always returns a list, never null. It is empty when nothing matches or when the query
        // throws.
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            List<SceneBind> sceneBindList = new ArrayList<SceneBind>();
            Cursor cursor = null;
            try {
                // Only live rows (delFlag 0) are returned, sorted by delayTime ascending. Ties
                // keep whatever order SQLite yields.
                String queryWhere = "select * from " + tableName + " where " + "sceneNo" + " = ? and " + "delFlag" + " = 0 order by " + "delayTime";
                cursor = database.rawQuery(queryWhere, new String[]{sceneNo});
                while (cursor.moveToNext()) {
                    SceneBind sceneBind = toSceneBind(cursor);
                    sceneBindList.add(sceneBind);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            } finally {
                HomemateDatabaseHelper.closeCursor(cursor);
            }

            return sceneBindList;
        }
    }

    /**
     * 根据uid和绑定编号获取绑定对象.
     *
     * @param sceneBindId 绑定编号.
     */
    public SceneBind getByUidAndSceneBindId(String uid, String sceneBindId) {
        // Returns null when no live row matches or when the query fails. A row with delFlag 1 is
        // treated as absent.
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            SceneBind sceneBind = null;
            Cursor cursor = null;
            try {
                String queryWhere = "select * from " + tableName + " where " + "uid" + " = ? and " + "sceneBindId" + " = ? and " + "delFlag" + " = 0";
                cursor = database.rawQuery(queryWhere, new String[]{uid, sceneBindId + ""});
                if (cursor.moveToFirst()) {
                    sceneBind = toSceneBind(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            } finally {
                HomemateDatabaseHelper.closeCursor(cursor);
            }

            return sceneBind;
        }
    }

    /**
     * 根据绑定编号获取场景编号.
     *
     * @param sceneBindId 绑定编号.
     */
    public String getSceneNoBySceneBindId(String sceneBindId) {
        // A null or empty id returns null without touching the database or the lock.
        if (TextUtils.isEmpty(sceneBindId)) {
            return null;
        }
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            String sceneNo = null;
            Cursor cursor = null;
            try {
                // Selects only the sceneNo column and filters by sceneBindId without uid. If
                // several live rows share the id, the first row the cursor yields decides the
                // result.
                String queryWhere = "select " + "sceneNo" + " from " + tableName + " where " + "sceneBindId" + " = ? and " + "delFlag" + " = 0";
                cursor = database.rawQuery(queryWhere, new String[]{sceneBindId});
                if (cursor.moveToFirst()) {
                    sceneNo = cursor.getString(cursor.getColumnIndex("sceneNo"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            } finally {
                HomemateDatabaseHelper.closeCursor(cursor);
            }

            return sceneNo;
        }
    }

    /**
     * 批量更新SceneBind.
     */
    public void updateList(List<SceneBind> sceneBindList) {
        // Updates only. An element whose uid and sceneBindId match no row changes nothing and adds
        // nothing.
        if (sceneBindList == null || sceneBindList.size() == 0) {
            return;
        }
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                database.beginTransaction();
                int size = sceneBindList.size();
                for (int i = 0; i < size; i++) {
                    SceneBind sceneBind = sceneBindList.get(i);
                    String whereClause = "uid" + "=? and " + "sceneBindId" + "=?";
                    String[] whereArgs = new String[]{sceneBind.getUid(), sceneBind.getSceneBindId() + ""};
                    database.update(tableName, toContentValues(sceneBind), whereClause, whereArgs);

                }
                // All updates commit together, or none do if one throws.
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * 根据uid和绑定编号更新SceneBind.
     */
    public void updateSceneBind(SceneBind sceneBind) {
        // The where arguments are built inside the lock but before the try, so an exception from
        // the getters is not caught here.
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            String whereClause = "uid" + "=? and " + "sceneBindId" + "=?";
            String[] whereArgs = new String[]{sceneBind.getUid(), sceneBind.getSceneBindId() + ""};
            try {
                database.update(tableName, toContentValues(sceneBind), whereClause, whereArgs);
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            }
        }
    }

    /**
     * Hard-deletes by sceneBindId across all uids.
     */
    public void deleteList(List<String> sceneBindIdList) {
        if (sceneBindIdList == null || sceneBindIdList.isEmpty()) {
            return;
        }
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {

            try {
                database.beginTransaction();
                int size = sceneBindIdList.size();
                for (int i = 0; i < size; i++) {
                    String sceneBindId = sceneBindIdList.get(i);
                    // Each delete has its own catch, so one failing id is logged and the loop goes
                    // on. setTransactionSuccessful is still reached, and the other deletes commit.
                    try {
                        database.delete(tableName, "sceneBindId" + " = ?", new String[]{sceneBindId});
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger2.getCommDebugLogger().logException(e);
                    }
                }
                database.setTransactionSuccessful();

            } catch (SQLException e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * 批量标记删除.
     */
    public void markDeletedList(List<String> sceneBindIdList) {
        // Soft-deletes by setting delFlag to 1 on every row with each listed sceneBindId, whatever
        // its uid. After this the rows vanish from listBySceneNo, getByUidAndSceneBindId and
        // getSceneNoBySceneBindId.
        if (sceneBindIdList == null || sceneBindIdList.isEmpty()) {
            return;
        }
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                database.beginTransaction();
                int size = sceneBindIdList.size();
                for (int i = 0; i < size; i++) {
                    String sceneBindId = sceneBindIdList.get(i);
                    ContentValues values = new ContentValues();
                    values.put("delFlag", 1);
                    String reqCode = sceneBindId + "";
                    String[] whereArgs = new String[]{reqCode};
                    // As in deleteList, a failing update is logged per id without aborting the
                    // batch.
                    try {
                        database.update(tableName, values, "sceneBindId" + "=?", whereArgs);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger2.getCommDebugLogger().logException(e);
                    }
                }
                database.setTransactionSuccessful();

            } catch (SQLException e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * 删除sceneBind表中的值，根据sceneNo，该sceneNo的所有数据都会被删除
     */
    public void deleteBySceneNo(String sceneNo) {
        // An empty sceneNo returns at once, so the call can never turn into a delete with an empty
        // key.
        if (StringUtil.isEmpty(sceneNo)) {
            return;
        }
        String whereClause = String.format("%s = ?", "sceneNo");
        String[] whereArgs = new String[]{sceneNo};
        // Removes every row of the scene, deleted-flagged or not, through the inherited
        // deleteWhere. This method does not take the lock itself.
        super.deleteWhere(whereClause, whereArgs);
    }

    /**
     * 标记删除sceneBind表中sceneBindId对应的数据
     */
    public void markDeletedBySceneBindId(String sceneBindId) {
        // Single-id counterpart of markDeletedList, run without a transaction. All rows with this
        // id are marked, whatever their uid.
        if (StringUtil.isEmpty(sceneBindId)) {
            return;
        }
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            ContentValues values = new ContentValues();
            values.put("delFlag", 1);
            String s = sceneBindId + "";
            String[] whereArgs = new String[]{s};
            try {
                database.update(tableName, values, "sceneBindId" + "=?", whereArgs);
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            }
        }

    }

    /**
     * Hook for generic BaseDao reads such as queryFirst, which use it to turn a row into a
     * SceneBind.
     */
    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return toSceneBind(cursor);
    }

    /**
     * Hook for generic saves. The cast assumes only SceneBind objects reach this DAO.
     */
    @Override
    public void saveBo(BaseBo bo) {
        saveBind((SceneBind) bo);
    }

    /**
     * Routes the generic BaseBo overload to the SceneBind mapping below, so BaseDao and this class
     * build the same column set.
     */
    @Override
    public ContentValues toContentValues(BaseBo bo) {
        return toContentValues((SceneBind) bo);
    }

    /**
     * Delegates to the inherited replace2 with the object as given.
     */
    public void saveBind(SceneBind sceneBind) {
        super.replace2(sceneBind);
    }

    /**
     * Starts from the common columns supplied by toCommonValues, then adds the scene-specific
     * ones. The column names here must match those read in toSceneBind, including the spelling
     * "pluseNum" and "pluseData", or values will not round-trip.
     */
    public ContentValues toContentValues(SceneBind sceneBind) {
        ContentValues values = super.toCommonValues((BaseBo) sceneBind);
        values.put("sceneBindId", sceneBind.getSceneBindId());
        values.put("sceneNo", sceneBind.getSceneNo());
        values.put("deviceId", sceneBind.getDeviceId());
        values.put("actionName", sceneBind.getActionName());
        values.put("command", sceneBind.getCommand());
        values.put("value1", sceneBind.getValue1());
        values.put("value2", sceneBind.getValue2());
        values.put("value3", sceneBind.getValue3());
        values.put("value4", sceneBind.getValue4());
        values.put("freq", sceneBind.getFreq());
        values.put("pluseNum", sceneBind.getPluseNum());
        values.put("pluseData", sceneBind.getPluseData());
        values.put("delayTime", sceneBind.getDelayTime());
        values.put("themeId", sceneBind.getThemeId());
        values.put("sceneBindTag", sceneBind.getSceneBindTag());
        values.put("sceneBindTagId", sceneBind.getSceneBindTagId());
        return values;
    }

    /**
     * Expects a cursor positioned on a row from a "select *" query, since each column is looked up
     * by name. It fills the common fields first and then sets delFlag, createTime and updateTime
     * again from their own columns.
     */
    public SceneBind toSceneBind(Cursor cursor) {
        SceneBind sceneBind = new SceneBind();
        fillCommonFields(cursor, sceneBind);
        String sceneBindId = cursor.getString(cursor.getColumnIndex("sceneBindId"));
        String sceneNo = cursor.getString(cursor.getColumnIndex("sceneNo"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        String actionName = cursor.getString(cursor.getColumnIndex("actionName"));
        String command = cursor.getString(cursor.getColumnIndex("command"));
        // The value, freq, pluseNum, sceneBindTag and delayTime columns are read as ints, so a SQL
        // NULL in any of them comes back as 0.
        int value1 = cursor.getInt(cursor.getColumnIndex("value1"));
        int value2 = cursor.getInt(cursor.getColumnIndex("value2"));
        int value3 = cursor.getInt(cursor.getColumnIndex("value3"));
        int value4 = cursor.getInt(cursor.getColumnIndex("value4"));
        int freq = cursor.getInt(cursor.getColumnIndex("freq"));
        int pluseNum = cursor.getInt(cursor.getColumnIndex("pluseNum"));
        String pluseData = cursor.getString(cursor.getColumnIndex("pluseData"));
        String themeId = cursor.getString(cursor.getColumnIndex("themeId"));
        int sceneBindTag = cursor.getInt(cursor.getColumnIndex("sceneBindTag"));
        String sceneBindTagId = cursor.getString(cursor.getColumnIndex("sceneBindTagId"));
        int delayTime = cursor.getInt(cursor.getColumnIndex("delayTime"));
        int delFlag = cursor.getInt(cursor.getColumnIndex("delFlag"));
        long createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
        long updateTime = cursor.getLong(cursor.getColumnIndex("updateTime"));
        sceneBind.setSceneBindId(sceneBindId);
        sceneBind.setSceneNo(sceneNo);
        sceneBind.setDeviceId(deviceId);
        sceneBind.setActionName(actionName);
        // actionName is copied into both actionName and name, so code that reads getName sees the
        // action's name.
        sceneBind.setName(actionName);
        sceneBind.setCommand(command);
        sceneBind.setValue1(value1);
        sceneBind.setValue2(value2);
        sceneBind.setValue3(value3);
        sceneBind.setValue4(value4);
        sceneBind.setFreq(freq);
        sceneBind.setPluseNum(pluseNum);
        sceneBind.setPluseData(pluseData);
        sceneBind.setSceneBindTag(sceneBindTag);
        sceneBind.setSceneBindTagId(sceneBindTagId);
        sceneBind.setDelayTime(delayTime);
        sceneBind.setDelFlag(delFlag);
        sceneBind.setCreateTime(createTime);
        sceneBind.setUpdateTime(updateTime);
        sceneBind.setThemeId(themeId);
        return sceneBind;
    }

}
