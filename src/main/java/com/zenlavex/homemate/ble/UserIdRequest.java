/*
 * Requests a user id and timestamp from the device and passes both, with the status, to a
 * UserIdListener. Local failure events use the base postEvent and its command code.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.bo.lock.LockCommand;
import com.zenlavex.homemate.bo.lock.response.BaseBleResponse;
import com.zenlavex.homemate.ble.device.BleCommandBuilder;

public class UserIdRequest extends BleRequest<BaseBleResponse> {

    private UserIdListener listener;

    public void requestUserId() {
        LockCommand command = BleCommandBuilder.buildUserId();
        request(this, command);
    }

    @Override
    protected void onResult(int status, BaseBleResponse t) {
        // Both default to 0 when the reply has no payload.
        int userId = 0;
        long timestamp = 0;
        if (t != null) {
            userId = t.getUserId();
            timestamp = t.getTimestamp();
        }
        if (listener != null) {
            listener.onResult(status, userId, timestamp);
        }
    }

    public void setListener(UserIdListener listener) {
        this.listener = listener;
    }

    public interface UserIdListener {
        void onResult(int status, int userId, long timestamp);
    }
}
