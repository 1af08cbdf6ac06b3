/*
 * Asks for a user to join a family as administrator and routes the reply through onEventMainThread
 * to handleResult and any listener. The familyId argument is also kept on the instance. A failure
 * arrives as a JoinFamilyAsAdminEvent that onAsyncException posts with command 232.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.JoinFamilyAsAdminEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

public abstract class JoinFamilyAsAdminModel extends BaseRequest {
    private String familyId;

    /**
     * 加入家庭为管理员
     *
     * @param userId   用户id
     * @param familyId 家庭id
     */
    public void joinFamilyAsAdmin(String userId, String familyId) {
        CommandRequest commandRequest = ServerRequestBuilder.buildJoinFamilyAsAdmin(userId, familyId);
        this.familyId = familyId;
        doRequestAsync(mContext, this, commandRequest);
    }


    public final void onEventMainThread(JoinFamilyAsAdminEvent event) {
        long serial = event.getSerial();
        // Only command 232 with a claimed serial is handled. This handler stops the request but
        // never calls unregisterEvent; only cancel does.
        if (needProcess(serial) && event.getCmd() == 232) {
            stopRequest(serial);
            if (isUpdateData(serial, event.getResult())) {
                return;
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
        EventBus.getDefault().post(new JoinFamilyAsAdminEvent(new BaseEvent(232, serial, cmd, result)));
    }

}
