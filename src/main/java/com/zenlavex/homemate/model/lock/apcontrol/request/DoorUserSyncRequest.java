/*
 * Uploads locally stored door-user modify records of data type C1DoorUser to the server with
 * command 294, then deletes the ones the server accepted. sendRecords merges the records into one
 * JSON object per item unique id, remembers the resulting array under the request serial and sends
 * it, and handleResult receives both success and failure events. On success or result 71, a
 * background task deletes the accepted records and then posts MSG_SEND, so onSendFinished runs on
 * the main thread with the result. Other failures drop the pending array and call onSendFinished
 * directly, and an empty list skips the request and reports 0. onSendFinished has an empty body
 * here.
 */
package com.zenlavex.homemate.model.lock.apcontrol.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.DataModifyRecord;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.common.support.ExecutorManager;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.DataModifyRecordDao;
import com.zenlavex.homemate.data.AuthErrorHelper;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.lock.apcontrol.DoorUserBindHelper;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoorUserSyncRequest extends BaseRequest implements Handler.Callback {

    /**
     * Wrapped with Collections.synchronizedMap because entries are added on the sending thread and
     * removed in applyResults on a worker thread.
     */
    private Map<Long, JSONArray> pendingUsers;
    private Handler mainHandler;
    private static final int MSG_SEND = 1;

    public DoorUserSyncRequest(Context context) {
        super();
        pendingUsers = Collections.synchronizedMap(new HashMap<Long, JSONArray>());
        mainHandler = new Handler(Looper.getMainLooper(), this);
        // cmd comes from BaseRequest and is also passed to buildRequest below.
        cmd = 294;
    }

    public void sendUserList() {
        List<DataModifyRecord> list = loadDoorUsers();
        sendRecords(list);
    }

    public void sendRecords(List<DataModifyRecord> users) {
        // With nothing to send, no request is made, yet status 0 is still posted, so
        // onSendFinished runs on the main thread.
        if (CollectionUtils.isEmpty(users)) {
            Message message = mainHandler.obtainMessage(MSG_SEND);
            message.arg1 = 0;
            mainHandler.sendMessage(message);
        } else {
            try {
                JSONArray jsonArray = buildUserArray(users);

                JSONObject json = new JSONObject();
                json.put("userList", jsonArray);
                CommandRequest commandRequest = ServerRequestBuilder.buildRequest(cmd, json);
                // Stored under the serial before sending, so the reply's serial finds exactly the
                // array that was sent.
                pendingUsers.put(commandRequest.getSerial(), jsonArray);
                request(commandRequest);
            } catch (JSONException e) {
                // After a JSONException nothing is sent, and onSendFinished is not called for this
                // upload.
                Logger2.getCommLogger().logException(e);
            }
        }
    }

    // Merges the records of one user into a single JSON object per item unique id
    private JSONArray buildUserArray(List<DataModifyRecord> users) {
        JSONArray jsonArray = new JSONArray();
        Map<String, JSONObject> recordMap = new HashMap<>();
        Map<String, Integer> modifiedMap = new HashMap<>();
        for (DataModifyRecord user : users) {
            String key = user.getItemUniqueId();
            int flag = user.getModifiedRecord();
            // The value kept in modifiedMap is the largest seen so far for the key; each record
            // sends the larger of its own value and that value.
            if (modifiedMap.containsKey(key)) {
                int saved = modifiedMap.get(key);
                if (saved > flag) {
                    flag = saved;
                }
                modifiedMap.put(key, flag);
            } else {
                modifiedMap.put(key, flag);
            }

            JSONObject json;
            // Records sharing a key write into one JSON object, so each item becomes one field,
            // while delFlag, uid, familyId and extAddr end up from the last record for that key;
            // for example, records (K, "name", 3) and then (K, "pwd", 5) give a single object with
            // name, pwd and modifiedRecord 5, and in the reverse order modifiedRecord is still 5.
            if (recordMap.containsKey(key)) {
                json = recordMap.get(key);
            } else {
                json = new JSONObject();
            }

            try {
                // modifyType 2 becomes delFlag 1 and any other type becomes 0.
                int flag2 = user.getModifyType() == 2 ? 1 : 0;
                json.put(user.getItem(), user.getValue());
                json.put("delFlag", flag2);
                json.put("modifiedRecord", flag);
                // uniqueId and authorizedId are parsed back out of the item unique id key.
                json.put("uniqueId", DoorUserBindHelper.parseUniqueId(key));
                json.put("authorizedId", DoorUserBindHelper.parseUserId(key));
                json.put("uid", user.getUid());
                json.put("familyId", user.getFamilyId());
                json.put("extAddr", user.getParam());
            } catch (JSONException e) {
                Logger2.getCommLogger().logException(e);
            }
            recordMap.put(key, json);

        }

        // The array follows HashMap iteration order, not the order of the input records.
        Set<Map.Entry<String, JSONObject>> set = recordMap.entrySet();
        for (Map.Entry<String, JSONObject> entry : set) {
            JSONObject jsonObject = entry.getValue();
            jsonArray.put(jsonObject);
        }
        modifiedMap.clear();
        recordMap.clear();

        return jsonArray;
    }


    private List<DataModifyRecord> loadDoorUsers() {
        DataModifyRecordDao dao = new DataModifyRecordDao();
        List<DataModifyRecord> list = dao.getByDataType("C1DoorUser");
        return list;
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        handleResult(event);
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        handleResult(event);
    }

    public void handleResult(final BaseEvent event) {
        // Result 71 takes the same path as success, and its failList decides which records are
        // kept.
        if (event.isSuccess() || event.getResult() == 71) {
            ExecutorManager.getInstance().submitRunningTask(new Runnable() {
                @Override
                public void run() {
                    applyResults(event);
                    Message message = mainHandler.obtainMessage(MSG_SEND);
                    message.arg1 = event.getResult();
                    mainHandler.sendMessage(message);
                }
            });
        } else {
            // On any other failure, no records are deleted and they stay for a later upload; only
            // the pending array is dropped.
            pendingUsers.remove(event.getSerial());
            onSendFinished(event.getResult());
        }
    }

    // Deletes the local modify records that the server accepted
    private void applyResults(final BaseEvent event) {
        int result = event.getResult();
        Map<String, Integer> failMap;
        if (result == 71) {
            failMap = parseFailList(event);
        } else {
            failMap = new HashMap<>(0);
        }

        List<String> ids = new ArrayList<>();

        // Removing the entry frees the array; every object in it is checked below.
        JSONArray array = pendingUsers.remove(event.getSerial());
        int len = array.length();
        for (int i = 0; i < len; i++) {
            JSONObject json = array.optJSONObject(i);
            if (json != null) {
                String extAddr = json.optString("extAddr");
                int uniqueId = json.optInt("uniqueId");
                int userId = json.optInt("authorizedId");
                String uid = json.optString("uid");
                // Records not in failList are accepted and deleted; a listed record is deleted
                // only if AuthErrorHelper treats its status as an auth failure, otherwise it stays
                // for the next upload. Matching is by extAddr, so all objects with the same
                // extAddr share one status.
                if (failMap.containsKey(extAddr)) {
                    int status = failMap.get(extAddr);
                    if (AuthErrorHelper.isAuthFailure(status)) {
                        // The bind id is rebuilt from uid, user id and unique id and passed to
                        // deleteByItemUniqueIds.
                        ids.add(DoorUserBindHelper.buildBindId(uid, userId, uniqueId));
                    }
                } else {
                    ids.add(DoorUserBindHelper.buildBindId(uid, userId, uniqueId));
                }
            }
        }

        DataModifyRecordDao dao = new DataModifyRecordDao();
        dao.deleteByItemUniqueIds(ids);
        ids.clear();
    }

    private Map<String, Integer> parseFailList(BaseEvent event) {
        Map<String, Integer> map = new HashMap<>();
        JSONObject json = event.getPayloadJson();
        if (json != null) {
            JSONArray array = json.optJSONArray("failList");
            if (array != null) {
                JSONObject fail;
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    fail = array.optJSONObject(i);
                    String extAddr = fail.optString("extAddr");
                    int status = fail.optInt("status");
                    // A later failList entry with the same extAddr overwrites the status of an
                    // earlier one.
                    map.put(extAddr, status);
                }
            }
        }
        return map;
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what == MSG_SEND) {
            onSendFinished(message.arg1);
        }
        return false;
    }

    /**
     * Receives 0 for an empty upload, the server result after records were applied, or the failure
     * result otherwise.
     */
    public void onSendFinished(int status) {

    }

}
