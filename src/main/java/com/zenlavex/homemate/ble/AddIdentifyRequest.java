/*
 * Sends an add-identification command to a device and reports the outcome to an
 * AddIdentifyListener. startAdd and sendAdd build the command with BleCommandBuilder and hand it
 * to the inherited request flow. The parsed reply comes back on the main thread through onResult,
 * which unpacks the valid count and the timestamp.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.bo.lock.BleEvent;
import com.zenlavex.homemate.bo.lock.LockCommand;
import com.zenlavex.homemate.bo.lock.response.BleAddIdentifyInfoResponse;
import com.zenlavex.homemate.ble.device.BleCommandBuilder;

import de.greenrobot.event.EventBus;

public class AddIdentifyRequest extends BleRequest<BleAddIdentifyInfoResponse> {

    private AddIdentifyListener listener;

    /**
     * 添加识别信息
     *
     * @param type
     * @param mac
     */
    public void startAdd(int type, String mac) {
        // The two-argument form sends an empty userData string.
        sendAdd(type, mac, "");
    }

    /**
     * 添加识别信息
     *
     * @param type
     * @param mac
     * @param userData
     */
    public void startAdd(int type, String mac, String userData) {
        sendAdd(type, mac, userData);
    }
    public void sendAdd(int type, String mac, String userData) {
        LockCommand command = BleCommandBuilder.buildAddIdentify(type, mac, userData);
        request(this, command);
    }

    @Override
    protected void onResult(int status, BleAddIdentifyInfoResponse t) {
        // Both stay 0 when the reply has no payload, for example after a locally posted failure
        // event.
        long lastModifyIdentify = 0;
        int validPwdNbr = 0;
        if (t != null) {
            validPwdNbr = t.getValid_nbr();
            lastModifyIdentify = t.getTimestamp();
        }
        if (listener != null) {
            listener.onResult(status, validPwdNbr, lastModifyIdentify);
        }
    }

    public void setListener(AddIdentifyListener listener) {
        this.listener = listener;
    }

    public interface AddIdentifyListener {
        void onResult(int status, int validPwdNbr, long lastModifyIdentify);
    }

    @Override
    protected final void postEvent(String mac, long serial, int errorState) {
        BleEvent event = new BleEvent(serial, "");
        event.setCmd(10);
        event.setMac(mac);
        event.setStatus(errorState);
        EventBus.getDefault().post(event);
    }
}
