/*
 * Maps rows of the messageLast table to MessageLast objects and back, and answers two lookups over
 * them. The BaseDao hooks fromCursor, saveBo and toContentValues hand off to fromCursor4, update4
 * and buildValues, so generic base-class calls and direct calls share one column mapping. Writes
 * are upserts keyed on messageLastId. Reads select only rows with delFlag 0 and put an order by
 * time clause in the where string, so the first row returned is the newest.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.MessageLast;

/**
 * Description:各设备最后一条消息dao
 */

public class MessageLastDao extends BaseDao {

    public MessageLastDao() {
        // Setting tableName here points every inherited query, upsert and delete in BaseDao at
        // messageLast.
        tableName = "messageLast";
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return fromCursor4(cursor);
    }

    @Override
    public void saveBo(BaseBo bo) {
        update4((MessageLast) bo);
    }

    @Override
    public ContentValues toContentValues(BaseBo baseBo) {
        return buildValues((MessageLast) baseBo);
    }

    public long getLastTime(String familyId){
        // The order by travels inside the where string, so queryFirst yields the newest undeleted
        // row of the family across all of its devices.
        String whereClause = String.format("%s=? and %s=? order by time desc", "familyId", "delFlag");
        MessageLast last = (MessageLast) super.queryFirst(whereClause, new String[]{familyId, "0"});
        // When nothing matches, the result is 0, so callers can read 0 as no stored message for
        // that family.
        return last==null?0:last.getTime();
    }

    public MessageLast findLast(String familyId,String deviceId){
        String whereClause=String.format("%s=? and %s=? and %s=? order by time desc","familyId","deviceId","delFlag");
        // This makes the same newest-first pick as getLastTime, narrowed to one device, and
        // returns whatever queryFirst gives when no row matches.
        return (MessageLast) super.queryFirst(whereClause,new String[]{familyId,deviceId,"0"});
    }

    /**
     * 更新或插入一条记录
     *
     * @param message
     */
    public void update4(MessageLast message) {
        // The match is on messageLastId alone, so two objects with the same id overwrite each
        // other whatever their family or device.
        super.upsert(message, String.format("%s=? ", "messageLastId"),
                new String[]{message.getMessageLastId()});
    }

    public ContentValues buildValues(MessageLast message) {
        // This starts from the shared columns built by toCommonValues and adds the table's own.
        // Each key here must match a column name read back in fromCursor4.
        ContentValues values = toCommonValues(message);
        values.put("messageLastId", message.getMessageLastId());
        values.put("familyId", message.getFamilyId());
        values.put("userId", message.getUserId());
        values.put("deviceId", message.getDeviceId());
        values.put("text", message.getText());
        values.put("readType", message.getReadType());
        values.put("time", message.getTime());
        values.put("deviceType", message.getDeviceType());
        values.put("value1", message.getValue1());
        values.put("value2", message.getValue2());
        values.put("value3", message.getValue3());
        values.put("value4", message.getValue4());
        return values;
    }

    public MessageLast fromCursor4(Cursor cursor) {
        MessageLast message = new MessageLast();
        // Base fields are filled first, then the table-specific columns below. The time, readType,
        // deviceType and value columns are all read with getInt.
        fillCommonFields(cursor, message);
        String messageId = cursor.getString(cursor.getColumnIndex("messageLastId"));
        String userId = cursor.getString(cursor.getColumnIndex("userId"));
        String familyId = cursor.getString(cursor.getColumnIndex("familyId"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        String text = cursor.getString(cursor.getColumnIndex("text"));
        int readType = cursor.getInt(cursor.getColumnIndex("readType"));
        int time = cursor.getInt(cursor.getColumnIndex("time"));
        int deviceType = cursor.getInt(cursor.getColumnIndex("deviceType"));
        int value1 = cursor.getInt(cursor.getColumnIndex("value1"));
        int value2 = cursor.getInt(cursor.getColumnIndex("value2"));
        int value3 = cursor.getInt(cursor.getColumnIndex("value3"));
        int value4 = cursor.getInt(cursor.getColumnIndex("value4"));
        message.setMessageLastId(messageId);
        message.setUserId(userId);
        message.setFamilyId(familyId);
        message.setDeviceId(deviceId);
        message.setText(text);
        message.setReadType(readType);
        message.setTime(time);
        message.setDeviceType(deviceType);
        message.setValue1(value1);
        message.setValue2(value2);
        message.setValue3(value3);
        message.setValue4(value4);
        return message;
    }

}
