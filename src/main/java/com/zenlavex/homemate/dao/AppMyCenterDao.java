/*
 * Maps rows of the appMyCenter table to AppMyCenter objects and back, on top of the generic query
 * and upsert helpers inherited from BaseDao. The constructor sets the inherited tableName. The
 * three overrides at the end send BaseDao's generic hooks to the typed reader, writer and
 * converter here, so generic loads and saves produce and accept AppMyCenter objects.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.AppMyCenter;
import com.zenlavex.homemate.bo.BaseBo;

import java.util.List;

public class AppMyCenterDao extends BaseDao{
    public AppMyCenterDao() {
        tableName = "appMyCenter";
    }

    /**
     * Saves one entry matched on its myCenterId, so an entry is keyed by that id alone and not by
     * factory or version.
     */
    public void updateMyCenter(AppMyCenter bo) {
        String where = String.format("%s=? ", "myCenterId");
        upsert(bo, where, new String[]{bo.getMyCenterId()});
    }

    public List<AppMyCenter> findVisible(String factoryId, int verCode) {
        // Selects the live entries (delFlag 0) of one factory whose verCode is at or below the
        // caller's, ordered by groupIndex and then by sequence within a group. For example, with
        // verCode 5, rows stored with verCode 3 or 5 are returned and a row with 6 is not.
        String where = String.format("%s=? and %s <= ? and %s=? order by %s", "factoryId", "verCode", "delFlag", "groupIndex" + ", " + "sequence");
        return queryList(where, new String[]{factoryId, verCode + "", "0"});
    }

    public ContentValues myCenterToValues(AppMyCenter bo) {
        // Starts from the status columns that the base class fills, then adds the columns specific
        // to this table.
        ContentValues values = toStatusValues(bo);
        values.put("myCenterId", bo.getMyCenterId());
        values.put("factoryId", bo.getFactoryId());
        values.put("groupIndex", bo.getGroupIndex());
        values.put("sequence", bo.getSequence());
        values.put("verCode", bo.getVerCode());
        values.put("iconUrl", bo.getIconUrl());
        values.put("viewId", bo.getViewId());
        return values;
    }

    public AppMyCenter readMyCenter(Cursor cursor) {
        AppMyCenter bo = new AppMyCenter();
        // Common columns are filled first. The lines below then read each remaining column by
        // name.
        fillCommonFieldsAsString(cursor, bo);
        bo.setMyCenterId(cursor.getString(cursor.getColumnIndex("myCenterId")));
        bo.setFactoryId(cursor.getString(cursor.getColumnIndex("factoryId")));
        bo.setGroupIndex(cursor.getInt(cursor.getColumnIndex("groupIndex")));
        bo.setSequence(cursor.getInt(cursor.getColumnIndex("sequence")));
        bo.setVerCode(cursor.getInt(cursor.getColumnIndex("verCode")));
        bo.setIconUrl(cursor.getString(cursor.getColumnIndex("iconUrl")));
        bo.setViewId(cursor.getString(cursor.getColumnIndex("viewId")));
        return bo;
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return readMyCenter(cursor);
    }

    @Override
    public void saveBo(BaseBo t) {
        updateMyCenter((AppMyCenter) t);
    }

    @Override
    public ContentValues toContentValues(BaseBo t) {
        return myCenterToValues((AppMyCenter) t);
    }

}
