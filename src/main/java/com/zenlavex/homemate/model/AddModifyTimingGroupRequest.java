/*
 * Sends a request to add or modify a timing group together with its timings, and handles the reply
 * on the main thread through EventBus. addModifyTimingGroup builds the command and passes it to
 * doRequestAsync. An async failure is turned into an AddModifyTimingGroupEvent carrying the error
 * code, so replies and failures both reach onEventMainThread. For a tracked serial with command
 * 133, that handler unregisters, saves the group and timings locally on result 0, then calls the
 * subclass callback and the optional eventDataListener.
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

public abstract class AddModifyTimingGroupRequest extends BaseRequest {
    private static final String TAG = "p";
    private Context context;

    public AddModifyTimingGroupRequest(Context context) {
        this.context = context;
    }

    /**
     * 新增或修改一个TimingGroup，同时新增或修改其下的Timing。
     *
     * @param timingGroup TimingGroup 明细数据
     * @param timings     List<Timing> 明细数据
     */
    public void addModifyTimingGroup(final TimingGroup timingGroup,
                                     final List<Timing> timings) {
        CommandRequest request = ServerRequestBuilder.createAddModifyTimingGroupRequest(context, timingGroup, timings);
        doRequestAsync(context, this, request);
    }

    /**
     * 新增一个TimingGroup的callback
     *
     * @param serial 请求序列号
     * @param error  返回的结果
     */
    public abstract void onTimingGroupResult(long serial, int error);

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        // The event uses the same command code 133 so that exceptions take the handler's path;
        // group and timings are null because nothing came back from the server.
        EventBus.getDefault().post(new AddModifyTimingGroupEvent(133, serial, errorCode,
                null, null));
    }

    /**
     * 停止请求并取消事件监听。
     */
    public void cancel() {
        stopRequest();
        unregisterEvent(this);
    }

    /**
     * 处理新增或修改TimingGroup的结果
     */
    public final void onEventMainThread(AddModifyTimingGroupEvent event) {
        long serial = event.getSerial();
        // Both the serial and the command code must match; events for other requests are only
        // logged.
        if (needProcess(serial) && event.getCmd() == 133) {
            // Unregistering comes before the isUpdateData check, so even the early return leaves
            // this object off the bus.
            unregisterEvent(this);
            if (isUpdateData(serial, event.getResult())) {
                return;
            }
            // The serial is stopped only after isUpdateData has declined the event.
            stopRequest(serial);

            int result = event.getResult();
            if (result == 0) {
                // 新增TimingGroup成功，更新TimingGroup信息
                new TimingGroupDao().insert(event.getTimingGroup());
                // The local store is written before the callback runs, so the subclass sees the
                // saved group and timings.
                new TimingDao().saveAll(event.getTimings());
            }
            onTimingGroupResult(serial, event.getResult());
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
