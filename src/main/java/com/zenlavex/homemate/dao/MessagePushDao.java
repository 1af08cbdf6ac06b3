/*
 * Stores and looks up MessagePush records in the messagePush table. Each record holds a push
 * setting for a user and family, with a type, taskId, uid and authorizedId. The BaseDao hooks
 * route to update5, fromCursor5 and buildValues, so one column mapping serves both generic and
 * direct calls. Writes go through update5, an upsert keyed on pushId and userId that can also
 * refresh the message badge for the current family. Most finders build an equality where clause
 * and pass their arguments as strings in placeholder order. An appended order by updateTime desc
 * makes queryFirst return the newest match; only some finders also require delFlag 0.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.model.family.FamilyCache;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.service.MessageBadgeHelper;
import com.zenlavex.homemate.util.StringUtil;

import java.util.List;

/**
 * Description:消息推送设置dao
 */

public class MessagePushDao extends BaseDao {

    public MessagePushDao() {
        // Setting tableName here points every inherited BaseDao operation at messagePush.
        tableName = "messagePush";
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return fromCursor5(cursor);
    }

    @Override
    public void saveBo(BaseBo baseBo) {
        update5((MessagePush) baseBo);
    }

    @Override
    public ContentValues toContentValues(BaseBo baseBo) {
        return buildValues((MessagePush) baseBo);
    }

    /**
     * 更新或插入一条记录
     *
     * @param push
     */
    public void update5(MessagePush push) {
        // The upsert is keyed on the pair pushId and userId, so the same pushId saved for two
        // users gives two rows.
        super.upsert(push, String.format("%s=? and %s=?", "pushId", "userId"),
                new String[]{push.getPushId(), push.getUserId()});
        // Only type 11 records get the extra logging and badge check, and the upsert above has
        // already run either way.
        if (push.getType() == 11) {
            Logger2.getMessageLogger().logInfo("MessagePush:" + push);
            // The badge is refreshed only when the record is not deleted, has a family id, and
            // that family equals the one FamilyManager reports as current. Records for other
            // families are stored with no badge change.
            if (push.getDelFlag() == 0 && !StringUtil.isEmpty(push.getFamilyId()) && push.getFamilyId().equals(FamilyManager.getCurrentFamilyId())) {
                MessageBadgeHelper.updateBadge(ViHomeApplication.getContext(), true);
            }
        }
    }

    /**
     * 根据用户ID，家庭ID，推送类型找到消息推送设置
     *
     * @param userId
     * @param familyId
     * @param type     推送类型
     * @return
     */
    public MessagePush findByUserFamilyType(String userId, String familyId, int type) {
        // An empty userId or familyId skips the query and returns null, the same result as no
        // match.
        if (!StringUtil.isEmpty(userId) && !StringUtil.isEmpty(familyId) ) {
            String whereClause = String.format("%s=? and %s=? and %s=? and %s=?",
                    "userId", "familyId",
                    "type", "delFlag");
            // The int type is passed as its decimal string, so type 3 becomes "3". The arguments
            // follow placeholder order: userId, familyId, type, delFlag.
            MessagePush msg= (MessagePush) super.queryFirst(whereClause,
                    new String[]{userId, familyId, type+"", "0"});
            return msg;
        }
        return null;
    }

    public MessagePush findLatestByFamilyType(String familyId, int type){
        // An empty familyId returns null without querying. Otherwise the result is the family's
        // newest undeleted row of that type by updateTime.
        if (!StringUtil.isEmpty(familyId)) {
            String whereClause = String.format("%s=? and %s=? and %s=? order by %s desc",
                    "familyId","type", "delFlag","updateTime");
            return (MessagePush) super.queryFirst(whereClause,
                    new String[]{familyId,type+"", "0"});
        }
        return null;
    }

    /**
     * 根据用户ID，家庭ID，taskId找到消息推送设置
     *
     * @param userId
     * @param familyId
     * @param taskId
     * @return
     */
    public MessagePush findByUserFamilyTask(String userId, String familyId, String taskId) {
        // This finder has no empty-argument guard. Deleted rows are excluded through delFlag 0,
        // and there is no ordering.
        String whereClause = String.format("%s=? and %s=? and %s=? and %s=? ",
                "userId", "familyId",
                "taskId", "delFlag");
        return (MessagePush) super.queryFirst(whereClause,
                new String[]{userId, familyId, taskId, "0"});
    }

    /**
     * 根据uid获取推送信息
     *
     * @param familyId
     * @param uid
     * @return
     */
    public List<MessagePush> listByFamilyUid(String familyId, String uid) {
        // The type set 28, 29, 30 is written into the SQL as a literal, so only the three
        // placeholders before it are bound.
        String whereClause = String.format("%s=? and %s=? and %s=? and %s in (28,29,30)",
                "familyId", "uid", "delFlag"
                ,"type");
        return super.queryList(whereClause, new String[]{familyId, uid, "0"});
    }

