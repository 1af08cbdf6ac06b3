/*
 * Sends a sync command and forwards the result status to a SyncListener. postEvent is not
 * overridden, so local failure and timeout events use the base version, tagged with the command's
 * code.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.bo.lock.LockCommand;
import com.zenlavex.homemate.bo.lock.response.BaseBleResponse;
import com.zenlavex.homemate.ble.device.BleCommandBuilder;

public class SyncRequest extends BleRequest<BaseBleResponse> {

    private SyncListener listener;

    public void requestSync() {
        LockCommand command = BleCommandBuilder.buildSync();
        request(this, command);
    }

    @Override
    protected void onResult(int status, BaseBleResponse t) {
        if (listener != null) {
            listener.onResult(status);
        }
    }

    public void setListener(SyncListener listener) {
        this.listener = listener;
    }

    public interface SyncListener {
        void onResult(int status);
    }
}
