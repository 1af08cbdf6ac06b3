/*
 * Maps CustomChannel objects to and from rows of the "customChannel" table and offers deletes and
 * queries scoped to one device. A row counts as one of two kinds: one with a non-null
 * customChannelId, or one with a non-null stbChannelId. The paired delete and query methods filter
 * on which of the two ids is set. The three overrides route the base class's generic hooks to the
 * typed conversion and save methods below. One shared instance is reached through getInstance.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.CustomChannel;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CustomChannelDao extends BaseDao {

    @Override
    public ContentValues toContentValues(BaseBo bo) {
        return toContentValues((CustomChannel) bo);
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return toCustomChannel(cursor);
    }

    @Override
    public void saveBo(BaseBo bo) {
        saveCustomChannel((CustomChannel) bo);
    }

    /**
     * Returns the singleton instance.
     */
    public static CustomChannelDao getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class is loaded only on the first getInstance call, so the instance is created
     * lazily, and JVM class initialization runs that creation once.
     */
    private static final class SingletonHolder {
        private static final CustomChannelDao INSTANCE = new CustomChannelDao();
    }

    private CustomChannelDao() {
        // Every base-class operation that reads tableName works on this table.
        tableName = "customChannel";
    }

    public void deleteByDeviceId(String DeviceId) {
        deleteByColumn("deviceId", DeviceId);
    }

    /**
     * 只删自定义频道.
     */
    public void deleteCustomChannels(String deviceId) {
        // A row that has both ids set matches this filter and the one in deleteStbChannels alike.
        String where = String.format("%s = ? and %s is not null", "deviceId", "customChannelId");
        deleteWhere(where,new String[]{deviceId});
    }

    /**
     * 只删电视频道
     */
    public void deleteStbChannels(String deviceId) {
        String where = String.format("%s = ? and %s is not null", "deviceId", "stbChannelId");
        deleteWhere(where,new String[]{deviceId});
    }

    public int getMaxSequence(String deviceId){
        // No id column is filtered, so the maximum sequence is taken over all of the device's
        // channels of both kinds.
        return queryMaxValue("sequence",String.format("%s = ? ", "deviceId"), new String[]{deviceId});
    }

    /**
     * 查询自定义频道
     */
    public List<CustomChannel> getCustomChannels(String deviceId){
        List<CustomChannel> customChannels = new ArrayList<CustomChannel>();
        // A null or empty id returns an empty list without touching the database.
        if(StringUtil.isEmpty(deviceId)){
            return customChannels;
        }
        // The ORDER BY sits inside the where string; rows come back sorted by channel number, and
        // rows with the same channel are sorted by sequence.
        String where = String.format("%s = ? and %s is not null order by %s asc, %s asc", "deviceId", "customChannelId", "channel","sequence");
        customChannels = queryList(where,new String[]{deviceId});
        return customChannels;
    }

    /**
     * 查询电视频道
     */
    public List<CustomChannel> getStbChannels(String deviceId){
        List<CustomChannel> customChannels = new ArrayList<CustomChannel>();
        if(StringUtil.isEmpty(deviceId)){
            return customChannels;
        }
        String where = String.format("%s = ? and %s is not null order by %s asc, %s asc", "deviceId", "stbChannelId", "channel","sequence");
        customChannels = queryList(where,new String[]{deviceId});
        return customChannels;
    }

    public void saveCustomChannel(CustomChannel customChannel){
        replace2(customChannel);
    }

    public ContentValues toContentValues(CustomChannel customChannel) {
        // Common base columns come from toCommonValues, then the channel's six own columns are
        // added on top.
        ContentValues values = toCommonValues(customChannel);
        values.put("customChannelId", customChannel.getCustomChannelId());
        values.put("deviceId", customChannel.getDeviceId());
        values.put("channelName", customChannel.getChannelName());
        values.put("channel", customChannel.getChannel());
        values.put("sequence", customChannel.getSequence());
        values.put("stbChannelId", customChannel.getStbChannelId());
        return values;
    }

    public CustomChannel toCustomChannel(Cursor cursor) {
        CustomChannel data = new CustomChannel();
        // Unlike DeviceBrandDao, the common base fields are not filled from the cursor here; only
        // the six channel columns are read, and a NULL sequence or channel reads as 0 through
        // getInt.
        String customChannelId = cursor.getString(cursor.getColumnIndex("customChannelId"));
        String stbChannelId = cursor.getString(cursor.getColumnIndex("stbChannelId"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        String channelName = cursor.getString(cursor.getColumnIndex("channelName"));
        int sequence = cursor.getInt(cursor.getColumnIndex("sequence"));
        int channel = cursor.getInt(cursor.getColumnIndex("channel"));

        data.setCustomChannelId(customChannelId);
        data.setStbChannelId(stbChannelId);
        data.setChannelName(channelName);
        data.setChannel(channel);
        data.setSequence(sequence);
        data.setDeviceId(deviceId);
        return data;
    }
}
