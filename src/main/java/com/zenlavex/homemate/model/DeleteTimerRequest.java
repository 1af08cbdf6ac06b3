/*
 * Deletes one timing on the server and, on success, removes it from the local timing table.
 * deleteTiming records uid, timingId and the command number of the built request. The
 * DeleteTimerEvent handler matches on that command and then reports through onDeleteTimerResult.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.event.DeleteTimerEvent;

import de.greenrobot.event.EventBus;

public abstract class DeleteTimerRequest extends BaseRequest {
    private final static String TAG = DeleteTimerRequest.class.getSimpleName();
    private Context context;
    private String uid;
    private String timingId;
    private int cmd;

    public DeleteTimerRequest(Context context) {
        this.context = context;
    }

    /**
     * 删除任务
     *
     * @param uid  uid
     * @param favoriteId favoriteId
     * @param timing 任务
     */
    public void deleteTiming(String uid, String favoriteId, Timing timing) {
        this.uid = uid;
        // A null timing sends nothing, though uid has already been stored.
        if (timing != null) {
            this.timingId = timing.getTimingId();
            CommandRequest commandRequest = ServerRequestBuilder.buildDeleteTimer(context, uid, favoriteId,timing);
            // The handler compares the event's command against this value, and onAsyncException
            // posts with it, so it must be set before sending. A null request leaves it 0.
            cmd = commandRequest != null ? commandRequest.getCmd() : 0;
            doRequestAsync(context, this, commandRequest);
        }
    }

    /**
     * 删除任务结果 [mainThread]
     *
     * @param event 定时数据
     */
    public final void onEventMainThread(DeleteTimerEvent event) {
        long reSerial = event.getSerial();
        boolean needProcess = needProcess(reSerial);
        if (needProcess && event.getCmd() == cmd) {
            unregisterEvent(this);
            if (isUpdateData(reSerial, event.getResult())) {
                return;
            }
            stopRequest(reSerial);
            int result = event.getResult();
            // Results 0 and 26 delete the timing stored at send time and are reported as 0. Other
            // codes pass through unchanged.
            if (result == 0 || result == 26) {
                TimingDao timingDao = new TimingDao();
                timingDao.deleteByTimingId(timingId);
                result = 0;
            }
            onDeleteTimerResult(uid, reSerial, result);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            Logger2.getCommDebugLogger().logError("onEventMainThread()-Serial not equal.reSerial:" + reSerial +
                    ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int exceptionCode) {
        // The failure is posted with the stored command so that it passes the command check in
        // onEventMainThread.
        DeleteTimerEvent timerEvent = new DeleteTimerEvent(cmd, serial, exceptionCode);
        EventBus.getDefault().post(timerEvent);
    }

    public void cancel() {
        stopRequest();
        unregisterEvent(this);
    }

    /**
     * 删除任务事件，一般在{@link #onEventMainThread}方法后回调，用于数据返回结果通知调用方
     */
    public abstract void onDeleteTimerResult(String uid, long serial, int result);
}
