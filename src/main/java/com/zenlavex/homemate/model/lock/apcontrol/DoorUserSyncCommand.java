/*
 * Sends command 503 to sync a door user and, when the lock accepts, deletes that user locally.
 * send records the user id under the command's serial. onResult takes it back by the reply's
 * serial, treats status 32 as success, and on success deletes the binding on a background task
 * before handing the result to postResult on the main looper. postResult has an empty body here,
 * so subclasses receive results by overriding it.
 */
package com.zenlavex.homemate.model.lock.apcontrol;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.ap.ApCommand;
import com.zenlavex.homemate.ap.ApRequestManager;
import com.zenlavex.homemate.ap.BaseApResult;
import com.zenlavex.homemate.ap.CommandFactory;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.common.support.ExecutorManager;
import com.zenlavex.homemate.model.lock.keys.LockKeys;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门锁用户同步命令，成功后删除本地对应的门锁用户
 */
public class DoorUserSyncCommand extends ApRequestManager implements Handler.Callback {

    /**
     * Maps a command serial to the user id that was sent with it. Replies consume the entries, so
     * each serial is matched once.
     */
    private HashMap<Long, Integer> serialUserIds = new HashMap<>(1);

    private static final int MSG_RESULT = 0x01;

    private Handler handler5;

    public DoorUserSyncCommand(Context context) {
        super(context);
        handler5 = new Handler(Looper.getMainLooper(), this);
    }

    /**
     * 发送同步命令
     *
     * @param uid
     * @param userId
     */
    public void send(String uid, int userId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(LockKeys.uidKey, uid);
            jsonObject.put(LockKeys.userIdKey, userId);
            ApCommand command = CommandFactory.buildCommand(jsonObject, 503);
            command.setUid(uid);
            serialUserIds.put(command.getSerial(), userId);
            sendRequest(command);
        } catch (JSONException e) {
            Logger2.getCommLogger().logException(e);
        }
    }

    @Override
    public final void onResult(final BaseApResult result) {
        super.onResult(result);
        // The user id comes from this object's own map, not from the reply JSON.
        final int userId= serialUserIds.remove(result.serial);
        // 状态32按成功处理
        if (result.status==32){
            // Status 32 is set to 0 on the result object itself, so it passes isSuccess and
            // postResult also sees 0.
            result.status=0;
        }
        if (result.isSuccess()) {
            ExecutorManager executorManager = ExecutorManager.getInstance();
            executorManager.submitRunningTask(new Runnable() {
                @Override
                public void run() {
                    String uid=result.uid;
                    JSONObject jsonObject=result.jsonObject;
                    // optInt gives 0 for missing fields. A modifiedRecord of 0 skips the counter
                    // update in addDoorUserRecord.
                    int uniqueId = jsonObject.optInt("uniqueId");
                    int modifyRecord=jsonObject.optInt("modifiedRecord");
                    DoorUserBindHelper.deleteDoorUser(uid,userId,uniqueId,modifyRecord);
                    Message message=handler5.obtainMessage(MSG_RESULT);
                    message.obj=result;
                    handler5.sendMessage(message);
                }
            });
        }else {
            // A failed result reaches postResult on the thread that delivered onResult, not
            // through the main-looper handler.
            postResult(result);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if(msg.what==MSG_RESULT){
            postResult((BaseApResult) msg.obj);
        }
        return false;
    }

    public void postResult(BaseApResult result){

    }
}
