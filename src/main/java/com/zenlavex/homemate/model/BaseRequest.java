/*
 * Sends commands to a server or device over sockets, retries and reconnects as needed, and turns
 * every outcome into a BaseEvent handed to main-thread hooks that subclasses override. request and
 * doRequestAsync register the requester on EventBus, store the command under its serial in
 * mSerialCommands, record the serial as awaited, and start a RetryTask that calls
 * SocketManager.sendMessage on each attempt. A reply reaches onEventBackgroundThread and is
 * accepted only while isProcessResult holds. Failures, timeouts, reconnect outcomes and
 * load-then-resend outcomes all go through callbackFail onto the main-looper handler. Per-object
 * state includes mSerials (or the shared SerialTracker), requestTimers and mSerialCommands;
 * stopProcessResult ends it all.
 */
package com.zenlavex.homemate.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.RequestConf;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.control.listener.ResultListener;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.core.UserSession;
import com.zenlavex.homemate.core.cache.SerialTracker;
import com.zenlavex.homemate.core.device.DeviceManager;
import com.zenlavex.homemate.core.load.LoadStateTracker;
import com.zenlavex.homemate.core.reconnect.ReconnectAction;
import com.zenlavex.homemate.core.reconnect.ReconnectHelper;
import com.zenlavex.homemate.core.reconnect.ReconnectListener;
import com.zenlavex.homemate.core.reconnect.ReconnectManager;
import com.zenlavex.homemate.dao.AuthUnlockDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.data.AppConfig;
import com.zenlavex.homemate.data.UserHostRegistry;
import com.zenlavex.homemate.debug.MockDataLoader;
import com.zenlavex.homemate.debug.MockWhitelist;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.LoadEvent;
import com.zenlavex.homemate.model.base.CommandCache;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.base.RetryTask;
import com.zenlavex.homemate.model.control.ControlResultListener;
import com.zenlavex.homemate.prefs.SocketModeStore;
import com.zenlavex.homemate.socket.SocketManager;
import com.zenlavex.homemate.socket.SocketMessageHandler;
import com.zenlavex.homemate.socket.UdpChannel;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.BroadcastUtil;
import com.zenlavex.homemate.util.KeyCodeUtils;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.searchgateway.cache.HubIpCache;

import de.greenrobot.event.EventBus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Des:网络请求api基础类
 */
public abstract class BaseRequest {

    public static final String JSON_KEY_DATA = "data";
    /**
     * The handler sends WHAT_RESULT messages that carry a BaseEvent to the success or fail hook;
     * every other what value, WHAT_CALLBACK included, goes to onHandleMessage.
     */
    protected static final int WHAT_CALLBACK = 666667;
    private static final int WHAT_RESULT = 666666;
    /**
     * 请求回调
     */
    protected ControlResultListener mIRequestCommandCallback;
    /**
     * 记录当前对象的请求命令序号
     */
    protected CopyOnWriteArraySet<Long> mSerials = new CopyOnWriteArraySet<>();

    /**
     * Starts as the application context; each doRequestAsync call replaces it with the application
     * context of the context passed in.
     */
    public Context mContext = ViHomeApplication.getAppContext();

    /**
     * Stays -1 until a subclass sets it; getCommand logs an error on -1, and isProcessResult
     * accepts only events whose cmd equals this value.
     */
    protected int cmd = -1;// 当前请求的cmd
    /**
     * Created lazily by initLoadReceiver, and only when isUpdateData decides to wait for a data
     * load before resending.
     */
    private BroadcastReceiver mLoadReceiver;
    /**
     * Chooses the serial bookkeeping: true uses the shared SerialTracker, false the per-object
     * mSerials set. saveSerial, removeSerial, needProcess and stopRequest all branch on it, so it
     * must not change while requests are in flight.
     */
    boolean newSerialManage = false;
    /**
     * Built lazily on the main looper by initHandler, so every result hook runs on the UI thread
     * whichever thread posted the result.
     */
    private Handler mHandler;
    /**
     * 重试任务，请求后等待服务器返回结果，超过时间未返回则重试
     */
    private ConcurrentHashMap<Long, RetryTask> requestTimers = new ConcurrentHashMap<>();
    /**
     * 记录当前对象需要发送的命令
     */
    private ConcurrentHashMap<Long, CommandRequest> mSerialCommands = new ConcurrentHashMap<>();

    /**
     * Only stored here, through the fluent setter; subclasses read it.
     */
    protected ResultListener eventDataListener;

    private final SerialTracker mSerialManage = SerialTracker.getInstance();
    private DeviceStatusDao mDeviceStatusDao = DeviceStatusDao.getInstance();

    /**
     * Counts reconnect attempts per command; once isReconnecting reports true for a command,
     * isReconnect refuses any further reconnect for it.
     */
    private ReconnectHelper reconnectHepler = new ReconnectHelper();
    private String mChildClassName;

    {
        // An instance initializer runs before every constructor, so the concrete subclass name is
        // ready for the log lines written during construction.
        mChildClassName = getClass().getName();
    }

    /**
     * 停止并回收所有的请求对象
     *
     * @param requests 请求对象集合
     */
    public static void stopRequests(BaseRequest... requests) {
        // A null or empty array does nothing, and null elements are skipped, so callers can pass
        // fields that were never set.
        if (requests != null && requests.length > 0) {
            for (BaseRequest request : requests) {
                if (request != null) {
                    request.stopProcessResult();
                }
            }
        }
    }

    protected void request(CommandRequest command) {
        // Uses this object as the requester and the current mContext.
        doRequestAsync(mContext, this, command);
    }

    /**
     * 异步发送命令。注意：
     * <ol>
     * <li>请求结果见{@link #isProcessResult(BaseEvent)}</li>
     * </ol>
     *
     * @param context 上下文
     * @param which   发起请求并接收结果的请求对象
     * @param command 待发送的命令，为null时会回调方法onAsyncException抛出异常
     */
    protected void doRequestAsync(Context context, BaseRequest which, CommandRequest command) {
        // Keeps the application context, so a context passed in here is not itself stored.
        mContext = context.getApplicationContext();
        if (command != null) {
            Logger2.getCommDebugLogger().logInfo("mChildClassName:" + mChildClassName + ",registerEvent: " + which);
            // Registration comes before sending, so a reply that arrives quickly still finds this
            // subscriber on EventBus.
            registerEvent(which);
            command.setRequester(which);
            String uid = command.getUid();
            RequestConfig config = command.getConfig();
            // A server-bound command without a uid gets "server", the same key
            // isCanReconnectSocket and the reconnect listeners use for the server channel.
            if (config.target == 1 && uid == null) {
                command.setUid("server");
            }
            // RequestConf is built from the command; onRetry reads its totalCount, and the
            // RetryTask is constructed with it.
            config.requestConf = new RequestConf(command);

            // Keyed by serial so the reconnect listeners and the load receiver can later find and
            // remove the original command.
            mSerialCommands.put(command.getSerial(), command);
            doRequestAsync(command);
        } else {
            Logger2.getCommDebugLogger().logError(
                    "mChildClassName:" + mChildClassName + ",Can't obtain command.");
            // With no command there is no serial, so the failure event carries cmd -1 and serial
            // -1 with code 10259, and onAsyncException gets a null uid and serial -1.
            callbackFail(null, null, 10259);
            onAsyncException(null, -1L, 10259);
        }
    }

