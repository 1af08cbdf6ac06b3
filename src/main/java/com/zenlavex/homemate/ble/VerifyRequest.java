/*
 * Sends the verify command. The request stops itself before the result code reaches an optional
 * listener. A static helper runs one verify and only logs the result.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.ble.device.BleCommandBuilder;
import com.zenlavex.homemate.bo.lock.BleEvent;
import com.zenlavex.homemate.bo.lock.LockCommand;
import com.zenlavex.homemate.bo.lock.response.BaseBleResponse;
import com.zenlavex.homemate.common.log.Logger2;

import de.greenrobot.event.EventBus;

public class VerifyRequest extends BleRequest<BaseBleResponse> {

    private VerifyListener listener;

    /**
     * Fire-and-forget: the request is never stored, so the logging listener is the only place the
     * status goes.
     */
    public static void startVerifyWithLog() {
        VerifyRequest request = new VerifyRequest();
        request.setListener(new VerifyListener() {
            @Override
            public void onResult(int status) {
                Logger2.getCommonLogger().logDebug("result::" + status);
            }
        });

        request.startVerify();
    }

    public void startVerify() {
        LockCommand command = BleCommandBuilder.buildVerify();
        request(this, command);
    }

    @Override
    protected void onResult(int result, BaseBleResponse response) {
        // Stops before calling the listener, so a new request started from the callback does not
        // meet this one still running.
        stop();
        if (listener != null) {
            listener.onResult(result);
        }
    }


    /**
     * Posts a BleEvent with command 0x03, the given mac and status, and an empty string payload.
     */
    @Override
    protected final void postEvent(String mac, long serial, int status) {
        BleEvent event = new BleEvent(serial, "");
        event.setCmd(0x03);
        event.setMac(mac);
        event.setStatus(status);
        EventBus.getDefault().post(event);
    }

    public void setListener(VerifyListener listener) {
        this.listener = listener;
    }

    public interface VerifyListener {
        void onResult(int status);
    }


}
