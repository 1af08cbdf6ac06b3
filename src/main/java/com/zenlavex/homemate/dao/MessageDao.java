/*
 * Stores and queries rows of the local message table for Message objects. Writers insert one
 * message, a batch, or only sync results whose messageId is not stored yet, and report the largest
 * updateTime seen. Readers list a user's messages filtered by device, keeping one row per
 * messageId. Most deletes only set delFlag to 1, while deleteByGatewayUid removes rows. Every
 * public method works inside a block synchronized on HomemateDatabaseHelper.TRANSACTION_LOCK, and
 * exceptions are mostly logged, not thrown, so callers get empty lists, null, 0 or false instead.
 * toContentValues and toMessage convert between a Message and a row.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Message;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;
import com.zenlavex.homemate.util.DeviceUtils;
import com.zenlavex.homemate.util.StringUtil;
import com.tencent.wcdb.SQLException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 消息表.
 */
public class MessageDao extends BaseDao2 {

    /**
     * 未读
     */
    private static int unreadType = 0;

    /**
     * 已读
     */
    private static int readType = 1;

    /**
     * Sets the inherited tableName that every query below builds its SQL from, plus the column
     * name used by hasMessage.
     */
    public MessageDao() {
        tableName = "message";
        messageIdColumn = "messageId";
    }


    /**
     * Read only by hasMessage, which selects just this column to test for a row without loading
     * the whole message.
     */
    private String messageIdColumn;

