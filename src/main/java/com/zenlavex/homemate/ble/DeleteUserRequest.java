/*
 * Deletes a user from the device by id. It reports the status and the user id from the reply to a
 * DeleteUserListener. The static cancel helper builds a one-off request whose listener only logs
 * the result.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.bo.lock.BleEvent;
import com.zenlavex.homemate.bo.lock.LockCommand;
import com.zenlavex.homemate.bo.lock.response.BaseBleResponse;
import com.zenlavex.homemate.ble.device.BleCommandBuilder;
import com.zenlavex.homemate.common.log.Logger2;

import de.greenrobot.event.EventBus;

public class DeleteUserRequest extends BleRequest<BaseBleResponse> {

    private DeleteUserListener listener;

    /**
     * The caller keeps no reference to the new instance. It stays registered on EventBus from
     * inside request until its result event is handled.
     */
    public static void cancel(int userId) {
        DeleteUserRequest deleteUserRequest = new DeleteUserRequest();
        deleteUserRequest.setListener(new DeleteUserListener() {
            @Override
            public void onResult(int status, int deletedUserId) {
                Logger2.getBleLogger().logDebug("result:" + status + ", userId:" + deletedUserId);
            }
        });
        deleteUserRequest.sendDelete(userId);
    }
    /**
     * 删除用户
     *
     * @param userId 用户id
     */
    public void sendDelete(int userId) {
        // A null command from the builder leads to a status 206 event rather than an exception.
        LockCommand command = BleCommandBuilder.buildDeleteUser(userId);
        request(this,command);
    }

    @Override
    protected void onResult(int status, BaseBleResponse t) {
        // Stays 0 when the reply carries no payload.
        int userId = 0;
        if (t != null) {
            userId = t.getUserId();
        }
        if (listener != null) {
            listener.onResult(status, userId);
        }
    }

    public void setListener(DeleteUserListener listener) {
        this.listener = listener;
    }

    public interface DeleteUserListener {
        void onResult(int status, int userId);
    }

    @Override
    protected final void postEvent(String mac, long serial, int errorState) {
        BleEvent event = new BleEvent(serial, "");
        event.setCmd(12);
        event.setMac(mac);
        event.setStatus(errorState);
        EventBus.getDefault().post(event);
    }
}
