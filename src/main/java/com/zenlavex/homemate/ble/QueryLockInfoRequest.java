/*
 * Sends the query-lock-info command and passes only the result code to an optional listener. The
 * response body is dropped.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.ble.device.BleCommandBuilder;
import com.zenlavex.homemate.bo.lock.BleEvent;
import com.zenlavex.homemate.bo.lock.LockCommand;
import com.zenlavex.homemate.bo.lock.response.BaseBleResponse;

import de.greenrobot.event.EventBus;

public class QueryLockInfoRequest extends BleRequest<BaseBleResponse> {


    private LockInfoListener listener;

    public void queryLockInfo() {


        LockCommand lockCommand = BleCommandBuilder.buildQueryLockInfo();
        request(this, lockCommand);

    }


    public void setListener(LockInfoListener listener) {
        this.listener = listener;
    }


    @Override
    protected void onResult(int result, BaseBleResponse response) {
        if (listener != null) {
            listener.onResult(result);
        }
    }


    /**
     * Posts a BleEvent with command 0x0d, the given mac and status, and an empty string payload.
     */
    @Override
    protected final void postEvent(String mac, long serial, int status) {
        BleEvent event = new BleEvent(serial, "");
        event.setCmd(0x0d);
        event.setMac(mac);
        event.setStatus(status);
        EventBus.getDefault().post(event);
    }


    public interface LockInfoListener {
        void onResult(int resultCode);
    }


}