    /**
     * 保存消息
     *
     * @param message 需要保存的消息
     */
    public void saveMessage(Message message) {
        // A failed insert is only logged, so the caller cannot tell whether the message was
        // stored.
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                getDatabase().insert(tableName, null, toContentValues(null, message));
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            }
        }
    }

    /**
     * 保存消息
     *
     * @param messages 需要保存的消息
     */
    public void saveMessages(List<Message> messages) {
        // Returns before any transaction is opened, so a null or empty list never touches the
        // database.
        if (messages == null || messages.isEmpty()) {
            return;
        }
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                // All inserts share one transaction: if any insert throws,
                // setTransactionSuccessful is skipped and endTransaction rolls back the whole
                // batch, not just the failing message.
                getDatabase().beginTransaction();
                int size = messages.size();
                for (int i = 0; i < size; i++) {
                    Message message = messages.get(i);
                    getDatabase().insert(tableName, null, toContentValues(null, message));
                }
                getDatabase().setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            } finally {
                try {
                    // endTransaction has its own try so that a failure while committing or rolling
                    // back is logged rather than thrown out of the lock.
                    getDatabase().endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger2.getCommDebugLogger().logException(e);
                }
            }
        }
    }

    /**
     * 保存新同步到的消息(去重),并返回最大的updateTime
     *
     * @param messages 需要保存的消息
     */
    public long saveNewMessages(List<Message> messages) {
        if (messages == null || messages.isEmpty()) {
            return 0;
        }
        // Starts at 0, so the result stays 0 for an empty list or when every updateTime is 0 or
        // lower; for updateTimes 5, 9 and 7 it returns 9.
        long maxUpdateTime = 0;
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                getDatabase().beginTransaction();
                int size = messages.size();
                for (int i = 0; i < size; i++) {
                    Message message = messages.get(i);
                    // The maximum is taken before the existence check, so messages that are
                    // skipped as already stored or deleted still count toward the returned
                    // updateTime.
                    maxUpdateTime = Math.max(maxUpdateTime, message.getUpdateTime());
                    int delFlag = message.getDelFlag();
                    String messageId = message.getMessageId();
                    // Any row with this messageId, even one soft-deleted by the delete methods,
                    // blocks the insert, so resyncing never brings a deleted message back and
                    // never updates a stored one.
                    Cursor cursor = getDatabase().rawQuery("select * from " + tableName + " where messageId = ?", new String[]{messageId});
                    // A synced message marked delFlag 1 is only inserted if it is new and not
                    // deleted; existing rows are left unchanged.
                    if (!cursor.moveToFirst() && delFlag != 1) {
                        getDatabase().insert(tableName, null, toContentValues(null, message));
                    }
                    HomemateDatabaseHelper.closeCursor(cursor);
                }
                getDatabase().setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            } finally {
                // Unlike saveMessages, endTransaction is not wrapped here, so an exception from it
                // leaves this method.
                getDatabase().endTransaction();
            }
        }
        // After a failure the value reflects only the messages looped over before the exception,
        // and the rolled-back inserts are not stored.
        return maxUpdateTime;
    }

    /**
     * 根据 userId 获取消息
     *
     * @param userId 用户账号
     * @return 获取的消息
     */
    public List<Message> getMessagesByUserId(String userId) {
        List<Message> messages = new ArrayList<>();
        // The returned string is placed straight into the NOT IN list of the query, so it must
        // already be a comma-separated SQL list; it is computed even when userId turns out empty.
        String deviceType = DeviceUtils.getIdsString(13);
        if (StringUtil.isEmpty(userId)) {
            return messages;
        }
        Set<String> idsSet = new HashSet<>();
        String messageId = null;
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            try {
                // Soft-deleted rows and the excluded device types are dropped; sorting by time and
                // then updateTime, newest first, means the row kept for a repeated messageId is
                // the newest one.
                cursor = getDatabase().rawQuery("select * from " + tableName + " where userId = ? and delFlag = 0 " +
                        "AND deviceType not IN (" + deviceType + ") " +
                        " order by time desc, updateTime desc", new String[]{userId});
                while (cursor.moveToNext()) {
                    Message message = toMessage(cursor);
                    messageId = message.getMessageId();
                    // A null messageId never matches this test, so every row with a null id is
                    // kept, while a repeated non-null id keeps only its first row.
                    if (messageId != null && idsSet.contains(messageId)) {
                        continue;
                    }
                    idsSet.add(messageId);
                    messages.add(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            } finally {
                HomemateDatabaseHelper.closeCursor(cursor);
                // The set is local, so clearing it only drops its contents early; the cursor is
                // closed whether the query succeeded or not.
                idsSet.clear();
            }
        }
        return messages;
    }

    /**
     * 根据 userId,deviceId来获取消息
     *
     * @param userId   用户账号
     * @param deviceId 设备id
     * @return 获取的消息
     */
    public List<Message> getMessagesByUserDevice(String userId, String deviceId) {
        List<Message> messages = new ArrayList<>();
        if (StringUtil.isEmpty(userId)) {
            return messages;
        }
        Set<String> idsSet = new HashSet<>();
        String messageId = null;
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            try {
                // Unlike getMessagesByUserId, no device type is excluded and ties in time are not
                // ordered by updateTime, so which of two equal-time duplicates is kept depends on
                // the database.
                cursor = getDatabase().rawQuery("select * from " + tableName + " where " +
                        "userId = ? and deviceId = ? and delFlag = 0 order by time desc", new String[]{userId, deviceId});
                while (cursor.moveToNext()) {
                    Message message = toMessage(cursor);
                    messageId = message.getMessageId();
                    if (messageId != null && idsSet.contains(messageId)) {
                        continue;
                    }
                    idsSet.add(messageId);
                    messages.add(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            } finally {
                HomemateDatabaseHelper.closeCursor(cursor);
                idsSet.clear();
            }
        }
        return messages;
    }

    /**
     * 获取指定设备列表的消息
     *
     * @param userId     用户账号
     * @param allDevices 设备列表
     * @return 获取的消息
     */
    public List<Message> getMessagesByUserDevices(String userId, List<Device> allDevices) {
        List<Message> messages = new ArrayList<>();
        if (StringUtil.isEmpty(userId)) {
            return messages;
        }
        // Besides the early return, this check ensures the placeholder string below is never empty
        // before its last character is cut.
        if (allDevices == null || allDevices.isEmpty()) {
            return messages;
        }
        // Builds one "?" per device and fills args after userId; for three devices devices becomes
        // "?,?,?," and args becomes userId followed by the three device ids.
        String devices = "";
        String[] args = new String[allDevices.size() + 1];
        args[0] = userId;
        int index = 1;
        for (Device temp : allDevices) {
            devices += "?,";
            args[index++] = String.valueOf(temp.getDeviceId());
        }
        // Removes the trailing comma, so three devices give "?,?,?" for the IN clause.
        devices = devices.substring(0, devices.length() - 1);
        Set<String> idsSet = new HashSet<>();
        String messageId = null;
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            try {
                cursor = getDatabase().rawQuery("select * from " + tableName + " where " +
                        "userId = ? and deviceId in (" + devices + ") and delFlag = 0 order by time desc", args);
                while (cursor.moveToNext()) {
                    Message message = toMessage(cursor);
                    messageId = message.getMessageId();
                    // Same de-duplication as the other list readers: the first row for a messageId
                    // in time order wins and null ids are all kept.
                    if (messageId != null && idsSet.contains(messageId)) {
                        continue;
                    }
                    idsSet.add(messageId);
                    messages.add(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            } finally {
                HomemateDatabaseHelper.closeCursor(cursor);
                idsSet.clear();
            }
        }
        return messages;
    }


    /**
     * 根据 userId删除Message
     *
     * @param userId 用户账号
     */
    public void deleteByUserId(String userId) {
        if (StringUtil.isEmpty(userId)) {
            return;
        }
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                // Soft delete: rows stay in the table with delFlag 1, which hides them from the
                // list readers and still blocks saveNewMessages from inserting them again.
                ContentValues contentValues = new ContentValues();
                contentValues.put("delFlag", 1);
                getDatabase().update(tableName, contentValues, "userId" + "=?", new String[]{userId});
            } catch (SQLException e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            }
        }
    }

    /**
     * 根据 deviceId删除Message
     *
     * @param deviceId 设备id
     */
    public void deleteByDeviceId(String deviceId) {
        if (StringUtil.isEmpty(deviceId)) {
            return;
        }
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put("delFlag", 1);
                // Marks every row for the device as deleted, across all users, with the same
                // soft-delete effect as deleteByUserId.
                getDatabase().update(tableName, contentValues, "deviceId" + "=?", new String[]{deviceId});
            } catch (SQLException e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            }
        }
    }

    /**
     * 根据网关uid删除其设备的消息
     *
     * @param userId     用户账号
     * @param gatewayUid 网关uid
     */
    public void deleteByGatewayUid(String userId, String gatewayUid) {
        // Both values must be non-empty; otherwise the pair is logged as an error and nothing is
        // deleted.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(gatewayUid)) {
            Logger2.getCommLogger().logError("userId:" + userId + "uid:" + gatewayUid);
            return;
        }
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                // Unlike the other delete methods, this removes rows outright. It matches messages
                // by the deviceIds that the subquery finds for the device rows whose uid equals
                // gatewayUid and that has a userGatewayBind row with the same uid. userId is only
                // checked for emptiness and is not used in the query.
                getDatabase().execSQL("delete from " + tableName
                                + " where deviceId in " +
                                "(select deviceId from device,userGatewayBind " +
                                "where device.uid = userGatewayBind.uid and device.uid = ?)",
                        new String[]{gatewayUid});
            } catch (SQLException e) {
                // As in the other deletes, only SQLException is caught and logged.
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            }
        }
    }

    /**
     * 根据 userId删除特定设备类型的消息
     *
     * @param userId 用户账号
     */
    public void deleteByUserIdAndDeviceTypes(String userId) {
        if (StringUtil.isEmpty(userId)) {
            return;
        }
        // Like the id list in getMessagesByUserId, this string goes straight into the IN clause
        // and must be a ready SQL list.
        String deviceTypes = DeviceUtils.getCategoryIdsString();
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put("delFlag", 1);
                // Soft-deletes only this user's rows whose deviceType is in that list; other types
                // stay visible.
                getDatabase().update(tableName, contentValues, "userId" + "=? and " + "deviceType" + " in (" + deviceTypes + ")", new String[]{userId});
            } catch (SQLException e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            }
        }
    }

    /**
     * 根据 userId与deviceId删除消息
     *
     * @param userId   用户账号
     * @param deviceId 设备Id
     */
    public void deleteByUserIdAndDeviceId(String userId, String deviceId) {
        // Only userId is checked; deviceId is bound as given.
        if (StringUtil.isEmpty(userId)) {
            return;
        }
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put("delFlag", 1);
                // Both conditions must match, so only this user's messages for this device get
                // delFlag 1.
                getDatabase().update(tableName, contentValues, "userId" + "=? and " + "deviceId" + " =?", new String[]{userId, deviceId});
            } catch (SQLException e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            }
        }
    }

    /**
     * 根据 messageId获取消息
     *
     * @param messageId 消息Id
     * @return 获取的消息
     */
    public Message getMessageById(String messageId) {
        if (StringUtil.isEmpty(messageId)) {
            return null;
        }
        Message message = null;
        Cursor cursor = null;
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                // No delFlag condition, so a soft-deleted message is still returned; if several
                // rows share the id, only the first one read is mapped.
                cursor = getDatabase().rawQuery("select * from " + tableName + " where messageId = ?", new String[]{messageId});
                if (cursor.moveToFirst()) {
                    message = toMessage(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            } finally {
                HomemateDatabaseHelper.closeCursor(cursor);
            }
        }
        // null means either no row or a failed query; the two cases look the same to the caller.
        return message;
    }

    /**
     * 看messageId是否存在
     *
     * @param messageId 消息Id
     * @return 是否存在
     */
    public boolean hasMessage(String messageId) {
        if (StringUtil.isEmpty(messageId)) {
            return false;
        }
        boolean flag = false;
        Cursor cursor = null;
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                // Like getMessageById, this counts soft-deleted rows as existing; the answer comes
                // from hasFirst on the cursor, and false is also returned after an error.
                cursor = getDatabase().rawQuery("select " + messageIdColumn + " from " + tableName + " where messageId = ?", new String[]{messageId});
                flag = hasFirst(cursor);
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            } finally {
                HomemateDatabaseHelper.closeCursor(cursor);
            }
        }
        return flag;
    }

    /**
     * 根据userId与deviceId标记已读
     *
     * @param userId   用户账号
     * @param deviceId 设备Id
     */
    public void markReadByUserDevice(String userId, String deviceId) {
        if (StringUtil.isEmpty(userId) || StringUtil.isEmpty(deviceId)) {
            return;
        }
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                ContentValues values = new ContentValues();
                // Writes 1 from the readType field, which is what getUnreadCount compares against
                // its 0, so these rows stop counting as unread.
                values.put("readType", readType);
                // Has no delFlag condition, so soft-deleted rows for the pair are marked read too.
                getDatabase().update(tableName, values, "userId" + "=? and " + "deviceId" + "=?",
                        new String[]{userId, deviceId});
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            }
        }
    }

    /**
     * 根据userId标记已读
     *
     * @param userId 用户账号
     */
    public void markReadByUserId(String userId) {
        if (StringUtil.isEmpty(userId)) {
            return;
        }
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                ContentValues values = new ContentValues();
                values.put("readType", readType);
                // Marks every message of the user read, whatever the device or deviceType,
                // including ones getUnreadCount excludes.
                getDatabase().update(tableName, values, "userId" + "=?",
                        new String[]{userId});
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            }
        }
    }

    /**
     * 根据userId获取未读数量
     *
     * @param userId 用户账号
     * @return 未读数量
     */
    public int getUnreadCount(String userId) {
        if (StringUtil.isEmpty(userId)) {
            return 0;
        }
        int unreadCount = 0;
        Cursor cursor = null;
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            // The same exclusion list as getMessagesByUserId, built here inside the lock; the read
            // state 0 is put into the SQL as a literal, not a bound argument.
            String deviceType = DeviceUtils.getIdsString(13);
            try {
                // Unlike getMessagesByUserId there is no delFlag condition, so unread rows that
                // were soft-deleted are still counted.
                cursor = getDatabase().rawQuery("select count(*) from " + tableName +
                        " where userId = ? and readType = " + unreadType + " " +
                        "AND deviceType not IN (" + deviceType + ")", new String[]{userId});
                if (cursor.moveToFirst()) {
                    // count(*) always returns one row, so 0 is kept only when the query fails.
                    unreadCount = cursor.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            } finally {
                HomemateDatabaseHelper.closeCursor(cursor);
            }
        }
        return unreadCount;
    }

    /**
     * Reuses the given ContentValues after clearing it, or makes a new one when null; every
     * current caller passes null.
     */
    private ContentValues toContentValues(ContentValues values, Message message) {
        if (values == null) {
            values = new ContentValues();
        } else {
            values.clear();
        }
        // Only these eleven columns are written, so delFlag and updateTime in an inserted row come
        // from the table definition, not from the Message, and a new row is visible to the delFlag
        // = 0 readers only if that default is 0.
        values.put("messageId", message.getMessageId());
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


    /**
     * Expects a cursor over whole rows, as the select * queries give; a cursor holding only
     * messageId, like the one in hasMessage, lacks these columns.
     */
    private Message toMessage(Cursor cursor) {
        Message message = new Message();
        String messageId = cursor.getString(cursor.getColumnIndex("messageId"));
        String userId = cursor.getString(cursor.getColumnIndex("userId"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        String text = cursor.getString(cursor.getColumnIndex("text"));
        int readType = cursor.getInt(cursor.getColumnIndex("readType"));
        // time is read with getInt, so it comes back as an int whatever width the column stores.
        int time = cursor.getInt(cursor.getColumnIndex("time"));
        int deviceType = cursor.getInt(cursor.getColumnIndex("deviceType"));
        int value1 = cursor.getInt(cursor.getColumnIndex("value1"));
        int value2 = cursor.getInt(cursor.getColumnIndex("value2"));
        int value3 = cursor.getInt(cursor.getColumnIndex("value3"));
        int value4 = cursor.getInt(cursor.getColumnIndex("value4"));
        message.setMessageId(messageId);
        message.setUserId(userId);
        message.setDeviceId(deviceId);
        message.setText(text);
        message.setReadType(readType);
        message.setTime(time);
        message.setDeviceType(deviceType);
        message.setValue1(value1);
        message.setValue2(value2);
        message.setValue3(value3);
        message.setValue4(value4);
        // Fields common to the base DAO are filled by the inherited helper after the
        // table-specific ones.
        fillCommonFields(cursor, message);
        return message;
    }

}
