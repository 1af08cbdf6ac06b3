/*
 * Queries notification authority for an object in a family, through a request built by
 * ServerRequestBuilder from family id, authority type and object id. It handles the command 276
 * reply by stopping the serial, unsubscribing, then calling handleResult and the optional
 * listener. Request failures are posted as a 276 event through the same handler.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.QueryNotificationAuthEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

/**
 * 查询通知权限
 */

public abstract class NotificationAuthModel extends BaseRequest{

    /**
     * Authority type values a caller can pass to queryNotificationAuth.
     */
    public static final int TYPE_ROOM = 3;
    public static final int TYPE_USER = 4;
    /**
     * Key names for the object id and authority type.
     */
    public static final transient String KEY_OBJ_ID = "objId";
    public static final transient String KEY_AUTHORITY_TYPE = "authorityType";

    public void cancelRequest() {
        stopRequest();
        unregisterEvent(this);
    }

    public void queryNotificationAuth(String familyId, int authorityType, String objId){
        CommandRequest commandRequest = ServerRequestBuilder.queryNotificationAuthority(familyId, authorityType, objId);
        doRequestAsync(mContext, this, commandRequest);
    }

    public final void onEventMainThread(QueryNotificationAuthEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 276) {
            stopRequest(serial);
            // Unsubscribes after the first matching reply, so a further query needs the model
            // registered again to receive its answer.
            unregisterEvent(this);
            if (isUpdateData(serial, event.getResult())) {
                return;
            }
            handleResult(event);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }

        }
    }

    public abstract void handleResult(BaseEvent event);

    @Override
    protected void onAsyncException(String serialKey, long serial, int errorType) {
        // Wraps the failure as a command 276 event so onEventMainThread handles it like a reply.
        BaseEvent baseEvent = new BaseEvent(276, serial, errorType);
        EventBus.getDefault().post(
                new QueryNotificationAuthEvent(baseEvent));
    }

}
