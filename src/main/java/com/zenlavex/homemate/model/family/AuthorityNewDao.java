/*
 * Singleton DAO bound to the authorityNew table. Its BaseBo overrides cast their argument to
 * AuthorityNew, so passing any other BaseBo subtype throws ClassCastException.
 */
package com.zenlavex.homemate.model.family;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.dao.BaseDao;

public class AuthorityNewDao extends BaseDao {
    /**
     * Created eagerly when the class loads, so getInstance returns the same instance without any
     * locking.
     */
    private static AuthorityNewDao instance = new AuthorityNewDao();

    public static AuthorityNewDao getInstance() {
        return instance;
    }

    private AuthorityNewDao() {
        // The table name is fixed in the private constructor.
        tableName = "authorityNew";
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return fromCursor11(cursor);
    }

    public void save(AuthorityNew authorityNew) {
    }

    @Override
    public void saveBo(BaseBo baseBo) {
        save((AuthorityNew) baseBo);
    }

    public ContentValues toContentValues(AuthorityNew auth) {
        return null;
    }

    @Override
    public ContentValues toContentValues(BaseBo baseBo) {
        return toContentValues((AuthorityNew) baseBo);
    }

    public AuthorityNew fromCursor11(Cursor cursor) {
        return null;
    }
}