    /**
     * 根据taskId查找最新的推送信息
     *
     * @param familyId
     * @param taskId
     * @return
     */
    public MessagePush findLatestByTask(String familyId, String taskId) {
        String whereClause = String.format("%s=? and %s=? and %s=? order by %s desc",
                "familyId", "taskId", "delFlag","updateTime");
        return (MessagePush) super.queryFirst(whereClause,
                new String[]{familyId, taskId, "0"});
    }

    /**
     * 根据uid与userId获取
     *
     * @param uid
     * @param userId
     * @param familyId
     * @return
     */
    public MessagePush findByUidUserFamilyTask(String uid, String userId, String familyId, String taskId) {
        // This lookup does not filter on delFlag, so a deleted row can be returned.
        String whereClause = String
                .format("%s=? and %s=? and %s=? and %s=?",
                        "uid", "userId", "familyId", "taskId");
        return (MessagePush) super.queryFirst(whereClause, new String[]{uid, userId, familyId, taskId});
    }

    /**
     * 根据uid，userId，type获取
     *
     * @param uid
     * @param userId
     * @param familyId
     * @param taskId
     * @param type
     * @return
     */
    public MessagePush findByUidUserFamilyTaskType(String uid, String userId, String familyId, String taskId, int type) {
        // This is findByUidUserFamilyTask with a type match added; delFlag is not checked.
        String whereClause = String
                .format("%s=? and %s=? and %s=? and %s=? and %s=?",
                        "uid", "userId", "familyId", "taskId", "type");
        return (MessagePush) super.queryFirst(whereClause, new String[]{uid, userId, familyId, taskId, type + ""});
    }

    /**
     * 找到最新的推送信息
     *
     * @param familyId
     * @param taskId
     * @param authorizedId
     * @param type
     * @return
     */
    public MessagePush findLatestByFamilyTaskAuthorized(String familyId, String taskId, int authorizedId, int type) {
        // Five arguments are bound in order: familyId, taskId, authorizedId, type, delFlag, with
        // the two ints turned into strings. The newest row by updateTime wins.
        String whereClause = String.format("%s=? and %s=? and %s=? and %s=? and %s=? order by %s desc",
                "familyId", "taskId", "authorizedId",
                "type", "delFlag", "updateTime");
        return (MessagePush) super.queryFirst(whereClause,
                new String[]{familyId, taskId, authorizedId + "", type + "", "0"});
    }

    /**
     * 找到最新的提醒设置信息
     *
     * @param familyId
     * @param taskId
     * @param type
     * @return
     */
    public MessagePush findLatestByTaskType(String familyId, String taskId,int type) {
        // Neither delFlag nor authorizedId is filtered. The result is the newest row for the
        // family, task and type, whether or not it is deleted.
        String whereClause = String.format("%s=? and %s=? and %s=? order by %s desc",
                "familyId", "taskId",
                "type" ,"updateTime");
        return (MessagePush) super.queryFirst(whereClause,
                new String[]{familyId, taskId, type+"" });
    }

    /**
     * 找到最新的提醒设置信息
     *
     * @param familyId
     * @param taskId
     * @param type
     * @param authorizedId
     * @return
     */
    public MessagePush findLatestByTaskAuthorized(String familyId, String taskId,int type ,int authorizedId) {
        // This is findLatestByTaskType with authorizedId added; delFlag is still not checked.
        String whereClause = String.format("%s=? and %s=? and %s=? and %s=? order by %s desc",
                "familyId", "taskId",
                "type" , "authorizedId","updateTime");
        return (MessagePush) super.queryFirst(whereClause,
                new String[]{familyId, taskId, type+"",authorizedId +"" });
    }


    /**
     * 查找家庭下task的提醒设置
     * @param userId
     * @param familyId
     * @param taskId
     * @param type
     * @return
     */
    public MessagePush findByUserFamilyTaskType(String userId, String familyId, String taskId, int type) {
        // This is an exact match with delFlag 0 and no ordering, so when several rows match, which
        // one comes back depends on the order the query yields.
        String whereClause = String
                .format("%s=? and %s=? and %s=? and %s=? and %s=?",
                        "userId", "familyId", "taskId",
                        "type", "delFlag");
        return (MessagePush) super.queryFirst(whereClause, new String[]{userId, familyId, taskId, type + "" ,"0"});
    }

