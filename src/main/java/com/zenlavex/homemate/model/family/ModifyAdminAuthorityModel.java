/*
 * Sets an administrator's authority in a family and handles the reply on the main thread.
 * modifyAdminAuthority builds and sends the command. onEventMainThread takes events with command
 * 231, stops the request, and passes the result to handleResult and any listener without touching
 * local data. The handler does not unregister; only cancel does.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.ModifyAdminAuthroityEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

/**
 * 修改管理员权限相关model.
 */
public abstract class ModifyAdminAuthorityModel extends BaseRequest {

    /**
     * 授权管理员，设置管理员权限
     *
     * @param userId    设置权限的成员id
     * @param familyId  家庭id
     * @param authority 权限
     */
    public void modifyAdminAuthority(String userId, String familyId, int authority) {
        CommandRequest commandRequest = ServerRequestBuilder.buildModifyAdminAuthority(userId, familyId, authority);
        doRequestAsync(mContext, this, commandRequest);
    }

    public final void onEventMainThread(ModifyAdminAuthroityEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && (event.getCmd() == 231)) {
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
        // The failure event is built from only the code 231, the serial and the result; unlike the
        // other models in this package, the cmd string is not passed on.
        EventBus.getDefault().post(new ModifyAdminAuthroityEvent(231, serial, result));
    }

}