    /**
     * serial:命令序号;
     * command:当前请求的命令；
     * bytes:当前命令转成字节；
     * uid:当前设备或者网关uid
     */
    private void doRequestAsync(CommandRequest command) {
        // Kept in final locals because the anonymous RetryTask below captures them for every
        // attempt.
        final byte[] bytes = command.getBytes();
        final long serial = command.getSerial();

        final RequestConfig config = command.getConfig();
        final String uid = command .getUid();
        final int type = config.type;
        final boolean local = config.target == 0;
        final RequestConf requestConf = config.requestConf;
        // onRetry is the per-attempt send hook; onRetryFinished runs when the task ends with no
        // reply, which its log calls a timeout.
        RetryTask retryTask = new RetryTask(requestConf) {

            @Override
            public void onRetry() {
                int totalCount = requestConf.totalCount;
                // A totalCount of zero allows no attempt at all, so the task is cancelled and
                // failure code 1 is reported right away.
                if (totalCount == 0) {
                    Logger2.getCommDebugLogger().logError("mChildClassName:" + mChildClassName + ",Fail to do request because the totalCount is " + totalCount);
                    stopSendTask(serial);
                    callback(uid, serial, 1, command);
                    return;
                }
                // Reads the outer field on each attempt, so a context replaced by a later
                // doRequestAsync call is used.
                Context mContext = BaseRequest.this.mContext;

                boolean isNetworkConnect = NetworkUtil.isNetworkConnected(mContext);
                // Only commands that need the network stop here; isNoNeedNetwork commands go on to
                // the socket send even when offline.
                if (!isNetworkConnect && !config.isNoNeedNetwork) {// 无网络
                    checkMixPadNetwork(mContext, command);
                    // Type 1 requests do not want a result, so they are cleaned up without any
                    // callback; other types receive 10319.
                    if (type == 1) {
                        Logger2.getCommDebugLogger().logWarn("mChildClassName:" + mChildClassName + ",sendResult:1,Only do request.command:" + command);
                        stopRequest(serial);
                    } else {
                        stopSendTask(serial);
                        callback(uid, serial, 10319, command);
                    }
                    Logger2.getCommLogger().logDebug("onAsyncTick end requestTimer:" + this);
                    return;
                }
                // 服务器正在重连时不发送socket命令
                if (!local && KeyCodeUtils.isPrintableKey(command.getCmd())
                        && ReconnectManager.getInstance().isServerReconnecting() && command.getCmd() != 32) {
                    Logger2.getCommLogger().logWarn("Server is reconnecting...,don't send socket." + "command:" + command.getJsonObject());
                    if (type == 1) {
                        Logger2.getCommDebugLogger().logVerbose("mChildClassName:" + mChildClassName + ",sendResult:1,Only do request.command:" + command);
                        stopRequest(serial);
                    } else {
                        stopSendTask(serial);
                        reconnect(command, 0);
                    }
                    return;
                }
                // Starts at 1, so a command with null bytes counts as a failed send.
                int sendResult = 1;
                if (bytes != null) {
                    sendResult = SocketManager.getInstance().sendMessage(uid, bytes, config, serial);
                }
                // Checked after the send: if stopRequest ran or a reply already removed the
                // serial, the task ends here without reporting anything.
                if (!needProcess(serial)) {
                    Logger2.getCommDebugLogger().logError("请求已被取消。mChildClassName:" + mChildClassName + ",Reqeuset has been cannceled." + command);
                    stopRequest(serial);
                    return;
                }
                // Type 1 ends after its first send, whatever the send returned.
                if (type == 1) {
                    Logger2.getCommDebugLogger().logVerbose("mChildClassName:" + mChildClassName + ",sendResult:" + sendResult + ",Only do request.command:" + command);
                    stopRequest(serial);
                    return;
                }
                //根据网络类型修改result
                int networkType =NetworkUtil.getNetworkType(mContext);
                // Network type 0 overrides the send result unless the command runs without
                // network; for example, a send that returned 0 with network type 0 becomes 10319
                // and takes the failure path below.
                sendResult = networkType == 0 && !config.isNoNeedNetwork ?
                        10319 : sendResult;

                // A 0 result leaves the task running, waiting for the reply, the next attempt or
                // the timeout.
                if (sendResult == 0) {
                    Logger2.getCommDebugLogger().logDebug("mChildClassName:" + mChildClassName + ",Send command:" + command);
                    return;
                } else if (isReconnect(command)) {
                    if (isCanRequestAfterReconnectSocket(command)) {
                        // 如果命令是控制命令,重连成功后继续发命令
                        stopSendTask(serial);
                        reconnect(command, 1);
                        return;
                    } else if (isCanReconnect(command)) {
                        // 如果命令是其他命令，则重新连接服务器，不重新发送命令
                        stopSendTask(serial);
                        reconnect(command, 0);
                        return;
                    }
                }
                String sendType = local ? "local" : "server";
                Logger2.getCommDebugLogger().logError("mChildClassName:" + mChildClassName + "," + sendType + " sendResult(" + sendResult + ").command:" + command);
                // Only the timer stops here; the serial stays recorded and the command stays in
                // mSerialCommands.
                stopSendTask(serial);
                callback(uid, serial, sendResult, command);
                Logger2.getCommLogger().logDebug("onAsyncTick end requestTimer:" + this);
            }

            @Override
            public void onRetryFinished() {
                Logger2.getCommDebugLogger().logWarn("mChildClassName:" + mChildClassName + ",requestTimer:" + this + ",Request timeout.\n" + command);
                int sendResult;
                // On timeout with network type 0 and a command that needs the network, 10319 is
                // reported and no reconnect is tried.
                int networkType =NetworkUtil.getNetworkType(mContext);
                if (networkType == 0 && !config.isNoNeedNetwork) {
                    sendResult = 10319;
                } else {
                    // 设备控制命令且设备离线时不重连
                    int curCmd = command.getCmd();
                    // Reconnecting is skipped only for cmd 15 whose device isCtrlOffline reports
                    // as offline. Everything else is first checked with isCanReconnectSocket; when
                    // that is false the code logs and falls to 10322.
                    if (curCmd != 15 || !isCtrlOffline(command)) {
                        if (isCanReconnectSocket(uid, config) == false) {
                            Logger2.getCommDebugLogger().logWarn("mChildClassName:" + mChildClassName + ",Could not reconnect " + uid + " because socket time less 10000 ms." + "cmd:" + curCmd);
                        } else if (isCanRequestAfterReconnectSocket(command)) {
                            // 重连后重试
                            reconnect(command, 1);
                            return;
                        } else if (isCanReconnect(command)) {
                            reconnect(command, 0);
                            return;
                        }
                    }
                    // Reached when no reconnect branch returned, including the offline cmd 15
                    // case.
                    sendResult = 10322;
                }
                // Type 1 requests end silently even on timeout.
                if (type == 1) {
                    Logger2.getCommLogger().logDebug("本次请求不关心结果，不需要处理请求的结果" + ".sendResult:" + sendResult);
                    return;
                }

                String sendType = local ? "local" : "server";
                Logger2.getCommDebugLogger().logWarn("mChildClassName:" + mChildClassName + "," + sendType + " sendResult(" + sendResult + "),this:" + this);
                callback(uid, serial, sendResult, command);
            }
        };

        // The serial is recorded before the task starts, so needProcess already holds on the first
        // attempt. stopTimer then cancels any task still kept for the same serial, so a resend
        // under a reused serial replaces its task rather than running alongside it.
        saveSerial(serial);
        stopTimer(serial);
        Logger2.getCommLogger().logDebug("Start requestTimer " + retryTask);
        requestTimers.put(serial, retryTask);
        retryTask.start();
        // The mock response is sent when AppConfig.isSyncPending is set and the whitelist contains
        // this object's cmd field, which is not necessarily the command's own cmd.
        if (AppConfig.isSyncPending && MockWhitelist.isUserIdListed(cmd)) {
            MockDataLoader.getInstance(mContext).sendMockResponse(command);
        }
    }

