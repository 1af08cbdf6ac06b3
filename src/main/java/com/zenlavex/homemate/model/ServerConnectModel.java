/*
 * Connects the app either to the cloud server or to a gateway and obtains a session key from it,
 * reporting the outcome to subclasses. For the server, the connect methods resolve the server ip
 * (memory, then local cache, or a fresh lookup through ServerHostFetcher), connect the socket on
 * the socket thread in connectToHost, then send the key request. connectDevice does the same for a
 * gateway uid. Replies and failures alike end up as a RequestKeyEvent with command 0, which
 * onEventMainThread matches by serial and dispatches to onKeyReceived for gateways or
 * onConnectFailed for the server. cancel sets a flag that stops a pending host lookup from
 * connecting.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.support.ExecutorManager;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.data.UserHostRegistry;
import com.zenlavex.homemate.event.RequestKeyEvent;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.prefs.NetworkPrefs;
import com.zenlavex.homemate.prefs.SessionIdStore;
import com.zenlavex.homemate.prefs.SocketModeStore;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.socket.SocketManager;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.DeviceUtils3;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 获取密钥
 */
public abstract class ServerConnectModel extends BaseRequest {
    /**
     * Set by cancel and cleared by each new connect call; only the host-lookup callback checks it.
     */
    private volatile boolean cancelled = false;
    private Context mContext;
    private String deviceId;
    private String systemInfo;
    /**
     * Holds only gateway serials; server requests are never added, which is how onEventMainThread
     * tells a gateway reply from a server reply.
     */
    private ConcurrentHashMap<Long, String> uidBySerial = new ConcurrentHashMap<>();
    private ExecutorManager threadExecutor;
    private ServerHostFetcher serverHostListener;
    //将要连接服务器的ip,为了不频繁重连socket
    private String serverIp;
    /**
     * The value passed to the latest server connect call, read later by the host-lookup callback.
     */
    private boolean reconnectSocket;

    /**
     * 连接网关返回密钥结果
     *
     * @param userName 网关uid
     * @param key      密钥
     * @param result   0-成功。其他-失败
     */
    public abstract void onKeyReceived(String userName, int result, String key);

    /**
     * 连接服务器结果回调
     *
     * @param errorCode 0-成功。其他-失败
     * @param destination 密钥
     */
    public abstract void onConnectFailed(int errorCode, String destination);

    public ServerConnectModel(Context context) {
        mContext = context;
        // Holds the app version code as a string and is sent in every key request.
        deviceId = "" + AppUtils.getVersionCode(context);
        StringBuilder sb = new StringBuilder();
        sb.append(AppUtils.getDeviceManufacturer()).append(" ").append(AppUtils.getDeviceModel());
        systemInfo = sb.toString();
        uidBySerial.clear();
        threadExecutor = ExecutorManager.getInstance();
    }

