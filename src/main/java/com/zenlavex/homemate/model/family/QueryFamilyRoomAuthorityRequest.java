/*
 * Queries the server for a user's room permissions in a family and reports the reply through the
 * abstract onRoomAuthorityResult and the optional eventDataListener. requestRoomAuthority sends
 * the command, and the QueryFamilyRoomAuthroityEvent reply is handled in onEventMainThread. When
 * sending fails, onAsyncException posts a synthetic event to EventBus, so the failure follows the
 * same route.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.QueryFamilyRoomAuthroityEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

/**
 * 查询家庭房间权限
 *
 */
public abstract class QueryFamilyRoomAuthorityRequest extends BaseRequest {


    public void requestRoomAuthority(String queryUserId, String queryFamilyId) {
        CommandRequest commandRequest = ServerRequestBuilder.createQueryFamilyRoomAuthorityRequest(queryUserId, queryFamilyId);
        doRequestAsync(mContext, this, commandRequest);
    }


    public final void onEventMainThread(QueryFamilyRoomAuthroityEvent event) {
        long reSerial = event.getSerial();
        // Accepts only command 234 with a serial that needProcess still tracks.
        if (needProcess(reSerial) && (event.getCmd() == 234)) {
            // The request is stopped but this object stays registered; cancelRequest both stops it
            // and unregisters.
            stopRequest(reSerial);
            // A true isUpdateData ends handling without calling the hook or the listener.
            if (isUpdateData(reSerial, event.getResult())) {
                return;
            }
            onRoomAuthorityResult(event);// 回调返回给调用者。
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
     * 查询家庭房间权限的回调
     *
     * @param event 查询家庭房间权限事件信息
     */
    public abstract void onRoomAuthorityResult(BaseEvent event);

    @Override
    protected void onAsyncException(String serial, long curSerial, int result) {
        // Built with the three-argument BaseEvent, so only curSerial and the result are carried,
        // not the serial string.
        QueryFamilyRoomAuthroityEvent event = new QueryFamilyRoomAuthroityEvent(new BaseEvent(234, curSerial, result));
        EventBus.getDefault().post(event);
    }
}
