/*
 * Sends the query-device-info command and passes the result code and parsed response to an
 * optional listener.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.ble.device.BleCommandBuilder;
import com.zenlavex.homemate.bo.lock.BleEvent;
import com.zenlavex.homemate.bo.lock.LockCommand;
import com.zenlavex.homemate.bo.lock.response.BleQueryDeviceInfoResponse;

import de.greenrobot.event.EventBus;

public class QueryDeviceInfoRequest extends BleRequest<BleQueryDeviceInfoResponse> {


    private DeviceInfoListener listener;

    public void queryDeviceInfo() {
        LockCommand lockCommand = BleCommandBuilder.buildQueryDeviceInfo();
        request(this, lockCommand);
    }


    @Override
    protected void onResult(int result, BleQueryDeviceInfoResponse response) {
        if (listener != null) {
            listener.onResult(result, response);
        }
    }

    public void setListener(DeviceInfoListener listener) {
        this.listener = listener;
    }

    /**
     * Posts a BleEvent with command 0x04, the given mac and status, and an empty string payload.
     * Final, so subclasses cannot change the command code.
     */
    @Override
    protected final void postEvent(String mac, long serial, int status) {
        BleEvent event = new BleEvent(serial, "");
        event.setCmd(0x04);
        event.setMac(mac);
        event.setStatus(status);
        EventBus.getDefault().post(event);
    }


    public interface DeviceInfoListener {
        void onResult(int resultCode, BleQueryDeviceInfoResponse deviceInfo);
    }

}
