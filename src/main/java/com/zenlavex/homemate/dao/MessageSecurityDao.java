/*
 * Persists security alarm messages in messageSecurity and reads them back grouped by a date key.
 * Writes are upserts keyed on messageSecurityId through update6, which saveBo also uses. Reads
 * page through the family's undeleted rows by the sequence column. listGroupedLatest takes the
 * newest window, listGroupedBySequence the window just below a given sequence, and
 * listGroupedFromSequence everything at or above one. Each sorts by sequence, then updateTime,
 * descending and hands the list to groupByDate. Read state lives in readType, which hasUnread
 * checks and markAllRead sets.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.MessageSecurity;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Description:安防消息dao
 */

public class MessageSecurityDao extends BaseDao {

    /**
     * This is the value markAllRead writes to readType; hasUnread treats readType 0 as unread.
     */
    private final static int READ_TYPE = 1;

    public MessageSecurityDao() {
        tableName = "messageSecurity";
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return fromCursor6(cursor);
    }

    @Override
    public void saveBo(BaseBo bo) {
        update6((MessageSecurity) bo);
    }

    @Override
    public ContentValues toContentValues(BaseBo baseBo) {
        return buildValues((MessageSecurity) baseBo);
    }

    /**
     * 检查是否有未读消息，只要检查第一条未读的消息，获取到说明有消息未读
     *
     * @param familyId
     * @return
     */
    public boolean hasUnread(String familyId) {
        String whereClause = String.format("%s=? and %s=? and %s=? ", "familyId", "readType", "delFlag");
        // Only one row is fetched, because any undeleted row with readType 0 is enough to answer
        // true.
        MessageSecurity messageSecurity = (MessageSecurity) super.queryFirst(whereClause, new String[]{familyId, "0", "0"});
        if (messageSecurity != null) {
            return true;
        }
        return false;
    }

