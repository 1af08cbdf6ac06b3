/*
 * Adds a door user by name through command 502 and stores the user locally. send keeps the name
 * and an optional user number in fields and sends only the lock uid. On a successful reply, a
 * background task reads the user id, unique id and modifiedRecord that the lock assigned, writes a
 * "name" record and a new binding, and writes the user number too if one was given. It then posts
 * status, user id and unique id to the main looper for the callback, while failures report -1 ids
 * directly. Because name and userIdValue are fields, a second send before the reply changes what
 * the first reply stores.
 */
package com.zenlavex.homemate.model.lock.apcontrol;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zenlavex.homemate.ap.ApCommand;
import com.zenlavex.homemate.ap.ApRequestManager;
import com.zenlavex.homemate.ap.BaseApResult;
import com.zenlavex.homemate.ap.CommandFactory;
import com.zenlavex.homemate.bo.DataModifyRecord;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.common.support.ExecutorManager;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.model.lock.keys.LockKeys;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * @ClassName: SetDoorUserNameCommand
 * @Description: 设置门锁用户名称的命令
 */
public class SetDoorUserNameCommand extends ApRequestManager implements Handler.Callback {

    private static final int MSG_RESULT = 0x01;

    private ResultListener callback;

    private String name;

    private String userIdValue;

    private Handler handler4;

    public SetDoorUserNameCommand(Context context, ResultListener callback) {
        super(context);
        this.callback = callback;
        handler4 = new Handler(Looper.getMainLooper(), this);
    }

    /**
     * 设置名称
     *
     * @param uid
     * @param name
     */
    public void setName(String uid,String name) {
        // An empty user number means the reply handler writes no "userId" record.
        send(uid, name, "");
    }

    public void send(String uid, String name, String userIdValue) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(LockKeys.uidKey, uid);
            // Only the uid goes into the request; the name is never sent to the lock and is stored
            // locally only after the reply.
            ApCommand command = CommandFactory.buildCommand(jsonObject, 502);
            command.setUid(uid);
            this.name = name;
            this.userIdValue = userIdValue;
            sendRequest(command);
        } catch (JSONException e) {
            Logger2.getCommDebugLogger().logException(e);
            // 构造json异常回调异常
            if (callback != null) {
                // A JSON failure reports status 1 with user id and unique id -1, on the caller's
                // thread.
                callback.onResult(1, -1, -1);
            }
        }
    }

    public void setCallback(ResultListener callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(final BaseApResult result) {
        super.onResult(result);
        if (result.isSuccess()) {
            ExecutorManager executorManager = ExecutorManager.getInstance();
            executorManager.submitRunningTask(new Runnable() {
                @Override
                public void run() {
                    String uid = result.uid;
                    JSONObject jsonObject = result.jsonObject;
                    int uniqueId = jsonObject.optInt("uniqueId");
                    int modifyRecord = jsonObject.optInt("modifiedRecord");
                    // The user id is read from the reply, so it is the id the lock assigned.
                    int userId = jsonObject.optInt("userId");
                    // The "name" record uses modify type 0. addDoorUserRecord always returns a
                    // record, so the binding below is always saved, using the stored extAddr and
                    // bind id.
                    DataModifyRecord record = DoorUserBindHelper.addDoorUserRecord(uid, "name", name, userId, uniqueId, modifyRecord, 0);
                    if (record != null) {
                        //保存本地数据
                        DoorUserBindHelper.saveDoorUserBind(uid, record.getParam(), record.getItemUniqueId(), userId, name, uniqueId, modifyRecord);
                    }
                    // With a user number, a type 1 "userId" record is written and the same value
                    // is set on the stored binding.
                    if (!TextUtils.isEmpty(userIdValue)) {
                        //设置用户编号
                        DoorUserBindHelper.addDoorUserRecord(uid, "userId", userIdValue, userId, uniqueId, modifyRecord, 1);
                        //保存本地用户编号
                        DoorUserBindDao.getInstance().updateField(uid, userId, uniqueId, modifyRecord, "userId", userIdValue);
                    }
                    Message message = handler4.obtainMessage(MSG_RESULT);
                    message.arg1 = result.status;
                    message.arg2 = userId;
                    // The unique id is boxed into obj because a Message has only two int
                    // arguments; handleMessage unboxes it.
                    message.obj = uniqueId;
                    handler4.sendMessage(message);
                }
            });
        } else if (callback != null) {
            // Failed replies reach the callback on the thread that delivered onResult, with both
            // ids -1.
            callback.onResult(result.status, -1, -1);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The callback in place when the message is handled receives it, so a setCallback call
        // made in between redirects the result.
        if (msg.what == MSG_RESULT && callback != null) {
            callback.onResult(msg.arg1, msg.arg2, (Integer) msg.obj);
        }
        return false;
    }

    public interface ResultListener {
        void onResult(int status, int userId, int uniqueId);
    }
}
