/*
 * Maps the familyMember table, one row per user in a family, with lookups and deletes by familyId,
 * userId and familyUserId. saveBo upserts by familyUserId, while insertAll hands a whole list to
 * saveAll without deleting anything first. removeUsersFromFamily groups its per-user deletes into
 * one transaction under HomemateDatabaseHelper.TRANSACTION_LOCK; the other methods each run a
 * single statement.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.List;

public class FamilyMemberDao extends BaseDao<FamilyMember> {
    private static FamilyMemberDao INSTANCE = new FamilyMemberDao();

    public static FamilyMemberDao getInstance() {
        return INSTANCE;
    }

    private FamilyMemberDao() {
        this.tableName = "familyMember";
    }

    /**
     * Nothing is deleted first, so replacing a family's members needs deleteByFamilyId before this
     * call; the result is whatever saveAll returns.
     */
    public long insertAll(List<FamilyMember> members) {
        return this.saveAll(members, new String[0]);
    }

    public void deleteByFamilyId(String familyId) {
        String familyIdWhereClause = String.format("%s=?",
                "familyId");
        deleteWhere(familyIdWhereClause, new String[]{familyId});
    }

    public void deleteByFamilyUserId(String familyUserId) {
        String familyUserWhereClause = String.format("%s=?",
                "familyUserId");
        deleteWhere(familyUserWhereClause, new String[]{familyUserId});
    }

    /**
     * Only rows with delFlag 0 match. No order by is given, so with several matches this method
     * does not fix which one comes first.
     */
    public FamilyMember findActiveMember(String familyId, String userId) {
        String where = String.format("%s=? and %s=? and %s=?",
                "familyId", "userId", "delFlag");
        String[] selectionArgs = {familyId,userId,"0"};
        return queryFirst(where, selectionArgs);
    }

    @Override
    public void saveBo(FamilyMember familyMember) {
        // The where clause given to upsert names familyUserId only, so a member is matched by that
        // id whatever its familyId or userId.
        String where = String.format("%s=? ", "familyUserId");
        String[] selectionArgs = {familyMember.getFamilyUserId()};
        super.upsert(familyMember, where, selectionArgs);
    }

    @Override
    public ContentValues toContentValues(FamilyMember familyMember) {
        ContentValues values = toCommonValues(familyMember);
        values.put("familyId", familyMember.getFamilyId());
        values.put("userId", familyMember.getUserId());
        values.put("familyUserId", familyMember.getFamilyUserId());
        values.put("userType", familyMember.getUserType());
        values.put("phone", familyMember.getPhone());
        values.put("email", familyMember.getEmail());
        values.put("nicknameInFamily", familyMember.getNicknameInFamily());
        return values;
    }

    @Override
    public FamilyMember fromCursor(Cursor cursor) {
        FamilyMember familyMember = new FamilyMember();
        fillCommonFields(cursor, familyMember);

        String familyUserId = cursor.getString(cursor.getColumnIndex("familyUserId"));
        String familyId = cursor.getString(cursor.getColumnIndex("familyId"));
        int userType = cursor.getInt(cursor.getColumnIndex("userType"));
        String userId = cursor.getString(cursor.getColumnIndex("userId"));
        String phone = cursor.getString(cursor.getColumnIndex("phone"));
        String email = cursor.getString(cursor.getColumnIndex("email"));
        String english = cursor.getString(cursor.getColumnIndex("nicknameInFamily"));
        familyMember.setFamilyUserId(familyUserId);
        familyMember.setFamilyId(familyId);
        familyMember.setUserType(userType);
        familyMember.setUserId(userId);
        familyMember.setPhone(phone);
        familyMember.setEmail(email);
        familyMember.setNicknameInFamily(english);
        return familyMember;
    }

    public List<FamilyMember> listByFamilyId(String familyId) {
        String whereClause = String.format("%s=?",
                "familyId");
        return queryList(whereClause, new String[]{familyId});
    }

    /**
     * Matches rows of any delFlag, unlike findActiveMember.
     */
    public FamilyMember findByFamilyAndUserId(String familyId, String userId) {
        String whereClause = String.format("%s=? and %s=?",
                "familyId", "userId");
        return queryFirst(whereClause, new String[]{familyId, userId});
    }

    /**
     * The first argument is compared with the familyUserId column, not userId;
     * deleteByUserAndFamily below is the variant that matches userId.
     */
    public void deleteByFamilyUserAndFamily(String userId, String familyId) {
        String familyUserWhereClause = String.format("%s=? and %s=?",
                "familyUserId", "familyId");
        deleteWhere(familyUserWhereClause, new String[]{userId, familyId});
    }

    public void deleteByUserAndFamily(String userId, String familyId) {
        String familyUserWhereClause = String.format("%s=? and %s=?",
                "userId", "familyId");
        deleteWhere(familyUserWhereClause, new String[]{userId, familyId});
    }

    public void updateNickname(String familyUserId, String nickname) {
        ContentValues values = new ContentValues();
        values.put("nicknameInFamily", nickname);
        String where = "familyUserId=? ";
        String[] whereArgs = {familyUserId};
        updateValues(values, where, whereArgs);
    }

    /**
     * 从家庭删除用户
     */
    public void removeUsersFromFamily(List<String> users, String familyId) {
        // An empty list skips the lock and the transaction entirely.
        if (CollectionUtils.isNotEmpty(users)) {
            String where = String.format("%s=? and %s=?", "userId",
                     "familyId");
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                try {
                    beginTransaction();
                    for (String user : users) {
                        // Each user gets its own delete inside the shared transaction, so the
                        // deletes commit together.
                        deleteWhere(where, new String[]{user, familyId});
                    }
                    setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger2.getCommDebugLogger().logException(e);
                } finally {
                    endTransaction();
                }
            }
        }
    }


}