    private void initHostListener() {
        // The listener is created once and reused for all later lookups.
        if (serverHostListener == null) {
            serverHostListener = new ServerHostFetcher() {

                @Override
                public void onServerHostObtained(final String userName, final String ip, final int result) {
                    Logger2.getCommDebugLogger().logDebug((Object) ("userName:" + userName + ",ip:" + ip + ",result:" + result + ",reConnectSocket:" + reconnectSocket));
                    /** 如果已取消，就不请求服务器 */
                    if (cancelled) {
                        Logger2.getCommDebugLogger().logWarn("Obtain server host has been canceled.");
                        return;
                    }
                    //在socket线程中进行
                    threadExecutor.submitSocketTask(new Runnable() {
                        @Override
                        public void run() {
                            // On success, the socket is reconnected if the looked-up ip differs
                            // from the one resolved before the lookup; for example, old ip A and
                            // new ip B forces a reconnect even when reconnectSocket is false.
                            if (result == 0) {
                                boolean reConnSocket = reconnectSocket;
                                if (TextUtils.isEmpty(serverIp) || !serverIp.equals(ip)) {
                                    //ip变化了，要重新连接socket
                                    reConnSocket = true;
                                }
                                Logger2.getCommLogger().logDebug((Object) ("oldServerIp:" + serverIp + ",newIp:" + ip + ",reConnSocket:" + reConnSocket));
                                connectToHost(reConnSocket);
                            } else {
                                // On lookup failure, the host falls back to the user's cached
                                // host, then the in-memory current host, then a default.
                                String host = UserHostRegistry.getHost2(mContext, userName);
                                if (TextUtils.isEmpty(host)) {
                                    host = UserHostRegistry.getCurrentUser();
                                    Logger2.getCommDebugLogger().logWarn("Could not obtain host,use last host " + host);
                                }
                                if (TextUtils.isEmpty(host)) {
                                    // The system property homemate.server.host, when set,
                                    // replaces the fixed default (the stand-in server of a local run).
                                    host = System.getProperty("homemate.server.host", "203.0.113.10");
                                    Logger2.getCommDebugLogger().logWarn("Could not obtain last host,"
                                            + "use default host "
                                            + host);
                                }
                                // Saving the chosen host to memory makes connectToHost, which
                                // reads getCurrentUser, connect to it; the cached copy serves
                                // later runs.
                                UserHostRegistry.setCurrentUser(host);
                                UserHostRegistry.saveHost2(mContext, userName, host);
                                connectToHost(true);
                            }
                        }
                    });
                }
            };
        }
    }

    /**
     * 连接服务器并且保持长连接
     */
    public void connectServer(boolean reConnSocket) {
        // Connects for the last logged-in user, always forcing a fresh host lookup through
        // connectUser.
        reconnectSocket = reConnSocket;
        connectUser(reConnSocket, UserAccountStore.getLastLoginUserName(mContext));
    }

    /**
     * 连接用户的家的服务器
     *
     * @param userName
     */
    public void connectUser(boolean reConnSocket, String userName) {
        connectServerForUser(reConnSocket, userName, true);
    }

    /**
     * 连接用户的家的服务器
     *
     * @param userName    用户名
     * @param forceHost   即使本地缓存有ip,也要到服务器获取ip。
     * @param reConnSocket true 需要重新连接socket;false 不需要重新连接，如果服务器ip和当前的服务器ip不一样，就要重连
     */
    public void connectServerForUser(boolean reConnSocket, String userName, boolean forceHost) {
        reconnectSocket = reConnSocket;
        cancelled = false;
        // In local mode, no socket is opened; requestServerKey answers at once through a
        // RequestKeyEvent.
        if (AppConstants.LOCAL_MODE == 1) {
            requestServerKey();
        } else {
            ExecutorManager.getInstance().submitSocketTask(new Runnable() {

                @Override
                public void run() {
                    // Runs on the socket thread and records login status -1 for this user before
                    // any connection attempt.
                    UserAccountStore.saveLoginStatus(mContext, userName, -1);
                    //先用内存的ip,如果内存的server ip为空，就使用本地缓存的ip
                    serverIp = UserHostRegistry.getCurrentUser();
                    if (TextUtils.isEmpty(serverIp)) {
                        serverIp = UserHostRegistry.getHost2(mContext, userName);
                    }

                    // A lookup happens when it is forced or when neither memory nor cache knows an
                    // ip; otherwise the known ip is used directly.
                    if (forceHost || TextUtils.isEmpty(serverIp)) {
                        //强制到服务器获取。
                        initHostListener();
                        serverHostListener.fetchServerHost(mContext, userName);
                    } else {
                        connectToHost(reConnSocket);
                    }
                }
            });
        }
    }

    /**
     * 请求密钥
     */
    private void requestServerKey() {
        String uid = "";
        CommandRequest request = ServerRequestBuilder.buildRequest(mContext, uid, deviceId, "", systemInfo, "", null);
        // Registering and adding the serial must come before the post; otherwise needProcess would
        // reject the event, or this model would not receive it.
        registerEvent(this);
        synchronized (mSerials) {
            mSerials.add(request.getSerial());
        }
        EventBus.getDefault().post(new RequestKeyEvent(0, request.getSerial(), 1, null, null));
    }

