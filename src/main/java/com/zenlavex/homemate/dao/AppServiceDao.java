/*
 * Keeps the service entries of the appService table, each with a group index and a sequence.
 * listByFactoryAndVerCode and queryGroupIndex share one filter: factory id, verCode at most the
 * app version, and delFlag 0. The first lists the matches through queryList, and the second asks
 * queryMaxValue for their largest groupIndex. Writes pass through saveBo to upsert keyed on id.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.AppService;
import com.zenlavex.homemate.bo.BaseBo;

import java.util.List;

public class AppServiceDao extends BaseDao {

    public AppServiceDao() {
        tableName = "appService";
    }

    /**
     * The object goes to upsert with a where clause on id; saveBo routes every save here.
     */
    public void deleteById(AppService appService) {
        String where = String.format("%s=? ", "id");
        String[] whereArgs = {appService.getId()};
        upsert(appService, where, whereArgs);
    }

    /**
     * 根据工厂ID与适用版本查询服务列表
     */
    public List<AppService> listByFactoryAndVerCode(String factoryId, int appVersion) {
        // Rows sort by groupIndex, then by sequence within a group, so (groupIndex 1, sequence 2)
        // comes before (2, 0).
        String selection = String.format(
                "%s=? and %s <= ? and %s=? order by %s",
                "factoryId",
                "verCode",
                "delFlag",
                "groupIndex, sequence");
        String[] selectionArgs = {factoryId, appVersion + "", "0"};
        return super.queryList(selection, selectionArgs);
    }

    /**
     * 根据工厂ID与适用版本查询服务组下标最大值
     */
    public int queryGroupIndex(String factoryId, int appVersion) {
        // Uses the same filter text as listByFactoryAndVerCode, order by included, but asks only
        // for the maximum groupIndex, so groups 0, 1 and 3 give 3.
        String selection = String.format(
                "%s=? and %s <= ? and %s=? order by %s",
                "factoryId",
                "verCode",
                "delFlag",
                "groupIndex, sequence");
        String[] selectionArgs = {factoryId, appVersion + "", "0"};
        return queryMaxValue("groupIndex", selection, selectionArgs);
    }

    @Override
    public void saveBo(BaseBo bo) {
        deleteById((AppService) bo);
    }

    @Override
    public ContentValues toContentValues(BaseBo bo) {
        return toContentValues((AppService) bo);
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return readService(cursor);
    }

    /**
     * Status columns come from toStatusValues; each key must match a name that readService reads
     * back.
     */
    public ContentValues toContentValues(AppService appService) {
        ContentValues values = toStatusValues(appService);
        values.put("id", appService.getId());
        values.put("factoryId", appService.getFactoryId());
        values.put("name", appService.getName());
        values.put("groupId", appService.getGroupId());
        values.put("groupIndex", appService.getGroupIndex());
        values.put("sequence", appService.getSequence());
        values.put("verCode", appService.getVerCode());
        values.put("iconUrl", appService.getIconUrl());
        values.put("viewId", appService.getViewId());
        return values;
    }

    /**
     * groupIndex, sequence and verCode are read as ints and the rest as strings; every column must
     * be present in the cursor, since getColumnIndex returns -1 otherwise.
     */
    public AppService readService(Cursor cursor) {
        AppService appService = new AppService();
        fillCommonFieldsAsString(cursor, appService);
        appService.setId(cursor.getString(cursor.getColumnIndex("id")));
        appService.setFactoryId(cursor.getString(cursor.getColumnIndex("factoryId")));
        appService.setName(cursor.getString(cursor.getColumnIndex("name")));
        appService.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
        appService.setGroupIndex(cursor.getInt(cursor.getColumnIndex("groupIndex")));
        appService.setSequence(cursor.getInt(cursor.getColumnIndex("sequence")));
        appService.setVerCode(cursor.getInt(cursor.getColumnIndex("verCode")));
        appService.setIconUrl(cursor.getString(cursor.getColumnIndex("iconUrl")));
        appService.setViewId(cursor.getString(cursor.getColumnIndex("viewId")));
        return appService;
    }
}
