/*
 * Stores localised service names in the appServiceLanguage table. It finds the name for a given
 * serviceId and language among rows with delFlag 0, using the inherited queryFirst and
 * readLanguage. saveBo writes through upsert keyed on id.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.AppServiceLanguage;
import com.zenlavex.homemate.bo.BaseBo;

public class AppServiceLanguageDao extends BaseDao {

    public AppServiceLanguageDao() {
        tableName = "appServiceLanguage";
    }

    /**
     * The object goes to upsert with a where clause on id, so saves are keyed on the row id, not
     * on serviceId and language.
     */
    public void deleteById(AppServiceLanguage appServiceLanguage) {
        String where = String.format("%s=? ", "id");
        String[] whereArgs = {appServiceLanguage.getId()};
        upsert(appServiceLanguage, where, whereArgs);
    }

    /**
     * 根据serviceId与language查询服务名称
     */
    public AppServiceLanguage findByServiceAndLanguage(String serviceId, String language) {
        // Both serviceId and language must match exactly; there is no fallback to another language
        // and no order by clause.
        String selection = String.format(
                "%s=? and %s=? and %s=?",
                "serviceId",
                "language",
                "delFlag");
        String[] selectionArgs = {serviceId, language, "0"};
        return (AppServiceLanguage) super.queryFirst(selection, selectionArgs);
    }

    @Override
    public void saveBo(BaseBo bo) {
        deleteById((AppServiceLanguage) bo);
    }

    @Override
    public ContentValues toContentValues(BaseBo bo) {
        return toContentValues((AppServiceLanguage) bo);
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return readLanguage(cursor);
    }

    /**
     * Writes only four own columns on top of the shared status columns from toStatusValues, and
     * readLanguage reads back the same names.
     */
    public ContentValues toContentValues(AppServiceLanguage appServiceLanguage) {
        ContentValues values = toStatusValues(appServiceLanguage);
        values.put("id", appServiceLanguage.getId());
        values.put("serviceId", appServiceLanguage.getServiceId());
        values.put("language", appServiceLanguage.getLanguage());
        values.put("name", appServiceLanguage.getName());
        return values;
    }

    /**
     * fillCommonFieldsAsString fills the shared fields before the four own columns are read.
     */
    public AppServiceLanguage readLanguage(Cursor cursor) {
        AppServiceLanguage appServiceLanguage = new AppServiceLanguage();
        fillCommonFieldsAsString(cursor, appServiceLanguage);
        appServiceLanguage.setId(cursor.getString(cursor.getColumnIndex("id")));
        appServiceLanguage.setServiceId(cursor.getString(cursor.getColumnIndex("serviceId")));
        appServiceLanguage.setLanguage(cursor.getString(cursor.getColumnIndex("language")));
        appServiceLanguage.setName(cursor.getString(cursor.getColumnIndex("name")));
        return appServiceLanguage;
    }

}
