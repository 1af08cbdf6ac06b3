/*
 * Answers a pending join-family request with a response code and handles the reply.
 * respondJoinFamily keeps the family id on the instance, builds the command and sends it
 * asynchronously. onEventMainThread takes the JoinFamilyResponseEvent with command 227, stops the
 * request and unregisters. It posts HomeViewRefreshEvent(2) on success, then calls handleResult
 * and any listener.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.event.family.JoinFamilyResponseEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

public abstract class JoinFamilyResponseModel extends BaseRequest {
    private String familyId;

    /**
     * 回复加入家庭的申请
     *
     * @param familyId 家庭id
     * @param response 回复类型
     */
    public void respondJoinFamily(String familyId, int response) {
        // The response value is passed to the builder unchecked; what each value means is not
        // decided here.
        CommandRequest commandRequest = ServerRequestBuilder.buildRespondJoinFamily(familyId, response);
        //保存familyId 到内存
        this.familyId = familyId;
        doRequestAsync(mContext, this, commandRequest);
    }

    public final void onEventMainThread(JoinFamilyResponseEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 227) {
            stopRequest(serial);
            unregisterEvent(this);
            if (isUpdateData(serial, event.getResult())) {
                return;
            }
            if(event.isSuccess()){
                //请求成功后，刷新主页面。
                EventBus.getDefault().post(new HomeViewRefreshEvent(2));
            }
            handleResult(event);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        }
    }

    /**
     * 停止请求并取消监听
     */
    public void cancel() {
        stopRequest();
        unregisterEvent(this);
    }


    public abstract void handleResult(BaseEvent baseEvent);

    @Override
    protected void onAsyncException(String cmd, long serial, int result) {
        // A failure becomes a JoinFamilyResponseEvent with command 227 posted on the default bus,
        // so it reaches the same handler as a reply.
        EventBus.getDefault().post(new JoinFamilyResponseEvent(new BaseEvent(227, serial, cmd, result)));
    }

}
