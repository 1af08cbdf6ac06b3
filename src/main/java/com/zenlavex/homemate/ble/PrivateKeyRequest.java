/*
 * Requests a private key from the device and hands the status and the key string to a
 * PrivateKeyListener on the main thread.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.bo.lock.BleEvent;
import com.zenlavex.homemate.bo.lock.LockCommand;
import com.zenlavex.homemate.bo.lock.response.BleKeyResponse;
import com.zenlavex.homemate.ble.core.GatewayPasswordCache;
import com.zenlavex.homemate.ble.device.BleCommandBuilder;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

public class PrivateKeyRequest extends BleRequest<BleKeyResponse> {

    private PrivateKeyListener listener;

    public void requestPrivateKey() {
        LockCommand command = BleCommandBuilder.buildPrivateKey();
        // The key request goes through the same send, retry and timeout path as every BleRequest.
        request(this, command);
    }

    @Override
    protected void onResult(int status, BleKeyResponse bleKeyResponse) {
        // Remains empty when the reply has no payload.
        String privateKey = "";

        if (status == 2) {
            StringUtil.isEmpty(GatewayPasswordCache.getCurrentPassword());
        }
        if (bleKeyResponse != null) {
            privateKey = bleKeyResponse.getPrivateKey();
        }

        // If no listener was set, the key is discarded.
        if (listener != null) {
            listener.onResult(status, privateKey);
        }
    }

    public void setListener(PrivateKeyListener listener) {
        this.listener = listener;
    }

    public interface PrivateKeyListener {
        void onResult(int status, String privateKey);
    }

    @Override
    protected final void postEvent(String mac, long serial, int errorState) {
        BleEvent event = new BleEvent(serial, "");
        event.setCmd(1);
        event.setMac(mac);
        event.setStatus(errorState);
        EventBus.getDefault().post(event);
    }
}
