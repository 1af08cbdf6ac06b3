/*
 * Stores and queries linkage outputs in the linkageOutput table. Plain lookups and deletes filter
 * this table alone, while queryAutomationOutputs, queryByUserAndOutputType and queryResults share
 * one hand-built statement made of selectClause, conditionClause and orderClause, which left-joins
 * the device and scene tables and binds seven arguments in a fixed order. The batch delete,
 * queryResults and the raw IR delete run under HomemateDatabaseHelper.TRANSACTION_LOCK. Writes are
 * built by toContentValues and reads by toLinkageOutput, which the saveBo and fromCursor hooks
 * route to.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.LinkageResult;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.IdValidator;
import com.zenlavex.homemate.util.SqlInClauseUtil;
import com.tencent.wcdb.SQLException;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 联动输出设备Dao
 */

public class LinkageOutputDao extends BaseDao {

    public LinkageOutputDao() {
        // The table-name fields declared at the end of the class are already set before this body
        // runs, as field initializers come first.
        tableName = "linkageOutput";
    }

    /**
     * 删除指定的联动执行器列表
     *
     * @param linkageOutputIdList 联动执行器Id列表
     */
    public void deleteByIds(List<String> linkageOutputIdList) {
        // A null or empty list returns at once.
        if (linkageOutputIdList == null || linkageOutputIdList.isEmpty()) {
            return;
        }
        String where = String.format("%s = ?", "linkageOutputId");
        // One delete per id inside a single transaction under the shared lock. Any exception is
        // caught and logged, which skips setTransactionSuccessful; endTransaction still runs in
        // finally, and the caller sees no error.
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                beginTransaction();
                for (String linkageOutputId : linkageOutputIdList) {
                    deleteWhere(where, new String[]{linkageOutputId});
                }
                setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            } finally {
                endTransaction();
            }
        }
    }

    /**
     * 根据家庭ID和执行设备ID查询联动执行器列表对象
     *
     * @param familyId 家庭Id
     * @param deviceId 执行设备Id
     * @return See {@link #queryList(String, String[], boolean...)}.
     */
    public List<LinkageOutput> queryByDeviceAndFamily(String familyId, String deviceId) {

        // Keeps live outputs of this device whose linkage belongs to the family and is itself
        // live; arguments bind in placeholder order, deviceId first and familyId second.
        String selectSqlNew = String.format("deviceId = ? and delFlag = 0 and linkageId in (select linkageId from %s where familyId = ? and delFlag = 0)", "linkage");
        String[] selectionArgs = {deviceId, familyId};
        List<LinkageOutput> outputs = queryList(selectSqlNew, selectionArgs);
        return outputs;
    }


    /**
     * 查询联动的执行器列表，结果去重
     */
    public List<LinkageOutput> queryAutomationOutputs(String userId) {
        List<LinkageOutput> outputs = new ArrayList<LinkageOutput>();
        if (IdValidator.isEmpty(userId)) {
            return outputs;
        }
        // The shared join with no extra filter; conditionClause decides which rows pass.
        String selectSqlNew = selectClause(linkageOutputTable + ".*") + conditionClause() + orderClause();
        // Order matters: userId binds to linkageOutput.linkageId, "0" to its delFlag, the two
        // "automation control" values to the command tests, the next two "0"s to device and scene
        // delFlag, and the current family id to the deviceId of security outputs.
        String[] selectionArgs = {userId, "0", "automation control", "automation control",
                "0", "0", FamilyManager.getCurrentFamilyId()};
        Logger2.getCommLogger().logDebug("selectSqlNew:" + selectSqlNew);
        outputs = queryAll(selectSqlNew, selectionArgs);
        // The join can return one output several times, for instance when its deviceId matches one
        // device's deviceId and another device's irDeviceId. The LinkedHashSet drops repeats as
        // judged by LinkageOutput's equals and hashCode and keeps first occurrences in sorted
        // order.
        LinkedHashSet<LinkageOutput> set = new LinkedHashSet<>(outputs);
        outputs.clear();
        outputs.addAll(set);
        return outputs;
    }

    private String selectClause(String selectName) {
        // Yields "select <columns> " with a trailing space so the from clause can follow directly.
        String selectSql = "select %s ";
        return String.format(selectSql, selectName);
    }

    private String conditionClause() {
        // linkageOutput is left-joined to device when its deviceId equals either device.deviceId
        // or device.irDeviceId, and to scene when its deviceId equals scene.sceneNo, so one column
        // can point at a device, an IR device or a scene.
        String linkageOutSql = "from (%s left join %s on %s.%s is not null and (%s.%s = %s.%s" +
                " or %s.%s = %s.%s))  left join %s on %s.%s = %s.%s";
        String linkScene = String.format(linkageOutSql, linkageOutputTable, deviceTable,
                linkageOutputTable, "deviceId", linkageOutputTable, "deviceId", deviceTable, "deviceId",
                linkageOutputTable, "deviceId", deviceTable, "irDeviceId", sceneTable, linkageOutputTable, "deviceId", sceneTable, "sceneNo");

        // The first two placeholders bind the output's linkageId and delFlag.
        String where = " where %s.%s = ? and %s.%s = ?";
        linkScene += String.format(where, linkageOutputTable, "linkageId", linkageOutputTable, "delFlag");

        // A row passes when it is an "automation control" output with no joined scene or device,
        // or another command whose joined sceneNo, deviceId or irDeviceId is present and not the
        // text 'null', and whose device or scene is live. A NULL key fails the != 'null' test in
        // SQL, so at least one join must have found a row.
        String mallSql = " and ((%s.%s == ? and %s.%s is null and %s.%s is null)" +
                " or (%s.%s != ? and (%s.%s!='null' or %s.%s!='null' or %s.%s!='null')" +
                " and (%s.%s = ? or %s.%s = ?))";
        linkScene += String.format(mallSql, linkageOutputTable, "command", sceneTable, "sceneNo",
                deviceTable, "deviceId", linkageOutputTable, "command", sceneTable, "sceneNo",
                deviceTable, "deviceId", deviceTable, "irDeviceId", deviceTable, "delFlag", sceneTable, "delFlag");


        // Third branch of the same group: the three security commands pass when the output's
        // deviceId equals the bound value. The second closing parenthesis ends the group opened by
        // "((" in mallSql, and the trailing space lets the next clause follow.
        String powerSql = " or (%s.%s in (%s) and %s.%s = ?)) ";
        linkScene += String.format(powerSql, linkageOutputTable, "command",
                SqlInClauseUtil.joinQuoted(new String[]{"outside security", "inside security", "cancel security"}),
                linkageOutputTable, "deviceId");
        return linkScene;
    }


    private String linkageOutputWhereClause() {
        String where = " WHERE linkageOutput.linkageId = ? and linkageOutput.delFlag = ? and ()";
        return String.format(where);
    }

    private String andEqualsClause(String table, String param) {
        // Appended after the condition group has closed, so it restricts every branch, not just
        // one.
        String where = " and  %s.%s = ? ";
        return String.format(where, table, param);
    }

    private String orderClause() {
        // Sorts by delay time, then room, scene name and device name, all ascending; it has no
        // leading space and relies on the trailing space of the clause before it.
        String order = "order by %s.%s asc,%s.%s asc,%s.%s asc,%s.%s asc";
        return String.format(order, linkageOutputTable, "delayTime", deviceTable, "roomId", sceneTable, "sceneName", deviceTable, "deviceName");
    }


    /**
     * 根据联动ID和执行设备类型查询联动执行器列表对象
     *
     * @param userId     联动Id
     * @param outputType 执行设备类型
     */
    public List<LinkageOutput> queryByUserAndOutputType(String userId, int outputType) {
        // Same join as queryAutomationOutputs plus an outputType test whose value is the eighth
        // argument, passed as text; rows repeated by the join are not removed here.
        List<LinkageOutput> outputs = new ArrayList<>();
        if (IdValidator.isEmpty(userId)) {
            return outputs;
        }
        String selectSqlNew = selectClause(linkageOutputTable + ".*") + conditionClause() + andEqualsClause(linkageOutputTable, "outputType") + orderClause();
        String[] selectionArgs = {userId, "0", "automation control", "automation control",
                "0", "0", FamilyManager.getCurrentFamilyId(), outputType + ""};
        outputs = queryAll(selectSqlNew, selectionArgs);
        return outputs;
    }

    /**
     * 根据执行设备Id查询LinkageOutput列表
     *
     * @param deviceId 执行设备Id
     * @return See {@link #queryList(String, String[], boolean...)}.
     */
    public List<LinkageOutput> queryByDeviceId(String deviceId) {
        List<LinkageOutput> linkageOutputList = new ArrayList<LinkageOutput>();
        if (IdValidator.isEmpty(deviceId)) {
            return linkageOutputList;
        }
        // The order by sits inside the selection text, so sorting by delayTime holds only as long
        // as the selection ends the statement queryList builds.
        String selection = String.format("%s=? order by %s asc ", "deviceId", "delayTime");
        String[] selectionArgs = new String[]{deviceId};
        linkageOutputList = queryList(selection, selectionArgs);
        return linkageOutputList;
    }


    /**
     * 查询联动结果，场景按场景编号去重，自定义通知只取一条，其余按设备类型去重
     */
    public List<LinkageResult> queryResults(String userId) {
        // These lists record what has already produced a result: device types, scene numbers, and
        // whether a custom notification was seen.
        List<Integer> deviceType = new ArrayList<Integer>();
        List<String> scene = new ArrayList<String>();
        List<String> custom = new ArrayList<String>();
        List<LinkageResult> result = new ArrayList<>();
        // The lock is held through the read and the return. Any exception is logged and the
        // results gathered so far are returned; the cursor is closed in finally.
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            try {
                // Only seven columns are selected and they are read by name below, so the select
                // list and the getColumnIndex names must stay in step.
                String selectSqlNew = selectClause(String.format("%s.%s,%s.%s,%s.%s,%s.%s,%s.%s,%s.%s,%s.%s ", linkageOutputTable, "command", linkageOutputTable, "deviceId", deviceTable, "model", deviceTable, "deviceType", sceneTable, "pic", sceneTable, "sceneNo", sceneTable, "onOffFlag")) + conditionClause() + orderClause();
                String[] selectionArgs = new String[]{userId, "0", "automation control", "automation control",
                        "0", "0", FamilyManager.getCurrentFamilyId()};
                cursor = getDatabase().rawQuery(selectSqlNew, selectionArgs);
                while (cursor.moveToNext()) {
                    String command = cursor.getString(cursor.getColumnIndex("command"));
                    String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
                    int pic = cursor.getInt(cursor.getColumnIndex("pic"));
                    String sceneNo = cursor.getString(cursor.getColumnIndex("sceneNo"));
                    int deviceTypeNum = cursor.getInt(cursor.getColumnIndex("deviceType"));
                    int onOffFlag = cursor.getInt(cursor.getColumnIndex("onOffFlag"));
                    String model = cursor.getString(cursor.getColumnIndex("model"));
                    // Every "automation control" output gets type -1 and so collapses into a
                    // single entry in the device-type branch.
                    if ("automation control".equals(command)) {
                        deviceTypeNum = -1;
                    }
                    // Example: rows scene control s1, scene control s1, two custom notifications
                    // and two outputs of device type 3 give three results, one for scene s1, one
                    // notification and one for type 3, in the query's sort order.
                    if ("scene control".equals(command)) {
                        if (!scene.contains(sceneNo)) {
                            result.add(new LinkageResult(command, pic, deviceTypeNum, model, onOffFlag, deviceId));
                            scene.add(sceneNo);
                        }
                    } else if ("custom notification".equals(command)) {
                        if (CollectionUtils.isEmpty(custom)) {
                            result.add(new LinkageResult(command, pic, deviceTypeNum, model, onOffFlag, deviceId));
                            custom.add("custom notification");
                        }
                    } else if (!deviceType.contains(deviceTypeNum)) {
                        result.add(new LinkageResult(command, pic, deviceTypeNum, model, onOffFlag, deviceId));
                        deviceType.add(deviceTypeNum);
                    }
                }
            } catch (Exception e) {
                Logger2.getCommDebugLogger().logException(e);
            } finally {
                HomemateDatabaseHelper.closeCursor(cursor);
            }

            return result;
        }
    }


    /**
     * 根据红外设备Id删除联动执行器
     *
     * @param uid        uid
     * @param deviceIrId 红外设备Id.
     */
    public void deleteByDeviceIr(String uid, String deviceIrId) {
        if (IdValidator.isEmpty(uid)) {
            return;
        }
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            // "in (select ...)" matches every row the subquery yields, so one call removes every
            // such output id of this uid. The ids are taken from outputs whose command equals
            // the command of a live deviceIr row. Only an empty uid is rejected.
            String sql = "delete from " + tableName
                    + " where uid = ? and linkageOutputId in (select linkageOutputId from "
                    + tableName + ",deviceIr where " + tableName + ".command = deviceIr.command and deviceIr.deviceIrId = ? and deviceIr.delFlag = 0)";
            try {
                getDatabase().execSQL(sql, new String[]{uid, deviceIrId});
            } catch (SQLException e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            }
        }
    }

    public void deleteByLinkageId(String linkageId) {
        // Removes every output of the linkage; an empty id is ignored.
        if (IdValidator.isEmpty(linkageId)) {
            return;
        }
        String where = String.format("%s = ?", "linkageId");
        String[] whereArgs = new String[]{linkageId};
        super.deleteWhere(where, whereArgs);
    }

    public void deleteByDeviceId(String deviceId) {
        // Removes every output pointing at this deviceId, whatever linkage it belongs to.
        if (IdValidator.isEmpty(deviceId)) {
            return;
        }
        String where = String.format("%s = ?", "deviceId");
        String[] whereArgs = new String[]{deviceId};
        super.deleteWhere(where, whereArgs);
    }

    public void saveOutput(LinkageOutput linkageOutput) {
        // Saves go through replace2 rather than an upsert keyed on a where clause.
        replace2(linkageOutput);
    }

    @Override
    public ContentValues toContentValues(BaseBo bo) {
        return toContentValues((LinkageOutput) bo);
    }

    /**
     * String fields except outPutTagId pass through IdValidator.normalize before being put;
     * numeric fields and outPutTagId go in as they are.
     */
    public ContentValues toContentValues(LinkageOutput linkageOutput) {
        ContentValues values = toCommonValues(linkageOutput);
        values.put("linkageOutputId", IdValidator.normalize(linkageOutput
                .getLinkageOutputId()));
        values.put("linkageId", IdValidator.normalize(linkageOutput.getLinkageId()));
        values.put("deviceId", IdValidator.normalize(linkageOutput.getDeviceId()));
        values.put("command", IdValidator.normalize(linkageOutput.getCommand()));
        values.put("value1", linkageOutput.getValue1());
        values.put("value2", linkageOutput.getValue2());
        values.put("value3", linkageOutput.getValue3());
        values.put("value4", linkageOutput.getValue4());
        values.put("outputType", linkageOutput.getOutputType());
        values.put("delayTime", linkageOutput.getDelayTime());
        values.put("freq", linkageOutput.getFreq());
        values.put("pluseNum", linkageOutput.getPluseNum());
        values.put("pluseData", IdValidator.normalize(linkageOutput.getPluseData()));
        values.put("actionName", IdValidator.normalize(linkageOutput.getActionName()));
        values.put("themeId", IdValidator.normalize(linkageOutput.getThemeId()));
        values.put("outPutTag", linkageOutput.getOutPutTag());
        values.put("outPutTagId", linkageOutput.getOutPutTagId());

        return values;
    }

    public LinkageOutput toLinkageOutput(Cursor cursor) {
        LinkageOutput linkageOutput = new LinkageOutput();
        fillCommonFields(cursor, linkageOutput);
        // Columns are read by name, so the cursor must carry the full linkageOutput row; the
        // reduced column set of queryResults cannot be mapped here.
        String linkageOutputId = cursor.getString(cursor
                .getColumnIndex("linkageOutputId"));
        String linkageId = cursor.getString(cursor.getColumnIndex("linkageId"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        String command = cursor.getString(cursor.getColumnIndex("command"));
        int value1 = cursor.getInt(cursor.getColumnIndex("value1"));
        int value2 = cursor.getInt(cursor.getColumnIndex("value2"));
        int value3 = cursor.getInt(cursor.getColumnIndex("value3"));
        int value4 = cursor.getInt(cursor.getColumnIndex("value4"));
        int delayTime = cursor.getInt(cursor.getColumnIndex("delayTime"));
        long createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
        int outputType = cursor.getInt(cursor.getColumnIndex("outputType"));
        int freq = cursor.getInt(cursor.getColumnIndex("freq"));
        int pluseNum = cursor.getInt(cursor.getColumnIndex("pluseNum"));
        String pluseData = cursor.getString(cursor.getColumnIndex("pluseData"));
        String actionName = cursor.getString(cursor.getColumnIndex("actionName"));
        String themeId = cursor.getString(cursor.getColumnIndex("themeId"));
        int outPutTag = cursor.getInt(cursor.getColumnIndex("outPutTag"));
        String outPutTagId = cursor.getString(cursor.getColumnIndex("outPutTagId"));

        linkageOutput.setLinkageOutputId(linkageOutputId);
        linkageOutput.setLinkageId(linkageId);
        linkageOutput.setDeviceId(deviceId);
        linkageOutput.setCommand(command);
        linkageOutput.setValue1(value1);
        linkageOutput.setValue2(value2);
        linkageOutput.setValue3(value3);
        linkageOutput.setValue4(value4);
        linkageOutput.setDelayTime(delayTime);
        linkageOutput.setCreateTime(createTime);
        linkageOutput.setOutputType(outputType);
        linkageOutput.setFreq(freq);
        linkageOutput.setPluseNum(pluseNum);
        linkageOutput.setPluseData(pluseData);
        // The stored actionName fills both the generic name and actionName.
        linkageOutput.setName(actionName);
        linkageOutput.setActionName(actionName);
        linkageOutput.setThemeId(themeId);
        linkageOutput.setOutPutTag(outPutTag);
        linkageOutput.setOutPutTagId(outPutTagId);
        return linkageOutput;
    }

    @Override
    public void saveBo(BaseBo bo) {
        // Generic saves go through saveOutput.
        saveOutput((LinkageOutput) bo);
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return toLinkageOutput(cursor);
    }

    /**
     * Table names for the join SQL in the clause builders; linkageOutputTable names the same table
     * as tableName.
     */
    String deviceTable = "device";
    String linkageOutputTable = "linkageOutput";
    String sceneTable = "scene";
}
