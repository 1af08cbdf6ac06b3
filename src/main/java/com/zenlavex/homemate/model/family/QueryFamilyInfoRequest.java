/*
 * Queries the server for family details for a user and reports the reply through the abstract
 * onFamilyInfoResult and the optional eventDataListener. requestFamilyInfo sends the command, and
 * the QueryFamilyInfoEvent reply arrives on onEventMainThread. A failed send is posted to EventBus
 * by onAsyncException as a synthetic event, so it follows the same path.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.QueryFamilyInfoEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

/**
 * 查询家庭详情
 *
 */
public abstract class QueryFamilyInfoRequest extends BaseRequest {


    public void requestFamilyInfo(String queryUserId) {
        CommandRequest commandRequest = ServerRequestBuilder.createQueryFamilyInfoRequest(queryUserId);
        doRequestAsync(mContext, this, commandRequest);
    }


    public final void onEventMainThread(QueryFamilyInfoEvent event) {
        long reSerial = event.getSerial();
        // Only command 241 with a serial that needProcess accepts is handled.
        if (needProcess(reSerial) && (event.getCmd() == 241)) {
            // Stops the request but stays registered for events; only cancelRequest unregisters.
            stopRequest(reSerial);
            // When isUpdateData is true, neither the hook nor the listener is called.
            if (isUpdateData(reSerial, event.getResult())) {
                return;
            }
            onFamilyInfoResult(event);// 回调返回给调用者。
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
     * 查询家庭详情的回调
     *
     * @param baseEvent 查询家庭详情事件信息
     */
    public abstract void onFamilyInfoResult(BaseEvent baseEvent);

    @Override
    protected void onAsyncException(String serial, long curSerial, int result) {
        // Carries both the serial string and curSerial, so the synthetic failure passes the same
        // needProcess check as a real reply.
        QueryFamilyInfoEvent event = new QueryFamilyInfoEvent(new BaseEvent(241, curSerial, serial, result));
        EventBus.getDefault().post(event);
    }
}
