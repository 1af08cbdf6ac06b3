/*
 * Sends an OTA start command built from mac, size, sum, shift and device type. It reports the
 * received size, version and CRC from the reply to an OtaStartListener. Failure events use the
 * base postEvent, tagged with the command's own code.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.bo.lock.LockCommand;
import com.zenlavex.homemate.bo.lock.response.BleOTAStartResponse;
import com.zenlavex.homemate.ble.device.BleCommandBuilder;

public class OtaStartRequest extends BleRequest<BleOTAStartResponse> {
    /**
     * Stored before sending so that callers can read it back with getShift while the reply is
     * pending.
     */
    private int shift;
    private OtaStartListener listener;

    public void startOta(String mac, long size, long sum, int shift, int deviceType) {
        this.shift = shift;
        LockCommand command = BleCommandBuilder.buildOtaStart(mac, size, sum, shift, deviceType);
        request(this, command);
    }
    public int getShift() {
        return shift;
    }

    @Override
    protected void onResult(int status, BleOTAStartResponse t) {
        // Defaults when no payload is parsed: -1 for the received size, an empty version and a CRC
        // of 0.
        int lastReceSize = -1;
        String version = "";
        long localCrc = 0;
        if (t != null) {
            lastReceSize = t.getLastReceSize();
            version = t.getVersion();
            localCrc = t.getLocalCrc();

        }
        if (listener != null) {
            listener.onResult(status, lastReceSize, version, localCrc);
        }
    }

    public void setListener(OtaStartListener listener) {
        this.listener = listener;
    }

    public interface OtaStartListener {
        void onResult(int status, int lastReceSize, String version, long localCrc);
    }
}
