/*
 * Base for requests whose final answer arrives as a device-initiated report, not as the direct
 * reply. startTimeout registers the subclass's handler with BlePropertyDispatcher and posts a
 * delayed message on the main thread. stopTimeout removes that message and unregisters. If the
 * message fires, a report of the type that fits the handler's listener interface is built with
 * status 322 and the subclass's getCmd(), then fed to the handler as if the device had sent it.
 */
package com.zenlavex.homemate.ble;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.ble.listener.BleFingerprintCallback;
import com.zenlavex.homemate.ble.listener.BleScanReportListener;
import com.zenlavex.homemate.ble.listener.PropertyReportReceiver;
import com.zenlavex.homemate.ble.listener.SetSsidReportListener;
import com.zenlavex.homemate.bo.lock.response.AddFingerReport;
import com.zenlavex.homemate.bo.lock.response.PropertyReport;
import com.zenlavex.homemate.bo.lock.response.ScanSsidReport;
import com.zenlavex.homemate.bo.lock.response.SetSsidReport;
import com.zenlavex.homemate.common.log.Logger2;

public abstract class TimeoutBleRequest<T> extends BleRequest<T> {


    private static final int WHAT_TIMEOUT = 0x00001;

    /**
     * Created lazily on the main looper, so timeouts run on the same thread as the dispatcher's
     * callbacks.
     */
    private Handler handler2;

    /**
     * Default wait of 10000 ms, used until setTimeoutTime changes it.
     */
    private int timeoutTime = 10 * 1000;

    /**
     * Zero or negative values are logged and ignored, and the previous value stays.
     */
    public void setTimeoutTime(int timeoutTime) {
        if (timeoutTime <= 0) {
            Logger2.getCommonLogger().logWarn("the ssidDeleyTime must greater than 0");
            return;
        }
        this.timeoutTime = timeoutTime;
    }

    public int getTimeoutTime() {
        return timeoutTime;
    }

    private void initHandler() {
        if (handler2 == null) {
            handler2 = new Handler(Looper.getMainLooper()) {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == WHAT_TIMEOUT) {
                        // Unregisters the handler before the synthetic report is delivered, so a
                        // real report arriving later does not reach it too.
                        stopTimeout();

                        if (ensureHandler() != null) {
                            PropertyReport propertyReport = null;
                            PropertyReportReceiver propertyReportReceiver = ensureHandler();
                            // The report class follows the handler's listener type, so each typed
                            // receiver gets the class it expects. Set-SSID is checked first here,
                            // while the dispatcher checks fingerprint first.
                            if (propertyReportReceiver instanceof SetSsidReportListener) {
                                propertyReport = new SetSsidReport();
                            } else if (propertyReportReceiver instanceof BleFingerprintCallback) {
                                propertyReport = new AddFingerReport();
                            } else if (propertyReportReceiver instanceof BleScanReportListener) {
                                propertyReport = new ScanSsidReport();
                            } else {
                                propertyReport = new PropertyReport();
                            }

                            propertyReport.setStatus(322);
                            propertyReport.setCmd(getCmd());
                            ensureHandler().onPropertyReport(propertyReport);
                        }

                    }
                }
            };
        }
    }

    /**
     * Also cancels the timeout, so a stopped request neither fires nor stays registered with the
     * dispatcher.
     */
    @Override
    public void stop() {
        super.stop();
        stopTimeout();
    }


    /**
     * 子类调用执行超时机制
     */
    protected void startTimeout() {
        // Restarts the countdown with the current timeoutTime, so calling twice leaves one pending
        // message. The handler is re-registered after the stop step unregistered it.
        initHandler();
        stopTimeout();
        handler2.removeMessages(WHAT_TIMEOUT);
        handler2.sendEmptyMessageDelayed(WHAT_TIMEOUT, timeoutTime);
        BlePropertyDispatcher.getInstance().registerPropertyListener(ensureHandler());

    }

    /**
     * 子类调用 停止掉超时机制
     */
    protected void stopTimeout() {
        if (handler2 != null) {
            handler2.removeMessages(WHAT_TIMEOUT);
        }
        // Safe to call when the handler was never registered: the dispatcher ignores null and
        // removing an absent entry changes nothing.
        BlePropertyDispatcher.getInstance().unregisterPropertyListener(ensureHandler());
    }

    /**
     * The cmd placed in the synthetic timeout report.
     */
    protected abstract int getCmd();

    /**
     * 为了处理超时正确处理返回结果
     */
    protected abstract PropertyReportReceiver ensureHandler();


}
