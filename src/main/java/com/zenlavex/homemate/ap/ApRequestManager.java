/*
 * Sends commands to a device over the shared ApSocketClient and delivers each outcome as a
 * BaseApResult to onResult on the main thread. sendRequest records the command in pendingResults
 * by serial and checks network, Wi‑Fi, SSID and socket state. If all pass, it starts a RetryTask
 * that writes the bytes and, when retries end with the serial still pending, reports a timeout
 * status. Replies come in through onMessage on an executor thread and are matched by cmd and
 * serial; the last page removes the serial before its result is posted. stopRequest,
 * stopAllRequests and failAllPending clear the two maps and detach the socket listener once
 * nothing is pending, and subclasses override onResult to receive results.
 */
package com.zenlavex.homemate.ap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.RequestConf;
import com.zenlavex.homemate.common.support.ExecutorManager;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.base.RetryTask;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.WifiUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * AP请求管理。
 *
 */
public abstract class ApRequestManager implements ApSocketClient.SocketListener, ApRequestCallback {

    /**
     * 回调结果的消息
     */
    private static final int RESULT_MESSAGE = 1;
    protected final Context context;
    /**
     * 进行中的请求
     */
    private ConcurrentHashMap<Long, RetryTask> requests = new ConcurrentHashMap<>(2);

    /**
     * 待返回的结果
     */
    private ConcurrentHashMap<Long, ApCommand> pendingResults = new ConcurrentHashMap<>(2);

    /**
     * 当前发送的命令
     */
    private int currentCmd;

    /**
     * Bound to the main looper so onResult runs on the UI thread whichever thread posted the
     * result; stopAllRequests empties its queue.
     */
    private Handler handler;

    public ApRequestManager(Context context) {
        this.context = context;
        initHandler();
    }

