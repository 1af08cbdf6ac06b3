/*
 * Asks the lock for its network join status and reports it at once. While the lock is still
 * joining, it then waits for an 0xa3 set-SSID report that carries the uid and version. If the
 * timeout fires first, TimeoutBleRequest hands this object a SetSsidReport with status 322. The
 * paired value from the direct reply is kept so the later report callback can include it.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.ble.device.BleCommandBuilder;
import com.zenlavex.homemate.ble.listener.PropertyReportReceiver;
import com.zenlavex.homemate.ble.listener.SetSsidReportListener;
import com.zenlavex.homemate.bo.lock.BleEvent;
import com.zenlavex.homemate.bo.lock.LockCommand;
import com.zenlavex.homemate.bo.lock.response.BleQueryJoinStatusResponse;
import com.zenlavex.homemate.bo.lock.response.SetSsidReport;

import de.greenrobot.event.EventBus;

public class QueryJoinStatusRequest extends TimeoutBleRequest<BleQueryJoinStatusResponse>
        implements SetSsidReportListener {


    private JoinStatusListener listener;

    /**
     * The last paired value from a reply, reused by onSetSsidReport.
     */
    private int paired = 0;

    public void queryJoinStatus() {
        // Clears any earlier request and pending timeout before sending again.
        stop();
        LockCommand lockCommand = BleCommandBuilder.buildQueryJoinStatus();
        request(this, lockCommand);
    }

    public void setListener(JoinStatusListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onResult(int result, BleQueryJoinStatusResponse response) {
        int nwkStatus = 0;
        if (response != null) {
            nwkStatus = response.getNwkStatus();
            paired = response.getParied();
            // nwkStatus 23 forces paired to 0, whatever the reply said.
            if (nwkStatus == 23) {
                paired = 0;
            }
        }

        if (listener != null) {
            // The wait starts only when a listener is set, result is 0 and nwkStatus is 20 or 19.
            // With nwkStatus 21, the listener is told and nothing waits. Without a listener, no
            // report is awaited.
            if (result == 0 && (nwkStatus == 20 || nwkStatus == 19)) {
                startTimeout();
            }
            listener.onResult(result, nwkStatus, paired);
        }
    }


    @Override
    protected final void postEvent(String mac, long serial, int status) {
        BleEvent event = new BleEvent(serial, "");
        event.setCmd(0x06);
        event.setMac(mac);
        event.setStatus(status);
        EventBus.getDefault().post(event);
    }


    @Override
    public void onSetSsidReport(SetSsidReport setSsidReport) {
        // stopTimeout also unregisters from the dispatcher, so later set-SSID reports no longer
        // reach this object.
        stopTimeout();
        if (listener != null) {
            listener.onResultWithUid(setSsidReport.getStatus(), setSsidReport.getUid(), paired, setSsidReport.getVersionId());
        }
    }


    public interface JoinStatusListener {
        void onResult(int result, int nwkStatus, int paired);

        void onResultWithUid(int result, String uid, int paired, int versionId);
    }

    @Override
    protected PropertyReportReceiver ensureHandler() {
        return this;
    }

    @Override
    protected int getCmd() {
        return 0xa3;
    }
}