    /**
     * 连接服务器。
     * 在socket线程里做
     *
     * @param reConnSocket true 强制重新连接，如果服务器ip和当前的服务器ip不一样，就要重连
     */
    private void connectToHost(boolean reConnSocket) {
        // Starts as 0 when the server socket is already up, otherwise as a non-zero code that
        // forces a connect below.
        int connectionResult;
        if (SocketManager.getInstance().isServerConnected()) {
            connectionResult = 0;
        } else {
            connectionResult = 10258;
        }

        // A cached ip for the last logged-in user is copied into memory, so later calls find it
        // there.
        String ip = UserHostRegistry.getCurrentUser();
        if (TextUtils.isEmpty(ip)) {
            String userName = UserAccountStore.getLastLoginUserName(mContext);
            ip = UserHostRegistry.getHost2(mContext, userName);//使用本地缓存的ip
            Logger2.getCommLogger().logWarn("内存缓存找不到当前ip，使用本地缓存ip。本地缓存ip为：" + ip + ",userName:" + userName);
            if (!TextUtils.isEmpty(ip)) {
                UserHostRegistry.setCurrentUser(ip);//如果没有，在内存里加上
            }
        }
        boolean connectSocket = reConnSocket;
        // A forced call always connects, and an unconnected socket always connects; a connected,
        // unforced one reconnects only if the remote ip differs. For example, connected, not
        // forced, same ip: the result stays 0 and the socket is kept.
        if (!reConnSocket && connectionResult == 0) {
            connectSocket = isHostChanged(ip);
        }
        // 服务器未连接时也要连接
        connectionResult = (connectSocket || connectionResult != 0 ? SocketManager.getInstance().connectServer(ip) : connectionResult);
        // Either the connect result or the existing 0 decides whether the key request is really
        // sent.
        requestServerConnection(connectionResult);
    }

