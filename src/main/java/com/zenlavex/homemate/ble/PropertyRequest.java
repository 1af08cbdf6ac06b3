/*
 * Asks a door lock for its properties and may then wait for a later property report with cmd 164.
 * startPropertyRequest stops any previous run and sends a new command. onResult reports the
 * immediate timestamp and, on status 0 for a mac that DoorUserBindHelper.isFingerprintField
 * accepts, starts the inherited timeout. onPropertyReport stops that timeout and reports the
 * report's status and timestamp, with the mac, through the second listener method.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.bo.lock.BleEvent;
import com.zenlavex.homemate.bo.lock.LockCommand;
import com.zenlavex.homemate.bo.lock.response.BleAddIdentifyInfoResponse;
import com.zenlavex.homemate.bo.lock.response.PropertyReport;
import com.zenlavex.homemate.ble.listener.PropertyReportReceiver;
import com.zenlavex.homemate.ble.device.BleCommandBuilder;
import com.zenlavex.homemate.ble.device.DoorUserBindHelper;

import de.greenrobot.event.EventBus;

public class PropertyRequest extends TimeoutBleRequest<BleAddIdentifyInfoResponse>
        implements PropertyReportReceiver {

    /**
     * Set by startPropertyRequest and reused by onResult and onPropertyReport, so a new start
     * replaces it.
     */
    private String mac;
    private PropertyListener listener;

    /**
     * 发送门锁属性
     *
     * @param type 设备类型
     * @param mac  锁的mac地址
     */
    public void startPropertyRequest(int type, String mac) {
        this.mac = mac;
        // Unregisters, then cancels all tasks and serials of the previous call before this
        // instance sends again.
        stop();
        LockCommand command = BleCommandBuilder.buildPropertyRequest(type, mac);
        request(this, command);
    }

    @Override
    protected void onResult(int status, BleAddIdentifyInfoResponse t) {
        if (listener != null) {
            // The timeout is only started when a listener is set, because this check sits inside
            // the listener branch.
            if (status == 0 && DoorUserBindHelper.isFingerprintField(mac)) {//需要启动一个定时器,超时结束处理
                startTimeout();
            }
            long lastModifyProperty = 0;
            if (t != null) {
                lastModifyProperty = t.getTimestamp();
            }
            listener.onResult(status, lastModifyProperty);
        }
    }

    public void setListener(PropertyListener listener) {
        this.listener = listener;
    }

    public interface PropertyListener {
        void onResult(int status, long lastModifyProperty);

        void onResult(int status, String mac, long timestamp);
    }


    @Override
    protected final void postEvent(String mac, long serial, int errorState) {

        BleEvent event = new BleEvent(serial, "");
        event.setCmd(11);
        event.setMac(mac);
        event.setStatus(errorState);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onPropertyReport(PropertyReport propertyReport) {
        // Reports with any other code are ignored and leave a running timeout in place.
        if (propertyReport != null && propertyReport.getCmd() == 164) {
            stopTimeout();
            long lastModifyProperty = propertyReport.getTimestamp();
            if (listener != null) {
                listener.onResult(propertyReport.getStatus(), mac, lastModifyProperty);
            }
        }
    }

    @Override
    protected PropertyReportReceiver ensureHandler() {
        return this;
    }

    @Override
    protected int getCmd() {
        return 164;
    }
}
