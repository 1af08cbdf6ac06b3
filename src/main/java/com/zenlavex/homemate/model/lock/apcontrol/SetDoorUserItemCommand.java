/*
 * Sets one item of a door user through command 504 and, for password items, saves the reply
 * locally. Each send builds a fresh DoorUserBindHelper and stores it, with the user id, under the
 * command serial. onResult takes both back by the reply's serial and fills a BaseLockEvent; when
 * the reply succeeded and the item starts with "pwd", the helper updates the binding. The callback
 * then gets the status and the event, which stays empty for failed or non-password replies.
 */
package com.zenlavex.homemate.model.lock.apcontrol;

import android.content.Context;

import com.zenlavex.homemate.ap.ApCommand;
import com.zenlavex.homemate.ap.ApRequestManager;
import com.zenlavex.homemate.ap.BaseApResult;
import com.zenlavex.homemate.ap.CommandFactory;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.model.lock.apcontrol.event.BaseLockEvent;
import com.zenlavex.homemate.model.lock.keys.LockKeys;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: SetDoorUserItemCommand
 * @Description: 设置门锁用户项的命令
 */
public class SetDoorUserItemCommand extends ApRequestManager {

    public static final String sumNbrKey = "sum_nbr";

    public static final String validNbrKey = "valid_nbr";

    private ResultListener callback;

    /**
     * Holds only the helper from the most recent send. Replies use serialHelpers, so overlapping
     * sends do not mix their items.
     */
    private DoorUserBindHelper helper;

    private HashMap<Long, Integer> serialUserIds = new HashMap<>(2);

    /**
     * Maps each command serial to the helper created for it, so the reply uses that send's item and
     * value.
     */
    private HashMap<Long, DoorUserBindHelper> serialHelpers = new HashMap<>(2);

    public SetDoorUserItemCommand(Context context) {
        super(context);
    }

    /**
     * 设置
     *
     * @param uid
     * @param item
     * @param value
     */
    public void send(String uid, int userId, String item, String value, String helperValue) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(LockKeys.uidKey, uid);
            jsonObject.put(LockKeys.userIdKey, userId);
            jsonObject.put("item", item);
            jsonObject.put("value", value);
            ApCommand command = CommandFactory.buildCommand(jsonObject, 504);
            command.setUid(uid);
            // A new helper is created on each send. A reply is applied with the item and value of
            // the send that has the same serial.
            helper = new DoorUserBindHelper();
            helper.setItem(item);
            // The helper stores helperValue rather than the value sent to the lock, so the local
            // copy can differ from what the lock receives.
            helper.setValue(helperValue);
            serialUserIds.put(command.getSerial(), userId);
            serialHelpers.put(command.getSerial(), helper);
            sendRequest(command);
        } catch (JSONException e) {
            Logger2.getCommDebugLogger().logException(e);
        }
    }

    public void setCallback(ResultListener callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(final BaseApResult result) {
        super.onResult(result);
        // Both maps are cleared for this serial here, so a reply is matched to its send exactly
        // once.
        int userId = serialUserIds.remove(result.serial);
        DoorUserBindHelper helper = serialHelpers.remove(result.serial);
        BaseLockEvent event = new BaseLockEvent();
        if (result.isSuccess() && helper.isPassword()) {
            JSONObject jsonObject = result.jsonObject;
            int uniqueId = jsonObject.optInt("uniqueId");
            int modifyRecord = jsonObject.optInt("modifiedRecord");
            // The uid comes from the reply JSON, and the user id comes from the value recorded at
            // send time.
            event.setUid(jsonObject.optString("uid"));
            event.setUniqueId(uniqueId);
            event.setUserId(userId);
            event.setModifiedRecord(modifyRecord);
            event.setStatus(result.status);
            // The database write runs on the thread that delivered onResult, whereas the name and
            // sync commands move theirs onto a background task.
            helper.updateFromEvent(event);
        }
        if (callback != null) {
            callback.onResult(result.status, event);
        }
    }

    public interface ResultListener {
        void onResult(int status, BaseLockEvent event);
    }
}
