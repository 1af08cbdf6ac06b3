/*
 * Sends a time command of the given type and reports the status and a timestamp from the reply to
 * a TimeListener.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.bo.lock.BleEvent;
import com.zenlavex.homemate.bo.lock.LockCommand;
import com.zenlavex.homemate.bo.lock.response.BaseBleResponse;
import com.zenlavex.homemate.ble.device.BleCommandBuilder;

import de.greenrobot.event.EventBus;

public class TimeRequest extends BleRequest<BaseBleResponse> {

    private TimeListener listener;

    public void sendTime(int type) {
        // type is passed straight to BleCommandBuilder; a null result leads to a status 206 event.
        LockCommand command = BleCommandBuilder.buildTime(type);
        request(this, command);
    }

    @Override
    protected void onResult(int status, BaseBleResponse t) {
        // 0 when no payload was parsed, for example on a locally posted failure.
        long timestamp = 0;
        if (t != null) {
            timestamp = t.getTimestamp();
        }
        if (listener != null) {
            listener.onResult(status, timestamp);
        }
    }

    public void setListener(TimeListener listener) {
        this.listener = listener;
    }

    public interface TimeListener {
        void onResult(int status, long timestamp);
    }

    @Override
    protected final void postEvent(String mac, long serial, int errorState) {
        BleEvent event = new BleEvent(serial, "");
        event.setCmd(8);
        event.setMac(mac);
        event.setStatus(errorState);
        EventBus.getDefault().post(event);
    }
}