    /**
     * 根据用户ID,家庭ID,推送类型,获取消息推送设置信息
     *
     * @param userId
     * @param familyId
     * @param type
     * @return
     */
    public List<MessagePush> listByUserFamilyType(String userId, String familyId, int type) {
        // This is the list form of findByUserFamilyType, without its empty-argument guard.
        String whereClause = String.format("%s=? and %s=? and %s=? and %s=?",
                "userId", "familyId", "type", "delFlag");
        return super.queryList(whereClause, new String[]{userId, familyId, type + "", "0"});
    }

    /**
     * 根据FamilyID与UID删除
     *
     * @param familyId
     * @param uid
     */
    public void deleteByFamilyUid(String familyId, String uid) {
        // The match is on familyId and uid only, so rows of every type, task and user for that uid
        // are deleted.
        String whereClause = String.format("%s=? and %s=?", "familyId", "uid");
        super.deleteWhere(whereClause, new String[]{familyId, uid});
    }
    public void deleteByFamilyTaskType(String familyId,String taskId,int type,int authorizedId) {
        // All four columns must match, and delFlag takes no part in the match.
        String whereClause = String.format("%s=? and %s=? and %s=? and %s=?", "familyId", "taskId", "type","authorizedId");
        super.deleteWhere(whereClause, new String[]{familyId, taskId, type+"" , authorizedId+""});
    }

    public MessagePush findOrCreate(String familyId, Device device, int type){
        // A null device is logged and gives null, so callers must check for null before using the
        // result.
        if(device==null){
            Logger2.getCommLogger().logError("device is null");
            return null;
        }
        // The device id serves as the taskId. The lookup uses findLatestByTaskType, which ignores
        // delFlag, so a deleted setting can be returned and reused.
        MessagePush messagePush = new MessagePushDao().findLatestByTaskType(familyId, device.getDeviceId(), type);
        if(messagePush==null){
            // A new record gets only uid, taskId, isPush 0 and the type. Its pushId, userId and
            // familyId are not set here; if it is saved with an empty familyId, buildValues fills
            // it from FamilyCache.
            messagePush = new MessagePush();
            messagePush.setUid(device.getUid());
            messagePush.setTaskId(device.getDeviceId());
            messagePush.setIsPush(0);
            messagePush.setType(type);
        }
        return messagePush;
    }

    public ContentValues buildValues(MessagePush push) {
        ContentValues values = toCommonValues(push);
        values.put("pushId", push.getPushId());
        values.put("userId", push.getUserId());
        values.put("type", push.getType());
        String familyId = push.getFamilyId();
        // A null or empty familyId is replaced with FamilyCache's current family id, so a push
        // saved without a family is stored under the cached one.
        if (!TextUtils.isEmpty(familyId)) {
            values.put("familyId", push.getFamilyId());
        } else {
            values.put("familyId", FamilyCache.getCurrentFamilyId());
        }
        values.put("uid", push.getUid());
        values.put("taskId", push.getTaskId());
        values.put("authorizedId", push.getAuthorizedId());

        values.put("isPush", push.getIsPush());
        values.put("startTime", push.getStartTime());
        values.put("endTime", push.getEndTime());
        values.put("week", push.getWeek());
        values.put("day", push.getDay());
        return values;
    }



    public MessagePush fromCursor5(Cursor cursor) {
        MessagePush push = new MessagePush();
        // Base fields are filled first, then the table columns. Each name read here must match the
        // key written in buildValues.
        fillCommonFields(cursor, push);
        String pushId = cursor.getString(cursor.getColumnIndex("pushId"));
        String userId = cursor.getString(cursor.getColumnIndex("userId"));
        int type = cursor.getInt(cursor.getColumnIndex("type"));
        String familyId = cursor.getString(cursor.getColumnIndex("familyId"));
        String uid = cursor.getString(cursor.getColumnIndex("uid"));
        String taskId = cursor.getString(cursor.getColumnIndex("taskId"));
        int authorizedId = cursor.getInt(cursor.getColumnIndex("authorizedId"));
        int isPush = cursor.getInt(cursor.getColumnIndex("isPush"));
        String startTime = cursor.getString(cursor.getColumnIndex("startTime"));
        String endTime = cursor.getString(cursor.getColumnIndex("endTime"));
        int week = cursor.getInt(cursor.getColumnIndex("week"));
        int day = cursor.getInt(cursor.getColumnIndex("day"));
        push.setPushId(pushId);
        push.setUserId(userId);
        push.setType(type);
        push.setFamilyId(familyId);
        push.setUid(uid);
        push.setTaskId(taskId);
        push.setAuthorizedId(authorizedId);
        push.setIsPush(isPush);
        push.setStartTime(startTime);
        push.setEndTime(endTime);
        push.setWeek(week);
        push.setDay(day);
        return push;
    }

}
