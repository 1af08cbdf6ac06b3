/*
 * Maps security warning objects to and from rows of the securityWarning table, and finds them by
 * warning id or by a security id paired with a user or a family. Each finder builds a where clause
 * from the shared column-name fields and binds a delFlag of "0" so soft-deleted rows are skipped.
 * It then casts the first match from queryFirst to SecurityWarning. Saving goes through upsert
 * keyed on secWarningId, which writes the columns built by toContentValues. fromCursor rebuilds
 * the object when rows are read back.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.SecurityWarning;

/**
 * Description: 安防警戒数据库
 *
 */
public class SecurityWarningDao extends BaseDao {

    public SecurityWarningDao() {
        this.tableName = "securityWarning";
    }

    public SecurityWarning findBySecWarningId(String secWarningId) {
        // String.format fills in only column names. The id and the "0" flag are bound as
        // arguments, so they stay out of the SQL text.
        String selectSql = String.format("%s=? and %s=? ", secWarningIdStr, delFlagStr);
        return (SecurityWarning) super.queryFirst(selectSql, new String[]{secWarningId, "0"});
    }

    public SecurityWarning findByUserIdAndSecurityId(String userId, String securityId) {
        String selectSql = String.format("%s=? and %s=? and %s=? ",
                userIdStr, securityIdStr, delFlagStr);
        return (SecurityWarning) super.queryFirst(selectSql, new String[]{userId, securityId, "0"});
    }

    public SecurityWarning findByFamilyIdAndSecurityId(String familyId, String securityId) {
        String selectSql = String.format("%s=? and %s=? and %s=? ",
                familyIdStr, securityIdStr, delFlagStr);
        return (SecurityWarning) super.queryFirst(selectSql, new String[]{familyId, securityId, "0"});
    }

    @Override
    public void saveBo(BaseBo baseBo) {
        // Any other type is ignored without error, so nothing is written for it.
        if (baseBo instanceof SecurityWarning) {
            SecurityWarning securityWarning = (SecurityWarning) baseBo;
            super.upsert(securityWarning, String.format("%s=? ", secWarningIdStr),
                    new String[]{securityWarning.getSecWarningId()});
        }
    }

    @Override
    public ContentValues toContentValues(BaseBo baseBo) {
        // The common columns come first from toCommonValues, and the warning columns are added on
        // top. For an object that is not a SecurityWarning, only the common values are returned.
        ContentValues cv = toCommonValues(baseBo);
        if (baseBo instanceof SecurityWarning) {
            SecurityWarning securityWarning = (SecurityWarning) baseBo;
            cv.put(secWarningIdStr, securityWarning.getSecWarningId());
            cv.put(familyIdStr, securityWarning.getFamilyId());
            cv.put(userIdStr, securityWarning.getUserId());
            cv.put(securityIdStr, securityWarning.getSecurityId());
            cv.put("warning_type", securityWarning.getWarningType());
        }
        return cv;
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        SecurityWarning securityWarning = new SecurityWarning();
        // Only the five warning columns are copied back into the object. The warning type is read
        // as an int from warning_type, the same column name used when writing.
        int iFamilyId = cursor.getColumnIndex(familyIdStr);
        int iSecWarningId = cursor.getColumnIndex(secWarningIdStr);
        int iUserId = cursor.getColumnIndex(userIdStr);
        int iSecurityId = cursor.getColumnIndex(securityIdStr);
        int iWarningType = cursor.getColumnIndex("warning_type");
        String familyId = cursor.getString(iFamilyId);
        String secWarningId = cursor.getString(iSecWarningId);
        String userId = cursor.getString(iUserId);
        String securityId = cursor.getString(iSecurityId);
        int warningTypeInt = cursor.getInt(iWarningType);
        securityWarning.setFamilyId(familyId);
        securityWarning.setSecWarningId(secWarningId);
        securityWarning.setUserId(userId);
        securityWarning.setSecurityId(securityId);
        securityWarning.setWarningType(warningTypeInt);
        return securityWarning;
    }

}