    protected void doLanRequestAsync(CommandRequest command) {
        // Sends one UDP broadcast. It records no serial, starts no RetryTask and does not register
        // on EventBus, so no retry, timeout or failure callback follows.
        byte[] bytes = command.getBytes();
        long serial = command.getSerial();
        RequestConfig config = command.getConfig();
        String uid = command.getUid();
        if (NetworkUtil.isNetworkConnected(mContext) || config.isNoNeedNetwork) {
            // Null bytes, or no network for a command that needs it, skip the broadcast; the mock
            // step below still runs.
            if (bytes != null) UdpChannel.broadcast(mContext, bytes);
        }
        if (AppConfig.isSyncPending && MockWhitelist.isUserIdListed(cmd)) {
            MockDataLoader.getInstance(mContext).sendMockResponse(command);
        }

    }

    /**
     * 检测mixpad无网络状态下发送消息到vicenter检查mixpad网络
     *
     * @param context
     * @param command
     */
    private void checkMixPadNetwork(Context context, CommandRequest command) {
        // Acts only when the network is still down, the build is a MixPad build and a command is
        // given.
        if (!NetworkUtil.isNetworkConnected(context)
                && AppUtils.isMixPadBuild() && command != null) {
            RequestConfig config = command.getConfig();
            if (config != null && !config.isNoNeedNetwork) {
                Logger2.getCommLogger().logDebug("请求接口时发现MixPad没有连接网络，开始检查mixpad网络");
                // Sends the "viCenter_action" broadcast with the mixPadCheckNetwork flag; this
                // method only sends it.
                Intent intent = new Intent("viCenter_action");
                intent.putExtra("mixPadCheckNetwork", true);
                BroadcastUtil.sendBroadcast(context, intent);
            }
        }
    }

    /**
     * 回调请求结果
     *
     * @param uid
     * @param serial
     * @param sendResult
     * @param command
     */
    private void callback(String uid, long serial, int sendResult, CommandRequest command) {
        // callbackFail posts to the main handler, while onAsyncException runs on the calling
        // thread, a RetryTask or reconnect-listener thread.
        callbackFail(uid, command, sendResult);
        onAsyncException(uid, serial, sendResult);
    }

    /**
     * 是否能在重连成功后请求控制命令
     *
     * @param command
     * @return
     */
    private boolean isCanRequestAfterReconnectSocket(CommandRequest command) {
        // Every reconnect precondition in isReconnect must pass first; then only commands for
        // which isControlKey is true qualify.
        if (isReconnect(command) == false) {
            return false;
        }
        // 如果是控制命令
        return KeyCodeUtils.isControlKey(command.getCmd());
    }

    /**
     * 是否可以重连
     *
     * @param command
     * @return
     */
    private boolean isCanReconnect(CommandRequest command) {
        if (isReconnect(command) == false) {
            return false;
        }
        // Same gate as isCanRequestAfterReconnectSocket, but it uses isPrintableKey on the cmd.
        return KeyCodeUtils.isPrintableKey(command.getCmd());
    }

