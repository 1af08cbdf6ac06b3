/*
 * Delivers the status of a report exchange to a ReportListener and ignores the reply body.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.bo.lock.BleEvent;
import com.zenlavex.homemate.bo.lock.response.BaseBleResponse;

import de.greenrobot.event.EventBus;

public class ReportRequest extends BleRequest<BaseBleResponse> {

    private ReportListener listener;

    public void sendReport() {

    }

    @Override
    protected void onResult(int status, BaseBleResponse t) {
        // With no listener set, the status is dropped.
        if (listener != null) {
            listener.onResult(status);
        }
    }

    public void setListener(ReportListener listener) {
        this.listener = listener;
    }

    public interface ReportListener {
        void onResult(int status);
    }

    @Override
    protected final void postEvent(String mac, long serial, int errorState) {
        BleEvent event = new BleEvent(serial, "");
        event.setCmd(90);
        event.setMac(mac);
        event.setStatus(errorState);
        EventBus.getDefault().post(event);
    }
}
