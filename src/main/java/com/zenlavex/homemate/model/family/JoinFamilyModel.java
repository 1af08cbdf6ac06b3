/*
 * Sends a join-family request for a user and handles the JoinFamilyEvent reply on the main thread.
 * This model has no cancel method, and its handler never calls unregisterEvent. On success it
 * posts HomeViewRefreshEvent(2) before handleResult and the listener run, so the home view
 * refreshes whatever the subclass does.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.event.family.JoinFamilyEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

/**
 * 加入家庭相关model.
 */
public abstract class JoinFamilyModel extends BaseRequest {
    private String familyId;

    /**
     * 加入家庭
     *
     * @param userId         发起请求的用户的编号
     * @param familyId 家庭ID
     */
    public void joinFamily(String userId, String familyId) {
        CommandRequest commandRequest = ServerRequestBuilder.buildJoinFamily(userId, familyId);
        this.familyId = familyId;
        doRequestAsync(mContext, this, commandRequest);
    }

    public final void onEventMainThread(JoinFamilyEvent event) {
        long serial = event.getSerial();
        // Command 226 is the same code onAsyncException uses, so a failed send reaches
        // handleResult through this same path.
        if (needProcess(serial) && (event.getCmd() == 226)) {
            stopRequest(serial);
            if (isUpdateData(serial, event.getResult())) {
                return;
            }
            // isSuccess controls only the refresh; handleResult still runs for failures.
            if(event.isSuccess()){
                //请求成功后，刷新主页面
                EventBus.getDefault().post(new HomeViewRefreshEvent(2));
            }
            handleResult(event);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        }
    }

    public abstract void handleResult(BaseEvent baseEvent);

    @Override
    protected void onAsyncException(String cmd, long serial, int result) {
        EventBus.getDefault().post(new JoinFamilyEvent(new BaseEvent(226, serial, cmd, result)));
    }

}