    /**
     * 全部未读标记为已读
     *
     * @param familyId
     */
    public void markAllRead(String familyId) {
        // A null or empty familyId does nothing, so no update runs with a blank match.
        if (StringUtil.isEmpty(familyId)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("readType", READ_TYPE);
        // Every row of the family is updated, including deleted ones, because the match is on
        // familyId alone.
        super.updateValues(values, "familyId=? ", new String[]{familyId});
    }

    /**
     * 根据起始sequence与数量限制查询安防报警信息
     *
     * @param familyId
     * @param sequence
     * @return
     */
    public LinkedHashMap<String, List<MessageSecurity>> listGroupedBySequence(String familyId, int sequence) {
        // This is the page size: the window below sequence spans at most 20 sequence numbers.
        int limit = 20;
        int secondLimit = sequence - limit;
        // The lower bound is clamped to -1. For example, sequence 50 reads sequences 30 to 49.
        // Sequence 10 gives -10, clamped to -1, so sequences -1 through 9 are read.
        if (secondLimit < -1) {
            secondLimit = -1;
        }
        // The sequence and its bound are joined into the SQL as numbers, and familyId and delFlag
        // are bound. Deleted rows are left out. Rows are newest first by sequence, then by
        // updateTime.
        String whereClause = String.format(
                "%s=? and %s<" + sequence + " and %s>=" + secondLimit + " and %s=? order by %s desc,%s desc",
                "familyId", "sequence",
                "sequence", "delFlag", "sequence",
                "updateTime");
        // Once the numbers are written into the SQL, only two placeholders remain: familyId, then
        // delFlag 0.
        List<MessageSecurity> list = super.queryList(whereClause, new String[]{familyId, "0"});
        return groupByDate(list);

    }

    public MessageSecurity findLatest(String familyId) {
        String whereClause = String.format("%s=? and %s=? order by %s desc, %s desc",
                "familyId", "delFlag", "sequence", "updateTime");
        return (MessageSecurity) super.queryFirst(whereClause, new String[]{familyId, "0"});
    }

    public void deleteByFamily(String familyId) {
        String whereClause = String.format("%s=?", "familyId");
        super.deleteWhere(whereClause, new String[]{familyId});
    }

    public LinkedHashMap<String, List<MessageSecurity>> listGroupedFromSequence(String familyId, int sequence) {
        // There is no upper bound and no limit, so every undeleted row with a sequence at or above
        // the given value comes back, newest first.
        String whereClause = String.format(
                "%s=?  and %s>=" + sequence + " and %s=? order by %s desc ," +
                        "%s desc", "familyId", "sequence",
                "delFlag", "sequence",
                "updateTime");
        List<MessageSecurity> list = super.queryList(whereClause, new String[]{familyId, "0"});
        return groupByDate(list);
    }

    public LinkedHashMap<String, List<MessageSecurity>> listGroupedLatest(String familyId, int limit) {
        // 子查询的familyId通过参数绑定传入
        String subSql = "select max(sequence) from " + tableName + " where familyId = ?";
        // The subquery gives the family's highest sequence over all rows, deleted ones included.
        // The window keeps sequences from that maximum down to the maximum minus limit, and limit
        // then caps the row count. For example, a maximum of 100 and a limit of 20 keep sequences
        // 80 to 100, at most 20 rows of them.
        String whereClause = String.format(
                "%s=? and %s=? and sequence <= (%s) and sequence >= ( (%s) - %s ) order by %s desc," +
                        "%s desc limit " + limit, "familyId", "delFlag", subSql, subSql, limit + "", "sequence",
                "updateTime");
        // Arguments follow placeholder order: familyId and delFlag for the outer clause, then
        // familyId once for each of the two subqueries.
        List<MessageSecurity> list = super.queryList(whereClause, new String[]{familyId, "0", familyId, familyId});
        return groupByDate(list);
    }

    /**
     * 按时间分组
     *
     * @param list
     * @return
     */
    public static LinkedHashMap<String, List<MessageSecurity>> groupByDate(List<MessageSecurity> list) {
        // LinkedHashMap keeps keys in first-seen order, so groups follow the order of the input
        // list, which the queries above sort newest first.
        LinkedHashMap<String, List<MessageSecurity>> map = new LinkedHashMap<String, List<MessageSecurity>>();

        // A null list gives an empty map rather than null.
        if (list != null) {
            for (MessageSecurity messageSecurity : list) {

                // Messages whose time maps to the same formatRelativeDate key share one list, in
                // input order.
                String key = formatRelativeDate(messageSecurity.getTime());
                if (map.containsKey(key)) {
                    map.get(key).add(messageSecurity);
                } else {
                    List<MessageSecurity> list1 = new ArrayList<MessageSecurity>();
                    list1.add(messageSecurity);
                    map.put(key, list1);
                }
            }
        }

        return map;
    }

    /**
     * 更新或插入一条记录
     *
     * @param messageSecurity
     */
    public void update6(MessageSecurity messageSecurity) {
        // The match is on messageSecurityId alone, whatever the family.
        super.upsert(messageSecurity, String.format("%s=? ", "messageSecurityId"),
                new String[]{messageSecurity.getMessageSecurityId()});
    }

    public ContentValues buildValues(MessageSecurity messageSecurity) {
        ContentValues values = toCommonValues(messageSecurity);
        values.put("messageSecurityId", messageSecurity.getMessageSecurityId());
        values.put("familyId", messageSecurity.getFamilyId());
        values.put("userId", messageSecurity.getUserId());
        values.put("deviceId", messageSecurity.getDeviceId());
        values.put("params", messageSecurity.getParams());
        values.put("text", messageSecurity.getText());
        values.put("readType", messageSecurity.getReadType());
        values.put("time", messageSecurity.getTime());
        values.put("deviceType", messageSecurity.getDeviceType());
        values.put("value1", messageSecurity.getValue1());
        values.put("value2", messageSecurity.getValue2());
        values.put("value3", messageSecurity.getValue3());
        values.put("value4", messageSecurity.getValue4());
        values.put("sequence", messageSecurity.getSequence());
        // The column is spelled ispush in lower case here and in fromCursor6, and the two must
        // stay in step.
        values.put("ispush", messageSecurity.getIsPush());
        return values;
    }


    public MessageSecurity fromCursor6(Cursor cursor) {
        MessageSecurity message = new MessageSecurity();
        String messageId = cursor.getString(cursor.getColumnIndex("messageSecurityId"));
        String familyId = cursor.getString(cursor.getColumnIndex("familyId"));
        String userId = cursor.getString(cursor.getColumnIndex("userId"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        String params = cursor.getString(cursor.getColumnIndex("params"));
        String text = cursor.getString(cursor.getColumnIndex("text"));
        int readType = cursor.getInt(cursor.getColumnIndex("readType"));
        int time = cursor.getInt(cursor.getColumnIndex("time"));
        int deviceType = cursor.getInt(cursor.getColumnIndex("deviceType"));
        int value1 = cursor.getInt(cursor.getColumnIndex("value1"));
        int value2 = cursor.getInt(cursor.getColumnIndex("value2"));
        int value3 = cursor.getInt(cursor.getColumnIndex("value3"));
        int value4 = cursor.getInt(cursor.getColumnIndex("value4"));
        int sequence = cursor.getInt(cursor.getColumnIndex("sequence"));
        int isPush = cursor.getInt(cursor.getColumnIndex("ispush"));

        message.setMessageSecurityId(messageId);
        message.setFamilyId(familyId);
        message.setUserId(userId);
        message.setDeviceId(deviceId);
        message.setText(text);
        message.setParams(params);
        message.setReadType(readType);
        message.setTime(time);
        message.setDeviceType(deviceType);
        message.setValue1(value1);
        message.setValue2(value2);
        message.setValue3(value3);
        message.setValue4(value4);
        message.setSequence(sequence);
        message.setIsPush(isPush);

        // Unlike the other mappers in these DAOs, this one fills the base fields after the
        // table-specific ones.
        fillCommonFields(cursor, message);

        return message;
    }


}
