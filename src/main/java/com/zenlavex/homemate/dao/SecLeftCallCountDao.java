/*
 * Maps SecLeftCallCount objects to rows of the secLeftCallCount table. The base-class hooks
 * delegate to buildValues and cursorToCount. Every save is an upsert keyed on secLeftCallCountId,
 * and lookup by user returns only a row whose delFlag is 0.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.SecLeftCallCount;

public class SecLeftCallCountDao extends BaseDao {

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return cursorToCount(cursor);
    }

    @Override
    public void saveBo(BaseBo baseBo) {
        updateCount((SecLeftCallCount) baseBo);
    }

    @Override
    public ContentValues toContentValues(BaseBo baseBo) {
        return buildValues((SecLeftCallCount) baseBo);
    }

    public SecLeftCallCountDao() {
        this.tableName = "secLeftCallCount";
    }

    public SecLeftCallCount findByUserId(String userId) {
        // If several live rows match the user, the first one that queryFirst reads is returned.
        String selection = String.format("%s=? and %s=? ", "userId", "delFlag");
        final String[] selectionArgs = new String[]{userId, "0"};
        return (SecLeftCallCount) super.queryFirst(selection, selectionArgs);
    }


    public void updateCount(SecLeftCallCount secLeftCallCount) {
        final String where = String.format("%s=? ", "secLeftCallCountId");
        // The id is used both as the match key and as the value written, so an existing row with
        // this id is replaced and otherwise a new one is added through upsert.
        super.upsert(secLeftCallCount, where, new String[]{secLeftCallCount.getSecLeftCallCountId()});
    }

    public ContentValues buildValues(SecLeftCallCount secLeftCallCount) {
        ContentValues values = toCommonValues(secLeftCallCount);
        values.put("secLeftCallCountId", secLeftCallCount.getSecLeftCallCountId());
        values.put("userId", secLeftCallCount.getUserId());
        values.put("leftCount", secLeftCallCount.getLeftCount());
        return values;

    }

    public SecLeftCallCount cursorToCount(Cursor cursor) {
        // Only the id, user and count columns are read back; no common entity fields are filled
        // here.
        SecLeftCallCount secLeftCallCount = new SecLeftCallCount();
        String id = cursor.getString(cursor.getColumnIndex("secLeftCallCountId"));
        String userId = cursor.getString(cursor.getColumnIndex("userId"));
        int leftCount = cursor.getInt(cursor.getColumnIndex("leftCount"));
        secLeftCallCount.setSecLeftCallCountId(id);
        secLeftCallCount.setUserId(userId);
        secLeftCallCount.setLeftCount(leftCount);
        return secLeftCallCount;
    }
}
