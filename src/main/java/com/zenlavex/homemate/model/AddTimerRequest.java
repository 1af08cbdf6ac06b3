/*
 * Adds a timer for a device and reports the result on the main thread. addTimer remembers the uid
 * and the command code of the built request, then sends it asynchronously. onAsyncException posts
 * an AddTimerEvent under that same code, so errors reach onEventMainThread just like replies. A
 * matching event updates the stored timing on result 0 and passes the uid, result and timing ID to
 * onAddTimerResult.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.event.AddTimerEvent;

import de.greenrobot.event.EventBus;

/**
 * 新增定时
 */
public abstract class AddTimerRequest extends BaseRequest {

    private static final String TAG = "o";
    private Context context;
    private String uid;
    /**
     * Command code of the last request sent, or 0 when the builder returned null; replies are
     * matched against it.
     */
    private int cmd;

    public AddTimerRequest(Context context) {
        this.context = context;
    }

    /**
     * 新增定时
     *
     * @param uid       用户ID
     * @param deviceUid 设备ID
     * @param timing    定时信息
     */
    public void addTimer(String uid, String deviceUid, Timing timing) {
        // Kept for the callback, which receives this stored uid rather than one read from the
        // event.
        this.uid = uid;
        CommandRequest request = ServerRequestBuilder.createAddTimerRequest(context, uid, deviceUid, timing);
        cmd = request != null ? request.getCmd() : 0;
        doRequestAsync(context, this, request);
    }

    /**
     * 新增定时回调
     *
     * @param uid      用户ID
     * @param serial   请求序列号
     * @param result   返回的结果
     * @param timingId 定时器ID，事件中没有定时信息时为空串
     */
    public abstract void onAddTimerResult(String uid, long serial, int result,
            String timingId);

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        EventBus.getDefault().post(new AddTimerEvent(cmd, serial, errorCode, null));
    }

    /**
     * 停止请求并取消事件监听。
     */
    public void cancel2() {
        stopRequest();
        unregisterEvent(this);
    }

    /**
     * 处理新增定时的结果
     */
    public final void onEventMainThread(AddTimerEvent event) {
        long serial = event.getSerial();
        // Only one cmd and uid are held, so a second addTimer call before the reply replaces the
        // values used for matching and for the callback.
        if (needProcess(serial) && event.getCmd() == cmd) {
            unregisterEvent(this);
            if (isUpdateData(serial, event.getResult())) {
                return;
            }
            stopRequest(serial);

            int result = event.getResult();
            if (result == 0) {
                // 新增定时成功，更新定时器信息
                new TimingDao().updateTiming(event.getTiming());
            }
            // A null timing, as in the error event posted by onAsyncException, yields an empty
            // timing ID.
            onAddTimerResult(uid, serial, event.getResult(),
                    event.getTiming() == null ? "" : event.getTiming().getTimingId());
            // 数据回调
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            Logger2.getCommDebugLogger().logError("onEventMainThread()-Serial not equal.reSerial:" + serial + "," +
                    "serial:" + mSerials);
        }
    }
}