    /**
     * 判断当前ip是否与连接的服务器ip一致
     *
     * @param ip 用户要连接的服务器ip
     * @return 如果是相同的ip就不用重新连接服务器; 否则就要重新连接
     */
    private boolean isHostChanged(String ip) {
        // If the remote ip cannot be read, the host counts as unchanged and no reconnect happens.
        boolean curServerHost = false;
        try {
            String hostName = SocketManager.getInstance().getRemoteIp("server");
            Logger2.getCommLogger().logDebug((Object) ("curServerHost:" + ip + ",hostName:" + hostName));
            curServerHost = StringUtil.isEqual(ip, hostName);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return !curServerHost;
    }

    /**
     * 请求服务器密钥，连接失败时直接返回结果
     */
    private void requestServerConnection(int connectionResult) {
        String osVersion = DeviceUtils3.getOsVersion();
        CommandRequest request = ServerRequestBuilder.buildRequest(mContext, "", deviceId, osVersion, systemInfo, DeviceUtils3.getLanguage(mContext), null);
        // Only a connected socket sends the request to "server"; otherwise nothing is sent, and
        // the connect code is posted as the event result, so subscribers take the same path as a
        // reply.
        if (connectionResult == 0) {
            request.setDestination("server");
            RequestConfig config = request.getRequestConfig();
            config.state = 2;
            config.target = 1;
            doRequestAsync(mContext, this, request);
        } else {
            Logger2.getCommDebugLogger().logError("Fail to connect server,connectResult:" + connectionResult);
            registerEvent(this);
            synchronized (mSerials) {
                mSerials.add(request.getSerial());
            }
            EventBus.getDefault().post(new RequestKeyEvent(0, request.getSerial(), connectionResult, null, null));
        }
    }

    /**
     * 连接网关
     *
     * @param uid
     */
    public void connectDevice(final String uid, final RequestConfig config) {
        Logger2.getCommDebugLogger().logDebug((Object) ("uid:" + uid));
        cancelled = false;
        String osVersion = DeviceUtils3.getOsVersion();
        final CommandRequest request = ServerRequestBuilder.buildRequest(mContext, uid, deviceId,
                osVersion, systemInfo, DeviceUtils3.getLanguageDisplayName(mContext), config);
        threadExecutor.submitSocketTask(new Runnable() {
            @Override
            public void run() {
                // The connect runs on the socket thread, so the caller is not blocked by it.
                UserAccountStore.saveLoginStatus(mContext, uid, -1);
                int connectResult = SocketManager.getInstance().connectByUid(uid);
                long serial = request.getSerial();
                // The uid is recorded before sending or posting, so the reply or failure event can
                // be identified as a gateway result.
                synchronized (mSerials) {
                    uidBySerial.put(serial, uid);
                }
                if (connectResult == 0) {
                    request.setDestination(uid);
                    RequestConfig config = request.getRequestConfig();
                    config.state = 1;
                    config.target = 0;
                    doRequestAsync(mContext, ServerConnectModel.this, request);
                } else {
                    // Without any network, the socket's code is replaced by 10319; otherwise the
                    // socket's own code is reported.
                    if (!NetworkUtil.isNetworkConnected(mContext)) {
                        connectResult = 10319;
                    }
                    Logger2.getCommDebugLogger().logError("Fail to connect " + uid + ",connectResult:" + connectResult);
                    registerEvent(ServerConnectModel.this);
                    synchronized (mSerials) {
                        mSerials.add(request.getSerial());
                    }
                    EventBus.getDefault().post(new RequestKeyEvent(0, serial, connectResult, null, null));
                }
            }});
    }

    /**
     * Besides setting the flag, this stops receiving events, stops tracked requests and forgets
     * gateway serials, so late results are no longer reported as gateway keys.
     */
    public void cancel() {
        cancelled = true;
        unregisterEvent(this);
        stopRequest();
        uidBySerial.clear();
    }

    /**
     * 处理请求密钥的返回信息
     *
     */
    public final void onEventMainThread(RequestKeyEvent event) {
        Logger2.getCommDebugLogger().logDebug((Object) ("event:" + event));
        long serial = event.getSerial();
        // needProcess(serial)是否需要处理
        // event.getCmd() == 0;是否请求密钥
        if (needProcess(serial) && event.getCmd() == 0) {
            stopRequest(serial);
            synchronized (this) {
                // Presence of the serial in uidBySerial decides between a gateway result and a
                // server result.
                if (uidBySerial.containsKey(serial)) {
                    String uid = uidBySerial.remove(serial);
                    // The gateway session id is saved whatever the result, before the subclass is
                    // told.
                    SessionIdStore.saveGatewaySessionId2(uid, event.getSessionId());
                    if (event.getResult() != 0) {
                        //网关密钥获取失败
                        SocketModeStore.setSocketMode(mContext, uid, 1);
                    }
                    onKeyReceived(uid, event.getResult(), event.getKey());
                } else {//连接到服务器的结果
                    // The server session id is saved even on failure; network status is switched
                    // on only when the event reports success.
                    SessionIdStore.saveServerSessionId2(event.getSessionId());
                    onConnectFailed(event.getResult(), event.getKey());
                    if (event.isSuccess()) {
                        NetworkPrefs.setNetworkStatusOn();
                    }
                }
            }
        } else {
            Logger2.getCommDebugLogger().logError("Serial not equal.reSerial:" + serial + ",serials:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        Logger2.getCommDebugLogger().logError("uid:" + uid + ",serial:" + serial + ",errorCode:" + errorCode);
        RequestKeyEvent event = new RequestKeyEvent(0, serial, errorCode, null, null);
        // When not registered, the event is handled directly on the calling thread instead of the
        // main thread, so the failure is still reported.
        if (isRegisterEvent(this)) {
            Logger2.getCommDebugLogger().logInfo((Object) ("EventBus has been register this event.uid:" + uid + ",serial:" + serial + ",errorCode:" + errorCode));
            EventBus.getDefault().post(event);
        } else {
            //未注册EventBus，直接处理
            Logger2.getCommDebugLogger().logWarn("No register this EventBus.uid:" + uid + ",serial:" + serial + ",errorCode:" + errorCode);
            onEventMainThread(event);
        }
    }
}
