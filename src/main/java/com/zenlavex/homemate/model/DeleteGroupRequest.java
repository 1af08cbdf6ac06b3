/*
 * Deletes a device group on the server and reports a success flag and a state code to a
 * DeleteGroupListener given at construction. The constructor fixes context, uid, group and
 * listener, so each instance serves one group. deleteGroup builds and sends the command; the reply
 * or an asynchronous failure arrives as a DeleteGroupEvent with command 312. When the result is
 * 71, the payload is parsed for per-member outcomes: members reported as deleted are removed from
 * local membership, and the first failure's code decides the state passed on.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.google.gson.Gson;
import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.group.DeviceGroup;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.GroupMemberDao;
import com.zenlavex.homemate.event.DeleteGroupEvent;
import com.zenlavex.homemate.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 删除设备组。
 */
public class DeleteGroupRequest extends BaseRequest {

    private String uid;
    private DeleteGroupListener listener;
    private DeviceGroup group;

    public DeleteGroupRequest(Context mContext, String uid, DeviceGroup group, DeleteGroupListener listener) {
        this.mContext = mContext;
        this.uid = uid;
        this.group = group;
        this.listener = listener;
    }


    @Override
    protected void onAsyncException(String userId, long serial, int state) {
        // group is dereferenced here and in deleteGroup, so the constructor's group must not be
        // null.
        EventBus.getDefault().post(new DeleteGroupEvent(312,
                serial, state, userId, group.getGroupId()));
    }

    public void deleteGroup() {
        CommandRequest commandRequest = ServerRequestBuilder.buildDeleteGroup(
                mContext, uid, group.getGroupId());
        doRequestAsync(mContext, this, commandRequest);
    }

    @SuppressWarnings("unused")
    public final void onEventMainThread(DeleteGroupEvent event) {
        long reSerial = event.getSerial();
        // The serial check and the command check are nested. An event with a matched serial but
        // another command is dropped without logging, and this handler does not call
        // unregisterEvent or isUpdateData.
        if (needProcess(reSerial)) {
            if (event.getCmd() == 312) {
                Logger2.getDeviceLogger().logInfo("删除设备组 --返回--> " + event.getPayloadJson());
                stopRequest(reSerial);
                if (event.isSuccess()) {
                    if (listener != null) {
                        // On success the listener receives the event's result as the state, and no
                        // local data is changed here.
                        listener.onResult(true, event.getResult());
                    }
                } else {
                    if (listener != null) {
                        if (event.getResult() == 71) {
                            try {
                                DeleteGroupEvent event1 = new DeleteGroupEvent(event.getCmd(), event.getSerial(),
                                        event.getResult(), event.getUserId(), event.getGroupId());
                                // The payload JSON is parsed again as a DeleteGroupEvent only to
                                // read its success and fail lists.
                                DeleteGroupEvent event2 = new Gson().fromJson(event.getPayloadJson().toString(), DeleteGroupEvent.class);
                                if (event2 != null) {
                                    List<String> deleteSuccessList = event2.getSuccessList();
                                    if (CollectionUtils.isNotEmpty(deleteSuccessList)) {
                                        for (String memberUid : deleteSuccessList) {
                                            // Each uid in the success list is removed from the
                                            // group's members, using the group id from the
                                            // received event.
                                            GroupMemberDao.getInstance().deleteByGroupAndUid(event.getGroupId(), memberUid);
                                        }
                                    }
                                    List<?> failList = event2.getFailList();
                                    // 10373 is the default state when the fail list is empty; it
                                    // is also used when the payload parses to null or parsing
                                    // throws. Example: fail codes [8, 5] give 10373, while [5]
                                    // gives 5.
                                    int state = 10373;
                                    if (failList != null && failList.size() > 0) {
                                        // Only the first entry counts. A non-FailInfo element
                                        // throws ClassCastException, which the catch below turns
                                        // into 10373.
                                        state = ((DeleteGroupEvent.FailInfo) failList.get(0)).getCode();
                                    }
                                    if (state == 8) {
                                        state = 10373;
                                    }
                                    listener.onResult(false, state);
                                } else {
                                    listener.onResult(false, 10373);
                                }
                            } catch (Exception e) {
                                listener.onResult(false, 10373);
                                e.printStackTrace();
                            }

                        } else {
                            listener.onResult(false, event.getResult());
                        }
                    }
                }
            }
        }
    }

    /**
     * Called once per handled reply with the success flag and a state code.
     */
    public interface DeleteGroupListener {
        void onResult(boolean success, int state);
    }
}
