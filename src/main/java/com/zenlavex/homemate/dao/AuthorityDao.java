/*
 * Persists Authority records in the authority table through one instance created eagerly.
 * updateAuthority and the saveBo override convert an Authority with toValues and pass it to the
 * base class upsert with authorityId as the match condition. parseCursor, reached through
 * fromCursor, rebuilds an Authority from a row, including the common uid, userName, delFlag and
 * numeric timestamps that fillCommonFields reads.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.authority.Authority;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.StringUtil;

public class AuthorityDao extends BaseDao {
    private static AuthorityDao instance = new AuthorityDao();

    private AuthorityDao() {
        this.tableName = "authority";
    }

    public static AuthorityDao getInstance() {
        return instance;
    }

    /**
     * Generic hook that accepts any BaseBo. Anything other than an Authority fails the cast with a
     * ClassCastException.
     */
    @Override
    public ContentValues toContentValues(BaseBo baseBo){
        return toValues((Authority)baseBo);
    }

    @Override
    public void saveBo(BaseBo bo){
        updateAuthority((Authority) bo);
    }

    @Override
    public BaseBo fromCursor(Cursor cursor){
        return parseCursor(cursor);
    }

    public void updateAuthority(Authority authority) {
        // A null authority is logged and ignored, so its authorityId is never read.
        if (authority == null) {
            Logger2.getLongLogger().logError("AuthorityDao authority is null ~");
            return;
        }
        // authorityId is the only match condition, so uid plays no part in choosing the row to
        // update.
        super.upsert(authority, String.format("%s=? ", "authorityId"),
                new String[]{authority.getAuthorityId()});
    }

    public ContentValues toValues(Authority authority) {
        ContentValues values = toCommonValues(authority);
        values.put("authorityId", authority.getAuthorityId());
        values.put("userId", authority.getUserId());
        values.put("authorityLever", authority.getAuthorityLever());
        values.put("authorityType", authority.getAuthorityType());
        values.put("roomNo", authority.getRoomNo());
        return values;
    }

    public Authority parseCursor(Cursor cursor) {
        Authority authority = new Authority();
        fillCommonFields(cursor, authority);
        authority.setAuthorityId(cursor.getString(cursor.getColumnIndex("authorityId")));
        authority.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
        authority.setAuthorityLever(cursor.getInt(cursor.getColumnIndex("authorityLever")));
        authority.setAuthorityType(cursor.getInt(cursor.getColumnIndex("authorityType")));
        authority.setRoomNo(cursor.getString(cursor.getColumnIndex("roomNo")));
        return authority;
    }

    /**
     * An empty uid returns without deleting anything. Otherwise a row is deleted only when both
     * uid and authorityId match.
     */
    public void deleteByUidAndAuthorityId(String uid, String authorityId) {
        if (StringUtil.isEmpty(uid)) {
            return;
        }
        deleteWhere(String.format("%s=? and %s=?", "uid", "authorityId"),
                new String[]{uid, authorityId});
    }
}
