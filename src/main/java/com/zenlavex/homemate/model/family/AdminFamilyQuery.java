/*
 * Queries the families a user administers and delivers the server reply, or a locally built error,
 * to the subclass and the optional data listener on the main thread. Unlike the add and delete
 * requests, the handler does not unregister from events after a reply.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.QueryAdminFamilyEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

public abstract class AdminFamilyQuery extends BaseRequest {


    public void queryAdminFamilies(String userId) {
        CommandRequest command = ServerRequestBuilder.buildAdminFamilyRequest(userId);
        doRequestAsync(mContext, this, command);
    }

    public final void onEventMainThread(QueryAdminFamilyEvent event) {
        long serial = event.getSerial();
        // Only replies with command 240 whose serial needProcess accepts are handled; stopRequest
        // then ends tracking of that serial.
        if (needProcess(serial) && event.getCmd() == 240) {
            stopRequest(serial);
            if (isUpdateData(serial, event.getResult())) {
                return;
            }

            onAdminFamilyResult(event);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        }
    }

    @Override
    protected void onAsyncException(String serial, long cmd, int err) {
        // Posts the failure as a command 240 event carrying the request serial, so it follows the
        // normal reply path.
        EventBus.getDefault().post(new QueryAdminFamilyEvent(new BaseEvent(240, cmd, serial, err)));
    }

    public abstract void onAdminFamilyResult(BaseEvent event);
}
