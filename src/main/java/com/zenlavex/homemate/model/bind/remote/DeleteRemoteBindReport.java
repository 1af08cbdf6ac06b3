/*
 * Listens for delete-remote-bind reports, removes the reported bind ids from the local
 * RemoteBindDao and forwards the outcome to a BatchBindListener. setListener both stores the
 * listener and registers for events, so it has to be called before any report can be received.
 * stopListening unregisters.
 */
package com.zenlavex.homemate.model.bind.remote;

import android.content.Context;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.control.listener.BatchBindListener;
import com.zenlavex.homemate.dao.RemoteBindDao;
import com.zenlavex.homemate.event.bindaction.remote.DeleteRemoteBindReportEvent;
import com.zenlavex.homemate.model.base.CommandHandler;

import java.util.List;

/**
 * Function:监听删除遥控绑定上报
 *
 */
public class DeleteRemoteBindReport extends CommandHandler {
    private final static String TAG = "d";
    private BatchBindListener listener;

    public DeleteRemoteBindReport(Context mContext) {
        if (mContext == null) {
            throw new NullPointerException("Context is null.");
        }
        this.mContext = mContext;
    }

    public void setListener(BatchBindListener listener) {
        this.listener = listener;
        registerEvent(this);
    }

    public void stopListening() {
        unregisterEvent(this);
    }

    public final void onEventMainThread(DeleteRemoteBindReportEvent event) {
        long serial = event.getSerial();
        String uid = event.getUid();
        int result = event.getResult();
        // returnResult is given the event's own result, before any local change is made.
        returnResult(uid, event.getCmd(), serial, result);

        List<String> bindIds = null;
        List<BindFail> failBinds = null;
        // Ids and failures are read only when result is 0; for any other result the listener gets
        // null for both lists.
        if (result == 0) {
            bindIds = event.getBindIds();
            if (bindIds != null && !bindIds.isEmpty()) {
                // A null or empty id list skips the DAO call.
                new RemoteBindDao().deleteByRemoteBindIds(bindIds);
            }
            failBinds = event.getFailBinds();
        }
        if (listener != null) {
            listener.onBatchBindResult(uid, result, bindIds, failBinds);
        }
    }
}
