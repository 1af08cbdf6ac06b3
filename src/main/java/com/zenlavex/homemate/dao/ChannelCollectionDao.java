/*
 * Reads and writes ChannelCollection rows, keyed on channelCollectionId. Each row ties a
 * channelId, an HD flag and a countryId to a deviceId. fromCursor and toContentValues map the same
 * five columns plus the common ones, and saveBo and deleteById build the same key clause.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.ChannelCollection;

/**
 * 机顶盒收藏频道表channelCollection的读写。
 */
public class ChannelCollectionDao extends BaseDao {

    public ChannelCollectionDao() {
        this.tableName = "channelCollection";
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        ChannelCollection collection = new ChannelCollection();
        fillCommonFields(cursor, collection);
        collection.setChannelCollectionId(getString(cursor, "channelCollectionId"));
        collection.setDeviceId(getString(cursor, "deviceId"));
        // channelId and isHd are stored as ints, unlike the text ids around them, and read as 0
        // when the column is missing.
        collection.setChannelId(getInt(cursor, "channelId"));
        collection.setIsHd(getInt(cursor, "isHd"));
        collection.setCountryId(getString(cursor, "countryId"));
        return collection;
    }

    /**
     * Upsert keyed on channelCollectionId; a delFlag of 1 deletes the stored row.
     */
    @Override
    public void saveBo(BaseBo baseBo) {
        ChannelCollection collection = (ChannelCollection) baseBo;
        // String.format only fills in the column name, giving "channelCollectionId=? ". The id
        // itself goes in as a bound argument.
        super.upsert(collection, String.format("%s=? ", "channelCollectionId"), new String[]{collection.getChannelCollectionId()});
    }

    @Override
    public ContentValues toContentValues(BaseBo baseBo) {
        ChannelCollection collection = (ChannelCollection) baseBo;
        ContentValues values = toCommonValues(collection);
        values.put("channelCollectionId", collection.getChannelCollectionId());
        values.put("deviceId", collection.getDeviceId());
        values.put("channelId", collection.getChannelId());
        values.put("isHd", collection.getIsHd());
        values.put("countryId", collection.getCountryId());
        return values;
    }

    public void deleteById(String channelCollectionId) {
        // Removes the row by key through deleteWhere without building a ChannelCollection, so it
        // does not pass through saveBo or upsert.
        super.deleteWhere(String.format("%s=? ", "channelCollectionId"), new String[]{channelCollectionId});
    }
}
