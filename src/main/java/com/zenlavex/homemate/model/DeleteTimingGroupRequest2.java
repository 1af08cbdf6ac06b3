/*
 * Sends a timing-group command built from a timing-group id and a pause flag, then waits on the
 * event bus for the matching reply with command 136. On a zero result it writes the pause flag
 * onto the locally stored timing group before calling the subclass and the optional listener. Send
 * failures are turned into a 136 event and posted on the bus, so they reach the subclass through
 * the same handler.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.TimingGroup;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.TimingGroupDao;
import com.zenlavex.homemate.event.DeleteActivateTimingGroupEvent;

import de.greenrobot.event.EventBus;

/**
 * Description:删除定时组请求
 */
public abstract class DeleteTimingGroupRequest2 extends BaseRequest {
    private static final String TAG = "d";
    private Context context;
    /**
     * The pause flag from the latest requestDeleteTimingGroup call, read by the reply handler;
     * overlapping calls share this one field.
     */
    private int pauseState;

    public DeleteTimingGroupRequest2(Context context) {
        this.context = context;
    }

    public void requestDeleteTimingGroup(String timingId, int isPause) {
        CommandRequest commandRequest = ServerRequestBuilder.buildDeleteTimingGroup(context, timingId, isPause);
        // Stored before the asynchronous send so that the value is already set when the reply
        // handler reads it.
        pauseState = isPause;
        doRequestAsync(context, this, commandRequest);
    }

    public void cancel() {
        stopRequest();
        unregisterEvent(this);
    }

    public final void onEventMainThread(DeleteActivateTimingGroupEvent timingEvent) {
        long receiveSerial = timingEvent.getSerial();
        // needProcess filters out replies whose serial this request did not issue, so other
        // requests' events on the shared bus are ignored.
        boolean isProcess = needProcess(receiveSerial);
        if (!isProcess) {
            Logger2.getCommDebugLogger().logError("onEventMainThread()-Serial not equal.reSerial:" + receiveSerial + ",serial:" + mSerials);
            return;
        }
        switch (timingEvent.getCmd()) {
            case 136:
                // The handler unregisters and stops this serial before doing any work, so a
                // repeated reply is not handled twice.
                unregisterEvent(this);
                stopRequest(receiveSerial);
                if (timingEvent.getResult() == 0) {
                    TimingGroupDao timingDao = new TimingGroupDao();
                    // Runs only on result 0. The group is looked up by the id carried in the
                    // reply, and the same row is written back with the new pause flag.
                    TimingGroup timing = timingDao.findById(timingEvent.getTimingGroupId());
                    timing.setIsPause(pauseState);
                    timingDao.insert(timing);
                }
                // Called after the store update, so the subclass already sees the new pause state.
                onDeleteTimingGroupResult(receiveSerial, timingEvent.getResult(), timingEvent.getTimingGroupId());
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(timingEvent);
                }
                break;
            default:
                Logger2.getCommDebugLogger().logError("onEventMainThread()-Serial not equal.reSerial:" + receiveSerial + ",serial:" + mSerials);
                break;
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        // With a non-zero errorCode as the result, the handler skips the store step, so the null
        // group id is never looked up.
        DeleteActivateTimingGroupEvent event = new DeleteActivateTimingGroupEvent(136, serial, errorCode, null);
        EventBus.getDefault().post(event);
    }

    /**
     * @param serial  cmd的key，用于标识
     * @param retCode 错误码   0: 成功
     */
    public abstract void onDeleteTimingGroupResult(long serial, int retCode, String timingId);
}
