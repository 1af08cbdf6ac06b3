/*
 * Sends a connect command of the given type and reports only the resulting status to a
 * ConnectListener; the parsed reply body is not read.
 */
package com.zenlavex.homemate.ble;

import android.content.Context;

import com.zenlavex.homemate.bo.lock.BleEvent;
import com.zenlavex.homemate.bo.lock.LockCommand;
import com.zenlavex.homemate.bo.lock.response.BaseBleResponse;
import com.zenlavex.homemate.ble.device.BleCommandBuilder;

import de.greenrobot.event.EventBus;

public class ConnectRequest extends BleRequest<BaseBleResponse> {
    private static final String TAG = "h";

    private Context context;
    private ConnectListener listener;

    /**
     * Goes through request, so a disconnected gateway yields a status 201 event instead of a send.
     */
    public void sendConnect(int type) {
        LockCommand command = BleCommandBuilder.buildConnect(type);
        request(this, command);
    }

    @Override
    protected void onResult(int status, BaseBleResponse baseBleResponse) {
        // Unless a listener is set before the result arrives, the status is dropped.
        if (listener != null) {
            listener.onResult(status);
        }
    }

    public void setListener(ConnectListener listener) {
        this.listener = listener;
    }

    public interface ConnectListener {
        void onResult(int status);
    }

    @Override
    protected final void postEvent(String mac, long serial, int errorState) {
        BleEvent event = new BleEvent(serial, "");
        event.setCmd(5);
        event.setMac(mac);
        event.setStatus(errorState);
        EventBus.getDefault().post(event);
    }
}
