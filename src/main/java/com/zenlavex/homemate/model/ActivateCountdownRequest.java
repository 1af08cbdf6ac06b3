/*
 * Sends a command that starts or pauses a countdown and, when the reply succeeds, copies the new
 * pause flag and start time into the local countdown record. activate stores its arguments, builds
 * the command and sends it asynchronously. The reply reaches onEventMainThread as an
 * ActivateCountdownEvent. onAsyncException posts an event with the same command number and serial,
 * so failures go through the same handler as server replies.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.CountdownDao;
import com.zenlavex.homemate.event.ActivateCountdownEvent;

import de.greenrobot.event.EventBus;

/**
 * 启动倒计时。
 */
public class ActivateCountdownRequest extends BaseRequest {
    private static final String TAG = "a";
    private Context context;
    private String uid;
    private String countdownId;
    private int pause;
    public ActivateCountdownRequest(Context context) {
        this.context = context;
    }

    /**
     * uid, countdownId and pause are kept on the instance because the reply is handled later and the
     * local record is updated from them.
     */
    public void activate(String uid, String userName, String countdownId, int pause) {
        this.uid = uid;
        this.countdownId = countdownId;
        this.pause = pause;
        CommandRequest commandRequest = ServerRequestBuilder.buildActivateCountdown(context, uid, userName, countdownId, pause);
        doRequestAsync(context, this, commandRequest);
    }

    // 收到命令返回
    @SuppressWarnings("unused")
    public final void onEventMainThread(ActivateCountdownEvent event) {
        long reSerial = event.getSerial();
        // Only replies whose serial this request still tracks and whose command is 112 are
        // handled; any other event is logged together with the serials in mSerials.
        if (needProcess(reSerial) && event.getCmd() == 112) {
            unregisterEvent(this);
            boolean isUpdate = isUpdateData(reSerial, event.getResult());
            // When isUpdateData reports true, the handler returns before stopRequest, the local
            // update and the listener call.
            if (isUpdate) {
                return;
            }
            stopRequest(reSerial);
            if (event.getResult() == 0) {
                CountdownDao countdownDao = new CountdownDao();
                Countdown countdown = countdownDao.getCountdown(countdownId);
                // If the countdown is no longer stored locally, nothing is saved, but the listener
                // still receives the event.
                if (countdown != null) {
                countdown.setIsPause(pause);
                // The start time is taken from the update time carried in the reply.
                countdown.setStartTime(event.getUpdateTimeSec());
                countdownDao.saveCountdown(countdown);
                }
            }
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            Logger2.getCommDebugLogger().logError("onEventMainThread()-Serial not equal." + "reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int state) {
        // A failure state of 10322 is reported as 10358; any other state is passed through
        // unchanged.
        if (state == 10322) {
            state = 10358;
        }
        EventBus.getDefault().post(new ActivateCountdownEvent(112, serial, state, 0));
    }
}
