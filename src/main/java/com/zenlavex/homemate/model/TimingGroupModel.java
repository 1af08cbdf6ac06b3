/*
 * Sends a modified timing group together with its timings using command 134. On a successful reply
 * it saves the group and timings carried by the reply, not the ones passed to modifyTimingGroup.
 * Nothing but the context is kept between request and reply. cancel stops the request and drops
 * event registration, so a later reply is not handled.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.TimingGroup;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.dao.TimingGroupDao;
import com.zenlavex.homemate.event.AddModifyTimingGroupEvent;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 修改组合定时
 */
public abstract class TimingGroupModel extends BaseRequest {
    private static final String TAG = TimingGroupModel.class.getSimpleName();
    private Context context;

    public TimingGroupModel(Context context) {
        this.context = context;
    }

    /**
     * 修改组合定时。
     *
     * @param timingGroup 组合定时
     * @param timings     组合定时包含的定时列表
     */
    public void modifyTimingGroup(TimingGroup timingGroup, List<Timing> timings) {
        CommandRequest request = ServerRequestBuilder.buildModifyTimingGroup(context, timingGroup, timings);
        doRequestAsync(context, this, request);
    }


    public void cancel() {
        stopRequest();
        unregisterEvent(this);
    }

    public final void onEventMainThread(AddModifyTimingGroupEvent event) {
        long serial = event.getSerial();
        // There is no isUpdateData check here, so every matching reply stops the request and
        // reaches onTimingGroupResult.
        if (needProcess(serial) && event.getCmd() == 134) {
            unregisterEvent(this);
            stopRequest(serial);
            if (event.getResult() == 0) {
                TimingGroupDao timingGroupDao = new TimingGroupDao();
                // Both the group and the timings come from the reply event.
                timingGroupDao.updateGroup(event.getTimingGroup());
                TimingDao timingDao = new TimingDao();
                timingDao.saveAll(event.getTimings(), new String[0]);
            }
            onTimingGroupResult(serial, event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            Logger2.getCommDebugLogger().logError("onEventMainThread()-Serial not equal."
                    + "reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    public abstract void onTimingGroupResult(long serial, int result);

    @Override
    protected final void onAsyncException(String uid, long serial, int exceptionCode) {
        // The exception event carries a null group and null timings with the exception code as its
        // result; the save above runs only for result 0.
        EventBus.getDefault().post(new AddModifyTimingGroupEvent(134, serial, exceptionCode, null, null));
    }
}
