/*
 * Sends a change to one device or scene timing; when the reply succeeds, it marks that timing with
 * isPause 1 and inserts it into TimingDao. The command number is not fixed: modifyTiming copies it
 * from the built request into cmd, and both the reply check and the exception event use that
 * stored value. Subclasses get the outcome through onTimingResult with the uid given at request
 * time.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.event.ModifyTimerEvent;

import de.greenrobot.event.EventBus;

/**
 * 修改定时。
 */
public abstract class TimingModel extends BaseRequest {
    private static final String TAG = TimingModel.class.getSimpleName();
    private Context context;
    private String uid;
    private Timing timing;
    /**
     * Stays 0 before the first request, and becomes 0 when the builder returns null.
     */
    private int cmd;

    public TimingModel(Context context) {
        this.context = context;
    }

    /**
     * 修改定时。
     *
     * @param uid      标识区域，设备绑定的网关Mac地址
     * @param userName 登录账号
     * @param timing   设备或场景的定时对象
     */
    public void modifyTiming(String uid, String userName, Timing timing) {
        this.uid = uid;
        // A null timing sends nothing and produces no callback, though uid is still replaced.
        if (timing != null) {
            this.timing = timing;
            CommandRequest request = ServerRequestBuilder.buildModifyTiming(context, uid, userName, timing);
            cmd = request != null ? request.getCmd() : 0;
            doRequestAsync(context, this, request);
        }
    }


    public void cancel() {
        stopRequest();
        unregisterEvent(this);
    }

    public final void onEventMainThread(ModifyTimerEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == cmd) {// 判断是否需要处理的消息事件。<br />
            unregisterEvent(this);
            if (isUpdateData(serial, event.getResult()))
                return;
            stopRequest(serial);
            if (event.getResult() == 0 && timing != null) {
                // This changes the caller's own Timing object, since the same reference was kept.
                timing.setIsPause(1);
                new TimingDao().insert(timing);
            }
            onTimingResult(uid, serial, event.getResult());

            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            Logger2.getCommDebugLogger().logError("onEventMainThread()-Serial not equal." + "reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    public abstract void onTimingResult(String uid, long serial, int result);

    @Override
    protected final void onAsyncException(String uid, long serial, int exceptionCode) {
        // Using the stored cmd lets the exception event pass the command check above.
        EventBus.getDefault().post(new ModifyTimerEvent(cmd, serial, exceptionCode));
    }
}
