/*
 * Maps AppNaviTab objects to and from rows of the appNaviTab table on top of BaseDao.
 * toContentValues and fromCursor mirror each other column by column after the common status
 * fields. saveBo upserts matched on naviTabId, and findByFactoryAndVersion picks the tabs a
 * factory shows for a given app version.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.AppNaviTab;
import com.zenlavex.homemate.bo.BaseBo;

import java.util.List;

/**
 * 表 appNaviTab。Times are kept as text (toStatusValues / fillCommonFieldsAsString).
 */
public class AppNaviTabDao extends BaseDao {

    public AppNaviTabDao() {
        tableName = "appNaviTab";
    }

    @Override
    public ContentValues toContentValues(BaseBo baseBo) {
        AppNaviTab bo = (AppNaviTab) baseBo;
        // Common status columns come first. Every column added below must be read back under the
        // same name in fromCursor.
        ContentValues values = toStatusValues(bo);
        values.put("naviTabId", bo.getNaviTabId());
        values.put("factoryId", bo.getFactoryId());
        values.put("sequence", bo.getSequence());
        values.put("verCode", bo.getVerCode());
        values.put("defaultIconUrl", bo.getDefaultIconUrl());
        values.put("selectedIconUrl", bo.getSelectedIconUrl());
        values.put("defaultFontColor", bo.getDefaultFontColor());
        values.put("selectedFontColor", bo.getSelectedFontColor());
        values.put("viewId", bo.getViewId());
        return values;
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        AppNaviTab bo = new AppNaviTab();
        fillCommonFieldsAsString(cursor, bo);
        bo.setNaviTabId(getString(cursor, "naviTabId"));
        bo.setFactoryId(getString(cursor, "factoryId"));
        // sequence and verCode are the only int fields; the rest are text.
        bo.setSequence(getInt(cursor, "sequence"));
        bo.setVerCode(getInt(cursor, "verCode"));
        bo.setDefaultIconUrl(getString(cursor, "defaultIconUrl"));
        bo.setSelectedIconUrl(getString(cursor, "selectedIconUrl"));
        bo.setDefaultFontColor(getString(cursor, "defaultFontColor"));
        bo.setSelectedFontColor(getString(cursor, "selectedFontColor"));
        bo.setViewId(getString(cursor, "viewId"));
        return bo;
    }

    @Override
    public void saveBo(BaseBo baseBo) {
        AppNaviTab bo = (AppNaviTab) baseBo;
        // Matched on naviTabId alone, so factoryId and verCode do not affect which row is
        // replaced.
        upsert(bo, "naviTabId = ? ", new String[]{bo.getNaviTabId()});
    }

    /**
     * Tabs of the factory that apply to the app version (verCode not above it), in tab order.
     */
    public List<AppNaviTab> findByFactoryAndVersion(String factoryId, int appVersion) {
        // The version is passed as text because selection arguments are strings. For example,
        // appVersion 120 returns tabs with verCode 100 or 120 but not 130, ordered by sequence.
        return queryList("factoryId = ? and verCode <= ? order by sequence ",
                new String[]{factoryId, String.valueOf(appVersion)});
    }
}
