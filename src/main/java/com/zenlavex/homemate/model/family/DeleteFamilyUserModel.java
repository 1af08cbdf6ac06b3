/*
 * Sends a request to remove a family member and handles the reply on the main thread.
 * deleteFamilyUser builds the command and sends it asynchronously. The DeleteFamilyUserEvent reply
 * reaches onEventMainThread, as does the event that onAsyncException posts on failure. The handler
 * stops the request, unregisters, deletes the member locally on result 0, and then calls
 * handleResult and any listener.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.FamilyMemberDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.DeleteFamilyUserEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

/**
 * 用户删除成员相关
 */
public abstract class DeleteFamilyUserModel extends BaseRequest {


    /**
     * 删除成员请求
     *
     * @param familyUserId 成员id
     */
    public void deleteFamilyUser(String familyUserId) {
        CommandRequest commandRequest = ServerRequestBuilder.buildDeleteFamilyUser(familyUserId);
        doRequestAsync(mContext, this, commandRequest);
    }

    public final void onEventMainThread(DeleteFamilyUserEvent event) {
        long serial = event.getSerial();
        // Events with a serial this model does not claim, or with a command other than 202, are
        // ignored; onAsyncException also uses 202, so failures pass this check.
        if (needProcess(serial) && (event.getCmd() == 202)) {
            stopRequest(serial);
            unregisterEvent(this);
            if (isUpdateData(serial, event.getResult())) {
                return;
            }
            // The local row is removed by the member id carried in the event, only on result 0,
            // and before handleResult runs.
            if (event.getResult() == 0) {
                //删除本地库中该成员的数据
                FamilyMemberDao.getInstance().deleteByFamilyUserId(event.getFamilyUserId());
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
        EventBus.getDefault().post(new DeleteFamilyUserEvent(new BaseEvent(202, serial, cmd, result), null));
    }

}
