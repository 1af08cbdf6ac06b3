/*
 * Maps rows of the appProductType table to AppProductType objects and back, and answers catalogue
 * lookups against them. Seven of the nine lookups build a parameterised selection that filters on
 * delFlag 0 and on verCode not above the app version. They pass it to the inherited queryList or
 * queryFirst, which rebuild objects through fromCursor and readProductType. The two manual-URL
 * lookups instead run raw SQL under HomemateDatabaseHelper.TRANSACTION_LOCK and read a single
 * column. Several lookups retry in English when the current language finds nothing, and saveBo
 * writes through upsert keyed on productTypeId, with values from toContentValues.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.util.List;

public class AppProductTypeDao extends BaseDao {

    /**
     * Binds this DAO to the appProductType table; the raw SQL in the two manual-URL lookups reads
     * tableName as well.
     */
    public AppProductTypeDao() {
        tableName = "appProductType";
    }

    /**
     * Nothing is removed here: the object goes to upsert with a where clause on productTypeId, so
     * the write is keyed on that id, and saveBo routes every save here.
     */
    public void deleteByProductTypeId(AppProductType appProductType) {
        String where = String.format("%s=? ", "productTypeId");
        String[] whereArgs = {appProductType.getProductTypeId()};
        upsert(appProductType, where, whereArgs);
    }

    /**
     * 根据工厂ID、语言与适用版本查询产品类型列表
     */
    public List<AppProductType> listByFactoryAndVerCode(String factoryId, String language, int appVersion, int level) {
        // Filters on factory, exact language, verCode at most appVersion, exact level and delFlag
        // 0, and the selection text ends with order by sequence, which sets the row order.
        // Example: appVersion 120 keeps rows with verCode 100 or 120 and drops 130.
        String selection = String.format("%s=? and %s=? and %s <= ? and %s=? and %s=? order by %s",
                "factoryId",
                "language",
                "verCode",
                "level",
                "delFlag",
                "sequence");
        // Numbers are bound as decimal strings, so level 2 becomes "2"; the argument order must
        // follow the placeholders above.
        String[] selectionArgs = {factoryId, language, appVersion + "", level + "", "0"};
        return super.queryList(selection, selectionArgs);
    }

    /**
     * 根据 productNameId 和 language 查找对应的手册地址
     */
    public String queryManualUrl(String productNameId, String language) {
        // The empty string is returned for blank input, for no match and for any exception alike,
        // so callers cannot tell these cases apart.
        String manualUrl = "";
        if (TextUtils.isEmpty(productNameId) || TextUtils.isEmpty(language)) {
            return manualUrl;
        }
        // Rows sort by updateTime descending, so the one row read below is the most recently
        // updated match; verCode and level are not filtered here.
        String sql = String.format(
                "SELECT %s FROM %s WHERE %s = ? AND %s = ? AND delFlag = 0 ORDER BY %s DESC",
                "manualUrl", tableName,
                "productNameId",
                "language",
                "updateTime");
        String[] args = new String[]{productNameId, language};
        Cursor cursor = null;
        // Holding the shared TRANSACTION_LOCK keeps this read from interleaving with other code
        // synchronised on it, and the cursor is closed in finally before the lock is released.
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                cursor = getDatabase().rawQuery(sql, args);
                if (hasFirst(cursor)) {
                    manualUrl = getString(cursor, "manualUrl");
                }
            } catch (Exception e) {
                Logger2.getCommLogger().logException(e);
            } finally {
                closeCursor(cursor);
            }
        }
        return manualUrl;
    }

    /**
     * 根据 viewUrl 与当前语言查找手册地址，查不到时再按英文查找
     */
    public String queryManualUrlByViewUrl(Context context, String viewUrl) {
        String manualUrl = "";
        if (TextUtils.isEmpty(viewUrl)) {
            return manualUrl;
        }
        // The current language decides the first query, and English is tried only when that
        // language is not "en".
        String language = LanguageUtil.getLanguage(context);
        String sql = String.format(
                "SELECT %s FROM %s WHERE %s = ? AND %s = ? AND delFlag = 0 ORDER BY %s DESC",
                "manualUrl", tableName,
                "viewUrl",
                "language",
                "updateTime");
        // viewUrl is matched exactly here, not with like as in findByViewUrl.
        String[] args = new String[]{viewUrl, LanguageUtil.getLanguage(context)};
        Cursor cursor = null;
        Cursor enCursor = null;
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                cursor = getDatabase().rawQuery(sql, args);
                if (hasFirst(cursor)) {
                    manualUrl = getString(cursor, "manualUrl");
                } else if (!StringUtil.isEqual(language, "en")) {
                    args = new String[]{viewUrl, "en"};
                    enCursor = getDatabase().rawQuery(sql, args);
                    if (hasFirst(enCursor)) {
                        manualUrl = getString(enCursor, "manualUrl");
                    }
                }
            } catch (Exception e) {
                Logger2.getCommLogger().logException(e);
            } finally {
                closeCursor(cursor);
                closeCursor(enCursor);
            }
        }
        return manualUrl;
    }

    /**
     * 根据 smallIconUrl 查找对应的产品类型
     */
    public AppProductType findBySmallIconUrl(String factoryId, String language,
                                             int appVersion, int level, String smallIconUrl) {
        // smallIconUrl must match exactly; only the first row in sequence order is returned.
        String selection = String.format(
                "%s=? and %s=? and %s <= ? and %s=? and %s=? and %s=? order by %s",
                "factoryId",
                "language",
                "verCode",
                "level",
                "smallIconUrl",
                "delFlag",
                "sequence");
        String[] selectionArgs = {factoryId, language, appVersion + "",
                level + "", smallIconUrl, "0"};
        return (AppProductType) super.queryFirst(selection, selectionArgs);
    }

    /**
     * Lists child types whose preProductTypeId equals the given parent id, under the same factory,
     * language, version, level and delFlag filters, in sequence order.
     */
    public List<AppProductType> listByPreProductType(String factoryId, String language, String preProductTypeId,
                                                     int appVersion, int level) {
        String selection = String.format(
                "%s=? and %s=? and %s=? and %s <= ? and %s=? and %s=? order by %s",
                "factoryId",
                "language",
                "preProductTypeId",
                "verCode",
                "level",
                "delFlag",
                "sequence");
        String[] selectionArgs = {factoryId, language, preProductTypeId, appVersion + "", level + "", "0"};
        return super.queryList(selection, selectionArgs);
    }

    /**
     * 根据 viewUrl 模糊查找对应的产品类型
     */
    public AppProductType findByViewUrlLike(String factoryId, String language, String viewUrl,
                                            int appVersion, int level) {
        String selection = String.format(
                "%s=? and %s=? and %s like ? and %s <= ? and %s=? and %s=? order by %s",
                "factoryId",
                "language",
                "viewUrl",
                "verCode",
                "level",
                "delFlag",
                "sequence");
        // viewUrl is wrapped in % so any row whose viewUrl contains it matches, e.g. "light"
        // matches "/device/light/index"; a % or _ inside viewUrl also acts as a wildcard.
        String[] selectionArgs = {factoryId, language, "%" + viewUrl + "%",
                appVersion + "", level + "", "0"};
        return (AppProductType) super.queryFirst(selection, selectionArgs);
    }

    /**
     * 根据 customName 查找对应的产品类型
     */
    public AppProductType findByCustomName(String factoryId, String language, String customName,
                                           int appVersion) {
        // There is no level filter here, so a customName match at any level can be returned, the
        // lowest sequence first.
        String selection = String.format(
                "%s=? and %s=? and %s=? and %s <= ? and %s=? order by %s",
                "factoryId",
                "language",
                "customName",
                "verCode",
                "delFlag",
                "sequence");
        String[] selectionArgs = {factoryId, language, customName, appVersion + "", "0"};
        return (AppProductType) super.queryFirst(selection, selectionArgs);
    }

    /**
     * 根据 viewUrl 模糊查找对应的产品类型，当前语言查不到时按英文再查
     */
    public AppProductType findByViewUrl(Context context, String viewUrl, int level) {
        String selection = String.format(
                "%s=? and %s=? and %s like ? and %s <= ? and %s=? and %s=? order by %s",
                "factoryId",
                "language",
                "viewUrl",
                "verCode",
                "level",
                "delFlag",
                "sequence");
        // The factory comes from AppConstants.FACTORY_ID and the version from the installed app's
        // version code, not from parameters.
        String[] selectionArgs = {AppConstants.FACTORY_ID, LanguageUtil.getLanguage(context),
                "%" + viewUrl + "%", AppUtils.getVersionCode(context) + "", level + "", "0"};
        AppProductType appProductType = (AppProductType) super.queryFirst(selection, selectionArgs);
        // A null result means no row in the current language, so the identical filter is retried
        // with LanguageUtil.getEnglishCode().
        if (appProductType == null) {
            selectionArgs = new String[]{AppConstants.FACTORY_ID, LanguageUtil.getEnglishCode(),
                    "%" + viewUrl + "%", AppUtils.getVersionCode(context) + "", level + "", "0"};
            appProductType = (AppProductType) super.queryFirst(selection, selectionArgs);
        }
        return appProductType;
    }

    /**
     * Works like findByViewUrl, but as a substring match on smallIconUrl; if both attempts find
     * nothing, null is returned.
     */
    public AppProductType findBySmallIconUrlLike(Context context, String smallIconUrl, int level) {
        String selection = String.format(
                "%s=? and %s=? and %s like ? and %s <= ? and %s=? and %s=? order by %s",
                "factoryId",
                "language",
                "smallIconUrl",
                "verCode",
                "level",
                "delFlag",
                "sequence");
        String[] selectionArgs = {AppConstants.FACTORY_ID, LanguageUtil.getLanguage(context),
                "%" + smallIconUrl + "%", AppUtils.getVersionCode(context) + "", level + "", "0"};
        AppProductType appProductType = (AppProductType) super.queryFirst(selection, selectionArgs);
        if (appProductType == null) {
            selectionArgs = new String[]{AppConstants.FACTORY_ID, LanguageUtil.getEnglishCode(),
                    "%" + smallIconUrl + "%", AppUtils.getVersionCode(context) + "", level + "", "0"};
            appProductType = (AppProductType) super.queryFirst(selection, selectionArgs);
        }
        return appProductType;
    }

    /**
     * Saving goes through deleteByProductTypeId, which writes via upsert keyed on productTypeId.
     */
    @Override
    public void saveBo(BaseBo bo) {
        deleteByProductTypeId((AppProductType) bo);
    }

    @Override
    public ContentValues toContentValues(BaseBo bo) {
        // Casts to AppProductType; any other BaseBo throws ClassCastException.
        return toContentValues((AppProductType) bo);
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return readProductType(cursor);
    }

    /**
     * Starts from the shared status columns given by toStatusValues and adds this table's own
     * columns; each key must match a column name that readProductType reads back.
     */
    public ContentValues toContentValues(AppProductType appProductType) {
        ContentValues values = toStatusValues(appProductType);
        values.put("factoryId", appProductType.getFactoryId());
        values.put("productTypeId", appProductType.getProductTypeId());
        values.put("verCode", appProductType.getVerCode());
        values.put("language", appProductType.getLanguage());
        values.put("preProductTypeId", appProductType.getPreProductTypeId());
        values.put("productNameId", appProductType.getProductNameId());
        values.put("smallIconUrl", appProductType.getSmallIconUrl());
        values.put("detailIconUrl", appProductType.getDetailIconUrl());
        values.put("sequence", appProductType.getSequence());
        values.put("viewUrl", appProductType.getViewUrl());
        values.put("level", appProductType.getLevel());
        values.put("customName", appProductType.getCustomName());
        values.put("manualUrl", appProductType.getManualUrl());
        return values;
    }

    /**
     * fillCommonFieldsAsString fills the shared fields first. Every column read must exist in the
     * cursor, since getColumnIndex returns -1 for an absent name.
     */
    public AppProductType readProductType(Cursor cursor) {
        AppProductType appProductType = new AppProductType();
        fillCommonFieldsAsString(cursor, appProductType);
        appProductType.setFactoryId(cursor.getString(cursor.getColumnIndex("factoryId")));
        appProductType.setProductTypeId(cursor.getString(cursor.getColumnIndex("productTypeId")));
        appProductType.setPreProductTypeId(cursor.getString(cursor.getColumnIndex("preProductTypeId")));
        appProductType.setVerCode(cursor.getInt(cursor.getColumnIndex("verCode")));
        appProductType.setLanguage(cursor.getString(cursor.getColumnIndex("language")));
        appProductType.setProductNameId(cursor.getString(cursor.getColumnIndex("productNameId")));
        appProductType.setSmallIconUrl(cursor.getString(cursor.getColumnIndex("smallIconUrl")));
        appProductType.setDetailIconUrl(cursor.getString(cursor.getColumnIndex("detailIconUrl")));
        appProductType.setSequence(cursor.getInt(cursor.getColumnIndex("sequence")));
        appProductType.setViewUrl(cursor.getString(cursor.getColumnIndex("viewUrl")));
        appProductType.setCustomName(cursor.getString(cursor.getColumnIndex("customName")));
        appProductType.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
        appProductType.setManualUrl(getString(cursor, "manualUrl"));
        return appProductType;
    }

}
