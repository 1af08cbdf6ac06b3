/*
 * Reads and writes per-language text for device data, such as product name, manufacturer, default
 * name and step info, in the deviceLanguage table. Unlike the singleton DAOs beside it, it has a
 * public constructor, so each new instance sets its own table name. findWithFallbackLanguage runs
 * raw SQL under the shared transaction lock and falls back to the Chinese-language row when the
 * requested language has none; the other lookups use base class helpers. buildValues and
 * parseCursor map between DeviceLanguage and the columns, and the overrides send generic saves
 * into insert4.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.DeviceLanguage;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;
import com.zenlavex.homemate.util.IdValidator;
import com.zenlavex.homemate.util.LanguageUtil;

/**
 * 对设备语言包数据表操作的类
 */
public class DeviceLanguageDao extends BaseDao {

    public DeviceLanguageDao() {
        this.tableName = "deviceLanguage";
    }

    /**
     * 获取DataId和Language查询语言实体类
     *
     * @param dataId   数据id
     * @param language 语言
     * @return DeviceLanguage
     */
    public DeviceLanguage findByDataAndLanguage(String dataId, String language) {
        // Matches on dataId and language only, with no delFlag condition, unlike
        // findWithFallbackLanguage.
        String whereClause = String.format("%s=? and %s=? ", "dataId", "language");
        String[] whereArgs = {dataId, language};
        return (DeviceLanguage) super.queryFirst(whereClause, whereArgs);
    }

    /**
     * 优先查询指定语言，未命中时回退到默认语言。
     *
     * @param dataId   数据ID
     * @param language 语言编码
     * @return 语言映射实体
     */
    public DeviceLanguage findWithFallbackLanguage(String dataId, String language) {
        DeviceLanguage deviceLanguage = null;
        String chineseLanguage = LanguageUtil.getChineseCode();
        // Holding HomemateDatabaseHelper.TRANSACTION_LOCK keeps both queries from running while
        // another holder of that lock, such as a batch save in DevicePropertyStatusDao, is inside
        // its transaction.
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            Cursor chineseCursor = null;
            try {
                // delFlag = 0 leaves out rows marked deleted; the same statement serves both
                // lookups with a different bound language.
                String sql = "select * from " + tableName + " where dataId = ? and language = ? and delFlag = 0";
                cursor = getDatabase().rawQuery(sql, new String[]{dataId, language});
                if (cursor.moveToFirst()) {
                    deviceLanguage = parseCursor(cursor);
                } else if (!IdValidator.matches(language, chineseLanguage)) {
                    chineseCursor = getDatabase().rawQuery(sql, new String[]{dataId, chineseLanguage});
                    if (chineseCursor.moveToFirst()) {
                        deviceLanguage = parseCursor(chineseCursor);
                    }
                }
            } catch (Exception e) {
                // Any failure is logged and swallowed, so callers get null whether the row is
                // missing or the query failed.
                Logger2.getCommDebugLogger().logException(e);
            } finally {
                // Both cursors are passed here even when only one was opened, so chineseCursor may
                // still be null.
                closeCursor(cursor);
                closeCursor(chineseCursor);
            }
        }
        return deviceLanguage;
    }

    /**
     * 新增数据
     *
     * @param deviceLanguage 语言实体
     */
    public void insert4(DeviceLanguage deviceLanguage) {
        super.replace2(deviceLanguage);
    }

    public ContentValues buildValues(DeviceLanguage deviceLanguage) {
        ContentValues values = toStatusValues(deviceLanguage);
        values.put("deviceLanguageId", deviceLanguage.getDeviceLanguageId());
        values.put("dataId", deviceLanguage.getDataId());
        values.put("language", deviceLanguage.getLanguage());
        values.put("productName", deviceLanguage.getProductName());
        values.put("manufacturer", deviceLanguage.getManufacturer());
        values.put("defaultName", deviceLanguage.getDefaultName());
        values.put("stepInfo", deviceLanguage.getStepInfo());
        return values;
    }

    public DeviceLanguage parseCursor(Cursor cursor) {
        DeviceLanguage deviceLanguage = new DeviceLanguage();
        fillCommonFieldsAsString(cursor, deviceLanguage);
        String deviceLanguageId = cursor.getString(cursor.getColumnIndex("deviceLanguageId"));
        String dataId = cursor.getString(cursor.getColumnIndex("dataId"));
        String language = cursor.getString(cursor.getColumnIndex("language"));
        String productName = cursor.getString(cursor.getColumnIndex("productName"));
        String manufacturer = cursor.getString(cursor.getColumnIndex("manufacturer"));
        String defaultName = cursor.getString(cursor.getColumnIndex("defaultName"));
        String stepInfo = cursor.getString(cursor.getColumnIndex("stepInfo"));
        deviceLanguage.setDeviceLanguageId(deviceLanguageId);
        deviceLanguage.setDataId(dataId);
        deviceLanguage.setLanguage(language);
        deviceLanguage.setProductName(productName);
        deviceLanguage.setManufacturer(manufacturer);
        deviceLanguage.setDefaultName(defaultName);
        deviceLanguage.setStepInfo(stepInfo);
        return deviceLanguage;
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return parseCursor(cursor);
    }

    @Override
    public void saveBo(BaseBo bo) {
        insert4((DeviceLanguage) bo);
    }

    @Override
    public ContentValues toContentValues(BaseBo bo) {
        return buildValues((DeviceLanguage) bo);
    }
}
