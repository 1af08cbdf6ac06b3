/*
 * Sends a delete for a device's timing group. When the reply succeeds, the group and every timing
 * in it are removed locally, using the group id carried by the event. Replies arrive as
 * DeleteActivateTimingGroupEvent with command 135 and are reported through
 * onDeleteTimingGroupResult.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.dao.TimingGroupDao;
import com.zenlavex.homemate.event.DeleteActivateTimingGroupEvent;

import de.greenrobot.event.EventBus;

/**
 * 删除设备定时开关组
 */
public abstract class DeleteTimingGroupRequest extends BaseRequest {
    private final static String TAG = DeleteTimingGroupRequest.class.getSimpleName();
    private Context context;

    public DeleteTimingGroupRequest(Context context) {
        this.context = context;
    }

    /**
     * 删除设备定时开关组 [server]
     *
     * @param uid     uid
     */
    public void deleteTimingGroup(String uid) {
        CommandRequest commandRequest = ServerRequestBuilder.buildDeleteTimingGroup(context, uid);
        doRequestAsync(context, this, commandRequest);
    }

    public void cancel() {
        stopRequest();
        unregisterEvent(this);
    }

    /**
     * 删除定时开关组结果 [mainThread]
     *
     * @param event 定时数据
     */
    public final void onEventMainThread(DeleteActivateTimingGroupEvent event) {
        long reSerial = event.getSerial();
        boolean needProcess = needProcess(reSerial);
        // Unlike the other delete requests in this package, this handler has no isUpdateData check
        // before stopRequest.
        if (needProcess && event.getCmd() == 135) {
            unregisterEvent(this);
            stopRequest(reSerial);
            // Only a zero result deletes local data. The group row and its timings are both keyed
            // by the event's timing group id.
            if (event.getResult()==0){
                TimingGroupDao timingGroupDao = new TimingGroupDao();
                timingGroupDao.deleteById(event.getTimingGroupId());
                TimingDao timingDao = new TimingDao();
                timingDao.deleteByGroupId(event.getTimingGroupId());
            }
            onDeleteTimingGroupResult(reSerial, event.getResult());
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
        // The exception code becomes the result, and the group id is null. For a non-zero code the
        // handler skips local deletes and only reports the code.
        DeleteActivateTimingGroupEvent deleteActivateTimingGroupEvent = new DeleteActivateTimingGroupEvent(135, serial, exceptionCode,null);
        EventBus.getDefault().post(deleteActivateTimingGroupEvent);
    }

    /**
     * 删除定时结果，一般在{@link #onEventMainThread}方法后回调，用于数据返回结果通知调用方
     */
    public abstract void onDeleteTimingGroupResult(long serial, int result);
}
