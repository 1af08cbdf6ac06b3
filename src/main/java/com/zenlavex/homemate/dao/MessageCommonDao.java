/*
 * Stores MessageCommon records in messageCommon, each row keyed by messageCommonId together with
 * userId. The same message can therefore be held once per user. The finder, counter and paging
 * methods are scoped to a user and family: the newest by sequence, the unread count, and pages
 * newer or older than a given sequence. updateReadState marks a user's messages in a family as
 * read, and the delete methods drop rows by family and device or by user and family.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.MessageCommon;

import java.util.List;

/**
 * 普通消息（表 messageCommon，主键 messageCommonId + userId）。readType 1 is read; a larger
 * sequence is a newer message.
 */
public class MessageCommonDao extends BaseDao {

    /**
     * Shared instance returned by getInstance, built when the class loads.
     */
    private static final MessageCommonDao instance = new MessageCommonDao();

    public static MessageCommonDao getInstance() {
        return instance;
    }

    public MessageCommonDao() {
        this.tableName = "messageCommon";
    }

    @Override
    public ContentValues toContentValues(BaseBo baseBo) {
        MessageCommon message = (MessageCommon) baseBo;
        ContentValues values = toCommonValues(message);
        values.put("messageCommonId", message.getMessageCommonId());
        values.put("userId", message.getUserId());
        values.put("familyId", message.getFamilyId());
        values.put("deviceId", message.getDeviceId());
        values.put("text", message.getText());
        values.put("params", message.getParams());
        values.put("readType", message.getReadType());
        values.put("time", message.getTime());
        values.put("deviceType", message.getDeviceType());
        values.put("value1", message.getValue1());
        values.put("value2", message.getValue2());
        values.put("value3", message.getValue3());
        values.put("value4", message.getValue4());
        // sequence orders messages, and the finder and paging queries below sort and filter on it.
        values.put("sequence", message.getSequence());
        values.put("isPush", message.getIsPush());
        values.put("infoType", message.getInfoType());
        values.put("type", message.getType());
        values.put("classifiedSequence", message.getClassifiedSequence());
        values.put("rule", message.getRule());
        return values;
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        MessageCommon message = new MessageCommon();
        fillCommonFields(cursor, message);
        message.setMessageCommonId(getString(cursor, "messageCommonId"));
        message.setUserId(getString(cursor, "userId"));
        message.setFamilyId(getString(cursor, "familyId"));
        message.setDeviceId(getString(cursor, "deviceId"));
        message.setText(getString(cursor, "text"));
        message.setParams(getString(cursor, "params"));
        message.setReadType(getInt(cursor, "readType"));
        message.setTime(getInt(cursor, "time"));
        message.setDeviceType(getInt(cursor, "deviceType"));
        message.setValue1(getInt(cursor, "value1"));
        message.setValue2(getInt(cursor, "value2"));
        message.setValue3(getInt(cursor, "value3"));
        message.setValue4(getInt(cursor, "value4"));
        message.setSequence(getInt(cursor, "sequence"));
        message.setIsPush(getInt(cursor, "isPush"));
        message.setInfoType(getInt(cursor, "infoType"));
        message.setType(getInt(cursor, "type"));
        message.setClassifiedSequence(getInt(cursor, "classifiedSequence"));
        message.setRule(getString(cursor, "rule"));
        return message;
    }

    @Override
    public void saveBo(BaseBo baseBo) {
        MessageCommon message = (MessageCommon) baseBo;
        // Keyed on both ids, so one messageCommonId stored for two users makes two rows.
        upsert(message, "messageCommonId = ? and userId = ? ",
                new String[]{message.getMessageCommonId(), message.getUserId()});
    }

    public MessageCommon findLatest(String userId, String familyId) {
        // Sorting by sequence descending makes queryFirst return the newest. Returns null when the
        // user has no message in the family.
        return (MessageCommon) queryFirst("userId = ? and familyId = ? order by sequence desc ",
                new String[]{userId, familyId});
    }

    public int countUnread(String userId, String familyId) {
        // Only readType 0 counts as unread; any other value is left out, not just 1.
        return queryCount("userId = ? and familyId = ? and readType = 0 ", new String[]{userId, familyId});
    }

    public void updateReadState(String userId, String familyId) {
        // Sets readType to 1 on every message of the user in the family, whatever its type.
        ContentValues values = new ContentValues();
        values.put("readType", 1);
        updateValues(values, "userId = ? and familyId = ? ", new String[]{userId, familyId});
    }

    /**
     * At most limit messages of the type newer than sequence, newest first.
     */
    public List<MessageCommon> queryNewerMessages(String userId, String familyId, int sequence, int type, int limit) {
        // limit is concatenated into the SQL, not bound. Example: sequence 50 and limit 20 give up
        // to 20 messages above 50, taken from the highest down. With more than 20 newer messages,
        // the ones just after 50 are not returned.
        return queryList("userId = ? and familyId = ? and sequence > ? and type = ? order by sequence desc limit " + limit,
                new String[]{userId, familyId, String.valueOf(sequence), String.valueOf(type)});
    }

    /**
     * At most limit messages of the type older than sequence, newest first.
     */
    public List<MessageCommon> queryOlderMessages(String userId, String familyId, int sequence, int type, int limit) {
        // Example: sequence 50 and limit 20 give the 20 messages just below 50, from 49 down.
        // Passing the smallest sequence of a page fetches the next older page.
        return queryList("userId = ? and familyId = ? and sequence < ? and type = ? order by sequence desc limit " + limit,
                new String[]{userId, familyId, String.valueOf(sequence), String.valueOf(type)});
    }

    public List<MessageCommon> listByUidAndDeviceId(String uid, String deviceId) {
        // Filters on the uid and deviceId columns rather than on userId and familyId, newest
        // first.
        return queryList("uid = ? and deviceId = ? order by sequence desc ", new String[]{uid, deviceId});
    }

    public void deleteByFamilyAndDevice(String familyId, String deviceId) {
        // Removes every message of the device in the family, for all users.
        deleteWhere("familyId = ? and deviceId = ? ", new String[]{familyId, deviceId});
    }

    public void deleteMessages(String userId, String familyId) {
        // Removes the user's messages in the family, read or unread.
        deleteWhere("userId = ? and familyId = ? ", new String[]{userId, familyId});
    }
}
