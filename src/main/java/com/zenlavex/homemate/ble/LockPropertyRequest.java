/*
 * Sends raw bytes to the lock and treats a later 0xf4 property report as the real completion. The
 * direct reply only starts the wait. Two timers run: TimeoutBleRequest's handler timeout, which
 * registers this object with BlePropertyDispatcher, and a private scheduler that posts a
 * status-322 event when a sent packet gets no answer. The listener gets its final status from the
 * report, from the synthetic 322 report the timeout builds, or from a nonzero direct reply. The
 * reported flag stops a late direct reply from acting after a report was handled.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.ble.device.BleCommandBuilder;
import com.zenlavex.homemate.ble.device.BleCommandQueue;
import com.zenlavex.homemate.ble.listener.PropertyReportReceiver;
import com.zenlavex.homemate.bo.lock.LockCommand;
import com.zenlavex.homemate.bo.lock.response.BaseBleResponse;
import com.zenlavex.homemate.bo.lock.response.PropertyReport;
import com.zenlavex.homemate.common.support.ExecutorManager;
import com.zenlavex.homemate.common.log.Logger2;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class LockPropertyRequest extends TimeoutBleRequest<BaseBleResponse> implements PropertyReportReceiver {

    private StatusListener listener;
    /**
     * Kept so a successful report can hand the sent bytes back to the listener.
     */
    private byte[] requestBytes;
    /**
     * Set when a 0xf4 report is handled, and cleared on each new send.
     */
    private boolean reported = false;

    public void setListener(StatusListener listener) {
        this.listener = listener;
    }

    /**
     * Shuts down the packet timer from any earlier send and clears reported before sending, so
     * state from a previous call does not carry over.
     */
    public void sendRequest(byte[] bytes) {
        this.requestBytes = bytes;
        shutdownScheduler();
        reported = false;
        LockCommand command = BleCommandBuilder.buildRaw(bytes);
        this.request(this, command);
    }

    @Override
    protected void onResult(int status, BaseBleResponse response) {
        shutdownScheduler();
        if (reported) {
            Logger2.getCommonLogger().logDebug("已经处理了上报命令，不在处理该请求");
            return;
        }

        // Status 0 halves the current wait and restarts it. If onSendFinished had set 10000 ms,
        // the wait becomes 5000 ms. Each further zero reply halves it again. Once the value is 1,
        // half is 0, which setTimeoutTime rejects, so the value stays 1.
        if (status == 0) {
            int timeoutTime = getTimeoutTime();
            setTimeoutTime(timeoutTime / 2);
            startTimeout();
        } else {
            // A nonzero status stops the request, which also cancels the timeout and unregisters
            // from the dispatcher. The listener then gets the status with null bytes.
            stop();
            if (listener != null) {
                listener.onResult(status, null);
            }
        }
    }

    @Override
    protected void scheduleCommand(final LockCommand command) {
        // The future is stored under the command serial, the same key onSendFinished passes to
        // cancelSerial.
        markProcessing(command.getSerial());
        // The enqueue runs on the socket executor, not the caller's thread.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                BleCommandQueue.getInstance().enqueue(command);
            }

        };

        Future<?> future = ExecutorManager.getInstance().submitSocketTask(runnable);
        futures.put(command.getSerial(), future);
    }

    @Override
    protected int getCmd() {
        return 0xf4;
    }

    /**
     * Reports come from the dispatcher's generic set or from TimeoutBleRequest's timeout. The
     * timeout report carries cmd 0xf4 from getCmd and status 322, so a timeout also ends here and
     * gives the listener 322 along with the request bytes. Timers are stopped before reported is
     * set and the listener is called.
     */
    @Override
    public void onPropertyReport(PropertyReport propertyReport) {
        Logger2.getLockLogger().logInfo("f4 接收到门锁:" + propertyReport);
        if (propertyReport != null && propertyReport.getCmd() == 0xf4) {
            Logger2.getLockLogger().logInfo("f4 接收到门锁");
            stopTimeout();
            shutdownScheduler();
            stop();
            reported = true;
            if (listener != null) {
                listener.onResult(propertyReport.getStatus(), requestBytes);
            }
        } else {
            Logger2.getLockLogger().logInfo("非固件上传cmd PropertyReport cmd=" + propertyReport.getCmd());
        }
    }

    @Override
    protected PropertyReportReceiver ensureHandler() {
        return this;
    }

    /**
     * Forwards per-packet progress straight to the listener, if one is set.
     */
    @Override
    public void onProgress(String mac, long serial, long progress) {
        if (listener != null) {
            listener.onPacketSent(mac, serial, progress);
        }
    }

    /**
     * One executor per sent packet. It is created in onSendFinished and shut down on a new send, a
     * reply or a report.
     */
    private ScheduledExecutorService scheduler;

    private void shutdownScheduler() {
        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
        }
    }

    /**
     * Timings come from the command's code. Code 243 gives timeoutTime 7000, so the handler wait
     * is set to 14000 ms and the packet timer posts status 322 for the command's mac and serial
     * after 7000 ms. The command's stored future is cancelled first.
     */
    @Override
    public void onSendFinished() {
        RequestConfig2 requestConfig = new RequestConfig2(command);
        if (command != null) {
            cancelSerial(command.getSerial());
        }
        shutdownScheduler();
        setTimeoutTime(requestConfig.timeoutTime * 2);
        startTimeout();

        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.schedule(new Runnable() {
            public void run() {
                Logger2.getCommonLogger().logError("该包发送超时");
                postEvent(LockPropertyRequest.this.command.getMac(), LockPropertyRequest.this.command.getSerial(), 322);
            }
        }, requestConfig.timeoutTime, TimeUnit.MILLISECONDS);


    }

    public interface StatusListener {


        void onResult(int status, byte[] bytes);

        void onPacketSent(String mac, long serial, long progress);
    }
}
