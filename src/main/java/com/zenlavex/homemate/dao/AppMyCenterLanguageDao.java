/*
 * Maps AppMyCenterLanguage objects to and from rows of the appMyCenterLanguage table on top of
 * BaseDao. toContentValues and fromCursor pair up field by field after the common status columns.
 * saveBo upserts keyed on id, and findLanguage looks up one my-center item in one language.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.AppMyCenterLanguage;
import com.zenlavex.homemate.bo.BaseBo;

/**
 * 表 appMyCenterLanguage。Times are kept as text (toStatusValues / fillCommonFieldsAsString).
 */
public class AppMyCenterLanguageDao extends BaseDao {

    public AppMyCenterLanguageDao() {
        tableName = "appMyCenterLanguage";
    }

    @Override
    public ContentValues toContentValues(BaseBo baseBo) {
        AppMyCenterLanguage bo = (AppMyCenterLanguage) baseBo;
        // Starts from the common status columns, so only the table's own columns are added below.
        // Each name must match the one read back in fromCursor.
        ContentValues values = toStatusValues(bo);
        values.put("id", bo.getId());
        values.put("myCenterId", bo.getMyCenterId());
        values.put("language", bo.getLanguage());
        values.put("name", bo.getName());
        return values;
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        AppMyCenterLanguage bo = new AppMyCenterLanguage();
        fillCommonFieldsAsString(cursor, bo);
        bo.setId(getString(cursor, "id"));
        bo.setMyCenterId(getString(cursor, "myCenterId"));
        bo.setLanguage(getString(cursor, "language"));
        bo.setName(getString(cursor, "name"));
        return bo;
    }

    @Override
    public void saveBo(BaseBo baseBo) {
        AppMyCenterLanguage bo = (AppMyCenterLanguage) baseBo;
        // The row is matched on id alone; myCenterId and language play no part in matching.
        upsert(bo, "id = ? ", new String[]{bo.getId()});
    }

    /**
     * Name of the my-center item in the language; null when there is none.
     */
    public AppMyCenterLanguage findLanguage(String myCenterId, String language) {
        // If several rows share the item and language, queryFirst returns only one of them.
        return (AppMyCenterLanguage) queryFirst("myCenterId = ? and language = ? ", new String[]{myCenterId, language});
    }
}
