/*
 * Maps AppNaviTabLanguage objects to and from rows of appNaviTabLanguage. toContentValues and
 * fromCursor convert between the two, saveBo stores one row per id through the inherited upsert,
 * and queryNaviTabLanguage looks up the entry for one tab and language pair.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.AppNaviTabLanguage;
import com.zenlavex.homemate.bo.BaseBo;

/**
 * 表 appNaviTabLanguage。Times are kept as text (toStatusValues / fillCommonFieldsAsString).
 */
public class AppNaviTabLanguageDao extends BaseDao {

    public AppNaviTabLanguageDao() {
        tableName = "appNaviTabLanguage";
    }

    @Override
    public ContentValues toContentValues(BaseBo baseBo) {
        AppNaviTabLanguage bo = (AppNaviTabLanguage) baseBo;
        // The common columns are written by toStatusValues here and read back by
        // fillCommonFieldsAsString in fromCursor, so a change to one side has to be matched on the
        // other.
        ContentValues values = toStatusValues(bo);
        values.put("id", bo.getId());
        values.put("naviTabId", bo.getNaviTabId());
        values.put("language", bo.getLanguage());
        values.put("naviName", bo.getNaviName());
        return values;
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        AppNaviTabLanguage bo = new AppNaviTabLanguage();
        fillCommonFieldsAsString(cursor, bo);
        bo.setId(getString(cursor, "id"));
        bo.setNaviTabId(getString(cursor, "naviTabId"));
        bo.setLanguage(getString(cursor, "language"));
        bo.setNaviName(getString(cursor, "naviName"));
        return bo;
    }

    @Override
    public void saveBo(BaseBo baseBo) {
        AppNaviTabLanguage bo = (AppNaviTabLanguage) baseBo;
        // id is the only key. A second save with the same id targets the same row through this
        // where clause.
        upsert(bo, "id = ? ", new String[]{bo.getId()});
    }

    /**
     * Name of the tab in the language; null when there is none.
     */
    public AppNaviTabLanguage queryNaviTabLanguage(String naviTabId, String language) {
        // Both values are bound as arguments. If several rows match the pair, the one queryFirst
        // reads first is returned, because no order is given.
        return (AppNaviTabLanguage) queryFirst("naviTabId = ? and language = ? ", new String[]{naviTabId, language});
    }
}
