/*
 * Stores and reads per-language product names and related text in the appProductTypeLanguage
 * table. findByProductNameAndLanguage returns the first row with delFlag 0 for one productNameId
 * and language through the inherited queryFirst, which builds objects with readLanguage. Writes
 * pass through saveBo to upsert keyed on id, with values from toContentValues.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.AppProductTypeLanguage;
import com.zenlavex.homemate.bo.BaseBo;

public class AppProductTypeLanguageDao extends BaseDao {

    public AppProductTypeLanguageDao() {
        tableName = "appProductTypeLanguage";
    }

    /**
     * The object goes to upsert with a where clause on id, so the write targets the row with that
     * id; saveBo routes every save here.
     */
    public void deleteById(AppProductTypeLanguage appProductTypeLanguage) {
        String where = String.format("%s=? ", "id");
        String[] whereArgs = {appProductTypeLanguage.getId()};
        upsert(appProductTypeLanguage, where, whereArgs);
    }

    /**
     * 根据productNameId与language查询
     */
    public AppProductTypeLanguage findByProductNameAndLanguage(String productNameId, String language) {
        // The selection has no order by clause, so when several live rows share productNameId and
        // language, nothing here ranks them.
        String selection = String.format(
                "%s=? and %s=? and %s=?",
                "productNameId",
                "language",
                "delFlag");
        String[] selectionArgs = {productNameId, language, "0"};
        return (AppProductTypeLanguage) super.queryFirst(selection, selectionArgs);
    }

    @Override
    public void saveBo(BaseBo bo) {
        deleteById((AppProductTypeLanguage) bo);
    }

    @Override
    public ContentValues toContentValues(BaseBo bo) {
        return toContentValues((AppProductTypeLanguage) bo);
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return readLanguage(cursor);
    }

    /**
     * Shared status columns come from toStatusValues; each key must match a column name read back
     * in readLanguage.
     */
    public ContentValues toContentValues(AppProductTypeLanguage appProductTypeLanguage) {
        ContentValues values = toStatusValues(appProductTypeLanguage);
        values.put("id", appProductTypeLanguage.getId());
        values.put("productNameId", appProductTypeLanguage.getProductNameId());
        values.put("language", appProductTypeLanguage.getLanguage());
        values.put("productName", appProductTypeLanguage.getProductName());
        values.put("deviceType", appProductTypeLanguage.getDeviceType());
        values.put("productType", appProductTypeLanguage.getProductType());
        values.put("preProductType", appProductTypeLanguage.getPreProductType());
        values.put("manualUrl", appProductTypeLanguage.getManualUrl());
        values.put("level", appProductTypeLanguage.getLevel());
        return values;
    }

    /**
     * Mirrors toContentValues: every column written there is read back, level as an int, after
     * fillCommonFieldsAsString fills the shared fields; getColumnIndex returns -1 for any column
     * missing from the cursor.
     */
    public AppProductTypeLanguage readLanguage(Cursor cursor) {
        AppProductTypeLanguage appProductTypeLanguage = new AppProductTypeLanguage();
        fillCommonFieldsAsString(cursor, appProductTypeLanguage);
        appProductTypeLanguage.setId(cursor.getString(cursor.getColumnIndex("id")));
        appProductTypeLanguage.setProductNameId(cursor.getString(cursor.getColumnIndex("productNameId")));
        appProductTypeLanguage.setLanguage(cursor.getString(cursor.getColumnIndex("language")));
        appProductTypeLanguage.setProductName(cursor.getString(cursor.getColumnIndex("productName")));
        appProductTypeLanguage.setDeviceType(cursor.getString(cursor.getColumnIndex("deviceType")));
        appProductTypeLanguage.setProductType(cursor.getString(cursor.getColumnIndex("productType")));
        appProductTypeLanguage.setPreProductType(cursor.getString(cursor.getColumnIndex("preProductType")));
        appProductTypeLanguage.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
        appProductTypeLanguage.setManualUrl(cursor.getString(cursor.getColumnIndex("manualUrl")));
        return appProductTypeLanguage;
    }
}
