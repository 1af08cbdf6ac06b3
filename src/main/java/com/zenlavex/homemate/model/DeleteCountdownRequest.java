/*
 * Deletes a countdown on the server and, when the reply reports success, removes the matching
 * local row by countdownId. delete keeps uid and countdownId, builds the command and sends it. The
 * reply, or a failure posted by onAsyncException, arrives as a DeleteCountdownEvent with command
 * 111. Subclasses get the outcome through onDeleteResult before the optional eventDataListener is
 * called. cancelRequest unregisters and stops the request.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.CountdownDao;
import com.zenlavex.homemate.event.DeleteCountdownEvent;

import de.greenrobot.event.EventBus;

/**
 * 删除倒计时。
 */
public abstract class DeleteCountdownRequest extends BaseRequest {
    private static final String TAG = "ab";
    private Context context;
    private String uid;
    private String countdownId;
    public DeleteCountdownRequest(Context context) {
        this.context = context;
    }

    /**
     * uid and countdownId are kept because the reply handler deletes the local countdown with them.
     */
    public void delete(String uid, String userName, String countdownId) {
        this.uid = uid;
        this.countdownId = countdownId;
        CommandRequest commandRequest = ServerRequestBuilder.buildDeleteCountdown(context, uid, userName, countdownId);
        doRequestAsync(context, this, commandRequest);
    }

    public void cancelRequest() {
        unregisterEvent(this);
        stopRequest();
    }

    // 收到命令返回
    @SuppressWarnings("unused")
    public final void onEventMainThread(DeleteCountdownEvent event) {
        long reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 111) {
            unregisterEvent(this);
            boolean isUpdate = isUpdateData(reSerial, event.getResult());
            if (isUpdate) {
                return;
            }
            stopRequest(reSerial);
            // Result 38 is treated like 0: the event is rewritten to 0, so onDeleteResult and the
            // listener both see success, and the local row is deleted.
            if (event.getResult()== 0 || event.getResult() == 38){
                event.setResult(0);
                CountdownDao countdownDao = new CountdownDao();
                countdownDao.deleteByColumn("countdownId", countdownId);
            }
            // The uid passed here is the one stored by delete, not one read from the event.
            onDeleteResult(uid,reSerial,event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            Logger2.getCommDebugLogger().logError("onEventMainThread()-Serial not equal." + "reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int state) {
        // A failure state of 10322 is reported as 10357; other states are unchanged.
        if (state == 10322) {
            state = 10357;
        }
        EventBus.getDefault().post(new DeleteCountdownEvent(111, serial, state));
    }

    public abstract void onDeleteResult(String uid, long serial, int state);
}
