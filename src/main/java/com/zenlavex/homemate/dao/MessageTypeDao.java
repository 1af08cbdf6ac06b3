/*
 * Maps rows of messageType to MessageType objects, each holding a family id, an integer type and a
 * typeId, through one shared instance. saveBo and save both write through replace2. listByFamily
 * returns a family's rows with a type above 0, in ascending type order.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.MessageType;

import java.util.List;

/**
 * Description:消息类型dao
 */
public class MessageTypeDao extends BaseDao {
    /**
     * The instance is created when the class loads. Because the constructor is private,
     * getInstance is the only way to obtain it.
     */
    private static MessageTypeDao INSTANCE=new MessageTypeDao();
    private MessageTypeDao() {
        tableName = "messageType";
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return fromCursor7(cursor);
    }

    @Override
    public void saveBo(BaseBo bo) {
        save((MessageType) bo);
    }

    @Override
    public ContentValues toContentValues(BaseBo baseBo) {
        return buildValues((MessageType) baseBo);
    }

    public static MessageTypeDao getInstance(){
        return INSTANCE;
    }
    public List<MessageType> listByFamily(String familyId){
        // The threshold 0 is bound as a string. Rows with type 0 or below are left out, and the
        // rest are sorted by type ascending.
        String where=String.format("%s=? and %s>? order by %s asc","familyId","type","type");
        return super.queryList(where,new String[]{familyId,"0"});
    }
    public void save(MessageType messageType){
        // Writes go through replace2 rather than an upsert keyed on an id column, unlike the other
        // message DAOs here.
        super.replace2(messageType);
    }

    public ContentValues buildValues(MessageType messageType) {
        ContentValues values = toCommonValues(messageType);
        values.put("familyId", messageType.getFamilyId());
        values.put("type", messageType.getType());
        values.put("typeId", messageType.getTypeId());
        return values;
    }
    public MessageType fromCursor7(Cursor cursor) {
        MessageType messageType = new MessageType();
        fillCommonFields(cursor, messageType);
        messageType.setFamilyId(cursor.getString(cursor.getColumnIndex("familyId")));
        messageType.setType(cursor.getInt(cursor.getColumnIndex("type")));
        messageType.setTypeId(cursor.getString(cursor.getColumnIndex("typeId")));
        return messageType;
    }
}
