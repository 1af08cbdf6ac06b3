/*
 * Maps rows of the warningMember table to WarningMember objects and back through the BaseDao hooks
 * fromCursor, toContentValues and saveBo, with fillCommonFields and toCommonValues handling the
 * columns every bo shares. Writes and deletes are matched on warningMemberId alone. The two list
 * queries skip rows whose delFlag is not "0" and order the rest by memberSortNum.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.WarningMember;

import java.util.List;

/**
 * 安防报警联系人表warningMember的读写。
 */
public class WarningMemberDao extends BaseDao {

    /**
     * queryList, upsert and deleteWhere are called with no table argument, so this field is what
     * points them at warningMember.
     */
    public WarningMemberDao() {
        this.tableName = "warningMember";
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        WarningMember member = new WarningMember();
        // Shared columns come first; the lines below read only this table's own columns.
        fillCommonFields(cursor, member);
        member.setWarningMemberId(getString(cursor, WarningMember.WARNING_MEMBER_ID));
        member.setSecWarningId(getString(cursor, WarningMember.SEC_WARNING_ID));
        member.setMemberSortNum(getInt(cursor, WarningMember.MEMBER_SORT_NUM));
        member.setMemberName(getString(cursor, WarningMember.MEMBER_NAME));
        member.setMemberPhone(getString(cursor, WarningMember.MEMBER_PHONE));
        // deviceId and authorizedId use literal column names rather than WarningMember constants,
        // so they must stay spelled the same as the keys written in toContentValues.
        member.setDeviceId(getString(cursor, "deviceId"));
        member.setAuthorizedId(getInt(cursor, "authorizedId"));
        return member;
    }

    /**
     * Upsert keyed on warningMemberId; a delFlag of 1 deletes the stored row.
     */
    @Override
    public void saveBo(BaseBo baseBo) {
        WarningMember member = (WarningMember) baseBo;
        // Because the match ignores secWarningId, a member whose id is already stored under
        // another warning targets that same row.
        super.upsert(member, String.format("%s=? ", WarningMember.WARNING_MEMBER_ID), new String[]{member.getWarningMemberId()});
    }

    @Override
    public ContentValues toContentValues(BaseBo baseBo) {
        WarningMember member = (WarningMember) baseBo;
        // The puts below mirror fromCursor column for column, so a column added here must also be
        // read there, or it is written but never loaded.
        ContentValues values = toCommonValues(member);
        values.put(WarningMember.WARNING_MEMBER_ID, member.getWarningMemberId());
        values.put(WarningMember.SEC_WARNING_ID, member.getSecWarningId());
        values.put(WarningMember.MEMBER_SORT_NUM, member.getMemberSortNum());
        values.put(WarningMember.MEMBER_NAME, member.getMemberName());
        values.put(WarningMember.MEMBER_PHONE, member.getMemberPhone());
        values.put("deviceId", member.getDeviceId());
        values.put("authorizedId", member.getAuthorizedId());
        return values;
    }

    /**
     * Deletes the stored rows of these members, matched on warningMemberId.
     */
    public void deleteAll(List<WarningMember> members) {
        // Issues one delete per member; an empty list deletes nothing.
        for (WarningMember member : members) {
            super.deleteWhere(String.format("%s=? ", WarningMember.WARNING_MEMBER_ID), new String[]{member.getWarningMemberId()});
        }
    }

    /**
     * The members of one security warning, in their sort order.
     */
    public List<WarningMember> getWarningMembers(String secWarningId) {
        // The order-by clause is appended to the selection text, so members stored with sort
        // numbers 3, 1, 2 come back as 1, 2, 3.
        String where = String.format("%s=? and %s=? order by %s", WarningMember.SEC_WARNING_ID, "delFlag", WarningMember.MEMBER_SORT_NUM);
        return super.queryList(where, new String[]{secWarningId, "0"});
    }

    /**
     * Same filter and order as getWarningMembers, keyed on the uid column instead, so the members
     * of every warning under that uid come back in one list, ordered only by memberSortNum.
     */
    public List<WarningMember> listByUid(String uid) {
        String where = String.format("%s=? and %s=? order by %s", "uid", "delFlag", WarningMember.MEMBER_SORT_NUM);
        return super.queryList(where, new String[]{uid, "0"});
    }
}
