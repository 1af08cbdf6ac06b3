/*
 * Sends the user-identify command and gives the listener the result along with the recovery time
 * and failure count from the response. Events this request posts carry command 0x02.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.ble.device.BleCommandBuilder;
import com.zenlavex.homemate.bo.lock.BleEvent;
import com.zenlavex.homemate.bo.lock.LockCommand;
import com.zenlavex.homemate.bo.lock.response.BleUserIdentifyResponse;

import de.greenrobot.event.EventBus;

public class UserIdentifyRequest extends BleRequest<BleUserIdentifyResponse> {

    private UserIdentifyListener listener;

    public void queryUserIdentify() {
        LockCommand lockCommand = BleCommandBuilder.buildUserIdentify();
        request(this, lockCommand);
    }

    @Override
    protected void onResult(int result, BleUserIdentifyResponse response) {
        // With a null response, both values reach the listener as 0.
        int recoveryTime = 0;
        int errorCount = 0;
        if (response != null) {
            recoveryTime = response.getRecoverTime();
            errorCount = response.getFailCount();
        }
        if (listener != null) {
            listener.onResult(result, recoveryTime, errorCount);
        }
    }

    /**
     * Posts a BleEvent with command 0x02, the given mac and status, and an empty string payload.
     */
    @Override
    protected final void postEvent(String mac, long serial, int status) {
        BleEvent event = new BleEvent(serial, "");
        event.setCmd(0x02);
        event.setMac(mac);
        event.setStatus(status);
        EventBus.getDefault().post(event);
    }

    public void setListener(UserIdentifyListener listener) {
        this.listener = listener;
    }

    public interface UserIdentifyListener {
        void onResult(int status, int recoveryTime, int errorCount);
    }
}
