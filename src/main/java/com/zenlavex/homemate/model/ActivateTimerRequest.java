/*
 * Sends a command that pauses or resumes one timer and handles the reply on the main thread.
 * activateTimer stores uid, timingId and pauseState in fields and records the command code. The
 * reply handler uses the command code to match the event, and uses the stored ids to update the
 * local Timing row when the result is 0. Failures during the async send are turned into an
 * ActivateTimerEvent and posted on EventBus, so they reach the same handler as server replies.
 * Subclasses receive each matched result through onActivateResult.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.event.ActivateTimerEvent;

import de.greenrobot.event.EventBus;

/**
 * ActivateTimerRequest
 */
public abstract class ActivateTimerRequest extends BaseRequest {
    private static final String TAG = "c";


    private Context context;

    public ActivateTimerRequest(Context context) {
        this.context = context;
    }

    /**
     * Command code of the last built request. It stays 0 when the builder returned null, and a
     * reply is only accepted when its cmd equals this value.
     */
    private int commandCode;
    private String uid;
    private String timingId;
    private int pauseState;

    /**
     * 发送激活定时器协议
     *
     * @param uid
     * @param timingId
     * @param pauseState 是否暂停定时器
     */
    public void activateTimer(String uid, String deviceId, int type, String timingId, int pauseState) {
        // Kept in fields because the reply handler needs them to find and update the timer. A
        // second call before the reply arrives overwrites them.
        this.uid = uid;
        this.timingId = timingId;
        this.pauseState = pauseState;
        CommandRequest commandRequest = ServerRequestBuilder.buildActivateTimerCommand(context, uid, deviceId, type, timingId, pauseState);
        commandCode = 0;
        if (commandRequest != null) {
            commandCode = commandRequest.getCmd();
        }
        doRequestAsync(context, this, commandRequest);
    }

    public final void onEventMainThread(ActivateTimerEvent event) {
        long reSerial = event.getSerial();
        // A reply is handled only if its serial belongs to this request and its cmd matches.
        // Unregistering first keeps later events from reaching this instance.
        if (needProcess(reSerial) && event.getCmd() == commandCode) {
            unregisterEvent(this);
            // When isUpdateData returns true the handler stops here, so neither the stored pause
            // state nor the callbacks are touched.
            if (isUpdateData(reSerial, event.getResult())) {
                return;
            }
            stopRequest(reSerial);
            int result = event.getResult();
            // Only a 0 result writes the new pause state back to the local timer. A timer with no
            // local row is skipped without error, but the callbacks still run.
            if (result == 0) {
                TimingDao timingDao = new TimingDao();
                Timing timing = timingDao.findByTimingId(uid, timingId);
                if (timing != null) {
                    timing.setIsPause(pauseState);
                    timingDao.insert(timing);
                }
            }
            onActivateResult(uid, reSerial, result);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            Logger2.requestLog().logError("onEventMainThread()-Serial not equal.reSerial:" + reSerial
                    + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int result) {
        // An error code of 10322 is reported to listeners as 10293. Every other code passes
        // through unchanged.
        if (result == 10322) {
            result = 10293;
        }
        EventBus.getDefault().post(new ActivateTimerEvent(commandCode, serial, result));
    }

    public abstract void onActivateResult(String uid, long serial, int result);
}
