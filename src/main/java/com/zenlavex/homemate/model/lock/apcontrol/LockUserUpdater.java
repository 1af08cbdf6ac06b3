/*
 * Sends command 505 to change one item of a lock user and, on success, records the change in the
 * local database and reports back on the main thread. sendUpdate stores the user id and a
 * DoorUserBindHelper holding the item under the command's serial, and onResult removes both by the
 * reply's serial. If the helper marks the item as a fingerprint, the reply alone does not finish
 * the job: a DoorStatusEventDispatcher is registered, and the record is written only when it
 * delivers an event, using uniqueId and modifiedRecord from that event. Other items take those
 * values straight from the reply. Database writes run as background tasks and finish through the
 * main-thread Handler as onStatus or onUid, while a failed reply calls onStatus directly.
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
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.model.lock.apcontrol.event.BaseLockEvent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LockUserUpdater extends ApRequestManager implements Handler.Callback {

    /**
     * Command serial to the target user id, so a reply can be matched to its request; each entry
     * is removed when its reply is handled.
     */
    private HashMap<Long, Integer> serialUserIds = new HashMap<>(1);
    /**
     * Command serial to the helper holding the item being changed, kept in step with
     * serialUserIds.
     */
    private HashMap<Long, DoorUserBindHelper> serialLockInfos = new HashMap<>(1);
    /**
     * The dispatcher currently waiting for a fingerprint event; only one exists at a time, and a
     * newer update replaces and unregisters the older one.
     */
    private DoorStatusEventDispatcher eventReceiver;
    private Handler mainHandler;
    private UpdateCallback callback;
    /**
     * Holds only the most recent request's helper; onResult uses the one looked up by serial, not
     * this field.
     */
    private DoorUserBindHelper lockInfo;
    private static final int MSG_STATUS = 1;
    private static final int MSG_UID = 2;

    public LockUserUpdater(Context context) {
        super(context);
        // Bound to the main looper, so callback methods run on the UI thread even though the
        // database writes happen on a worker.
        mainHandler = new Handler(Looper.getMainLooper(), this);
    }

    public void sendUpdate(String uid, int userId, String item) {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", uid);
            json.put("userId", userId);
            json.put("item", item);
            ApCommand apCommand = CommandFactory.buildCommand(json, 505);
            apCommand.setUid(uid);
            // Both maps are filled before sendRequest, so the entries already exist when onResult
            // looks them up by serial.
            serialUserIds.put(apCommand.getSerial(), userId);
            lockInfo = new DoorUserBindHelper();
            lockInfo.setItem(item);
            serialLockInfos.put(apCommand.getSerial(), lockInfo);
            sendRequest(apCommand);
        } catch (JSONException e) {
            Logger2.getCommDebugLogger().logException(e);
        }
    }

    public void setCallback(UpdateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(final BaseApResult result) {
        super.onResult(result);

        // Removing rather than reading limits each stored entry to a single reply.
        Integer id = serialUserIds.remove(result.serial);
        final int userId = id.intValue();
        final DoorUserBindHelper lockInfo = serialLockInfos.remove(result.serial);

        if (result.isSuccess()) {
            if (lockInfo.isFingerprint()) {
                if (eventReceiver != null) {
                    // Only the latest fingerprint update keeps waiting; an earlier dispatcher is
                    // unregistered and its event is never handled.
                    eventReceiver.unregister();
                }
                final DoorStatusEventDispatcher receiver = new DoorStatusEventDispatcher();
                eventReceiver = receiver;
                receiver.addListener(new DoorStatusEventDispatcher.Listener() {
                    @Override
                    public void onEvent(final String uid, final int cmd, final BaseLockEvent event) {
                        // Clears the field only if no later update has replaced this receiver, so
                        // a newer dispatcher is not dropped by an older event.
                        if (eventReceiver == receiver) {
                            eventReceiver = null;
                            receiver.unregister();
                        }
                        ExecutorManager.getInstance().submitRunningTask(new Runnable() {
                            @Override
                            public void run() {
                                // For fingerprints the ids come from the lock's event payload
                                // instead of the command reply.
                                JSONObject json = event.getPayload();
                                int uniqueId = json.optInt("uniqueId");
                                int modifiedRecord = json.optInt("modifiedRecord");

                                String item = lockInfo.getItem();
                                DoorUserBindHelper.addDoorUserRecord(uid, item, "", userId, uniqueId, modifiedRecord, 1);
                                DoorUserBindDao.getInstance().clearValidationField(uid, userId, item, "");

                                // arg1 carries the event's command code and obj the uid;
                                // handleMessage passes both to onUid.
                                Message message = mainHandler.obtainMessage(MSG_UID, cmd, 0, uid);
                                mainHandler.sendMessage(message);
                            }
                        });
                    }

                });
            } else {
                ExecutorManager.getInstance().submitRunningTask(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject json = result.jsonObject;
                        int uniqueId = json.optInt("uniqueId");
                        int modifiedRecord = json.optInt("modifiedRecord");

                        String uid = result.uid;
                        String item = lockInfo.getItem();
                        DoorUserBindHelper.addDoorUserRecord(uid, item, "", userId, uniqueId, modifiedRecord, 1);
                        DoorUserBindDao.getInstance().clearValidationField(uid, userId, item, "");

                        // The whole reply is sent to the main thread so its status can be reported
                        // there.
                        Message message = mainHandler.obtainMessage(MSG_STATUS, result);
                        mainHandler.sendMessage(message);
                    }
                });
            }
        } else {
            if (callback != null) {
                // A failed reply skips the database and reports its status straight from onResult.
                callback.onStatus(result.status);
            }
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what == MSG_STATUS) {
            BaseApResult result = (BaseApResult) message.obj;
            if (callback != null) {
                callback.onStatus(result.status);
            }
        } else if (message.what == MSG_UID) {
            String uid = (String) message.obj;
            if (callback != null) {
                callback.onUid(uid, message.arg1);
            }
        }
        // Returning false lets the Handler's own handleMessage run as well, which does nothing for
        // a plain Handler.
        return false;
    }

    @Override
    public void stopAllRequests() {
        super.stopAllRequests();
        // Besides stopping pending AP requests, this drops any dispatcher still waiting for a
        // fingerprint event, so no record is written afterwards.
        if (eventReceiver != null) {
            eventReceiver.unregister();
            eventReceiver = null;
        }
    }

    /**
     * onStatus gets the reply status of a non-fingerprint update or of any failure; onUid signals
     * a finished fingerprint update with the uid and the event's command.
     */
    public interface UpdateCallback {

        void onStatus(int status);

        void onUid(String uid, int cmd);

    }

}
