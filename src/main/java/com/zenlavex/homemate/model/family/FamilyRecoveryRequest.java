/*
 * Asks the server to recover a deleted family and reports the reply through the abstract
 * onRecoveryResult and the optional eventDataListener. requestFamilyRecovery builds and sends the
 * command, and the RecoveryFamilyEvent reply arrives on onEventMainThread. When sending fails,
 * onAsyncException posts a synthetic event with the failure result to EventBus, so it takes the
 * same path as a server reply.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.RecoveryFamilyEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

/**
 * 家庭恢复删除
 *
 */
public abstract class FamilyRecoveryRequest extends BaseRequest {


    public void requestFamilyRecovery(String recoveryUserId, String recoveryFamilyId) {
        CommandRequest commandRequest = ServerRequestBuilder.createRecoveryFamilyRequest(recoveryUserId, recoveryFamilyId);
        doRequestAsync(mContext, this, commandRequest);
    }


    public final void onEventMainThread(RecoveryFamilyEvent event) {
        long reSerial = event.getSerial();
        // Matches command 256 and a tracked serial. It stops and unregisters before the
        // isUpdateData check, so even a reply that returns early ends this request.
        if (needProcess(reSerial) && (event.getCmd() == 256)) {
            stopRequest(reSerial);
            unregisterEvent(this);
            if (isUpdateData(reSerial, event.getResult())) {
                return;
            }
            // The subclass hook runs before the listener, and both get the same event.
            onRecoveryResult(event);// 回调返回给调用者。
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        }
    }

    /**
     * 取消请求
     */
    public void cancelRequest() {
        stopRequest();
        unregisterEvent(this);
    }

    /**
     * 恢复家庭的回调
     *
     * @param baseEvent 恢复家庭数据操作事件信息
     */
    public abstract void onRecoveryResult(BaseEvent baseEvent);

    @Override
    protected void onAsyncException(String serial, long curSerial, int result) {
        // Built with the three-argument BaseEvent, so the serial string is not passed on, only
        // curSerial and the result.
        RecoveryFamilyEvent event = new RecoveryFamilyEvent(new BaseEvent(256, curSerial, result));
        EventBus.getDefault().post(event);
    }
}
