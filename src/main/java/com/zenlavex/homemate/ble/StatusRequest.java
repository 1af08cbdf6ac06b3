/*
 * Queries device status with a command from BleCommandBuilder and forwards only the result status
 * to a StatusListener on the main thread.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.bo.lock.BleEvent;
import com.zenlavex.homemate.bo.lock.LockCommand;
import com.zenlavex.homemate.bo.lock.response.BaseBleResponse;
import com.zenlavex.homemate.ble.device.BleCommandBuilder;

import de.greenrobot.event.EventBus;

public class StatusRequest extends BleRequest<BaseBleResponse> {

    private StatusListener listener;

    public void requestStatus() {
        LockCommand command = BleCommandBuilder.buildStatus();
        request(this, command);
    }

    @Override
    protected void onResult(int status, BaseBleResponse baseBleResponse) {
        // The parsed response is not read, and a missing listener drops the status.
        if (listener != null) {
            listener.onResult(status);
        }
    }

    public void setListener(StatusListener listener) {
        this.listener = listener;
    }

    public interface StatusListener {
        void onResult(int status);
    }

    @Override
    protected final void postEvent(String mac, long serial, int errorState) {

        BleEvent event = new BleEvent(serial, "");
        event.setCmd(170);
        event.setMac(mac);
        event.setStatus(errorState);
        EventBus.getDefault().post(event);
    }
}
