/*
 * Reads and writes authority rows in the "homeMateAuthority" table through one shared instance.
 * insertAuthority turns a HomeMateAuthority into column values with toContentValues, and
 * fromCursor3 does the reverse when rows are read back. The two replace methods and
 * deleteObjAuthorities hold HomemateDatabaseHelper.TRANSACTION_LOCK and run inside one
 * transaction. The replace methods delete a user's or family's existing rows and then insert the
 * new list. The query and delete methods build where clauses in which authorityType and
 * authorityRange are written into the SQL text, while ids are bound as "?" arguments.
 */
package com.zenlavex.homemate.dao.authority;

import android.content.ContentValues;
import android.database.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.authority.HomeMateAuthority;
import com.zenlavex.homemate.dao.BaseDao;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;

import java.util.List;

public class AuthorityDao extends BaseDao {

    /**
     * Created eagerly when the class loads; the private constructor means getInstance is the only
     * way to reach it.
     */
    private static AuthorityDao instance = new AuthorityDao();

    @Override
    public BaseBo fromCursor(Cursor c) {
        return fromCursor3(c);
    }

    @Override
    public void saveBo(BaseBo bo) {
        // The cast is unchecked, so passing any other BaseBo subtype throws ClassCastException.
        insertAuthority((HomeMateAuthority) bo);
    }

    @Override
    public ContentValues toContentValues(BaseBo t) {
        return toContentValues((HomeMateAuthority) t);
    }

    public static AuthorityDao getInstance() {
        return instance;
    }

    private AuthorityDao() {
        super.tableName = "homeMateAuthority";
    }


    public void insertAuthority(HomeMateAuthority authority) {
        SQLiteDatabase db = getDatabase();
        // Plain insert with no check for an existing row, which is why the replace methods delete
        // matching rows before inserting.
        db.insert(tableName, null, toContentValues(authority));
    }


    /**
     * 保存家庭(全部)授权.批量替换
     */
    public void replaceFamilyAuthorities(String familyId, List<HomeMateAuthority> authorities) {
        // The shared lock keeps other writers that use the same lock from running between the
        // delete and the inserts, so readers see either the old set or the new set.
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                beginTransaction();
                deleteFamilyAuthorities(familyId);
                for (HomeMateAuthority authority : authorities) {
                    insertAuthority(authority);
                }
                setTransactionSuccessful();
            } catch (Exception e) {
                // A failure is only printed and not rethrown, so the caller is not told.
                // setTransactionSuccessful is skipped in that case, so endTransaction in finally
                // closes the transaction without marking it successful.
                e.printStackTrace();
            } finally {
                endTransaction();
            }
        }
    }

    /**
     * 保存个人(全部)授权.批量替换
     */
    public void replaceUserAuthorities(String userId, List<HomeMateAuthority> authorities, int authorityType) {
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                beginTransaction();
                // Only rows of the given authorityType are removed; rows of other types for the
                // same uid survive the replace.
                deleteUserAuthorities(userId, authorityType);
                for (HomeMateAuthority authority : authorities) {
                    insertAuthority(authority);
                }
                setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                endTransaction();
            }
        }
    }

    /**
     * 查询用户控制权限
     */
    public List<HomeMateAuthority> getUserAuthorities(String userId) {
        // authorityType is fixed at 1 in the SQL text; only userId is bound, for example "uid= ?
        // and authorityType = 1" with {userId}.
        String selection = String.format("%s= ? and %s = %d", "uid", "authorityType", 1);
        String[] selectionArgs = {userId};
        return queryList(selection, selectionArgs, false);
    }

    /**
     * 查询家庭范围的控制权限
     */
    public List<HomeMateAuthority> getFamilyAuthorities(String familyId) {
        // Matches only authorityType 1 with authorityRange 0, the same filter
        // deleteFamilyAuthorities uses, so a family replace removes exactly what this query
        // returns.
        String selection = String.format("%s= ? and %s = %d and %s = %d", "familyId", "authorityType", 1, "authorityRange", 0);
        String[] selectionArgs = {familyId};
        return queryList(selection, selectionArgs, false);
    }

    /**
     * 删除家庭范围的控制授权.
     */
    public void deleteFamilyAuthorities(String familyId) {
        String whereClause = String.format("%s=? and %s=%d and %s = %d", "familyId", "authorityType", 1, "authorityRange", 0);
        String[] whereArgs = {familyId};
        deleteWhere(whereClause, whereArgs);
    }

    /**
     * 根据授权类型删除用户的授权
     *
     * @param authorityType 授权类型
     */
    public void deleteUserAuthorities(String userId, int authorityType) {
        String whereClause = String.format("%s=? and %s=%d", "uid", "authorityType", authorityType);
        String[] whereArgs = {userId};
        deleteWhere(whereClause, whereArgs);
    }

    /**
     * 删除userId与objIds关联的授权
     *
     * @param objIds 一个或多个
     */
    public void deleteObjAuthorities(String userId, String... objIds) {
        // A null or empty objIds array does nothing and opens no transaction.
        if (objIds != null && objIds.length > 0) {
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                try {
                    beginTransaction();
                    for (String objId : objIds) {
                        // One delete per objId: for userId "u" and objIds "a" and "b", the rows
                        // for (u, a) and (u, b) are removed in the same transaction.
                        String whereClause = String.format("%s=? and %s = ?", "uid", "objId");
                        String[] whereArgs = {userId, objId};
                        deleteWhere(whereClause, whereArgs);
                    }
                    setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    endTransaction();
                }

            }
        }
    }


    public ContentValues toContentValues(HomeMateAuthority authority) {
        // toCommonValues supplies the base columns, and the five authority-specific columns are
        // added on top; fromCursor3 must read back the same column names.
        ContentValues values = toCommonValues(authority);
        values.put("familyId", authority.getFamilyId());
        values.put("objId", authority.getObjId());
        values.put("authorityType", authority.getAuthorityType());
        values.put("isAuthorized", authority.getIsAuthorized());
        values.put("authorityRange", authority.getAuthorityRange());
        return values;
    }

    public HomeMateAuthority fromCursor3(Cursor cursor) {
        HomeMateAuthority authority = new HomeMateAuthority();
        fillCommonFields(cursor, authority);
        authority.setFamilyId(getString(cursor, "familyId"));
        authority.setObjId(getString(cursor, "objId"));
        authority.setAuthorityType(getInt(cursor, "authorityType"));
        authority.setIsAuthorized(getInt(cursor, "isAuthorized"));
        authority.setAuthorityRange(getInt(cursor, "authorityRange"));
        return authority;
    }

}
