/*
 * Queues reconnect requests for gateways (hubs) and for the server, and runs them one at a time:
 * only the head of the queue is worked on, held in currentAction. Each run takes either the local
 * path (LAN search, hub key, hub login) or the server path (server key, server login), and probes
 * with a heartbeat first when a link already looks alive. Callbacks from the searcher, the key
 * manager, the login request and the heartbeat requests all act on currentAction and may switch
 * paths, based on the config's state, originalTarget and the network type. checkCallback ends a
 * run: it pops the head, notifies that action and the matching queued actions, then starts the
 * next head. A 35-second main-thread timer ends any run that never reports, and LOCK guards the
 * queue.
 */
package com.zenlavex.homemate.core.reconnect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.support.ExecutorManager;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.UserSession;
import com.zenlavex.homemate.model.TokenReportRequest;
import com.zenlavex.homemate.model.account.RegisterTypeStore;
import com.zenlavex.homemate.model.base.HubKeyListener;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.base.RequestKeyManager;
import com.zenlavex.homemate.model.base.ServerKeyListener;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.gateway.OnlineStatusRequest;
import com.zenlavex.homemate.model.heartbeat.HeartbeatRequest;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.login.LoginRequest;
import com.zenlavex.homemate.prefs.SocketModeStore;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.socket.SocketManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceUtil;
import com.zenlavex.homemate.util.DeviceUtils2;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.searchgateway.GatewaySearcher;
import com.zenlavex.searchgateway.bo.GatewayInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 重连管理。
 * 重连包含本地重连（重新申请网关key）{@link #reconnectLocal(ReconnectAction, String)}和
 * 远程重连{@link #reconnectServer(ReconnectAction)}（服务器登录验证包括获取服务器key）。
 *
 */
public class ReconnectManager implements HubKeyListener, ServerKeyListener {

    public static final String SERVER = "server";

    /**
     * 目标地址：服务器.
     */
    private static final int TARGET_SERVER = 1;


    /**
     * 重连状态：仅限本地操作。
     */
    private static final int STATE_LOCAL_ONLY = 1;

    /**
     * 目标地址：网关
     */
    private static final int TARGET_LOCAL = 0;

    /**
     * 35 * 1000 = 35000 ms, armed by startTimeout; when it fires, the handler ends the current run
     * with status 10322.
     */
    private static final int RECONNECT_TIMEOUT_MS = 35 * 1000;
    /**
     * Volatile so that the unlocked null check in getInstance sees an instance fully built by
     * createInstance.
     */
    private static volatile ReconnectManager instance;

    /**
     * Guards both singleton creation and every structural change to reconnectQueue.
     */
    private static final Object LOCK = new Object();

    //重连队列
    private static volatile LinkedList<ReconnectAction> reconnectQueue = new LinkedList<>();

    //当前重连操作
    private volatile ReconnectAction currentAction;

    //重连请求超时
    private Handler timeoutHandler;
    /**
     * Its results arrive in onGatewaysFound, which picks the next step for currentAction.
     */
    private GatewaySearcher gatewaySearcher;
    private RequestKeyManager keyManager;
    private LoginRequest loginRequest;
    private Context context;
    /**
     * Reloaded from UserAccountStore before each login; userName also feeds the server key request
     * and isServerLoggedIn.
     */
    private String userName;
    private String password;

    /**
     * Uses the application context, so the singleton can outlive any Activity.
     */
    private ReconnectManager() {
        init(ViHomeApplication.getAppContext());
    }

    /**
     * Double-checked locking: the fast path skips LOCK once the instance exists.
     */
    public static ReconnectManager getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    private static void createInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new ReconnectManager();
            }
        }
    }

    /**
     * Builds the searcher, key manager, login request and timeout handler once for the singleton;
     * each async step below relies on these fields being set.
     */
    private void init(Context context) {
        this.context = context;
        initSearcher();
        initKeyManager();
        initLoginRequest();
        initHandler();
    }

    /**
     * Compares with StringUtil.isSameId rather than equals, and returns false for a list that
     * CollectionUtils reports as empty.
     */
    private boolean hasMatchingGateway(String uid, List<GatewayInfo> list) {

        if (CollectionUtils.isNotEmpty(list)) {
            for (GatewayInfo i : list) {
                if (StringUtil.isSameId(uid, i.uid)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void initSearcher() {
        // The search result decides the local path. A matching hub leads to a hub key request;
        // otherwise the action ends, falls back to the server, or reports the earlier server
        // result.
        gatewaySearcher = new GatewaySearcher(context) {

            @Override
            public void onGatewaysFound(List<GatewayInfo> list) {
                Logger2.getCommDebugLogger().logInfo("Search hub result."
                        + "gatewayInfos:" + list
                        + "\n mCurrentReconnectAction:" + currentAction);
                // A result that arrives after the queue has moved on, or with no current uid, is
                // only logged.
                if (currentAction != null && currentAction.getUid() != null) {
                    String uid = currentAction.getUid();
                    RequestConfig curRequestConfig = currentAction.getRequestConfig();
                    if (hasMatchingGateway(uid, list)) {
                        Logger2.getCommLogger().logInfo("本地搜索到主机" + uid + ",本地重连");
                        // The local-only config keeps the action's isNoNeedNetwork flag.
                        // Registering as hub key listener makes onHubKeyResult the next step of
                        // the chain.
                        RequestConfig requestConfig = RequestConfig.getOnlyLocalConfig();
                        requestConfig.isNoNeedNetwork = curRequestConfig.isNoNeedNetwork;
                        keyManager.addHubKeyListener(ReconnectManager.this);
                        keyManager.requestHubKey2(uid, true, requestConfig);
                    } else {
                        // The hub was not seen on the LAN, so its socket is closed on the socket
                        // executor rather than on the caller's thread.
                        ExecutorManager.getInstance().submitSocketTask(new Runnable() {
                            @Override
                            public void run() {
                                SocketManager.getInstance().disconnect(uid);
                            }
                        });
                        // STATE_LOCAL_ONLY actions cannot use the server and end here with 10349
                        // when hasValidDevice holds for the command, or 10258 otherwise.
                        boolean isOnlyLocal = curRequestConfig != null && curRequestConfig.state == STATE_LOCAL_ONLY;
                        if (isOnlyLocal) {
                            int status = hasValidDevice(currentAction) ? 10349 : 10258;
                            Logger2.getCommDebugLogger().logWarn("Could not found " + uid + " at local and can not switch to server,checkCallback now.");
                            //未搜索到网关且网关操作只能网关通信，则回调重连网关结果，
                            currentAction.setReconnectHubResult(status);
                            checkCallback(uid, status, false);
                        } else if (curRequestConfig != null && curRequestConfig.originalTarget == TARGET_LOCAL) {
                            Logger2.getCommDebugLogger().logWarn("Could not found " + uid + " at local,try to server");
                            // Moving the target to server also makes onHubKeyResult drop any late
                            // hub key result for this action.
                            setActionTarget(currentAction, TARGET_SERVER);
                            currentAction.setCurrentTarget(TARGET_SERVER);
                            // Socket mode 1 is the value the server path stores on success;
                            // actions that need no network leave the stored mode alone.
                            if (!curRequestConfig.isNoNeedNetwork) {
                                SocketModeStore.setSocketMode(context, uid, 1);
                            }
                            //本地未搜到网关，可以选择服务器。若服务器已经连接且登录成功。回调重连网关结果。
                            if (isServerLoggedIn()) {
                                Logger2.getCommLogger().logInfo("Found app has been connected server,callback now.");
                                checkCallback(uid, 0, false);
                            } else {
                                runReconnect(currentAction, uid, false);
                            }
                        } else {
                            Logger2.getCommLogger().logWarn("服务器、本地均重连失败，回调重连结果");
                            // This is the value onServerKeyResult stored earlier. For example, a
                            // server key failure followed by a search that finds nothing reports
                            // that server key result.
                            int status = currentAction.getReconnectServerResult();
                            checkCallback(uid, status, false);
                        }
                    }
                } else {
                    Logger2.getCommLogger().logError("mCurrentReconnectAction is null or uid is empty."
                            + "mCurrentReconnectAction:" + currentAction);
                }
            }
        };
    }

    /**
     * A null action yields false; otherwise DeviceUtil.hasValidDevice on the action's command
     * decides.
     */
    private boolean hasValidDevice(ReconnectAction cameraAction) {
        if (cameraAction != null) {
            CommandRequest cmd = cameraAction.getCommand();
            return DeviceUtil.hasValidDevice(cmd);
        }
        return false;
    }

    private void initKeyManager() {
        keyManager = RequestKeyManager.getInstance(context);
    }

    private void initLoginRequest() {
        // Hub login results are reported with onlyLocal true. Server login results end the action
        // with the given code, and result 0 also reports the push token and refreshes online
        // status.
        loginRequest = new LoginRequest(context) {

            @Override
            public void onHubLoginFail(String uid, int result) {
                Logger2.getCommDebugLogger().logDebug("uid:" + uid + ",result:" + result);
                checkCallback(uid, result, true);
            }


            @Override
            public void onServerLoginFail(String userId, int result) {
                Logger2.getCommDebugLogger().logDebug("userId:" + userId + ",result:" + result);
                if (result == 0) {
                    reportToken();
                }
                if (currentAction != null && currentAction.getUid() != null) {
                    // Captured before checkCallback, because checkCallback replaces currentAction
                    // with the next queue head; ReconnectManager2 must receive the action that
                    // just finished.
                    ReconnectAction finishedAction = currentAction;
                    checkCallback(finishedAction.getUid(), result, false);
                    if (result == 0) {
                        ReconnectManager2.getInstance().notifyReconnectSuccess(finishedAction, result);
                    }
                } else {
                    Logger2.getCommDebugLogger().logError("mCurrentReconnectAction:" + currentAction);
                }
                if (result == 0) {
                    checkOnlineStatus();
                }
            }

            @Override
            protected void onLoginSucceeded(String userId, boolean isGlobal) {
                // Only logs; finishing the action is left to the fail callbacks above.
                Logger2.getCommLogger().logWarn(userId + " is reset.");
            }
        };
    }

    private void reportToken() {
        // Fire-and-forget: the report result is only logged and does not affect the reconnect
        // flow.
        new TokenReportRequest(context) {

            @Override
            public void onTokenReportResult(int result) {
                Logger2.getCommDebugLogger().logDebug("onTokenReportResult()-result=" + result);
            }
        }.startTokenReport();
    }

    private void checkOnlineStatus() {
        // Requests status for the current family; once the result has been handled, the override
        // calls stopProcessResult.
        new OnlineStatusRequest() {

            @Override
            protected void onStatusResult(int result, Map<String, Integer> cidAndStatusMap) {
                super.onStatusResult(result, cidAndStatusMap);
                stopProcessResult();
            }
        }.requestOnlineStatus(FamilyManager.getCurrentFamilyId());
    }

    private void initHandler() {
        // Bound to the main looper, so the timeout check runs on the UI thread. Message what 1 is
        // the timeout message used by startTimeout and hasTimeoutPending.
        timeoutHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    Logger2.getCommDebugLogger().logError("Reconnect timeout.\nmCurrentReconnectAction:"
                            + currentAction);
                    if (currentAction != null && currentAction.getUid() != null) {
                        // checkCallback pops the head and moves on, so a stuck run cannot block
                        // the queue.
                        checkCallback(currentAction.getUid(), 10322, false);
                    } else {
                        Logger2.getCommLogger().logError(reconnectQueue);
                    }
                }
            }
        };
    }

    /**
     * 添加重连操作到队列
     *
     * @param reconnectAction 重连操作
     */
    public void addReconnectAction(ReconnectAction reconnectAction) {
        boolean queueEmpty = false;
        synchronized (LOCK) {
            RequestConfig requestConfig = reconnectAction.getRequestConfig();
            if (requestConfig != null) {
                // An action that needs no network must go to the hub. For example, isNoNeedNetwork
                // true with target 1 becomes target 0, and originalTarget is then 0 too.
                if (requestConfig.isNoNeedNetwork && requestConfig.target != TARGET_LOCAL) {
                    Logger2.getCommLogger().logWarn("不需要网络，但requestTarget为服务器，请求配置异常，重新修正。");
                    requestConfig.target = TARGET_LOCAL;
                }
                // originalTarget keeps the requested route; fallbacks compare against it after
                // target has been switched.
                requestConfig.originalTarget = requestConfig.target;
            }
            // Checked before the add, so queueEmpty means this action is the new head.
            queueEmpty = reconnectQueue.isEmpty();
            reconnectQueue.add(reconnectAction);
            if (!queueEmpty) {
                Logger2.getCommDebugLogger().logDebug("Reconnect queue has reconnect action."
                        + "\nAll reconnect actions are " + reconnectQueue.size());
                Logger2.getCommLogger().logDebug("start-------加入重连队列");
                for (ReconnectAction r : reconnectQueue) {
                    Logger2.getCommLogger().logDebug(r);
                }
                Logger2.getCommLogger().logDebug("end---------加入重连队列");
            }
        }
        // Started outside LOCK, because startReconnect can run listeners and recurse through
        // checkCallback.
        if (queueEmpty) {
            startReconnect(reconnectAction);
        }
    }

    /**
     * At network type 0, the case the log reports as a network error, every queued action that
     * needs a network fails first. The run then restarts from whatever head remains, which may be
     * a different action than the one passed in.
     */
    private void startReconnect(ReconnectAction reconnectAction) {
        Logger2.getCommDebugLogger().logDebug("reconnectAction:" + reconnectAction);
        int networkType = NetworkUtil.getNetworkType(context);
        if (networkType == 0) {
            failNonNetworkActions();
            // nextAction only peeks, so the head stays queued until checkCallback removes it.
            currentAction = nextAction();
            Logger2.getCommLogger().logDebug("网络异常，回调所有需要网络环境才能操作的重连动作。当前重连动作：" + currentAction);
            if (currentAction != null) {
                startReconnectIfNetworkOK(networkType);
            } else {
                Logger2.getCommDebugLogger().logInfo("没有需要等待重连操作");
            }
        } else {
            currentAction = reconnectAction;
            startReconnectIfNetworkOK(networkType);
        }
    }

    /**
     * Requires a non-null currentAction. It rejects runs that cannot work, then arms the timeout,
     * chooses a path and starts it.
     */
    private void startReconnectIfNetworkOK(int networkType) {
        String uid = currentAction.getUid();
        RequestConfig requestConfig = currentAction.getRequestConfig();
        if (requestConfig != null) {
            int state = requestConfig.state;
            // Network type 2 is the mobile-network case in the log. A local-only action that needs
            // a network ends with 10349 when hasValidDevice holds, or 1 otherwise.
            if (networkType == 2 && state == STATE_LOCAL_ONLY && !requestConfig.isNoNeedNetwork) {
                Logger2.getCommLogger().logDebug("连接移动网络，但当前请求只能与主机通信，回调：仅限本地操作");
                int status = hasValidDevice(currentAction) ? 10349 : 1;
                checkCallback(uid, status, false);
            } else {
                userName = UserAccountStore.getLastLoginUserName(context);
                password = UserAccountStore.getMd5Password(context, userName);
                // For reconnectType 0, credentials are required: an empty user name, or an empty
                // password unless the register type is 8, ends the action with 12.
                if (currentAction.getReconnectType() == 0 && (StringUtil.isEmpty(userName)
                        || (StringUtil.isEmpty(password) && (RegisterTypeStore.getRegisterType(userName) != 8)))) {
                    Logger2.getCommLogger().logWarn("重连发现账号密码异常");
                    checkCallback(uid, 12, false);
                } else {
                    // Armed before any async step, so a chain whose callback never comes still
                    // ends within 35 s.
                    startTimeout();
                    boolean isLocal = shouldReconnectLocal(networkType, requestConfig);
                    // Rewrites both target and originalTarget to the chosen path, replacing the
                    // value saved in addReconnectAction; later fallbacks are judged from this
                    // choice.
                    updateConfigTarget(!isLocal);
                    runReconnect(currentAction, uid, isLocal);
                }
            }
        } else {
            Logger2.getCommLogger().logError("requestConfig is null.");
            checkCallback(uid, 1, false);
        }
    }

    /**
     * 更新当前重连操作请求配置的目标地址，并设置回重连操作。
     */
    private void updateConfigTarget(boolean isServer) {
        if (currentAction != null) {
            CommandRequest reconnectCmd = currentAction.getCommand();
            RequestConfig requestConfig;
            if (reconnectCmd != null) {
                requestConfig = reconnectCmd.getRequestConfig();
            } else {
                requestConfig = currentAction.getRequestConfig();
            }
            if (requestConfig != null) {
                int target = isServer ? TARGET_SERVER : TARGET_LOCAL;
                requestConfig.target = target;
                requestConfig.originalTarget = requestConfig.target;
                currentAction.setRequestConfig(requestConfig);
            } else {
                Logger2.getCommLogger().logError("requestConfig is null.");
            }
        }
    }

    private boolean isQueueEmpty() {
        boolean queueEmpty = true;
        synchronized (LOCK) {
            queueEmpty = reconnectQueue == null || reconnectQueue.isEmpty();
        }
        return queueEmpty;
    }


    /**
     * On either path, a link that already looks alive is checked with a heartbeat first, and the
     * full key and login sequence runs only when that link is down.
     */
    private void runReconnect(ReconnectAction reconnectAction, String uid, boolean isLocal) {
        if (isLocal) {
            boolean deviceOnline = isDeviceOnline(context, uid);
            if (deviceOnline) {
                testHubHeartbeat(reconnectAction, uid);
            } else {
                reconnectLocal(reconnectAction, uid);
            }
        } else {
            boolean bLogin = isConnectedAndLoggedIn();
            if (bLogin) {
                testServerHeartbeat(reconnectAction, uid);
            } else {
                reconnectServer(reconnectAction);
            }
        }
    }

    /**
     * Sends a heartbeat to the hub with state 1 (local only) and target 0. Success stores socket
     * mode 0 and ends the action as local; failure falls back to the full local reconnect.
     */
    private void testHubHeartbeat(final ReconnectAction reconnectAction, String uid) {
        Logger2.getCommLogger().logInfo("Test hub heartbeat is ok?");
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.state = 1;
        requestConfig.type = 2;
        requestConfig.target = 0;

        if (reconnectAction != null && reconnectAction.getRequestConfig() != null) {
            requestConfig.isNoNeedNetwork = reconnectAction.getRequestConfig().isNoNeedNetwork;
        }
        new HeartbeatRequest(context) {
            @Override
            public void onDeviceResult(int result, String reUid) {
                super.onDeviceResult(result, reUid);
                Logger2.getCommLogger().logDebug("reUid:" + reUid + ",result:" + result);
                // Unregistered before acting, so this one-shot request stops receiving further
                // events.
                unregisterEvent(this);
                if (result == 0) {
                    SocketModeStore.setSocketMode(mContext, reUid, 0);
                    checkCallback(reUid, result, true);
                } else {
                    reconnectLocal(reconnectAction, reUid);
                }
            }
        }.sendToHub(uid, requestConfig);
    }

    /**
     * Sends a state 2, target 1 heartbeat through sendToAllHubs. Success reports the token, stores
     * socket mode 1 and ends the action; failure runs the full server reconnect.
     */
    private void testServerHeartbeat(final ReconnectAction reconnectAction, final String uid) {
        Logger2.getCommLogger().logDebug("Test server heartbeat is ok ?");
        RequestConfig config = new RequestConfig();
        config.state = 2;
        config.type = 2;
        config.target = 1;
        new HeartbeatRequest(context) {
            @Override
            public void onResult(int result) {
                super.onResult(result);
                Logger2.getCommLogger().logDebug("result:" + result + ",uid:" + uid);
                stopProcessResult();
                if (result == 0) {
                    reportToken();
                    if (!TextUtils.isEmpty(uid)) {
                        SocketModeStore.setSocketMode(mContext, uid, 1);
                    }
                    // Captured before checkCallback advances currentAction, so ReconnectManager2
                    // gets the finished action.
                    ReconnectAction finishedAction = currentAction;
                    checkCallback(uid, result, false);
                    ReconnectManager2.getInstance().notifyReconnectSuccess(finishedAction, result);
                } else {
                    reconnectServer(reconnectAction);
                }
            }
        }.sendToAllHubs(config);
    }

    /**
     * 设备是否在线（网关连接是否有效）。
     *
     * @param uid 网关uid
     * @return true表示在线
     */
    public boolean isDeviceOnline(final Context context, String uid) {
        // Uses the context argument, not the field.
        return DeviceUtils2.isDeviceOnlineWithZeroStatus(context, uid);
    }

    /**
     * socket是否已连接 ，且APP已经登录服务器成功。
     *
     * @return true表示socket已连接并且已登录成功。
     */
    public boolean isConnectedAndLoggedIn() {
        // Checks the in-memory UserSession, whereas isServerLoggedIn checks the stored login
        // status for userName.
        return SocketManager.getInstance().isServerConnected() &&
                UserSession.getInstance(context).hasValidSession();
    }

    /**
     * 服务器是否正在重连
     *
     * @return true表示正常重连
     */
    public boolean isServerReconnecting() {
        synchronized (LOCK) {
            // True only while a timeout is armed, the queue is non-empty and the current action
            // targets the server.
            boolean reconnecting = hasTimeoutPending() && !reconnectQueue.isEmpty()
                    && currentAction != null && currentAction.getRequestConfig() != null
                    && currentAction.getRequestConfig().target == TARGET_SERVER;
            return reconnecting;
        }
    }

    /**
     * 本地重连。
     *
     * @param reconnectAction 当前重连操作
     * @param uid             重连的网关uid
     */
    private void reconnectLocal(final ReconnectAction reconnectAction, final String uid) {
        // Setting target to local lets onHubKeyResult accept hub key results for this action. A
        // null action is only logged and is left for the timeout to end.
        if (reconnectAction != null) {
            setActionTarget(reconnectAction, 0);
            reconnectAction.setCurrentTarget(TARGET_LOCAL);
            // Needs a non-null request config on the action.
            boolean isOnlyLocal = reconnectAction.getRequestConfig().isNoNeedNetwork;
            if (!isOnlyLocal &&
                    (!NetworkUtil.isWifiConnected(context)
                            && reconnectAction.getRequestConfig().state == STATE_LOCAL_ONLY)) {
                Logger2.getCommLogger().logDebug("设置了仅限本地操作，但当前网络非wifi或者网线，结束重连");
                int status = hasValidDevice(reconnectAction) ? 10349 : 1;
                checkCallback(uid, status, false);
            } else {
                // loginType 0 sends a hub key failure into the state-based branches of
                // onHubKeyResult, not into the search-retry branch, so a failed key cannot loop
                // back into another search.
                reconnectAction.setLoginType(0);
                // Actions that need no network skip the LAN search and ask for the hub key
                // directly.
                if (reconnectAction.getRequestConfig().isNoNeedNetwork) {
                    keyManager.addHubKeyListener(ReconnectManager.this);
                    keyManager.requestHubKey2(uid, true, RequestConfig.getOnlyLocalConfig(true));
                    return;
                }
                searchHub();
            }
        } else {
            Logger2.getCommLogger().logWarn("reconnectAction is null.uid:" + uid);
        }
    }

    /**
     * 服务器重连。
     * 申请服务器key后进行验证请求。
     *
     * @param reconnectAction 当前重连操作
     */
    private void reconnectServer(ReconnectAction reconnectAction) {
        // Guarded by currentAction but acts on the argument; callers pass currentAction. Target
        // server lets onServerKeyResult accept the key result.
        if (currentAction != null) {
            keyManager.addServerKeyListener(ReconnectManager.this);
            setActionTarget(reconnectAction, TARGET_SERVER);
            reconnectAction.setCurrentTarget(TARGET_SERVER);
            // reconnectType 1 requests the key with other flags, and onServerKeyResult then ends
            // such actions on the key result alone, without logging in.
            if (currentAction.getReconnectType() == 1) {
                keyManager.requestServerKey(userName, false, false);
            } else {
                requestServerKey();
            }
        }
    }

    /**
     * Changes only target; originalTarget keeps the route first chosen.
     */
    private void setActionTarget(ReconnectAction reconnectAction, int target) {
        RequestConfig requestConfig = reconnectAction.getRequestConfig();
        if (requestConfig != null) {
            requestConfig.target = target;
        } else {
            Logger2.getCommLogger().logWarn("requestConfig is null." + reconnectAction);
        }
    }

    /**
     * 获取队列中下一个重连action
     *
     * @return 队列中第一个重连action，队列为空时返回null
     */
    private ReconnectAction nextAction() {
        ReconnectAction temp = null;
        synchronized (LOCK) {
            if (!reconnectQueue.isEmpty()) {
                temp = reconnectQueue.getFirst();
            }
        }
        return temp;
    }


    /**
     * 是否进行本地重连
     *
     * @param networkType   网络类型
     * @param requestConfig 请求配置
     */
    private boolean shouldReconnectLocal(int networkType, RequestConfig requestConfig) {
        // State 1 always picks local and state 2 never does. State 0 picks local if no network is
        // needed, or if target is 0 on network type 1; any other state picks server. For example,
        // state 0, target 0 on network type 2 goes to the server.
        return requestConfig.state == STATE_LOCAL_ONLY
                || (requestConfig.state != 2 && (requestConfig.state == 0
                && (requestConfig.isNoNeedNetwork || (requestConfig.target == 0
                && networkType == 1))));
    }

    /**
     * 开始局域网搜索网关
     */
    private void searchHub() {
        // Async; the outcome arrives in onGatewaysFound.
        gatewaySearcher.startSearch();
    }


    /**
     * 申请服务器密钥
     */
    private void requestServerKey() {
        Logger2.getCommDebugLogger().logDebugHeader();
        keyManager.requestServerKey(userName, true, false);
    }

    @Override
    public void onHubKeyResult(String uid, String key, int result) {
        Logger2.getCommDebugLogger().logDebug("uid:" + uid + ",result:" + result + ",key:" + key);
        if (currentAction == null) {
            Logger2.getCommDebugLogger().logError("mCurrentReconnectAction is null");
            return;
        }
        RequestConfig requestConfig = currentAction.getRequestConfig();
        if (requestConfig != null) {
            if (requestConfig.state == 2) {
                Logger2.getCommLogger().logError("当前重连action仅仅支持远程操作，不处理申请网关密钥结果。" + currentAction);
                return;
            }
            if (requestConfig.target != TARGET_LOCAL) {
                Logger2.getCommLogger().logError("当前重连action正在跟服务器通信，不处理申请网关密钥结果。" + currentAction);
                return;
            }
        }
        unregisterKeyListener(true);
        // A failed key for an action that needs a network stores socket mode 1, the server mode.
        if (result != 0 && requestConfig != null && !requestConfig.isNoNeedNetwork) {
            SocketModeStore.setSocketMode(context, uid, 1);
        }
        int loginType = currentAction.getLoginType();
        if (result == 0) {
            userName = UserAccountStore.getLastLoginUserName(context);
            password = UserAccountStore.getMd5Password(context, userName);
            // Credentials are reloaded because the stored account may have changed since the run
            // started.
            LoginParam loginParam = LoginParam.getLoginHubParam(uid, userName,
                    password, FamilyManager.getCurrentFamilyId());
            RequestConfig config = null;
            // The login goes out local-only (keeping isNoNeedNetwork) when the param is a hub
            // login, and remote-only otherwise. The outcome arrives in the loginRequest callbacks.
            if (loginParam.isLoginHub()) {
                config = RequestConfig.getOnlyLocalConfig();
                if (currentAction.getRequestConfig() != null) {
                    config.isNoNeedNetwork = currentAction.getRequestConfig().isNoNeedNetwork;
                }
            } else {
                config = RequestConfig.getOnlyRemoteConfig();
            }
            loginRequest.login(loginParam, config);
        } else {
            // loginType 1 first retries a LAN search on wifi, with loginType reset to 0 so the
            // next failure does not search again. After that come local-only failure, fallback to
            // the server, or success when the server is already logged in.
            if (loginType == 1) {
                Logger2.getCommDebugLogger().logWarn("Request " + uid + " key is failed,try do search ");
                if (NetworkUtil.isWifiConnected(context)) {
                    currentAction.setLoginType(0);
                    searchHub();
                } else if (requestConfig.state == STATE_LOCAL_ONLY) {
                    int status = hasValidDevice(currentAction) ? 10349 : 1;
                    checkCallback(uid, status, false);
                } else if (!isServerLoggedIn()) {
                    // Falls back to the server only if the route first chosen was local; a run
                    // that started on the server and failed locally ends with 1.
                    if (requestConfig.originalTarget == TARGET_LOCAL) {
                        Logger2.getCommDebugLogger().logWarn("Request " + uid + " key fail and user not login server,try server.");
                        setActionTarget(currentAction, TARGET_SERVER);
                        currentAction.setCurrentTarget(TARGET_SERVER);
                        runReconnect(currentAction, uid, false);
                    } else {
                        Logger2.getCommLogger().logWarn("服务器、本地均重连失败，回调重连结果");
                        checkCallback(uid, 1, false);
                    }
                } else {
                    Logger2.getCommDebugLogger().logWarn("Request " + uid + " key fail and server is not login,checkCallback fail now.");
                    checkCallback(uid, 0, false);
                }
            } else if (requestConfig.state == 0) {
                if (!isServerLoggedIn()) {
                    if (requestConfig.originalTarget == TARGET_LOCAL) {
                        Logger2.getCommDebugLogger().logWarn("Request " + uid + " key fail and user not login server,try server.");
                        setActionTarget(currentAction, TARGET_SERVER);
                        currentAction.setCurrentTarget(TARGET_SERVER);
                        runReconnect(currentAction, uid, false);
                    } else {
                        Logger2.getCommDebugLogger().logWarn("Request " + uid + " key fail and server is not login,checkCallback fail now");
                        checkCallback(uid, result, false);
                    }
                } else {
                    Logger2.getCommDebugLogger().logInfo("Request " + uid + " key fail but user has been logined server,checkCallback success now.");
                    checkCallback(uid, 0, false);
                }
            } else {
                // Other states end with the key failure code as it came.
                checkCallback(uid, result, false);
            }
        }
    }

    @Override
    public void onServerKeyResult(String key, int result) {
        Logger2.getCommDebugLogger().logDebug("server result:" + result + ",key:" + key);
        if (currentAction == null) {
            Logger2.getCommDebugLogger().logError("mCurrentReconnectAction is null");
            return;
        }
        RequestConfig requestConfig = currentAction.getRequestConfig();
        if (requestConfig != null) {
            if (requestConfig.state == STATE_LOCAL_ONLY) {
                Logger2.getCommLogger().logError("当前重连action仅仅支持本地操作，不处理申请服务器密钥结果。" + currentAction);
                return;
            }
            if (requestConfig.target != TARGET_SERVER) {
                Logger2.getCommLogger().logError("当前重连action正在跟网关通信，不处理申请服务器密钥结果。" + currentAction);
                return;
            }
        }
        unregisterKeyListener(false);
        currentAction.setReconnectServerResult(result);
        String uid = currentAction.getUid();
        // reconnectType 1 ends on the key result alone. Other types log in on success, and that
        // outcome arrives in onServerLoginFail.
        if (currentAction.getReconnectType() == 1) {
            checkCallback(uid, result, false);
        } else if (result == 0) {
            userName = UserAccountStore.getLastLoginUserName(context);
            password = UserAccountStore.getMd5Password(context, userName);
            LoginParam loginParam = LoginParam.getLoginServerParam(userName,
                    password, FamilyManager.getCurrentFamilyId());
            loginRequest.login(loginParam);
        } else if (requestConfig != null) {
            // A server key failure falls back to the hub only on wifi, for state 0 actions that
            // first chose the server.
            if (NetworkUtil.isWifiConnected(context) && requestConfig.state == 0 && requestConfig.originalTarget == TARGET_SERVER) {
                //申请服务器密钥失败，且最初中继请求时，重连网关；如果网关通信有效且已登录成功。则回调重连结果
                boolean deviceOnline = DeviceUtils2.isDeviceOnlineWithZeroStatus(context, uid);
                // An online hub link counts as success: socket mode 0 is stored and the action
                // ends as local with 0, without a search.
                if (deviceOnline) {
                    //状态为0.则不需要进行局域网搜索，直接回调成功。
                    Logger2.getCommLogger().logDebug("申请服务器密钥失败，本到socket正在连接且登录状态为成功，不再局域网重连主机，回调重连成功");
                    SocketModeStore.setSocketMode(context, uid, 0);
                    checkCallback(uid, 0, true);
                } else {
                    Logger2.getCommLogger().logDebug("连接wifi且允许本地重连，当重连服务器失败时尝试本地重连");
                    reconnectLocal(currentAction, uid);
                }
            } else {
                checkCallback(uid, result, false);
            }
        } else {
            // With no config nothing ends the action here; the 35 s timeout will.
            Logger2.getCommLogger().logError("requestConfig is null,stop reconnect.");
        }
    }

    private boolean isServerLoggedIn() {
        // Requires a connected server socket and a stored login status of 0 for the current
        // userName.
        return SocketManager.getInstance().isServerConnected() &&
                UserAccountStore.getLoginStatus(context, userName) == 0;
    }

    /**
     * 开始计算重连超时。
     */
    private void startTimeout() {
        // Clears any earlier timer first, so at most one timeout is pending.
        cancelTimeout();
        timeoutHandler.sendEmptyMessageDelayed(1, RECONNECT_TIMEOUT_MS);
    }


    /**
     * 是否有重连超时等待事件
     *
     * @return true，存在。
     */
    private boolean hasTimeoutPending() {
        return timeoutHandler.hasMessages(1);
    }

    /**
     * 取消重连超时等待事件
     */
    private void cancelTimeout() {
        if (timeoutHandler != null) {
            // Removes every pending message and callback on this handler, not only the timeout.
            timeoutHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 服务启动时调用：队列里留有却没有在进行(没有等待中的超时)的重连时清空队列，
     * 否则addReconnectAction看到队列非空就不会开始新的重连。
     */
    public void start() {
        synchronized (LOCK) {
            if (!hasTimeoutPending() && !reconnectQueue.isEmpty()) {
                Logger2.getCommLogger().logWarn("清除未在进行的重连:" + reconnectQueue.size());
                reconnectQueue.clear();
            }
        }
    }

    /**
     * 取消所有重连，注销重连监听器
     */
    public void cancel() {
        // Stops the search, pending key requests, both key listeners, logins and the timer, then
        // empties the queue. The dropped actions' listeners receive no callback, and currentAction
        // keeps its value.
        Logger2.getCommLogger().logError("取消所有重连");
        if (gatewaySearcher != null) {
            gatewaySearcher.stopSearch3();
        }
        keyManager.cancelAllRequests();
        unregisterKeyListener(true);
        unregisterKeyListener(false);
        if (loginRequest != null) {
            loginRequest.cancelAll();
        }
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
        clearQueue();
    }

    /**
     * isHub true removes the hub key listener, false removes the server key listener.
     */
    private void unregisterKeyListener(boolean isHub) {
        if (keyManager != null) {
            if (isHub) {
                keyManager.removeHubKeyListener(ReconnectManager.this);
            } else {
                keyManager.removeServerKeyListener(ReconnectManager.this);
            }
        }
    }

    /**
     * 清空重连队列
     */
    public void clearQueue() {
        synchronized (LOCK) {
            reconnectQueue.clear();
        }
    }

    /**
     * 无网络时回调所有需要网络的请求。{@link #checkCallback(String, int, boolean)}
     */
    private void failNonNetworkActions() {
        // Collects first and removes afterwards, so the queue is not changed while it is being
        // iterated. Each removed action is notified with 10319 while LOCK is held.
        Logger2.getCommDebugLogger().logDebug("Net error,callback now");
        synchronized (LOCK) {
            if (reconnectQueue != null && !reconnectQueue.isEmpty()) {
                List<ReconnectAction> noNetwork = new ArrayList<>();
                //重连队列中所有需要网络的操作。
                for (ReconnectAction r : reconnectQueue) {
                    if (r != null && !r.isNoNeedNetwork()) {
                        noNetwork.add(r);
                    }
                }
                //回调所有需要网络的操作。
                if (CollectionUtils.isNotEmpty(noNetwork)) {
                    for (ReconnectAction r : noNetwork) {
                        notifyListener(r, 10319, false);
                        reconnectQueue.remove(r);
                    }
                }
            }
        }
    }

    /**
     * 回调重连结果。
     */
    private void checkCallback(String uid, int result, boolean onlyLocal) {
        // Ends the current run. A uid that does not match currentAction is logged and ignored, so
        // a late result from an older run cannot finish a newer one.
        Logger2.getCommDebugLogger().logDebug("Before checkCallback "
                + uid + " reconnect result is " + result
                + ",isLocal:" + onlyLocal
                + "\nmCurrentReconnectAction:" + currentAction);
        if (currentAction != null) {
            String curUid = currentAction.getUid();
            //设备校验。
            if (curUid != null && curUid.equals(uid)) {
                int networkType = NetworkUtil.getNetworkType(context);

                synchronized (LOCK) {
                    if (!reconnectQueue.isEmpty()) {
                        try {
                            Logger2.getCommLogger().logDebug("start-----------回调重连结果前队列");
                            for (ReconnectAction r : reconnectQueue) {
                                Logger2.getCommLogger().logDebug(r);
                            }
                            Logger2.getCommLogger().logDebug("end-------------回调重连结果前队列");
                            // Assumes the head is currentAction; an exception from removeFirst is
                            // logged and the flow goes on.
                            reconnectQueue.removeFirst();
                        } catch (Exception e) {
                            Logger2.getCommDebugLogger().logException(e);
                        }
                    }
                }
                // For example, result 1 at network type 0 for an action that needs a network
                // reaches its listener as 10319, while callbackOthers still gets the original 1.
                int notifyResult = result;
                if (!isNoNeedNetwork(currentAction.getRequestConfig())
                        && result != 0 && networkType == 0) {
                    notifyResult = 10319;
                }
                notifyListener(currentAction, notifyResult, onlyLocal);
                // With the network gone, every other queued action that needs a network also
                // fails, before the sweep.
                if (networkType == 0) {
                    failNonNetworkActions();
                }
                synchronized (LOCK) {
                    // Sweeps queued actions that share this result; it reads currentAction, so it
                    // runs before currentAction is advanced.
                    callbackOthers(result, onlyLocal);
                }
                // startReconnect can itself call checkCallback (for example when the new head is
                // rejected at once), so several actions may finish inside one call.
                ReconnectAction nextReconnect = nextAction();
                currentAction = nextReconnect;
                if (currentAction != null) {
                    startReconnect(currentAction);
                } else {
                    Logger2.getCommDebugLogger().logInfo("没有需要等待重连操作。nextReconnectAction："
                            + nextReconnect);
                }
            } else {
                Logger2.getCommDebugLogger().logError("checkCallback object is error."
                        + "curUid:" + curUid
                        + ",uid:" + uid);
            }
        }
    }

    private boolean isNoNeedNetwork(RequestConfig requestConfig) {
        // A null config counts as needing a network.
        return requestConfig != null && requestConfig.isNoNeedNetwork;
    }

    /**
     * 回调其他需要此重连结果的处理。
     * 无论此次重连成功还是失败，都回调除当前重连以外的相同重连（uid、state等）。
     */
    private void callbackOthers(int result, boolean isLocal) {
        // Runs under LOCK from checkCallback. It picks queued actions that can reuse this result,
        // notifies them with the same result and onlyLocal flag, and removes them from the queue.
        if (currentAction == null) {
            Logger2.getCommLogger().logError("mCurrentReconnectAction is null");
            return;
        }
        RequestConfig requestConfig = currentAction.getRequestConfig();
        if (requestConfig == null) {
            Logger2.getCommLogger().logError("curRequestConfig is null");
            return;
        }
        int curState = requestConfig.state;
        String curUid = currentAction.getUid();
        List<ReconnectAction> otherReconnects = new ArrayList<>();
        if (result == 0) {
            // On local-only success, only queued actions with the same uid, state 1 and the same
            // isNoNeedNetwork flag match.
            if (curState == STATE_LOCAL_ONLY) {
                //Action的本地重连成功，判断其他Action是否需要此次重连结果。
                //重连队列-->具有相同uid和{@link RequestConfig#state}相同 的操作。
                for (ReconnectAction reconnectAction : reconnectQueue) {
                    String uid = reconnectAction.getUid();
                    // curUid is non-null here because checkCallback matched it against the
                    // result's uid.
                    if (!curUid.equals(uid)) {
                        continue;
                    }
                    RequestConfig config = reconnectAction.getRequestConfig();
                    if (config != null) {
                        int state = config.state;
                        if (state == curState && requestConfig.isNoNeedNetwork == config.isNoNeedNetwork) {
                            otherReconnects.add(reconnectAction);
                        }
                    } else {
                        Logger2.getCommLogger().logError("requestConfig is null.");
                    }
                }
            } else if (curState == 2) {
                //当前Action走服务器重连成功，回调队列中state为2或0的操作。
                for (ReconnectAction reconnectAction : reconnectQueue) {
                    RequestConfig config = reconnectAction.getRequestConfig();
                    if (config != null) {
                        int state = config.state;
                        if (state == 2 || state == 0) {
                            otherReconnects.add(reconnectAction);
                        }
                    } else {
                        Logger2.getCommLogger().logError("requestConfig is null.");
                    }
                }
            } else {
                //只回调与此次重连相同的重连结果。
                for (ReconnectAction reconnectAction : reconnectQueue) {
                    String uid = reconnectAction.getUid();
                    RequestConfig config = reconnectAction.getRequestConfig();
                    if (config != null) {
                        int state = config.state;
                        // Otherwise isNoNeedNetwork must agree. A local success matches the same
                        // hub in state 1 or 0; a server success matches state 2 or 0.
                        if (requestConfig.isNoNeedNetwork == config.isNoNeedNetwork) {
                            if (isLocal) {
                                if (StringUtil.isSameId(curUid, uid) && (state == 1 || state == 0)) {
                                    otherReconnects.add(reconnectAction);
                                }
                            } else {
                                if (state == 2 || state == 0) {
                                    otherReconnects.add(reconnectAction);
                                }
                            }
                        }
                    } else {
                        Logger2.getCommLogger().logError("requestConfig is null.");
                    }
                }
            }
        } else {
            //失败
            int networkType = NetworkUtil.getNetworkType(context);
            // A failure of 10319, or network type 0, counts as a network error. Then the else
            // branch below sweeps every queued action that needs a network.
            boolean networkNoError = networkType != 0 && result != 10319;
            for (ReconnectAction reconnectAction : reconnectQueue) {
                String uid = reconnectAction.getUid();
                RequestConfig config = reconnectAction.getRequestConfig();
                //网络异常，回调所有需要网络的的操作。 {@link RequestConfig#isNoNeedNetwork}
                //否则回调状态相同的对象。
                if (config != null) {
                    int state = config.state;
                    if (networkNoError || config.isNoNeedNetwork) {
                        // If the current action needs no network, only queued actions for the same
                        // hub that also need no network match.
                        if (requestConfig.isNoNeedNetwork) {
                            if (config.isNoNeedNetwork && StringUtil.isSameId(curUid, uid)) {
                                otherReconnects.add(reconnectAction);
                            }
                        } else {
                            if (config.isNoNeedNetwork) {
                                continue;
                            }
                            if (curState == STATE_LOCAL_ONLY) {
                                if (state == 1 && StringUtil.isSameId(curUid, uid)) {
                                    otherReconnects.add(reconnectAction);
                                }
                            } else if (curState == 2) {
                                if (state == 2) {
                                    otherReconnects.add(reconnectAction);
                                } else if (state == 0 && networkType == 2) {
                                    otherReconnects.add(reconnectAction);
                                }
                            } else if (state == 2 || state == 0) {
                                otherReconnects.add(reconnectAction);
                            } else if (StringUtil.isSameId(curUid, uid)) {
                                otherReconnects.add(reconnectAction);
                            }
                        }
                    } else {
                        otherReconnects.add(reconnectAction);
                    }
                } else {
                    Logger2.getCommLogger().logError("requestConfig is null.");
                }
            }
        }
        Logger2.getCommDebugLogger().logInfo("All other reconnect callback actions:" + otherReconnects.size());
        if (!otherReconnects.isEmpty()) {
            Logger2.getCommLogger().logDebug("start----------回调的其他重连");
            for (ReconnectAction r : otherReconnects) {
                Logger2.getCommLogger().logDebug(r);
            }
            Logger2.getCommLogger().logDebug("end------------回调的其他重连");
            //和结果匹配的其他action进行回调操作并在重连队列中删除
            for (ReconnectAction r : otherReconnects) {
                notifyListener(r, result, isLocal);
                try {
                    reconnectQueue.remove(r);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger2.getCommDebugLogger().logException(e);
                }
            }
        }
    }

    /**
     * 通知回调重连结果。
     *
     * @param reconnectAction {@link ReconnectAction}
     * @param result          重连结果
     * @param onlyLocal       只局域网重连
     */
    private void notifyListener(ReconnectAction reconnectAction, int result, boolean onlyLocal) {
        // Cancels the timeout on every notification, including for swept actions. reconnectType 1
        // gets onReconnectResult and other types get onReconnectFinished; an action without a
        // listener only cancels the timer.
        cancelTimeout();
        if (reconnectAction != null && reconnectAction.getReconnectListener() != null) {
            ReconnectListener reconnectListener = reconnectAction.getReconnectListener();
            if (reconnectAction.getReconnectType() == 1) {
                reconnectListener.onReconnectResult(reconnectAction, result);
            } else {
                reconnectListener.onReconnectFinished(reconnectAction, result, onlyLocal);
            }
        }
    }
}
