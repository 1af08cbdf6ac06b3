/*
 * Maps rows of the linkageCondition table to LinkageCondition objects through one shared instance
 * and selects or deletes them by linkage, device, user and family. Simple filters go through
 * BaseDao's queryList and deleteWhere with fromCursor routed to cursorToCondition, and
 * saveCondition writes through conditionToValues. The user and family queries instead join the
 * linkage table as raw SQL, keeping only linkages with isPause 0 and rows whose delFlag is 0 in
 * both tables. listByUid and deleteByConditionIds both synchronize on
 * HomemateDatabaseHelper.TRANSACTION_LOCK, so the two never run at the same time.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.SqlInClauseUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class LinkageConditionDao extends BaseDao {

    private static LinkageConditionDao instance = new LinkageConditionDao();

    @Override
    public BaseBo fromCursor(Cursor c) {
        return cursorToCondition(c);
    }

    @Override
    public void saveBo(BaseBo bean) {
        saveCondition((LinkageCondition) bean);
    }

    @Override
    public ContentValues toContentValues(BaseBo bean) {
        return conditionToValues((LinkageCondition) bean);
    }

    private LinkageConditionDao() {
        tableName = "linkageCondition";
    }

    public static LinkageConditionDao getInstance() {
        return instance;
    }

    /**
     * 根据uid查询未暂停联动中linkageType为8的联动条件
     *
     * @param uid 用户id
     * @return 联动条件列表
     */
    public List<LinkageCondition> listByUid(String uid) {
        // An empty uid returns this empty list without touching the database; every path returns
        // this list, never null.
        List<LinkageCondition> linkageConditionList = new ArrayList<>(3);
        if (TextUtils.isEmpty(uid)) {
            return linkageConditionList;
        }
        // Only three columns are selected, so cursorToCondition cannot map these rows and the loop
        // builds each object by hand; the two %d slots fill both delFlag filters with 0, while uid
        // stays a bound parameter.
        String sql = String.format("select linkage.linkageId,linkageConditionId,authorizedId "
                        + "from linkage,linkageCondition "
                        + "where linkage.uid = ? and linkage.linkageId = linkageCondition.linkageId and linkage.isPause = 0 and "
                        + "linkageCondition.linkageType = 8 and "
                        + "linkage.delFlag = %d and "
                        + "linkageCondition.delFlag = %d",
                0, 0);
        String[] selectionArgs = {uid};
        com.tencent.wcdb.Cursor cursor = null;
        // Holding the shared lock keeps this read from running while deleteByConditionIds is
        // inside its transaction under the same lock.
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                cursor = getDatabase().rawQuery(sql, selectionArgs);
                while (moveNext(cursor)) {
                    String linkageId = getString(cursor, "linkageId");
                    String linkageConditionId = getString(cursor, "linkageConditionId");
                    String authorizedId = getString(cursor, "authorizedId");
                    LinkageCondition linkageCondition = new LinkageCondition();
                    linkageCondition.setLinkageId(linkageId);
                    linkageCondition.setLinkageConditionId(linkageConditionId);
                    linkageCondition.setAuthorizedId(authorizedId);
                    // linkageType is not selected, so it is set to 8 directly; the where clause
                    // ensures every returned row has that type, and fields such as deviceId stay
                    // at their defaults.
                    linkageCondition.setLinkageType(8);
                    linkageConditionList.add(linkageCondition);
                }
            } catch (Exception e) {
                // A failure midway is only printed, so the caller gets whatever rows were read
                // before it; the finally block still closes the cursor.
                e.printStackTrace();
            } finally {
                closeCursor(cursor);
            }
        }
        return linkageConditionList;
    }

    public List<LinkageCondition> listByFamilyAndDevice(String familyId, String deviceId) {
        List<LinkageCondition> linkageConditionList = new ArrayList<>();
        if (TextUtils.isEmpty(familyId) || TextUtils.isEmpty(deviceId))
            return linkageConditionList;

        // The join returns columns of both tables; SqlInClauseUtil builds the type list, here from
        // the single type 7, and results come newest update first.
        String sql = String.format("select * from linkage,linkageCondition where linkage.familyId = ? and linkage.linkageId = linkageCondition.linkageId and linkage.isPause = 0 and linkageCondition.linkageType in(%s) and linkageCondition.deviceId = ? and linkage.delFlag = %d and linkageCondition.delFlag = %d order by linkageCondition.updateTime desc",
                SqlInClauseUtil.joinQuoted(new int[]{7}), 0, 0);

        String[] selectionArgs = {familyId, deviceId};
        // The logged text still holds the ? placeholders, not the family or device ids.
        Logger2.getCommLogger().logInfo(sql);
        linkageConditionList = rawQueryList(sql, selectionArgs);
        return linkageConditionList;
    }

    /**
     * 根据家庭id查询该家庭下未暂停联动中linkageType为6、7的联动条件
     *
     * @param familyId 家庭id
     * @return
     */
    public List<LinkageCondition> listByFamilyId(String familyId) {
        List<LinkageCondition> linkageConditionList = new ArrayList<>();
        if (TextUtils.isEmpty(familyId)) {
            return linkageConditionList;
        }

        // Same join and filters as listByFamilyAndDevice, but for types 6 and 7 and without the
        // device restriction.
        String sql = String.format("select * from linkage,linkageCondition where linkage.familyId = ? and linkage.linkageId = linkageCondition.linkageId and linkage.isPause = 0 and linkageCondition.linkageType in(%s) and linkage.delFlag = %d and linkageCondition.delFlag = %d order by linkageCondition.updateTime desc",
                SqlInClauseUtil.joinQuoted(new int[]{6, 7}), 0, 0);
        String[] selectionArgs = {familyId};
        Logger2.getCommLogger().logInfo(sql);
        linkageConditionList = rawQueryList(sql, selectionArgs);
        return linkageConditionList;
    }


    /**
     * 根据linkageId获取对应的联动条件
     *
     * @param linkageId
     * @return
     */
    public List<LinkageCondition> listByLinkageId(String linkageId) {
        // createTime has no direction and so sorts ascending, giving oldest conditions first, with
        // uid ordering ties.
        if (StringUtil.isEmpty(linkageId)) return new ArrayList<>();
        String sql = String.format("%s = ? order by %s,%s asc", "linkageId", "createTime", "uid");
        return super.queryList(sql, new String[]{linkageId});
    }

    /**
     * Returns an empty list rather than null for an empty id; no filter on linkage, type or pause
     * state is applied here.
     */
    public List<LinkageCondition> listByDeviceId(String deviceId) {
        List<LinkageCondition> linkageConditions = new ArrayList<>();
        if (StringUtil.isEmpty(deviceId))
            return linkageConditions;

        String sql = String.format("%s = ? ORDER BY %s ASC", "deviceId", "createTime");
        String[] selectionArgs = new String[]{deviceId};
        linkageConditions = super.queryList(sql, selectionArgs);
        return linkageConditions;
    }

    /**
     * Private helper for listDistinctLinkageIds; conditions come oldest first by createTime.
     */
    private List<LinkageCondition> listConditionsByUid(String uid) {
        List<LinkageCondition> linkageConditions = new ArrayList<>();
        if (StringUtil.isEmpty(uid))
            return linkageConditions;

        String sql = String.format("%s = ? ORDER BY %s ASC", "uid", "createTime");
        String[] selectionArgs = new String[]{uid};
        linkageConditions = super.queryList(sql, selectionArgs);
        return linkageConditions;
    }

    public List<String> listDistinctLinkageIds(String uid) {
        List<String> linkageIds = new ArrayList<>();
        if (StringUtil.isEmpty(uid))
            return linkageIds;

        List<LinkageCondition> list = listConditionsByUid(uid);
        if (!CollectionUtils.isEmpty(list)) {
            // The contains check keeps each id at its first occurrence in createTime order, so
            // conditions under linkages A, B, A yield [A, B]; each check scans the list, so cost
            // grows with the square of the row count.
            for (LinkageCondition linkageCondition : list) {
                if (!linkageIds.contains(linkageCondition.getLinkageId()))
                    linkageIds.add(linkageCondition.getLinkageId());
            }
        }
        return linkageIds;
    }


    /**
     * 获取某个联动、某个设备相关的所有触发条件
     *
     * @param deviceId  设备id
     * @param linkageId 联动id
     * @return
     */
    public List<LinkageCondition> listByLinkageAndDevice(String deviceId, String linkageId) {
        // Unlike listByDeviceId this returns null, not an empty list, when either id is empty, so
        // callers must check for null; deviceId is the first parameter, but the bound array
        // follows the linkageId-then-deviceId order of the clause.
        if (StringUtil.isEmpty(linkageId) || StringUtil.isEmpty(deviceId))
            return null;

        String sql = String.format("%s = ? AND %s = ? ORDER BY %s ASC", "linkageId", "deviceId", "createTime");
        String[] selectionArgs = new String[]{linkageId, deviceId};
        return super.queryList(sql, selectionArgs);
    }

    /**
     * 查找某个联动中linkageType为1、2的条件
     *
     * @param linkageId
     * @return
     */
    public List<LinkageCondition> listByLinkageIdAndTypes1And2(String linkageId) {
        if (StringUtil.isEmpty(linkageId)) return null;

        // joinIntegers(1, 2) gives "1,2", so the clause reads linkageType in (1,2); an empty id
        // again yields null.
        String sql = String.format("%s = ? AND %s in (%s) ORDER BY %s ASC", "linkageId", "linkageType", joinIntegers(1, 2), "createTime");
        String[] selectionArgs = new String[]{linkageId};
        return super.queryList(sql, selectionArgs);
    }

    /**
     * 查找某个联动中常用触发类型的条件
     *
     * @param linkageId
     * @return
     */
    public List<LinkageCondition> listByLinkageIdAndCommonTypes(String linkageId) {
        if (StringUtil.isEmpty(linkageId)) return null;

        // The type list expands to 0,3,4,5,6,10, excluding 1 and 2 and also 7 and 8, which the
        // other queries in this class select.
        String sql = String.format("%s = ? AND %s IN (%s) ORDER BY %s ASC",
                "linkageId", "linkageType", joinIntegers(0, 3, 4,
                        5, 6,
                        10),
                "createTime");
        String[] selectionArgs = new String[]{linkageId};
        return super.queryList(sql, selectionArgs);
    }

    /**
     * 用逗号拼接整数
     *
     * @param contacts
     * @return
     */
    private String joinIntegers(Integer... contacts) {
        String separator = ",";
        String result = "";
        // A null or empty argument returns an empty string before any appending.
        if (CollectionUtils.isEmpty(contacts)) return result;

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < contacts.length; i++) {
            // Every number gets a trailing comma and the last character is cut off afterwards: for
            // (0, 3, 4) the builder holds "0,3,4," and substring returns "0,3,4".
            sb.append(contacts[i]).append(separator);
        }
        return sb.substring(0, sb.length() - 1);
    }


    /**
     * 删除对应的条件
     *
     * @param conditionIds 联动条件Id列表
     */
    public void deleteByConditionIds(List<String> conditionIds) {
        // A null or empty list returns before taking the lock or opening a transaction.
        if (conditionIds == null || conditionIds.isEmpty()) return;
        String sqlWhere = String.format("%s = ?", "linkageConditionId");
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                // All deletes share one transaction, and setTransactionSuccessful is reached only
                // if every delete returns without throwing; otherwise endTransaction runs without
                // the success mark.
                beginTransaction();
                for (String conditionId : conditionIds) {
                    String[] whereArgs = new String[]{conditionId};
                    deleteWhere(sqlWhere, whereArgs);
                }
                setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                // The exception is printed and logged but not rethrown, so callers cannot tell a
                // failed batch from a completed one.
                Logger2.getCommDebugLogger().logException(e);
            } finally {
                endTransaction();
            }
        }
    }

    /**
     * 删除对应的条件
     *
     * @param linkageId 联动Id
     */
    public void deleteByLinkageId(String linkageId) {
        // This single delete takes no lock or transaction, unlike deleteByConditionIds.
        if (StringUtil.isEmpty(linkageId)) return;
        String sqlWhere = String.format("%s = ?", "linkageId");
        String[] whereArgs = new String[]{linkageId};
        super.deleteWhere(sqlWhere, whereArgs);
    }

    /**
     * 删除某个联动下某个设备的条件
     *
     * @param linkageId 联动Id
     * @param deviceId  设备Id
     */
    public void deleteByLinkageAndDevice(String linkageId, String deviceId) {
        if (StringUtil.isEmpty(linkageId) || StringUtil.isEmpty(deviceId))
            return;

        String sqlWhere = String.format("%s = ? and %s = ?", "linkageId", "deviceId");
        String[] whereArgs = new String[]{linkageId, deviceId};
        // Removes only this device's conditions within this linkage; conditions for other devices
        // in the same linkage remain.
        super.deleteWhere(sqlWhere, whereArgs);
    }

    public void saveCondition(LinkageCondition linkageCondition) {
        super.replace2(linkageCondition);
    }

    public ContentValues conditionToValues(LinkageCondition linkageCondition) {
        // These keys must match the names cursorToCondition reads back for each field to
        // round-trip.
        ContentValues values = toCommonValues(linkageCondition);
        values.put("linkageConditionId", linkageCondition.getLinkageConditionId());
        values.put("linkageId", linkageCondition.getLinkageId());
        values.put("linkageType", linkageCondition.getLinkageType());
        values.put("deviceId", linkageCondition.getDeviceId());
        values.put("statusType", linkageCondition.getStatusType());
        values.put("value", linkageCondition.getValue());
        values.put("condition", linkageCondition.getCondition());
        values.put("authorizedId", linkageCondition.getAuthorizedId());
        values.put("keyNo", linkageCondition.getKeyNo());
        values.put("keyAction", linkageCondition.getKeyAction());
        values.put("priorityLevel", linkageCondition.getPriorityLevel());
        values.put("conditionRelation", linkageCondition.getConditionRelation());
        return values;
    }

    public LinkageCondition cursorToCondition(Cursor c) {
        LinkageCondition linkageCondition = new LinkageCondition();
        fillCommonFields(c, linkageCondition);
        String linkageConditionId = c.getString(c.getColumnIndex("linkageConditionId"));
        String linkageId = c.getString(c.getColumnIndex("linkageId"));
        int linkageType = c.getInt(c.getColumnIndex("linkageType"));
        int condition = c.getInt(c.getColumnIndex("condition"));
        String deviceId = c.getString(c.getColumnIndex("deviceId"));
        String authorizedId = c.getString(c.getColumnIndex("authorizedId"));
        int statusType = c.getInt(c.getColumnIndex("statusType"));
        int value = c.getInt(c.getColumnIndex("value"));
        int keyNo = c.getInt(c.getColumnIndex("keyNo"));
        int keyAction = c.getInt(c.getColumnIndex("keyAction"));
        int bigTypePriorityLevel = c.getInt(c.getColumnIndex("priorityLevel"));
        String conditionRelation = c.getString(c.getColumnIndex("conditionRelation"));

        linkageCondition.setLinkageConditionId(linkageConditionId);
        linkageCondition.setLinkageId(linkageId);
        linkageCondition.setLinkageType(linkageType);
        linkageCondition.setCondition(condition);
        linkageCondition.setDeviceId(deviceId);
        linkageCondition.setStatusType(statusType);
        linkageCondition.setValue(value);
        linkageCondition.setKeyNo(keyNo);
        linkageCondition.setKeyAction(keyAction);
        linkageCondition.setAuthorizedId(authorizedId);
        linkageCondition.setPriorityLevel(bigTypePriorityLevel);
        linkageCondition.setConditionRelation(conditionRelation);
        return linkageCondition;
    }
}
