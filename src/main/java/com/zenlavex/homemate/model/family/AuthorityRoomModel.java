/*
 * Sends a change to a user's room authority as a request built by ServerRequestBuilder and handles
 * the reply with command 236. A matching reply stops tracking its serial, then goes to the
 * subclass's handleResult and then to the optional listener. Request failures are posted as a 236
 * event so they follow the same path.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.ModifyAuthroityRoomEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

/**
 * 修改房间权限
 */
public abstract class AuthorityRoomModel extends BaseRequest {


    /**
     * 修改权限
     *
     * @param userId
     * @param familyId
     * @param roomId
     * @param authority
     */
    public void modifyAuthorityRoom(String userId, String familyId, String roomId, int authority) {
        CommandRequest commandRequest = ServerRequestBuilder.modifyAuthorityRoom(userId, familyId, roomId, authority);
        doRequestAsync(mContext, this, commandRequest);
    }

    public final void onEventMainThread(ModifyAuthroityRoomEvent event) {
        long serial = event.getSerial();
        // Only command 236 replies to serials this model is waiting on are handled; isUpdateData
        // can end handling before handleResult runs.
        if (needProcess(serial) && event.getCmd() == 236) {
            stopRequest(serial);
            if (isUpdateData(serial, event.getResult())) {
                return;
            }
            handleResult(event);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }

        }
    }

    /**
     * Stops pending requests and unsubscribes from the bus, so later replies are no longer
     * received.
     */
    public void cancelRequest() {
        stopRequest();
        unregisterEvent(this);
    }

    public abstract void handleResult(BaseEvent event);

    @Override
    protected void onAsyncException(String serialKey, long serial, int errorType) {
        // Reposts the failure as a 236 event carrying the serial and errorType, so
        // onEventMainThread handles it like a reply.
        EventBus.getDefault().post(
                new ModifyAuthroityRoomEvent(236,
                        serial, errorType, -1, null));
    }
}