    private void initHandler() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case RESULT_MESSAGE:
                        // postResult is the only sender of RESULT_MESSAGE and always puts a
                        // BaseApResult in obj.
                        BaseApResult result = (BaseApResult) msg.obj;
                        onResult(result);
                        break;
                }
            }
        };
    }

    /**
     * 发送请求。
     *
     * @param apCommand
     */
    @Override
    public void sendRequest(ApCommand apCommand) {
        // The command is registered as pending before any check, so each failure path below can
        // call stopRequest, which removes it and may detach the listener, before posting its
        // status.
        long serial = apCommand.getSerial();
        pendingResults.put(serial, apCommand);
        // Only the most recent command's cmd is kept; onMessage drops any reply whose cmd differs
        // from it.
        currentCmd = apCommand.getCmd();

        // Checks run in the order network, Wi‑Fi, SSID, socket, and the first failing one decides
        // the status, so with no network 10319 is posted even if the socket is also down.
        if (!NetworkUtil.isNetworkConnected(context)) {
            stopRequest(serial);
            postResult(buildResult(apCommand, 10319));
            return;
        }

        if (!WifiUtil.isWifiConnected()) {
            stopRequest(serial);
            postResult(buildResult(apCommand, 100508));
            return;
        }

        String connectedSsid = WifiUtil.getConnectedSsid();
        if (TextUtils.isEmpty(connectedSsid)) {
            stopRequest(serial);
            postResult(buildResult(apCommand, 100509));
            return;
        }

        if (ApSocketClient.getInstance() == null || !ApSocketClient.getInstance().isConnected()) {
            stopRequest(serial);
            postResult(buildResult(apCommand, 10258));
            return;
        }
        startRequest(apCommand);
    }

    private void startRequest(final ApCommand command) {
        // A command without a config gets the default one, stored back on the command so later
        // reads see the same object.
        RequestConfig requestConfig = command.getRequestConfig();
        final long serial = command.getSerial();
        if (requestConfig == null) {
            requestConfig = buildDefaultConfig();
            command.setRequestConfig(requestConfig);
        }
        // onRetry does the sending and onRetryFinished decides whether a timeout result is due;
        // both act on the same serial captured above.
        RetryTask retryTask = new RetryTask(requestConfig.requestConf) {
            @Override
            public void onRetry() {
                Logger2.getCommLogger().logDebug(command);
                byte[] writeBytes = command.getData();
                // The listener is added on each attempt and removed by stopRequest once
                // pendingResults is empty, or by stopAllRequests.
                ApSocketClient.getInstance().addListener(ApRequestManager.this);
                int sendResult = ApSocketClient.getInstance().send(writeBytes);
                // A non-zero send result ends the request at once with status 10258 and cancels
                // this task through stopRequest.
                if (sendResult != 0) {
                    Logger2.getCommLogger().logWarn("Fail to send ap message." +
                            "sendResult:" + sendResult +
                            ",command:" + String.valueOf(command));
                    stopRequest(serial);
                    postResult(buildResult(command, 10258));
                }
            }

            @Override
            public void onRetryFinished() {
                // If the last reply page or a stop already removed the serial, no timeout result
                // is posted for it.
                if (isPending(serial)) {
                    Logger2.getCommLogger().logWarn("Timeout to ap request." +
                            "command:" + String.valueOf(command));
                    stopRequest(serial);
                    postResult(buildResult(command, 10322));
                } else {
                    Logger2.getCommLogger().logWarn("请求超时，发现请求已被取消，不处理超时结果。serial:" + serial);
                }
            }
        };
        // Stored before start so that a stopRequest reached from onRetry can find this task and
        // cancel it.
        requests.put(command.getSerial(), retryTask);
        retryTask.start();
    }

    /**
     * 停止请求
     *
     * @param serial 流水号
     */
    @Override
    public void stopRequest(long serial) {
        Logger2.getCommLogger().logDebug("Stop request " + serial);
        // Pending is removed first so onMessage and onRetryFinished, which both test isPending,
        // stop treating this serial as live.
        removePending(serial);
        if (requests.containsKey(serial)) {
            RetryTask retryTask = requests.remove(serial);
            if (retryTask != null) {
                retryTask.cancel();
            }
        }
        // The socket listener is detached only when no command is left pending, so stopping one of
        // several requests keeps the others receiving replies.
        if (CollectionUtils.isEmpty(pendingResults)) {
            if (ApSocketClient.getInstance() != null) {
                ApSocketClient.getInstance().removeListener(this);
            }
        }
    }

    @Override
    public void stopAllRequests() {
        Logger2.getCommLogger().logDebug("Stop all requests.");
        if (ApSocketClient.getInstance() != null) {
            ApSocketClient.getInstance().removeListener(this);
        }
        if (CollectionUtils.isNotEmpty(requests)) {
            for (Map.Entry<Long, RetryTask> entry : requests.entrySet()) {
                RetryTask retryTask = entry.getValue();
                if (retryTask != null) {
                    retryTask.cancel();
                }
            }
            requests.clear();
        }
        pendingResults.clear();
        handler.removeCallbacksAndMessages(null);
    }


    /**
     * A null array, an empty array and null entries are skipped; each other manager stops all its
     * requests.
     */
    public static void stopAll(ApRequestManager... apRequestManagers) {
        if (apRequestManagers != null && apRequestManagers.length > 0) {
            for (ApRequestManager apRequestManager : apRequestManagers) {
                if (apRequestManager != null) {
                    apRequestManager.stopAllRequests();
                }
            }
        }
    }

    @Override
    public void onMessage(final String json) {
        // Parsing runs on the executor rather than the calling thread; results still reach
        // onResult through the main-thread handler.
        ExecutorManager.getInstance().submitRunningTask(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(json);
                    // optLong and optInt give 0 for a missing key, so a reply without serial is
                    // looked up as serial 0 and one without cmd is compared as cmd 0.
                    long serial = jsonObject.optLong("serial");
                    int cmd = jsonObject.optInt("cmd");
                    if (cmd != currentCmd) {
                        return;
                    }
                    if (!isPending(serial)) {
                        Logger2.getCommLogger().logWarn("此流水号已被处理过，不再处理。reSerial:" + serial
                                + ",AllSerials:" + String.valueOf(pendingResults));
                        return;
                    }
                    int status = jsonObject.optInt("status");
                    String uid = jsonObject.optString("uid");
                    int pageCount = jsonObject.optInt("pageCount");
                    int pagePos = jsonObject.optInt("pagePos");
                    BaseApResult result = new BaseApResult();
                    result.status = status;
                    result.cmd = cmd;
                    result.serial = serial;
                    result.jsonObject = jsonObject;
                    result.uid = uid;

                    // Paged replies are posted one by one and only the page where pagePos equals
                    // pageCount stops the request. Example: with pageCount 3, pages 1 and 2 post
                    // results while the request stays live, page 3 stops it and then posts. A
                    // reply with neither field gives 0 == 0 and stops at once.
                    if (pageCount == pagePos) {
                        stopRequest(serial);
                    }
                    postResult(result);
                } catch (Exception e) {
                    // One unparsable message stops all requests and posts 10258 for every command
                    // that was pending.
                    Logger2.getCommLogger().logException(e);
                    failAllPending();
                }
            }
        });
    }

    protected boolean isPending(long serial) {
        return pendingResults.containsKey(serial);
    }

    private void removePending(long serial) {
        pendingResults.remove(serial);
    }

    @Override
    public void onReceiveFailed() {
        Logger2.getCommLogger().logWarn("接收数据线程异常，中止操作并回调结果");
        failAllPending();
    }

    /**
     * Starts from BaseApResult.getResult(command) and overwrites only status.
     */
    private BaseApResult buildResult(ApCommand command, int status) {
        BaseApResult result = BaseApResult.getResult(command);
        result.status = status;
        return result;
    }

    private void postResult(BaseApResult result) {
        Message msg = handler.obtainMessage(RESULT_MESSAGE);
        msg.obj = result;
        handler.sendMessage(msg);
    }

    /**
     * Called on the main thread for each posted result; the base does nothing, so a subclass must
     * override it to see outcomes.
     */
    public void onResult(BaseApResult result) {

    }

    private void failAllPending() {
        // Results are collected first because stopAllRequests clears pendingResults, after which
        // there would be nothing left to report.
        List<BaseApResult> failed = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(pendingResults)) {
            for (Map.Entry<Long, ApCommand> entry : pendingResults.entrySet()) {
                ApCommand apCommand = entry.getValue();
                if (apCommand != null) {
                    BaseApResult result = BaseApResult.getResult(apCommand);
                    result.status = 10258;
                    failed.add(result);
                }
            }
        }
        // stopAllRequests removes queued handler messages, so the failure results are posted only
        // after it to keep them from being dropped too.
        stopAllRequests();
        for (BaseApResult result : failed) {
            postResult(result);
        }
    }

    private RequestConfig buildDefaultConfig() {
        RequestConfig requestConfig = RequestConfig.getOnlyLocalConfig();
        RequestConf requestConf = RequestConf.getHubDefaultRequestConf();
        // totalCount is forced to 1 on the hub default RequestConf before it is attached.
        requestConf.totalCount = 1;
        requestConfig.type = 1;
        requestConfig.requestConf = requestConf;
        return requestConfig;
    }

    /**
     * Connect, send and disconnect events are ignored; send failures are instead detected from
     * send()'s return value in onRetry.
     */
    @Override
    public void onConnectFailed() {

    }

    @Override
    public void onSendFailed() {

    }

    @Override
    public void onDisconnected() {

    }

}
