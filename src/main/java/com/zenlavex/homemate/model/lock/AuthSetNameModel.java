/*
 * Renames an authorized door lock user on the server and copies the new name to the local record.
 * sendSetName keeps the authorized id and new name in fields, then sends. The reply handler,
 * filtered by needProcess and cmd 107, unregisters. On success it finds the DoorUserData for that
 * id and stores the name, then stops the request and notifies eventDataListener.
 */
package com.zenlavex.homemate.model.lock;

import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.dao.DoorUserDao;
import com.zenlavex.homemate.event.lock.AuthSetNameEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

public class AuthSetNameModel extends BaseRequest {

    private static AuthSetNameModel instance = new AuthSetNameModel();

    public static AuthSetNameModel getInstance() {
        return instance;
    }

    private AuthSetNameModel() {
    }

    //保存请求的数据
    private String authorizedId;
    private String newName;

    public void sendSetName(String extAddr, String uid, String extendId, String newName) {
        this.authorizedId = extendId;
        this.newName = newName;
        CommandRequest commandRequest = ServerRequestBuilder.buildSetName(mContext, extAddr, uid, extendId, newName);
        doRequestAsync(mContext, this, commandRequest);
    }


    public final void onEventMainThread(AuthSetNameEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial)) {
            if (event.getCmd() == 107) {
                unregisterEvent(this);
                // When isUpdateData returns true, the handler exits here, before stopRequest and
                // the listener call.
                if (isUpdateData(serial, event.getResult())) {
                    return;
                }
                if (event.isSuccess()) {
                    //更新本地门锁用户名称
                    DoorUserData dbValue = DoorUserDao.getInstance().findByDoorUserId(this.authorizedId);
                    // If there is no local record for the id, nothing is renamed locally, but the
                    // listener is still notified.
                    if (dbValue != null) {
                        dbValue.setName(this.newName);
                        // Records of type 4 are written in full through saveBo; all other
                        // types get only their name updated.
                        if (dbValue.getType() == 4) {
                            DoorUserDao.getInstance().saveBo(dbValue);
                        } else {
                            DoorUserDao.getInstance().updateName(dbValue);
                        }
                    }
                }
                stopRequest(serial);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        }
    }

    @Override
    protected void onAsyncException(String appId, long serial, int exception) {
        EventBus.getDefault().post(new AuthSetNameEvent(107,
                serial, appId, exception));
    }
}
