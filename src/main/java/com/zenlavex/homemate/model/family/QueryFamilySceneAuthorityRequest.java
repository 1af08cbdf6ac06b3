/*
 * Queries the server for a user's scene permissions in a family and reports the reply through the
 * abstract onSceneAuthorityResult and the optional eventDataListener. requestSceneAuthority sends
 * the command, and the QueryFamilySceneAuthroityEvent reply arrives on onEventMainThread.
 * onAsyncException turns a failed send into a synthetic event posted to EventBus, so it takes the
 * same handling path.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.QueryFamilySceneAuthroityEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

/**
 * 查询家庭情景权限
 *
 */
public abstract class QueryFamilySceneAuthorityRequest extends BaseRequest {


    public void requestSceneAuthority(String querySceneUserId, String querySceneFamilyId) {
        CommandRequest commandRequest = ServerRequestBuilder.createQueryFamilySceneAuthorityRequest(querySceneUserId, querySceneFamilyId);
        doRequestAsync(mContext, this, commandRequest);
    }


    public final void onEventMainThread(QueryFamilySceneAuthroityEvent event) {
        long reSerial = event.getSerial();
        // Only command 259 with a serial accepted by needProcess is handled; other events are
        // ignored without logging.
        if (needProcess(reSerial) && (event.getCmd() == 259)) {
            // The request stops here, but the object remains registered until cancelRequest
            // unregisters it.
            stopRequest(reSerial);
            // If isUpdateData returns true, the method returns before the hook and the listener.
            if (isUpdateData(reSerial, event.getResult())) {
                return;
            }
            onSceneAuthorityResult(event);// 回调返回给调用者。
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
     * 查询家庭情景权限的回调
     *
     * @param event 查询家庭情景权限事件信息
     */
    public abstract void onSceneAuthorityResult(BaseEvent event);

    @Override
    protected void onAsyncException(String serial, long curSerial, int result) {
        // The synthetic event uses the three-argument BaseEvent, so it carries curSerial and the
        // result but not the serial string.
        QueryFamilySceneAuthroityEvent event = new QueryFamilySceneAuthroityEvent(new BaseEvent(259, curSerial, result));
        EventBus.getDefault().post(event);
    }
}
