/*
 * Caches TV channels in the channel table through a single shared ChannelDao. replaceChannels
 * clears the table and then saves a fresh list one channel at a time. getChannelListByChannelName
 * filters by type and a name substring and sorts by sequence. fromCursor and toContentValues map
 * the six channel columns on top of the common ones.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.Channel;

import java.util.List;

/**
 * The TV channels of the user's place (table "channel"), as ChannelApi fetched them: type 1 CCTV,
 * 2 satellite, 3 local channels.
 */
public class ChannelDao extends BaseDao<Channel> {

    public static ChannelDao getInstance() {
        // Holder idiom: INSTANCE is built when SingletonHolder is first loaded, which happens on
        // the first getInstance call, and JVM class initialization runs that only once.
        return SingletonHolder.INSTANCE;
    }

    private static final class SingletonHolder {
        private static final ChannelDao INSTANCE = new ChannelDao();
    }

    /**
     * Private, so getInstance is the only way to obtain a ChannelDao.
     */
    private ChannelDao() {
        tableName = "channel";
    }

    @Override
    public Channel fromCursor(Cursor cursor) {
        Channel channel = new Channel();
        fillCommonFields(cursor, channel);
        // Unlike the getString and getInt helpers, these read the cursor directly, so every column
        // named here must be in the query's selection.
        channel.setChannelId(cursor.getString(cursor.getColumnIndex("channelId")));
        channel.setType(cursor.getInt(cursor.getColumnIndex("type")));
        channel.setProvince(cursor.getString(cursor.getColumnIndex("province")));
        channel.setCity(cursor.getString(cursor.getColumnIndex("city")));
        channel.setChannelName(cursor.getString(cursor.getColumnIndex("channelName")));
        channel.setSequence(cursor.getInt(cursor.getColumnIndex("sequence")));
        return channel;
    }

    @Override
    public void saveBo(Channel channel) {
        upsert(channel, "channelId=?", new String[]{channel.getChannelId()});
    }

    @Override
    public ContentValues toContentValues(Channel channel) {
        ContentValues values = toCommonValues(channel);
        values.put("channelId", channel.getChannelId());
        values.put("type", channel.getType());
        values.put("province", channel.getProvince());
        values.put("city", channel.getCity());
        values.put("channelName", channel.getChannelName());
        values.put("sequence", channel.getSequence());
        return values;
    }

    /**
     * The channel list of a place replaces the stored one.
     */
    public void replaceChannels(List<Channel> channels) {
        // "1=1" matches every row, so the whole table is emptied first, even when channels is
        // null. A null list therefore leaves no channels stored.
        deleteWhere("1=1", new String[0]);
        if (channels != null) {
            for (Channel channel : channels) {
                // Each channel is written separately through saveBo, keyed on its channelId.
                saveBo(channel);
            }
        }
    }

    /**
     * The channels of type whose name contains channelName (all of them for an empty name), in
     * their order.
     */
    public List<Channel> getChannelListByChannelName(int type, String channelName) {
        // A null name becomes "". The pattern is then "%%", which matches every channel of the
        // type; "CC" gives "%CC%". Any % or _ inside channelName acts as a LIKE wildcard. The
        // order by clause travels inside the where string.
        String name = channelName == null ? "" : channelName;
        return queryList("type=? and channelName like ? order by sequence asc",
                new String[]{String.valueOf(type), "%" + name + "%"});
    }
}
