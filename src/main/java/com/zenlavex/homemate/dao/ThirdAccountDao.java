/*
 * Maps ThirdAccount objects to and from the thirdAccount table. saveBo upserts by thirdAccountId
 * through accountToContentValues, and queries rebuild rows with cursorToAccount. Lookups by user
 * id or third id return only rows with delFlag 0 when the method says Active; lookups by register
 * type do not check delFlag. Deletions remove rows outright. Unlike ThemeDao, there is no shared
 * instance, so each caller constructs its own.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.ThirdAccount;

import java.util.List;

/**
 * 第三方账号数据
 */
public class ThirdAccountDao extends BaseDao {

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return cursorToAccount(cursor);
    }

    @Override
    public void saveBo(BaseBo baseBo) {
        // The cast means a BaseBo that is not a ThirdAccount throws a ClassCastException.
        updateAccount((ThirdAccount) baseBo);
    }

    @Override
    public ContentValues toContentValues(BaseBo baseBo) {
        return accountToContentValues((ThirdAccount) baseBo);
    }

    public ThirdAccountDao() {
        this.tableName = "thirdAccount";
    }

    public void updateAccount(ThirdAccount account) {
        // thirdAccountId is the match key, so saving the same account again overwrites its row.
        super.upsert(account, String.format("%s=? ", "thirdAccountId"), new String[]{account.getThirdAccountId()});
    }

    public int countActiveByUserId(String userId) {
        // Counts only rows with delFlag 0 for the user, so rows marked deleted are left out.
        return super.queryCount(String.format("%s=? and %s=? ", "userId", "delFlag"), new String[]{userId, String.valueOf(0)});
    }

    public List<ThirdAccount> listActiveByUserId(String userId) {
        // The double cast through List<?> is unchecked and relies on fromCursor returning
        // ThirdAccount objects.
        return (List<ThirdAccount>) (List<?>) super.queryList(String.format("%s=? and %s=?", "userId", "delFlag"), new String[]{userId, "0"});
    }

    public ThirdAccount findByUserAndRegisterType(String userId, int registerType) {
        // No delFlag filter here, so a row marked deleted can be returned. If several rows match,
        // queryFirst picks one of them.
        return (ThirdAccount) super.queryFirst(String.format("%s=? and %s=?", "userId", "registerType"), new String[]{userId, registerType + ""});
    }

    public ThirdAccount findActiveByThirdId(String thirdId) {
        return (ThirdAccount) super.queryFirst(String.format("%s=? and %s=?", "thirdId", "delFlag"), new String[]{thirdId, "0"});
    }

    public ThirdAccount findByThirdIdAndRegisterType(String thirdId, int registerType) {
        // Like findByUserAndRegisterType, this can return a row whose delFlag is set.
        return (ThirdAccount) super.queryFirst(String.format("%s=? and %s=?", "thirdId", "registerType"), new String[]{thirdId, registerType + ""});
    }

    public void deleteByThirdAccountId(String thirdAccountId) {
        // A hard delete, not a delFlag update.
        deleteWhere(String.format("%s=?", "thirdAccountId"), new String[]{thirdAccountId});
    }

    public void deleteByThirdId(String thirdId) {
        deleteWhere(String.format("%s=?", "thirdId"), new String[]{thirdId});
    }

    public ContentValues accountToContentValues(ThirdAccount account) {
        // Base fields come from toCommonValues, and cursorToAccount reads them back with
        // fillCommonFields; the extra columns below must match the ones read there.
        ContentValues contentValues = toCommonValues(account);
        contentValues.put("thirdAccountId", account.getThirdAccountId());
        contentValues.put("userId", account.getUserId());
        contentValues.put("thirdId", account.getThirdId());
        contentValues.put("thirdUserName", account.getThirdUserName());
        contentValues.put("token", account.getToken());
        contentValues.put("file", account.getFile());
        contentValues.put("phone", account.getPhone());
        contentValues.put("userType", account.getUserType());
        contentValues.put("registerType", account.getRegisterType());
        return contentValues;
    }

    /**
     * Every column written in accountToContentValues is looked up by name here, so the cursor must
     * include all of them.
     */
    public ThirdAccount cursorToAccount(Cursor cursor) {
        ThirdAccount account = new ThirdAccount();
        fillCommonFields(cursor, account);
        account.setThirdAccountId(cursor.getString(cursor.getColumnIndex("thirdAccountId")));
        account.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
        account.setThirdId(cursor.getString(cursor.getColumnIndex("thirdId")));
        account.setThirdUserName(cursor.getString(cursor.getColumnIndex("thirdUserName")));
        account.setToken(cursor.getString(cursor.getColumnIndex("token")));
        account.setFile(cursor.getString(cursor.getColumnIndex("file")));
        account.setUserType(cursor.getInt(cursor.getColumnIndex("userType")));
        account.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
        account.setRegisterType(cursor.getInt(cursor.getColumnIndex("registerType")));
        return account;
    }
}