    /**
     * 是否设备离线返回服务器控制设备超时
     *
     * @param command
     * @return
     */
    private boolean isCtrlOffline(CommandRequest command) {
        // Only cmd 15 commands with a non-null deviceId are checked; any other command counts as
        // not offline, so reconnect stays possible.
        if (command == null || command.getCmd() != 15) {
            return false;
        }
        JSONObject jsonObject = command.getJsonObject();
        if (jsonObject == null) {
            return false;
        }
        if (jsonObject.isNull("deviceId")) {
            return false;
        }
        boolean isDeviceOnline;
        try {
            String deviceId = jsonObject.getString("deviceId");
            isDeviceOnline = mDeviceStatusDao.isDeviceOnline(deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            // A JSON error counts as not offline, which leaves the reconnect path open.
            return false;
        }
        return !isDeviceOnline;
    }

    /**
     * 是否能重新连接通道
     *
     * @param uid
     * @param config
     * @return true:远程或本地socket需要重新连接
     */
    private boolean isCanReconnectSocket(String uid, RequestConfig config) {
        int target = config.target;
        // A blank uid or a server target maps to "server". The host is then the current user for
        // the server and the cached hub IP for a device uid.
        if (StringUtil.isBlank(uid) || target == 1) {
            uid = "server";
        }
        String host = StringUtil.isBlank(uid)
                || uid.equals("server")
                ? UserHostRegistry.getCurrentUser()
                : HubIpCache.getHubIp(ViHomeApplication.getAppContext(), uid);
        // Reconnect is allowed only when SocketMessageHandler.isNotExpired is true for that host;
        // the log in onRetryFinished ties a false result to the 10000 ms socket time.
        return SocketMessageHandler.isNotExpired(host);
    }

    /**
     * 是否可重重连和重发命令
     *
     * @return true:可以处理，false:不能处理
     */
    private boolean isReconnect(CommandRequest command) {
        if (command == null) {
            return false;
        }

        // With network type 0, only isNoNeedNetwork commands may go on; a null config also returns
        // false here.
        int networkType =NetworkUtil.getNetworkType(mContext);
        if (networkType == 0) {
            if (command.getConfig() == null) {
                return false;
            }
            if (!command.getConfig().isNoNeedNetwork) {
                return false;
            }
        }
        RequestConfig config = command.getConfig();
        // Request types 1 and 2 are never reconnected or resent.
        if (config.type == 1
                || config.type == 2) {
            return false;
        }

        // A config in state 1 needs network type 1, unless it is isNoNeedNetwork.
        if (config.state == 1
                && networkType != 1
                && !config.isNoNeedNetwork) {
            return false;
        }
        // 是否已达到最大重连次数
        if (reconnectHepler.isReconnecting(command) == true) {
            Logger2.getCommDebugLogger().logWarn("mChildClassName:" + mChildClassName + ",isMaxRedoCount:true" + ",command:" + command);
            return false;
        }
        return true;
    }

    /**
     * 清除已处理的请求序号
     *
     * @param serial
     */
    private void removeSerial(long serial) {
        // With newSerialManage, the shared tracker is told the reply came, which ends needProcess
        // for this serial.
        if (newSerialManage) {
            mSerialManage.recordReply(serial);
        } else {
            // The lock keeps this check-and-remove atomic against saveSerial, needProcess and
            // stopRequest, which lock the same set.
            synchronized (mSerials) {
                if (mSerials.contains(serial)) {
                    mSerials.remove(serial);
                }
            }
        }
    }

    /**
     * 停止发送指定命令,并移除对应的应答命令
     *
     * @param serial
     */
    protected void stopRequest(long serial) {
        // Full cleanup for one serial: cancel its task, forget the serial so later replies are
        // ignored, drop the stored command and reset its reconnect count, and remove it from
        // CommandCache.
        Logger2.getCommLogger().logDebug("mChildClassName:" + mChildClassName + ",Stop request which serial is " + serial + " on " + this);
        stopSendTask(serial);
        removeSerial(serial);
        if (mSerialCommands.containsKey(serial)) {
            CommandRequest command = mSerialCommands.remove(serial);
            if (command != null) {
                reconnectHepler.clearReconnectCount(command);
            }
        }
        CommandCache.getInstance().removeCommand(serial);
    }

    /**
     * 停止发送命令
     */
    public void stopRequest() {
        Logger2.getCommLogger().logDebug("mChildClassName:" + mChildClassName + ",Stop all requests by " + this.getClass().getName());
        // Cancels every RetryTask this object started; any reply that arrives later is filtered
        // through needProcess.
        for (Map.Entry<Long, RetryTask> entry : requestTimers.entrySet()) {
            RetryTask requestTimer = entry.getValue();
            if (requestTimer != null) {
                requestTimer.cancel();
            }
        }
        // With newSerialManage, the SerialTracker entries and CommandCache are left untouched
        // here; only the per-object set path clears them.
        if (!newSerialManage)
            synchronized (mSerials) {
                for (Long serial : mSerials) {
                    CommandCache.getInstance().removeCommand(serial);
                }
                mSerials.clear();
            }

        // Clears every reconnect count and stored command, so pending reconnect listeners find no
        // entry and only log.
        reconnectHepler.clearAll();
        mSerialCommands.clear();
    }

    /**
     * 停止处理回调事件。
     */
    public void stopProcessResult() {
        // Order: unregister from EventBus so no new replies arrive, drop any load receiver, then
        // cancel every timer and forget serials and commands.
        Logger2.getCommLogger().logWarn(getClass().getSimpleName() + " stop request and stop process result");
        // 取消注册事件
        unregisterEvent(this);
        if (mLoadReceiver != null) {
            unregisterReciever();
        }
        // 停止发送命令
        stopRequest();
    }

    protected final boolean isUpdateData(long serial, int result) {
        // For result 41, returns true once the command is parked until its data load finishes; the
        // caller then skips normal result handling. A serial already at the maximum load count has
        // its count reset and returns false, so the 41 is handled as an ordinary result.
        if (result == 41) {
            if (LoadStateTracker.getInstance().isMaxLoad(serial)) {
                Logger2.getCommDebugLogger().logError("mChildClassName:" + mChildClassName + ",Can not load data because " + serial + " has been loaded more than 3 count");
                LoadStateTracker.getInstance().resetLoadCount(serial);
            } else {
                CommandRequest command = mSerialCommands.get(serial);
                if (command != null) {
                    String uid = command.getUid();
                    if (!TextUtils.isEmpty(uid)) {
                        Logger2.getCommDebugLogger().logWarn("mChildClassName:" + mChildClassName + ",command:" + command);
                        // Stopping the timer keeps the parked command from timing out while the
                        // load runs.
                        stopSendTask(serial);
                        initLoadReceiver();
                        // Unregisters the single shared receiver before registering it again, so
                        // the same receiver is never registered twice for successive serials.
                        unregisterReciever();
                        registerReciever(serial);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 停止{@link RetryTask}，只是不再继续发送该命令，而不是直接回调超时方法
     */
    protected void stopSendTask(long serial) {
        Logger2.getCommLogger().logDebug("mChildClassName:" + mChildClassName + ",serial:" + serial);
        // Unlike stopRequest, the serial stays awaited and the command stays stored, so a reply or
        // a reconnect resend can still be matched.
        stopTimer(serial);
    }

    private void stopTimer(long serial) {
        try {
            // Remove-then-cancel means a second call for the same serial finds nothing; any
            // exception is only logged.
            RetryTask timer = requestTimers.remove(serial);
            if (timer != null) {
                timer.cancel();
            }
        } catch (Exception e) {
            Logger2.getCommDebugLogger().logException(e);
        }
    }

    /**
     * 是否需要处理该回调结果，里面判断了回调超时的命令序号
     *
     * @param serial CommandRequest序号
     * @return 是否处理
     */
    protected boolean needProcess(long serial) {
        if (newSerialManage) {
            // Returns true while the serial has been sent and has neither received a reply nor
            // been stopped.
            return mSerialManage.isAwaitingReply(serial);
        } else {
            synchronized (mSerials) {
                return mSerials.contains(serial);
            }
        }
    }

    /**
     * 是否处理请求回调结果
     *
     * @param event BaseEvent
     * @return true to process result, false otherwise
     * @see #registerEvent(BaseRequest)
     * @see #unregisterEvent(BaseRequest)
     */
    protected boolean isProcessResult(BaseEvent event) {
        if (event != null) {
            long serial = event.getSerial();
            // Both checks must pass: the serial is still awaited and the event cmd equals this
            // object's cmd. A null event returns true, but onEventBackgroundThread filters null
            // first.
            return needProcess(serial) && cmd == event.getCmd();
        }
        return true;
    }

    /**
     * 注意如果需要在主线程处理结果，请实现方法<br/>
     * {@link #onMainThreadSuccessResult(BaseEvent)}
     */
    public final void onEventBackgroundThread(BaseEvent event) {
        // EventBus calls this method on a background thread for each posted BaseEvent, and every
        // registered request receives it, so isProcessResult picks out this object's own replies.
        if (event != null && isProcessResult(event)) {
            // 停止发送当前命令
            stopRequest(event.getSerial());

            Logger2.getCommLogger().logDebug("mChildClassName:" + mChildClassName + ",event:" + event);
            // The background hook runs only for result 0; the event is then always posted to the
            // main handler, which chooses the success or fail hook with isSuccess.
            if (event.getResult() == 0) {
                onBackgroundThreadSuccessResult(event);
            }
            initHandler();
            Message message = mHandler.obtainMessage(WHAT_RESULT);
            message.obj = event;
            mHandler.sendMessage(message);
        }
    }

    private ReconnectAction getReconnectAction(CommandRequest command, int reconnectType) {
        // The action uses non-forced reconnect and login type 0, and carries the command and its
        // config, so the listener can rebuild it.
        ReconnectAction action = new ReconnectAction();
        action.setCmd(command.getCmd());
        // 不强制重连
        action.setForceReconnect(false);
        action.setLoginType(0);
        action.setReconnectType(reconnectType);
        action.setUid(command.getUid());
        action.setRequestConfig(command.getConfig());
        action.setCommand(command);
        return action;
    }

    /**
     * 重连并回调重连结果
     *
     * @param command       重连失败的命令
     * @param reconnectType 重连类型，1:重连后重新发送命令，0:只重连
     */
    protected void reconnect(final CommandRequest command, int reconnectType) {
        // Counting before queueing means repeated reconnects for one command reach the helper's
        // limit, and isReconnect then returns false.
        reconnectHepler.incrementReconnectCount(command);
        ReconnectManager manager = ReconnectManager.getInstance();

        ReconnectAction reconnectAction = getReconnectAction(command, reconnectType);
        // The log texts distinguish the two callbacks: onReconnectFinished follows a channel
        // reconnect, and onReconnectResult follows a key request.
        reconnectAction.setReconnectListener(new ReconnectListener() {

            /**
             * 重连后结果
             *
             * @param action Action
             * @param result 结果
             */
            @Override
            public void onReconnectFinished(ReconnectAction action, int result, boolean isLocal) {
                Logger2.getCommLogger().logDebug("mChildClassName:" + mChildClassName + ",Reconnect result is " + result + ",isLocal:" + isLocal + "\nreconnectAction:" + action);
                if (action == null) {
                    Logger2.getCommLogger().logError("mChildClassName:" + mChildClassName + ",ReconnectAction is null." + "action: is null");
                    return;
                }
                String uid = action.getUid();
                CommandRequest reconnectCmd = action.getCommand();
                // Commands are keyed by serial, so the same serial locates the original command.
                Long sKey = getCommandMapKey(reconnectCmd);
                // A missing entry means the request was stopped or already handled, so only a
                // warning is logged.
                if (mSerialCommands != null && mSerialCommands.containsKey(sKey)) {
                    // Removing the entry first means only one path, this listener or the load
                    // receiver, can act on the command.
                    CommandRequest oldCommand = mSerialCommands.remove(sKey);
                    boolean isValid = oldCommand != null
                            && oldCommand.getRequester() != null
                            && oldCommand.getJsonObject() != null;
                    // If the serial is no longer awaited, the request was cancelled, so it is
                    // dropped without any callback.
                    if (isValid && !mSerials.contains(oldCommand.getSerial())) {
                        Logger2.getCommDebugLogger().logError("mChildClassName:" + mChildClassName + ",mSerials:" + mSerials + " not contain " + oldCommand);
                        return;
                    }
                    if (result == 0) {
                        Logger2.getCommDebugLogger().logInfo("mChildClassName:" + mChildClassName + "," + uid + " reconnect success.");
                        if (isValid) {
                            RequestConfig config = oldCommand.getConfig();
                            // State 2 accepts only the server, so a local reconnect turns into
                            // failure 1 with no resend. State 1 accepts only local, so a server
                            // reconnect reports 10349, except for cmd 15 and 197, whose result
                            // stays 0 and which are rebuilt with a null config. Any other state
                            // points the target at whichever channel reconnected.
                            if (config.state == 2) {
                                if (isLocal) {
                                    Logger2.getCommDebugLogger().logWarn("mChildClassName:" + mChildClassName + ",Not process reconnect result when callback on local but ask only server");
                                    config = null;
                                    result = 1;
                                }
                            } else if (config.state == 1) {
                                if (!isLocal) {
                                    if (canCallbackRemoteError(oldCommand.getCmd())) {
                                        result = 10349;
                                    }
                                    Logger2.getCommDebugLogger().logWarn("mChildClassName:" + mChildClassName + ",Not process reconnect result when callback on server but ask only local");
                                    config = null;
                                }
                            } else {
                                if (isLocal) {
                                    config.target = 0;
                                } else {
                                    config.target = 1;
                                }
                            }
                            if (result == 0) {
                                // The rebuilt command keeps the old serial, so the awaited serial,
                                // the stored command key and the event filtering all still match.
                                // The original requester resends it, which re-registers the
                                // requester and starts a new RetryTask.
                                CommandRequest commandByConfig = ServerRequestBuilder.buildCommandWithConfig(mContext, oldCommand.getJsonObject(), oldCommand.getCmd(), oldCommand.getSerial(), config);
                                commandByConfig.setSerial(oldCommand.getSerial());
                                Logger2.getCommDebugLogger().logDebug("mChildClassName:" + mChildClassName + "," + uid + " reconnect success,ready to request again.\ncommand:" + commandByConfig);
                                doRequestAsync(mContext, oldCommand.getRequester(), commandByConfig);
                                return;
                            }
                        } else {
                            // A missing requester or payload cannot be rebuilt, so the reconnect
                            // counts as failure 1.
                            Logger2.getCommDebugLogger().logError("mChildClassName:" + mChildClassName + ",uid:" + uid + ",oldCommand:" + oldCommand);
                            result = 1;
                        }
                    } else if (result == 8
                            && DeviceManager.getInstance().isCoco(uid) && isValid) {
                        // 如果兼容模式返回无权限操作只在coco情况下操作成功，让系统以为重连成功，重新发命令
                        if (oldCommand.getCmd() != 15) {
                            CommandRequest commandByConfig = ServerRequestBuilder.buildCommandWithConfig(mContext, oldCommand.getJsonObject(), oldCommand.getCmd(), oldCommand.getSerial(), null);
                            commandByConfig.setSerial(oldCommand.getSerial());
                            Logger2.getCommDebugLogger().logInfo("mChildClassName:" + mChildClassName + "," + uid + " offline but the operate out of coco,system think reconnect success," + "ready to request again.command:" + commandByConfig);
                            doRequestAsync(mContext, oldCommand.getRequester(), commandByConfig);
                            return;
                        }
                        callbackFail(uid, oldCommand, result);
                        onAsyncException(uid, oldCommand.getSerial(), result);
                        return;
                    } else {
                        // For result 12 on the server channel the login event is posted; for a
                        // device uid it is posted unless a valid session exists and the uid is in
                        // local mode.
                        if (result == 12) {// 重连失败
                            if (StringUtil.isBlank(uid) || uid.equals("server")) {
                                AppUtils.postGoToLoginEvent();
                            } else {
                                if (!UserSession.getInstance(mContext).hasValidSession()
                                        || !SocketModeStore.isLocalMode(mContext, uid)) {
                                    AppUtils.postGoToLoginEvent();
                                }
                            }
                        } else if (result == 10349) {
                            if (isValid) {
                                RequestConfig config = oldCommand.getConfig();
                                if (config != null && config.state != 1) {
                                    result = 1;
                                }
                            }
                        }
                        Logger2.getCommDebugLogger().logError("mChildClassName:" + mChildClassName + "," + uid + " reconnect fail.");
                    }
                    callbackFail(uid, oldCommand, result);
                    // Serial 0 is used when the stored command was null.
                    onAsyncException(uid, oldCommand != null ? oldCommand.getSerial() : 0L, result);
                } else {
                    Logger2.getCommDebugLogger().logWarn("mChildClassName:" + mChildClassName + ",mSerialCommands" + mSerialCommands + " not contain " + sKey);
                }
            }

            @Override
            public void onReconnectResult(ReconnectAction action, int result) {
                if (action == null) {
                    Logger2.getCommLogger().logError("mChildClassName:" + mChildClassName + ",ReconnectAction is null." + "action: is null");
                    return;
                }
                String uid;
                // A blank uid defaults to "server" on both the local variable and the action, so
                // logs and callbacks name the server.
                if (TextUtils.isEmpty(action.getUid())) {
                    Logger2.getCommLogger().logWarn("mChildClassName:" + mChildClassName + ",Could not found uid from " + action);
                    uid = "server";
                    action.setUid("server");
                } else {
                    uid = action.getUid();
                }
                Logger2.getCommDebugLogger().logDebug("mChildClassName:" + mChildClassName + ",Rerequest key,result is " + result + ",action:" + action);
                CommandRequest reconnectCmd = action.getCommand();
                if (mSerialCommands != null && mSerialCommands.containsKey(getCommandMapKey(reconnectCmd))) {
                    CommandRequest oldCommand = mSerialCommands.remove(getCommandMapKey(reconnectCmd));
                    if (result == 0) {
                        Logger2.getCommDebugLogger().logInfo("mChildClassName:" + mChildClassName + ",Request server key success.");
                        if (oldCommand != null && oldCommand.getRequester() != null && oldCommand.getJsonObject() != null) {
                            // After a successful key request, the command is rebuilt with a null
                            // config and its old serial, and resent through its requester.
                            CommandRequest commandByConfig = ServerRequestBuilder.buildCommandWithConfig(mContext, oldCommand.getJsonObject(), oldCommand.getCmd(), oldCommand.getSerial(), null);
                            commandByConfig.setSerial(oldCommand.getSerial());
                            Logger2.getCommDebugLogger().logInfo("mChildClassName:" + mChildClassName + ",ready to request again.command:" + commandByConfig);
                            doRequestAsync(mContext, oldCommand.getRequester(), commandByConfig);
                            return;
                        } else {
                            Logger2.getCommDebugLogger().logError("mChildClassName:" + mChildClassName + ",oldCommand:" + oldCommand);
                            result = 1;
                        }
                    } else {
                        Logger2.getCommDebugLogger().logError("mChildClassName:" + mChildClassName + ",Fail to request server key");
                    }
                    callbackFail(uid, oldCommand, result);
                    onAsyncException(uid, oldCommand != null ? oldCommand.getSerial() : 0L, result);
                } else {
                    Logger2.getCommDebugLogger().logWarn("mChildClassName:" + mChildClassName + ",mSerialCommands" + mSerialCommands + " not contain server");
                }
            }
        });
        manager.addReconnectAction(reconnectAction);
    }

    protected boolean isRegisterEvent(BaseRequest request) {
        // A null request counts as not registered.
        if (request == null) {
            Logger2.getCommDebugLogger().logError("mChildClassName:" + mChildClassName + ",Request is null");
            return false;
        }
        synchronized (this) {
            // The lock is on this object, not on the request passed in, so it orders calls only
            // within one BaseRequest.
            return EventBus.getDefault().isRegistered(request);
        }
    }

    protected void registerEvent(BaseRequest request) {
        synchronized (this) {
            // Checks before registering, so resends and reloads that call this again do not
            // register twice; an exception is logged instead of thrown.
            if (!isRegisterEvent(request)) {
                try {
                    EventBus.getDefault().register(request);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger2.getCommDebugLogger().logException(e);
                }
            }
        }
    }

    protected void unregisterEvent(BaseRequest request) {
        synchronized (this) {
            // Only a registered request is unregistered, so calling stopProcessResult twice is
            // harmless here.
            if (isRegisterEvent(request)) {
                EventBus.getDefault().unregister(request);
            }
        }
    }

    public BaseRequest setEventDataListener(ResultListener eventDataListener) {
        // Returns this so the call can be chained after construction.
        this.eventDataListener = eventDataListener;
        return this;
    }

    private void initLoadReceiver() {
        if (mLoadReceiver == null) {
            // One receiver per object, reused for every parked serial; it removes itself first, so
            // each load broadcast is handled once.
            mLoadReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    LoadEvent event = (LoadEvent) intent.getSerializableExtra("LOAD_EVENT");
                    unregisterReciever();
                    Logger2.getCommDebugLogger().logInfo("mChildClassName:" + mChildClassName + ",Load data finish,continue to do request." + "\nevent:" + event);
                    long serial = event.getSerial();
                    // Only positive serials are matched against stored commands; zero or negative
                    // values are only logged.
                    if (serial > 0L) {
                        CommandRequest oldCommand;
                        if (!mSerialCommands.containsKey(serial)) {
                            Logger2.getCommLogger().logError(mSerialCommands + " not contain " + serial);
                            return;
                        }
                        oldCommand = mSerialCommands.remove(serial);
                        Logger2.getCommDebugLogger().logDebug("mChildClassName:" + mChildClassName + ",oldCommand:" + oldCommand);
                        if (oldCommand == null) {
                            Logger2.getCommLogger().logError("mChildClassName:" + mChildClassName + ",oldCommand: is null.");
                            return;
                        }
                        String uid = oldCommand.getUid();
                        if (!TextUtils.isEmpty(uid)) {
                            int result = event.getResult();
                            // A serial that is no longer awaited means the request was stopped
                            // while loading, so nothing is resent or reported.
                            if (!mSerials.contains(serial)) {
                                Logger2.getCommDebugLogger().logError("mChildClassName:" + mChildClassName + ",mSerials:" + mSerials + " not contain " + serial + ".The interface maybe has been canceled.");
                                return;
                            }
                            if (result == 0) {
                                // A subclass can take over by returning true; the default returns
                                // false and the resend below goes ahead.
                                if (onLoadDataSuccess(oldCommand)) {
                                    return;
                                }
                                // For cmd 105 with a deviceId, if the latest AuthUnlockData is
                                // unlockable, 10367 is reported instead of resending. The
                                // requester is registered again and the serial recorded, so it
                                // still listens under that serial.
                                if (oldCommand.getCmd() == 105) {
                                    JSONObject jsonObject = oldCommand.getJsonObject();
                                    if (jsonObject != null && jsonObject.has("deviceId")) {
                                        try {
                                            String deviceId = oldCommand.getJsonObject().getString("deviceId");
                                            AuthUnlockData authUnlockData = AuthUnlockDao.getInstance().findLatestByDeviceId(deviceId);
                                            if (AuthUnlockDao.getInstance().isUnlockable(authUnlockData)) {
                                                registerEvent(oldCommand.getRequester());
                                                saveSerial(serial);
                                                reconnectHepler.clearReconnectCount(oldCommand);
                                                callbackFail(uid, oldCommand, 10367);
                                                onAsyncException(uid, serial, 10367);
                                                return;
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Logger2.getCommDebugLogger().logException(e);
                                        }
                                    }
                                }
                                // 加载完成后发送新的命令并注册事件到控件进行接收
                                CommandRequest commandBySerial = ServerRequestBuilder.buildCommandForSerial(mContext, oldCommand.getJsonObject(), -1L);
                                commandBySerial.setUid(uid);
                                commandBySerial.setRequester(oldCommand.getRequester());

                                mSerialCommands.remove(serial);
                                removeSerial(serial);

                                // The load count moves to the new serial: an old count of 1 is
                                // stored as 2 for the new one, so isUpdateData's max-load check
                                // sees the whole reload chain rather than restarting at 0.
                                int loadCount = LoadStateTracker.getInstance().getLoadCount(serial) + 1;
                                LoadStateTracker.getInstance().setLoadCount(commandBySerial.getSerial(), loadCount);
                                LoadStateTracker.getInstance().removeSerial(serial);
                                String name = TextUtils.isEmpty(uid) ? "server" : uid;
                                Logger2.getCommLogger().logDebug("mChildClassName:" + mChildClassName + ",Has been loaded " + name + " " + loadCount + " count");

                                doRequestAsync(mContext, commandBySerial.getRequester(), commandBySerial);
                            } else {
                                // A failed load ends the chain: the reconnect count is cleared,
                                // the requester re-registered and the serial recorded, and the
                                // load result is reported as the failure code.
                                reconnectHepler.clearReconnectCount(oldCommand);
                                Logger2.getCommDebugLogger().logError("mChildClassName:" + mChildClassName + ",Fail to load " + uid + " data." + "result:" + result + ",callback now.");
                                registerEvent(oldCommand.getRequester());
                                saveSerial(serial);
                                callbackFail(uid, oldCommand, result);
                                onAsyncException(uid, serial, result);
                            }
                        } else {
                            Logger2.getCommLogger().logError("mChildClassName:" + mChildClassName + ",Invalid uid from " + oldCommand);
                        }
                    } else {
                        Logger2.getCommLogger().logError("mChildClassName:" + mChildClassName + ",Invalid serial:" + serial);
                    }
                }
            };
        }
    }

    /**
     * 即将发送命令，此方法保存序号
     *
     * @param serial
     */
    private void saveSerial(long serial) {
        Logger2.getCommLogger().logDebug("mChildClassName:" + mChildClassName + ",Record serial " + serial + " on " + this);
        if (newSerialManage)
            mSerialManage.recordSend(serial);
        else
            synchronized (mSerials) {
                mSerials.add(serial);
            }
    }

    private void registerReciever(long serial) {
        // The action name ends with the serial, so the receiver hears only its own load; serial 57
        // listens for "LOADED_DATA57".
        BroadcastUtil.registerReceiver(mContext, mLoadReceiver, "LOADED_DATA" + serial);
    }

    private void unregisterReciever() {
        BroadcastUtil.unregisterReceiver(mLoadReceiver, mContext);
    }

    private Long getCommandMapKey(CommandRequest command) {
        // Map key for mSerialCommands in the reconnect listeners; it is the same serial that
        // doRequestAsync stored.
        return command.getSerial();
    }

    /**
     * 当前命令失败时回调{@link #isProcessResult(BaseEvent)}
     *
     * @param errorCode 错误码
     * @see BaseEvent
     */
    protected void callbackFail(int errorCode) {
        // Reports with this object's cmd and serial -1, since no specific command is involved.
        callbackFail(cmd, -1L, errorCode);
    }

    /**
     * 自定义的回调{@link #isProcessResult(BaseEvent)}
     *
     * @param cmd       the cmd
     * @param serial    the serial
     * @param errorCode 错误码
     * @see BaseEvent
     */
    protected void callbackFail(int cmd, long serial, int errorCode) {
        Logger2.getCommLogger().logWarn("cmd:" + cmd + ",serial:" + serial + ",result:" + errorCode);
        // The event goes straight to the main handler, not through EventBus, so isProcessResult is
        // never consulted for it.
        BaseEvent event = new BaseEvent(cmd, serial, errorCode);
        initHandler();
        Message message = mHandler.obtainMessage(WHAT_RESULT);
        message.obj = event;
        mHandler.sendMessage(message);
    }

    /**
     * 回调失败结果
     *
     * @param uid
     * @param command
     * @param errorCode
     * @see BaseEvent
     */
    private void callbackFail(String uid, CommandRequest command, int errorCode) {
        Logger2.getCommLogger().logWarn("uid:" + uid + ",errorCode:" + errorCode + ",command:" + command);
        BaseEvent event;
        if (command == null) {
            // Without a command, the event carries cmd -1 and serial -1, with the uid still
            // attached.
            event = new BaseEvent(-1, -1L, errorCode);
        } else {
            event = new BaseEvent(command.getCmd(), command.getSerial(), errorCode);
        }
        event.setUid(uid);
        initHandler();
        Message message = mHandler.obtainMessage(WHAT_RESULT);
        message.obj = event;
        mHandler.sendMessage(message);
    }

    /**
     * 从{@link Handler#obtainMessage()}中获取一条消息
     *
     * @param what 消息类型
     */
    protected Message obtainMessage(int what) {
        // Messages come from the main-looper handler, so anything sent with them is handled in
        // onHandleMessage on the UI thread unless the what value is WHAT_RESULT.
        initHandler();
        return mHandler.obtainMessage(what);
    }

    protected void sendMessage(Message msg) {
        Logger2.getCommLogger().logWarn("msg:" + msg);
        initHandler();
        mHandler.sendMessage(msg);
    }

    protected void sendMessage(int what, Object obj) {
        Logger2.getCommLogger().logWarn("what:" + what + ",object:" + obj);
        initHandler();
        // obtainMessage already calls initHandler, so the extra call here has no effect after the
        // first.
        Message msg = obtainMessage(what);
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }

    protected void sendFailMessage(int what, int result) {
        Logger2.getCommLogger().logWarn("what:" + what + ",errorCode:" + result);
        initHandler();
        Message msg = obtainMessage(what);
        // The error code travels in arg1 with no obj, for onHandleMessage to read.
        msg.arg1 = result;
        mHandler.sendMessage(msg);
    }

    protected void sendMessage(int what, int result, Object obj) {
        Logger2.getCommLogger().logWarn("what:" + what + ",arg1:" + result + ",object:" + obj);
        initHandler();
        Message msg = obtainMessage(what);
        msg.obj = obj;
        msg.arg1 = result;
        mHandler.sendMessage(msg);
    }

    public void setIRequestCommandCallback(ControlResultListener callback) {
        mIRequestCommandCallback = callback;
    }

    private void initHandler() {
        if (mHandler == null) {
            // A WHAT_RESULT message whose obj is not a BaseEvent is silently ignored.
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == WHAT_RESULT) {
                        if (msg.obj instanceof BaseEvent) {
                            BaseEvent event = (BaseEvent) msg.obj;
                            if (event.isSuccess()) {
                                onMainThreadSuccessResult(event);
                            } else {
                                onMainThreadFailResult(event);
                            }
                        }
                    } else {
                        onHandleMessage(msg);
                    }
                }
            };
        }
    }

    /**
     * Called by {@link #mHandler} for messages other than the request result.
     *
     * @param msg tht message
     */
    protected void onHandleMessage(Message msg) {
    }

    /**
     * 获取默认配置的CommandRequest
     *
     * @param jsonObject The json object
     * @return The command request
     */
    protected CommandRequest getCommand(JSONObject jsonObject) {
        // Defaults to the remote-only config, so the command goes to the server.
        return getCommand(jsonObject, RequestConfig.getOnlyRemoteConfig());
    }

    /**
     * 根据配置生成CommandRequest
     *
     * @param jsonObject The json object
     * @param config     The request config
     * @return The command request
     */
    protected CommandRequest getCommand(JSONObject jsonObject, RequestConfig config) {
        try {
            // A cmd of -1 is only logged; the build still runs with it.
            if (cmd == -1) {
                Logger2.getCommLogger().logError("cmd is error." + this);
            }
            return ServerRequestBuilder.buildCommand(mContext, jsonObject, cmd, ServerRequestBuilder.DEFAULT_SERIAL, config);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A JSON failure yields null, which doRequestAsync turns into failure 10259.
        return null;
    }

    /**
     * 当前命令是否需要回调远程错误
     *
     * @param cmd
     * @return
     */
    private boolean canCallbackRemoteError(int cmd) {
        // Cmd 15 and 197 are the exceptions: a server reconnect for a local-only config does not
        // report 10349 for them.
        return cmd != 15
                && cmd != 197;
    }

    /**
     * 获取需要请求的json
     *
     * @return null表示没数据
     */
    protected JSONObject getRequestObject() {
        // do nothing
        return null;
    }

    /**
     * 针对需要在后台线程回调时处理数据的子类，需重写该方法。<br>
     * 注意在主线程处理数据请重写{@link #onMainThreadSuccessResult(BaseEvent)}
     */
    protected void onBackgroundThreadSuccessResult(BaseEvent event) {
        // do nothing
    }

    /**
     * 请求命令发送异常时回调。<br>
     *
     * @param uid    the uid
     * @param serial the serial
     * @param result the result
     */
    protected void onAsyncException(String uid, long serial, int result) {
        // do nothing
    }

    /**
     * 加载数据成功后会用到该方法，加载完成后，通常会重新调用请求函数doRequestAsync，
     * 加载数据失败时不会调用到该回调，因为已经有失败错误码了
     *
     * @param command the command changed by the load status
     * @return return true to do something, else false and continue do request
     */
    protected boolean onLoadDataSuccess(CommandRequest command) {
        // False by default, so the load receiver goes on to rebuild and resend the command.
        return false;
    }

    /**
     * 在主线程接收请求成功结果，需结合实现{@link #isProcessResult(BaseEvent)}使用
     *
     * @param event event
     * @see #onBackgroundThreadSuccessResult(BaseEvent)
     */
    protected void onMainThreadSuccessResult(BaseEvent event) {
        // do nothing
    }

    /**
     * 在主线程接收请求异常结果，需结合实现{@link #isProcessResult(BaseEvent)}使用
     *
     * @param event event
     * @see #onBackgroundThreadSuccessResult(BaseEvent)
     */
    protected void onMainThreadFailResult(BaseEvent event) {
        // do nothing
    }
}
