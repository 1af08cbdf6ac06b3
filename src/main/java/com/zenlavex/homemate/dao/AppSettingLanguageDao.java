/*
 * Maps per-factory, per-language app settings rows in the appSettingLanguage table to
 * AppSettingLanguage objects and back. Writes go through saveBo or updateLanguage, which convert
 * the object with toValues and pass it to the base class upsert with id as the match condition.
 * Reads use queryFirst or queryList with a delFlag=0 condition, and parseCursor rebuilds an object
 * from the current cursor row. Timestamps travel as strings here: toValues starts from
 * toStatusValues and parseCursor from fillCommonFieldsAsString, so uid and userName are neither
 * written nor read.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.AppSettingLanguage;
import com.zenlavex.homemate.bo.BaseBo;

import java.util.List;

/**
 * 多语言DAO
 */
public class AppSettingLanguageDao extends BaseDao {
    /**
     * Generic hook that accepts any BaseBo. Passing anything other than an AppSettingLanguage
     * fails the cast with a ClassCastException.
     */
    @Override
    public ContentValues toContentValues(BaseBo baseBo){
        return toValues((AppSettingLanguage) baseBo);
    }

    @Override
    public void saveBo(BaseBo baseBo){
        updateLanguage((AppSettingLanguage) baseBo);
    }

    @Override
    public BaseBo fromCursor(Cursor cursor){
        return parseCursor(cursor);
    }

    /**
     * Public constructor, unlike the singleton DAOs beside it. Every instance targets the same
     * table name.
     */
    public AppSettingLanguageDao() {
        this.tableName = "appSettingLanguage";
    }

    /**
     * The id is the only match condition, so factoryId and language play no part in finding the
     * row to update.
     */
    public void updateLanguage(AppSettingLanguage appSettingLanguage) {
        super.upsert(appSettingLanguage, String.format("%s=? ", "id"),
                new String[]{appSettingLanguage.getId()});
    }

    /**
     * Only rows with delFlag 0 match. There is no ORDER BY, so if several rows match, SQLite
     * decides which one comes first. 0 + "" turns the flag into the string that selection
     * arguments require.
     */
    public AppSettingLanguage findByFactoryAndLanguage(String factoryId, String language) {
        return (AppSettingLanguage) queryFirst(
                String.format("%s=? and %s=? and %s=?",
                        "factoryId", "language", "delFlag"),
                new String[]{factoryId, language, 0 + ""}
        );
    }

    /**
     * Returns every row of the factory whose delFlag is 0, in no stated order.
     */
    public List<AppSettingLanguage> findByFactoryId(String factoryId) {
        return queryList(
                String.format("%s=? and %s=?",
                        "factoryId", "delFlag"),
                new String[]{factoryId, 0 + ""}
        );
    }

    /**
     * These column names must match the ones parseCursor reads back. A field added on only one
     * side is lost on a round trip through the table.
     */
    public ContentValues toValues(AppSettingLanguage appSettingLanguage) {
        ContentValues values = toStatusValues(appSettingLanguage);
        values.put("id", appSettingLanguage.getId());
        values.put("factoryId", appSettingLanguage.getFactoryId());
        values.put("language", appSettingLanguage.getLanguage());
        values.put("companyName", appSettingLanguage.getCompanyName());
        values.put("companyContact", appSettingLanguage.getCompanyContact());
        values.put("companyTel", appSettingLanguage.getCompanyTel());
        values.put("companyMail", appSettingLanguage.getCompanyMail());
        values.put("startTxt", appSettingLanguage.getStartTxt());
        values.put("agreementUrl", appSettingLanguage.getAgreementUrl());
        values.put("shopName", appSettingLanguage.getShopName());
        values.put("shopUrl", appSettingLanguage.getShopUrl());
        values.put("adviceUrl", appSettingLanguage.getAdviceUrl());
        values.put("appName", appSettingLanguage.getAppName());
        values.put("smsCtx", appSettingLanguage.getSmsCtx());
        values.put("emailCtx", appSettingLanguage.getEmailCtx());
        values.put("sourceUrl", appSettingLanguage.getSourceUrl());
        values.put("updateHistoryUrl", appSettingLanguage.getUpdateHistoryUrl());
        values.put("privacyUrl", appSettingLanguage.getPrivacyUrl());
        return values;
    }

    /**
     * Every column is read by name as a string, including id and factoryId, so the cursor must
     * carry all of these columns.
     */
    public AppSettingLanguage parseCursor(Cursor cursor) {
        AppSettingLanguage appSettingLanguage = new AppSettingLanguage();
        fillCommonFieldsAsString(cursor, appSettingLanguage);
        appSettingLanguage.setId(cursor.getString(cursor.getColumnIndex("id")));
        appSettingLanguage.setFactoryId(cursor.getString(cursor.getColumnIndex("factoryId")));
        appSettingLanguage.setLanguage(cursor.getString(cursor.getColumnIndex("language")));
        appSettingLanguage.setCompanyName(cursor.getString(cursor.getColumnIndex("companyName")));
        appSettingLanguage.setCompanyContact(cursor.getString(cursor.getColumnIndex("companyContact")));
        appSettingLanguage.setCompanyTel(cursor.getString(cursor.getColumnIndex("companyTel")));
        appSettingLanguage.setCompanyMail(cursor.getString(cursor.getColumnIndex("companyMail")));
        appSettingLanguage.setStartTxt(cursor.getString(cursor.getColumnIndex("startTxt")));
        appSettingLanguage.setAgreementUrl(cursor.getString(cursor.getColumnIndex("agreementUrl")));
        appSettingLanguage.setShopName(cursor.getString(cursor.getColumnIndex("shopName")));
        appSettingLanguage.setShopUrl(cursor.getString(cursor.getColumnIndex("shopUrl")));
        appSettingLanguage.setAdviceUrl(cursor.getString(cursor.getColumnIndex("adviceUrl")));
        appSettingLanguage.setAppName(cursor.getString(cursor.getColumnIndex("appName")));
        appSettingLanguage.setSmsCtx(cursor.getString(cursor.getColumnIndex("smsCtx")));
        appSettingLanguage.setEmailCtx(cursor.getString(cursor.getColumnIndex("emailCtx")));
        appSettingLanguage.setSourceUrl(cursor.getString(cursor.getColumnIndex("sourceUrl")));
        appSettingLanguage.setUpdateHistoryUrl(cursor.getString(cursor.getColumnIndex("updateHistoryUrl")));
        appSettingLanguage.setPrivacyUrl(cursor.getString(cursor.getColumnIndex("privacyUrl")));
        return appSettingLanguage;
    }
}
