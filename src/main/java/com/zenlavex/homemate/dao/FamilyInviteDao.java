/*
 * Maps family invitations between the familyInvite table and FamilyInvite objects. Each row holds
 * the sending and receiving user ids and an integer status next to the common fields. saveBo
 * upserts by familyInviteId. toContentValues and fromCursor handle the same five columns, so a
 * column added to one must be added to the other.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.FamilyInvite;

public class FamilyInviteDao extends BaseDao<FamilyInvite> {

    /**
     * Eager singleton; the private constructor below sets tableName.
     */
    private static FamilyInviteDao INSTANCE = new FamilyInviteDao();

    public static FamilyInviteDao getInstance() {
        return INSTANCE;
    }

    private FamilyInviteDao() {
        this.tableName = "familyInvite";
    }

    @Override
    public void saveBo(FamilyInvite familyInvite) {
        // The where clause given to upsert names familyInviteId only, so that id alone decides
        // which stored invite is matched.
        String where = String.format("%s=? ",
                "familyInviteId");
        String[] selectionArgs = {familyInvite.getFamilyInviteId()};

        super.upsert(familyInvite, where, selectionArgs);
    }

    @Override
    public ContentValues toContentValues(FamilyInvite familyInvite) {
        ContentValues values = toCommonValues(familyInvite);
        values.put("familyInviteId", familyInvite.getFamilyInviteId());
        values.put("familyId", familyInvite.getFamilyId());
        values.put("sendUserId", familyInvite.getSendUserId());
        values.put("receiveUserId", familyInvite.getReceiveUserId());
        values.put("status", familyInvite.getStatus());
        return values;
    }

    @Override
    public FamilyInvite fromCursor(Cursor cursor) {
        FamilyInvite familyInvite = new FamilyInvite();
        fillCommonFields(cursor, familyInvite);

        String familyInviteId = cursor.getString(
                cursor.getColumnIndex("familyInviteId"));
        String familyId = cursor.getString(cursor.getColumnIndex("familyId"));
        String sendUserId = cursor.getString(cursor.getColumnIndex("sendUserId"));
        String receiveUserId = cursor.getString(cursor.getColumnIndex(
                "receiveUserId"));
        int status = cursor.getInt(cursor.getColumnIndex("status"));

        familyInvite.setFamilyInviteId(familyInviteId);
        familyInvite.setFamilyId(familyId);
        familyInvite.setSendUserId(sendUserId);
        familyInvite.setReceiveUserId(receiveUserId);
        familyInvite.setStatus(status);
        return familyInvite;
    }

}
