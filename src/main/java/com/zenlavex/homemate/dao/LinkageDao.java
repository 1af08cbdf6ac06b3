/*
 * Maps Linkage objects to and from the "linkage" table and runs the reads, writes and deletes
 * around it. Rows become objects through toLinkage and objects become column values through
 * buildValues, and the BaseDao overrides route the base class through both. The family listing
 * filters rows by their conditions, using LinkageConditionDao and DeviceDao, and then sorts them
 * by sequence in memory. Several methods hold HomemateDatabaseHelper.TRANSACTION_LOCK around raw
 * SQL, and saveWithSequence assigns sequence numbers from stored rows or getMaxSequence before
 * handing the list to saveAll.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;
import com.zenlavex.homemate.model.bind.scene.LinkageConditionHelper;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LinkageDao extends BaseDao {

    /**
     * The three overrides let base-class code build, save and convert rows through toLinkage,
     * saveLinkage and buildValues. Each casts its BaseBo to Linkage, so passing any other subtype
     * throws ClassCastException.
     */
    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return toLinkage(cursor);
    }

    @Override
    public void saveBo(BaseBo baseBo) {
        saveLinkage((Linkage) baseBo);
    }

    @Override
    public ContentValues toContentValues(BaseBo baseBo) {
        return buildValues((Linkage) baseBo);
    }


    /**
     * The formatted SQL in this class reads its table name from this field.
     */
    public LinkageDao() {
        tableName = "linkage";
    }

    /**
     * Matches rows with the given uid and delFlag 0 where either type is 2 or linkageName is
     * empty, oldest createTime first; for example, a row with type 1 and an empty name is still
     * returned.
     */
    public List<Linkage> findByUid(String uid) {
        // 查询自动化数据
        String sql = String.format("SELECT * FROM %s WHERE %s = ? AND (%s = ? or %s = %s) AND %s = ? ORDER BY %s ASC ",
                tableName, "uid", "type",
                "linkageName", "''", "delFlag", "createTime");
        // The three arguments fill the placeholders in order: uid, then type, then delFlag.
        String[] selectionArgs = new String[]{uid, "2", "0"};
        return super.queryAll(sql, selectionArgs);
    }

    public List<Linkage> findByFamilyId(String familyId) {
        // 查询自动化数据
        List<Linkage> linkageList = new ArrayList<>();
        // An empty familyId returns a new empty list without touching the database.
        if (StringUtil.isEmpty(familyId)) {
            return linkageList;
        }
        linkageList.addAll(queryUsableLinkages(familyId));
        // sortBySequence reorders the list in place, so the assignment gets back the same list.
        linkageList = sortBySequence(linkageList);
        return linkageList;
    }

    /**
     * 查询家庭下可显示的联动（不含type为2的记录）.
     * 条件为空、条件类型不依赖设备或条件中的设备存在时才返回该联动.
     *
     * @param familyId 家庭id
     * @return 可显示的联动
     */
    private List<Linkage> queryUsableLinkages(String familyId) {
        // Selects the family's rows that have delFlag 0 and a non-null, non-empty name, excluding
        // type 2, ordered by createTime. The explicit "is null" branch is needed because in SQL
        // "type != 2" is not true for a NULL type, so those rows would otherwise be dropped.
        String sql = String.format("select distinct %s from %s where %s.%s = ? and %s.%s = ? and %s.%s is not null and %s.%s!=%s and " +
                "(%s.%s!=%d or %s.%s is null) order by %s ASC ", tableName + ".*", tableName, tableName, "familyId", tableName, "delFlag",
                tableName, "linkageName",
                tableName, "linkageName", "''", tableName, "type", 2,
                tableName, "type",
                "createTime");
        Logger2.getSqlLogger().logInfo(sql);
        String[] selectionArgs = new String[]{familyId, "0"};
        LinkageConditionDao linkageConditionDao = LinkageConditionDao.getInstance();
        List<Linkage> linkages = super.queryAll(sql, selectionArgs);
        Logger2.getLinkageLogger().logDebug("linkages:" + linkages);
        List<Linkage> resultList = new ArrayList<>();

        // A linkage is kept if no supported conditions remain after filtering, or if at least one
        // condition either has a type in {4,5,6,7,9,10} or names a device that DeviceDao can find.
        // For example, with conditions [type 1 on a missing device, type 5], the first fails its
        // device lookup and the loop moves on, then the second adds the linkage.
        if (!CollectionUtils.isEmpty(linkages)) {
            for (Linkage linkage : linkages) {
                String linkageId = linkage.getLinkageId();
                List<LinkageCondition> linkageConditions = linkageConditionDao.listByLinkageId(linkageId);
                linkageConditions = LinkageConditionHelper.filterSupportedConditions(linkageConditions);
                if (CollectionUtils.isEmpty(linkageConditions)) {
                    resultList.add(linkage);
                } else {
                    for (LinkageCondition linkageCondition : linkageConditions) {
                        if (linkageCondition.getLinkageType() == 4
                                || linkageCondition.getLinkageType() == 5
                                || linkageCondition.getLinkageType() == 6
                                || linkageCondition.getLinkageType() == 7
                                || linkageCondition.getLinkageType() == 10
                                || linkageCondition.getLinkageType() == 9
                                ) {
                            // 这些条件类型不用去判断设备id是否存在
                            resultList.add(linkage);
                            // The break stops after the first matching condition, so each linkage
                            // is added at most once.
                            break;
                        }
                        String deviceId = linkageCondition.getDeviceId();
                        Logger2.getLinkageLogger().logInfo("deviceId:" + deviceId);
                        if (DeviceDao.getInstance().getDeviceById(deviceId) != null) {
                            resultList.add(linkage);
                            break;
                        }
                    }
                }

            }

        }
        return resultList;
    }


    /**
     * A bubble sort ascending by sequence, done in place on the caller's list. It swaps only on a
     * strictly greater value, so equal sequences keep their incoming createTime order. For
     * example, [3,1,2] becomes [1,3,2] and then [1,2,3] in the first pass.
     */
    public List<Linkage> sortBySequence(List<Linkage> linkageList) {

        for (int j = 0; j < linkageList.size() - 1; j++) {// 最多做n-1趟排序
            for (int i = 0; i < linkageList.size() - 1 - j; i++) { // 对当前无序区间[0..size-j-1]进行排序(j的范围是0-n-1)
                // 比较两个排序值
                Linkage firstData = linkageList.get(i);
                Linkage secondData = linkageList.get(i + 1);
                if (firstData.getSequence() > secondData.getSequence()) {// 把大的值交换到后面
                    linkageList.set(i, secondData);
                    linkageList.set(i + 1, firstData);
                }
            }
        }
        return linkageList;
    }

    /**
     * Returns the largest linkageSequence for the family across every row, deleted ones included,
     * since there is no delFlag filter. It returns 0 for an empty familyId or on any exception,
     * which is logged.
     */
    public int getMaxSequence(String familyId) {
        if (StringUtil.isEmpty(familyId)) {
            return 0;
        }
        String sql = String.format("select max(%s) as max from %s where %s = ? ", "linkageSequence", tableName, "familyId");
        String[] selectionArgs = new String[]{familyId};
        int maxSequence = 0;
        // The raw query runs under the shared transaction lock so it cannot interleave with the
        // transactional writes elsewhere in this class.
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            try {
                cursor = database.rawQuery(sql, selectionArgs);
                if (cursor.moveToFirst()) {
                    maxSequence = cursor.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            } finally {
                HomemateDatabaseHelper.closeCursor(cursor);
            }
        }
        return maxSequence;
    }


    public Linkage findById(String linkageId) {
        String whereClause = String.format("%s=? ", "linkageId");
        String[] whereArgs = new String[]{linkageId};
        return (Linkage) super.queryFirst(whereClause, whereArgs);
    }


    /**
     * 插入/更新自动化
     *
     * @param linkage 自动化数据
     */

    public void upsertLinkage(Linkage linkage) {
        if (linkage != null) {
            ContentValues contentValues = buildValues(linkage);
            String whereClause = "linkageId = ?";
            String[] whereArgs = new String[]{linkage.getLinkageId()};
            super.upsert(contentValues, whereClause, whereArgs);
        } else {
            Logger2.getCommLogger().logError("linkage is null.");
        }
    }

    /**
     * 保存自动化列表，列表为空时不保存
     */
    public void saveLinkages(List<Linkage> linkageList) {
        if (linkageList == null || linkageList.isEmpty()) {
            return;
        }
        super.saveAll(linkageList);
    }

    /**
     * 保存自动化，并且对部分数据排序
     */
    public long saveWithSequence(List<Linkage> linkageList) {
        // Each linkage that already has a stored row with delFlag 0 keeps its stored sequence. A
        // linkage without one gets max+1 when the family's maximum is above 0, and 0 otherwise;
        // for example, a maximum of 5 gives 6. The sequences are set on the objects before saveAll
        // writes them.
        if(!CollectionUtils.isEmpty(linkageList)){
            for(Linkage linkage:linkageList){
                Cursor cursor = database.rawQuery("select linkageSequence from linkage where linkageId = ? and delFlag = ?",new String[]{linkage.getLinkageId(),"0"});
                int sequence;
                if(cursor.moveToFirst()){
                    sequence = cursor.getInt(0);
                }else{
                    int max = getMaxSequence(linkage.getFamilyId());
                    if(max>0){
                        sequence = max+1;
                    }else{
                        sequence = 0;
                    }
                }
                // The cursor is closed on each iteration once its single value has been read.
                closeCursor(cursor);
                Logger2.getLinkageLogger().logInfo("设置" + linkage.getLinkageName() + "sequence为:" + sequence);
                linkage.setSequence(sequence);
            }
        }
        return super.saveAll(linkageList);
    }


    /**
     * An empty id is ignored. Only rows in the linkage table are deleted; condition and output
     * rows are left as they are.
     */
    public void deleteById(String linkageId) {
        if (TextUtils.isEmpty(linkageId)) {
            return;
        }
        String whereClause = String.format("%s=? ", "linkageId");
        String[] whereArgs = new String[]{linkageId};
        deleteWhere(whereClause, whereArgs);
    }

    public void deleteByUid(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        // The condition and output deletes must run before the linkage delete, because all three
        // select their ids through the same subquery on the linkage table. If the linkage rows
        // went first, that subquery would find nothing and the dependent rows would remain.
        String[] selectionArgs = new String[]{uid};
        //删除条件
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                beginTransaction();
                // 删除 linkageCondition表中的数据
                StringBuilder sql = new StringBuilder();
                sql.append("delete from linkageCondition where ")
                        .append("linkageId").append(" in (")
                        .append("select linkageId from linkage where uid = ? and delFlag = 0")
                        .append(")");
                getDatabase().execSQL(sql.toString(), selectionArgs);

                // 删除 linkageOutput表中的数据
                sql = new StringBuilder();
                sql.append("delete from linkageOutput where ")
                        .append("linkageId").append(" in (")
                        .append("select linkageId from linkage where uid = ? and delFlag = 0")
                        .append(")");
                getDatabase().execSQL(sql.toString(), selectionArgs);

                // 删除 linkage表中的数据
                sql = new StringBuilder();
                sql.append("delete from linkage where ")
                        .append("linkageId").append(" in (")
                        .append("select linkageId from linkage where uid = ? and delFlag = 0")
                        .append(")");
                getDatabase().execSQL(sql.toString(), selectionArgs);
                setTransactionSuccessful();
            } catch (Exception e) {
                Logger2.getCommLogger().logException(e);
            } finally {
                endTransaction();
            }
        }


    }

    /**
     * 通过deviceId删除联动
     */

    public void deleteByDeviceId(String deviceId) {
        if (StringUtil.isEmpty(deviceId)) {
            return;
        }
        // Finds the linkages with delFlag 0 that have a condition with delFlag 0 on this device
        // and a non-empty linkageId, then deletes those linkage rows one at a time while reading
        // the cursor. Their condition and output rows are not deleted here.
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            try {
                SQLiteDatabase database1 = database;
                String sql = "select linkage.linkageId from linkage ,linkageCondition where linkageCondition.linkageId = linkage.linkageId " +
                        "and length(linkage.linkageId) > 0 and linkageCondition.deviceId = ? and linkageCondition.delFlag = 0 and linkage.delFlag = 0";
                String[] selectionArgs = new String[]{deviceId};
                cursor = database1.rawQuery(sql, selectionArgs);
                Logger2.getCommDebugLogger().logDebug("delLinkageByDeviceId() - deviceId = " + deviceId);
                while (cursor.moveToNext()) {
                    int columnIndex = cursor.getColumnIndex("linkageId");
                    String linkageId = cursor.getString(columnIndex);
                    Logger2.getCommDebugLogger().logDebug("delLinkageByDeviceId() - linkageId = " + linkageId);
                    String deleteSql = "delete from linkage where linkage.linkageId = ?";
                    database.execSQL(deleteSql, new String[]{linkageId});
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            } finally {
                HomemateDatabaseHelper.closeCursor(cursor);
            }
        }
    }

    /**
     * The left join returns one row per condition, so a linkage with several conditions appears
     * several times. Only the row with the smallest keyNo is kept for each linkageId, and its
     * authorizedId is set as the app tag.
     */
    public List<Linkage> findLatestByUid(String uid) {
        List<Linkage> linkages = new ArrayList<>();
        String sql = String.format("select distinct * " +
                        "from linkage " +
                        "left join (select authorizedId,linkageId AS lcLinkageId,keyNo from linkageCondition WHERE delFlag = %d) on lcLinkageId = linkage.linkageId " +
                        "WHERE linkage.uid = ? AND linkage.delFlag = %d order by createTime ASC;",
                0, 0);
        String[] selectionArgs = new String[]{uid};
        Map<String, Integer> keyNosMap = new HashMap<>(10);
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            try {
                cursor = getDatabase().rawQuery(sql, selectionArgs);
                while (moveNext(cursor)) {
                    Linkage linkage = toLinkage(cursor);
                    String linkageId = linkage.getLinkageId();
                    String authorizedId = getString(cursor, "authorizedId");
                    int keyNo = getInt(cursor, "keyNo");
                    if (keyNosMap.containsKey(linkageId)) {
                        Integer keyNo1 = keyNosMap.get(linkageId);
                        // A row whose keyNo is equal to or larger than the stored one is skipped,
                        // so on a tie the first row wins.
                        if (keyNo1 <= keyNo) {
                            continue;
                        }
                        keyNosMap.put(linkageId, keyNo);
                        linkage.setAppTag(authorizedId);
                        // The earlier entry is removed and the replacement is added at the end,
                        // which moves that linkage later in the list. For example, rows L1 with
                        // keyNo 3, L2 with keyNo 1, then L1 with keyNo 2 give [L1], then [L1, L2],
                        // then [L2, L1 with keyNo 2].
                        for (Linkage linkage1 : linkages) {
                            if (StringUtil.isEqual(linkageId, linkage1.getLinkageId())) {
                                linkages.remove(linkage1);
                                break;
                            }
                        }
                        linkages.add(linkage);
                    } else {
                        keyNosMap.put(linkageId, keyNo);
                        linkages.add(linkage);
                        linkage.setAppTag(authorizedId);
                    }
                }
            } catch (Exception e) {
                // The exception is only printed, so the caller receives whatever linkages were
                // collected before the failure.
                e.printStackTrace();
            } finally {
                closeCursor(cursor);
            }
        }
        keyNosMap.clear();
        return linkages;
    }

    public void saveLinkage(Linkage linkage) {
        super.replace2(linkage);
    }

    /**
     * userId and familyId are put only when non-empty, and linkageSequence only when it is not -1.
     * When a value is left out, a write built from these values does not set that column.
     */
    public ContentValues buildValues(Linkage linkage) {
        ContentValues values = toCommonValues(linkage);
        values.put("linkageId", linkage.getLinkageId());
        values.put("linkageName", linkage.getLinkageName());
        if (!TextUtils.isEmpty(linkage.getUserId())) {
            values.put("userId", linkage.getUserId());
        }
        if (!TextUtils.isEmpty(linkage.getFamilyId())) {
            values.put("familyId", linkage.getFamilyId());
        }
        values.put("isPause", linkage.getIsPause());
        if (linkage.getSequence() != -1) {//有排序值才需要更新
            values.put("linkageSequence", linkage.getSequence());
        }
        values.put("conditionRelation", linkage.getConditionRelation());
        values.put("type", linkage.getType());
        values.put("mode", linkage.getMode());
        return values;
    }

    /**
     * The object's sequence is read from the linkageSequence column. This method is also used for
     * the joined rows in findLatestByUid, which still contain all of the linkage columns.
     */
    public Linkage toLinkage(Cursor cursor) {
        Linkage linkage = new Linkage();
        fillCommonFields(cursor, linkage);
        String linkageId = getString(cursor, "linkageId");
        String linkageName = getString(cursor, "linkageName");
        String userId = getString(cursor, "userId");
        String familyId = getString(cursor, "familyId");
        int isPause = cursor.getInt(cursor.getColumnIndex("isPause"));
        int sequence = cursor.getInt(cursor.getColumnIndex("linkageSequence"));
        String conditionRelation = cursor.getString(cursor.getColumnIndex("conditionRelation"));

        linkage.setLinkageId(linkageId);
        linkage.setLinkageName(linkageName);
        linkage.setUserId(userId);
        linkage.setFamilyId(familyId);
        linkage.setIsPause(isPause);
        linkage.setConditionRelation(conditionRelation);
        linkage.setSequence(sequence);
        linkage.setType(getInt(cursor, "type"));
        linkage.setMode(getInt(cursor, "mode"));
        return linkage;
    }

}
