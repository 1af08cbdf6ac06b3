/*
 * Drives one login attempt from credentials to loaded home data and reports each stage through the
 * LoginCallback. login snapshots the local families and gateway binds. A worker task then either
 * logs in at once over a live session or first requests a server key. A successful login queries
 * the user's families, picks and stores the current family, checks gateway bindings against the
 * snapshot and finally starts the server data load. loginState goes from DOING to DONE on
 * completion or failure and to IDLE on cancelLogin; setCallback must be called before login,
 * because the callback is used without a null check.
 */
package com.zenlavex.homemate.model.login;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.common.support.ExecutorManager;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.constant.HomeMateActionState;
import com.zenlavex.homemate.core.UserSession;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.server.LoadServerListener;
import com.zenlavex.homemate.core.load.server.ReloadFlags;
import com.zenlavex.homemate.core.load.server.ServerDataLoader;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.event.family.QueryFamilyEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.base.RequestKeyManager;
import com.zenlavex.homemate.model.base.ServerKeyListener;
import com.zenlavex.homemate.model.family.FamilyChangeNotifier;
import com.zenlavex.homemate.model.family.FamilyGatewayQuery;
import com.zenlavex.homemate.model.family.FamilyListQuery;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.gateway.OnlineStatusRequest;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.socket.SocketManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceUtils2;
import com.zenlavex.homemate.util.IdValidator;
import com.zenlavex.homemate.util.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录管理类
 */
public class LoginManager2 implements LoadServerListener, ServerKeyListener, FamilyGatewayQuery.GatewayCallback {

    /**
     * Parameters of the current attempt; login overwrites it and later stages read the user name,
     * the preferred family id and the reload flag from it.
     */
    private LoginParam loginParam;
    private LoginCallback callback;
    private ServerDataLoader loadManager;
    private FamilyListQuery familyQuery;
    private RequestKeyManager serverKeyRequest;
    private long loginStartTime;
    private Context context;
    private LoginRequest loginTask;
    /**
     * Stays -1 until the attempt yields a code: 0 after login success, or the code that made it
     * fail.
     */
    private int resultCode = -1;
    private FamilyGatewayQuery gatewayBindQuery;
    /**
     * Volatile so that isNotLoggingIn sees changes made on worker threads; each write is done
     * inside a block synchronized on this manager.
     */
    private volatile HomeMateActionState loginState;
    private OnlineStatusRequest gatewayRequest;
    /**
     * The user's families as stored locally before the family list query; they are compared with
     * the server list to find deletions and to decide whether the home view is refreshed.
     */
    private List<Family> oldFamilies;
    private List<Family> newFamilies;//从服务器读取的家庭(根据userId查询)
    /**
     * Every family in the local database at login time, of any user, used to find family ids that
     * the server now assigns to another user.
     */
    private List<Family> localFamilies;
    /**
     * Set only on the direct-login path and cleared by requestServerKey, so a failed direct login
     * gets at most one retry through the server key route.
     */
    private volatile boolean retryServerKey;
    /**
     * Snapshot of local gateway binds taken at login; handleGatewayBinds empties it after
     * comparing.
     */
    private List<UserGatewayBind> userGatewayBinds;


    /**
     * Only fetches the shared RequestKeyManager; no request starts until login is called.
     */
    public LoginManager2(Context context) {
        this.context = context;
        serverKeyRequest = RequestKeyManager.getInstance(context);
    }

    /**
     * Starts a new attempt, resetting the per-attempt state; the database snapshots are read on
     * the caller's thread and the network steps run in the executor task.
     */
    public void login(LoginParam loginParam) {
        synchronized (this) {
            loginState = HomeMateActionState.DOING;
        }
        this.loginParam = loginParam;
        Logger2.getCommLogger().logDebug("Start to login server." + loginParam);
        loginStartTime = System.currentTimeMillis();
        resultCode = -1;
        // Earlier results are cleared here; queryFamilies reloads this list for the logged-in
        // user.
        if (oldFamilies != null) {
            oldFamilies.clear();
        }
        //获取本地家庭数据(本地库)
        if (localFamilies != null) {
            localFamilies.clear();
        }
        localFamilies = FamilyDao.getInstance().listAll();
        userGatewayBinds = UserGatewayBindDao.getInstance().findAll();

        //若用户登录成功并且Socket连接成功，则直接请求家庭数据，否则重新请求Key
        ExecutorManager.getInstance().submitRunningTask(new Runnable() {
            @Override
            public void run() {
                // Direct login needs all three conditions checked below; otherwise a fresh server
                // key is fetched first and onServerKeyResult continues the flow.
                if (isLoginAndSocketConnected()) {
                    Logger2.getCommLogger().logInfo("User is login success and socket is connected," +
                            "do search family action.");
                    retryServerKey = true;
                    startServerLogin(LoginManager2.this.loginParam);
                } else {
                    Logger2.getCommLogger().logWarn("User is not login or socket is disconnect," +
                            "do request server key action.");
                    requestServerKey();
                }
            }
        });
    }

    /**
     * 是否有有效的登录会话和连接状态
     *
     * @return true已登录且已连接，false未登录或未连接
     */
    private boolean isLoginAndSocketConnected() {
        // True only when the session is valid, the server socket is connected and a current user
        // id is stored.
        return UserSession.getInstance(context).hasValidSession() && SocketManager
                .getInstance().isServerConnected() && !TextUtils.isEmpty(UserAccountStore
                .getCurrentUserId(context));
    }

    /**
     * The retry flag is cleared first so a failure after this key request is reported instead of
     * retried; the listener is registered before the request so the answer reaches
     * onServerKeyResult.
     */
    private void requestServerKey() {
        retryServerKey = false;
        serverKeyRequest.addServerKeyListener(this);
        serverKeyRequest.requestServerKey(loginParam.userName, true, true);
    }

    /**
     * Last step of the successful path, called by the server data loader: logs the elapsed time,
     * passes the load result to onLoadFinished, detaches from the loader and marks the attempt
     * DONE.
     */
    @Override
    public final void onLoadServerFinish(String userId, List<String> familyIds, int result) {
        logLoginCost();
        callback.onLoadFinished(result);
        loadManager.removeListener(this);
        synchronized (this) {
            loginState = HomeMateActionState.DONE;
        }
    }

    /**
     * The listener is removed before acting, so later key results are not handled by this attempt;
     * a zero result continues to server login, any other ends the attempt with onLoginFailed.
     */
    @Override
    public final void onServerKeyResult(String key, int result) {
        Logger2.getCommLogger().logDebug("key:" + key + ",result:" + result);
        removeServerKeyListener();
        if (result == 0) {
            startServerLogin(loginParam);
        } else {
            synchronized (this) {
                loginState = HomeMateActionState.DONE;
            }
            logLoginCost();
            resultCode = result;
            callback.onLoginFailed(result);
        }
    }

    /**
     * Whatever result the LoginRequest reports through onServerLoginFail is handled by
     * onServerLoginResult, after the pending family, login and online status requests are stopped.
     */
    private void startServerLogin(LoginParam loginParam) {
        loginTask = new LoginRequest(context) {
            @Override
            public void onServerLoginFail(String userId, int result) {
                LoginManager2.this.stopRequests();
                LoginManager2.this.onServerLoginResult(userId, result);
            }
        };
        loginTask.login(loginParam);
    }

    /**
     * Non-zero codes are turned into 10319 when there is no network. For example, a result of 5
     * while offline becomes 10319, which skips the retry and is reported as a failure.
     */
    private void onServerLoginResult(String userId, int result) {
        Logger2.getCommLogger().logDebug("userId:" + userId + ",result:" + result);
        if (result != 0 && result != 10319 && !NetworkUtil.isNetworkConnected(context)) {
            //没有网络时统一设置为10319错误码
            result = 10319;
        }
        // On success the app is told first, and only then is the family list requested.
        if (result == 0) {
            resultCode = result;
            //登录成功，发送顺序(a:首先/b:随后)为
            //a.通知APP登录成功
            callback.onLoginSuccess(userId);
            //b.请求Family列表和查询绑定关系
            queryFamilies(userId);
        } else {
            // A direct login that fails for a reason other than no network falls back once to a
            // new server key request.
            if (retryServerKey && result != 10319) {
                retryServerKey = false;
                Logger2.getCommLogger().logDebug("Fail to request server key and ready to" +
                        " reconnect socket and request server key again.");
                requestServerKey();
            } else {
                retryServerKey = false;
                synchronized (this) {
                    loginState = HomeMateActionState.DONE;
                }
                resultCode = result;
                logLoginCost();
                callback.onLoginFailed(result);
                // loadManager is null until loadServerData has run once, so a failure before any
                // load has nothing to cancel.
                if (loadManager != null) {
                    loadManager.cancelLoad();
                }
            }
        }
    }

    /**
     * The query object is created once and reused; its result ends either in
     * handleFamilyQueryResult or in onLoginFailed, and events that are not QueryFamilyEvent are
     * ignored.
     */
    private void queryFamilies(String userId) {
        if (familyQuery == null) {
            familyQuery = new FamilyListQuery() {
                @Override
                public void onFamilyQueryResult(BaseEvent baseEvent) {
                    // Result processing on the query is stopped before the event is handled.
                    stopProcessResult();
                    if (baseEvent instanceof QueryFamilyEvent) {
                        if (baseEvent.isSuccess()) {
                            handleFamilyQueryResult((QueryFamilyEvent) baseEvent);
                        } else {
                            synchronized (LoginManager2.this) {
                                loginState = HomeMateActionState.DONE;
                            }
                            resultCode = baseEvent.getResult();
                            LoginManager2.this.callback.onLoginFailed(baseEvent.getResult());
                        }
                    }
                }
            };
        }
        // Read before the query so it reflects the database before saveFamilies rewrites the
        // user's families.
        oldFamilies = FamilyDao.getInstance().listByUserId(userId);//获取该用户下的本地数据库中的家庭列表
        familyQuery.queryFamilies(userId, 0);
    }

    /**
     * 处理查询家庭列表结果
     *
     * @see #queryFamilies(String)
     */
    private void handleFamilyQueryResult(QueryFamilyEvent baseEvent) {
        // Picks the current family from the query result, saves it and the server family list,
        // then continues with the gateway bind query. When no family id can be found, it reports
        // onLoadFinished at once with the query result and starts no load.
        String userId;
        if (baseEvent.isSuccess()) {
            userId = baseEvent.getUserId();
            newFamilies = baseEvent.getFamilyList();//该用户下的服务器家庭列表
        } else {
            userId = UserAccountStore.getCurrentUserId(context);
        }
        // Read before setFamilyId overwrites it, so notifyFamilyChanged can compare the previous
        // choice with the new one.
        String oldFamilyId = FamilyManager.getFamilyId(userId);
        String familyId = resolveFamilyId(userId, baseEvent);//家庭ID的优先级顺序为1.用户选择,2.上次退出保存,3.服务器第一个家庭ID
        // Local copies keep the lists that notifyFamilyChanged compares fixed at what they were
        // before the family list is saved.
        List<Family> oldFamilies = this.oldFamilies;
        List<Family> newFamilies = baseEvent.getFamilyList();
        if (!TextUtils.isEmpty(familyId)) {
            if (baseEvent.isSuccess()) {
                // Requests the gateway online status for the chosen family.
                saveFamilyId(familyId);
                saveFamilies(userId, newFamilies);
            }
            FamilyManager.setFamilyId(userId, familyId);
            FamilyManager.setCurrentFamilyId(familyId);
            // With reloadAllUserData, the chosen family's local data is deleted and the server
            // family list is written again.
            if (loginParam != null && loginParam.reloadAllUserData) {
                FamilyManager.deleteFamily(context, familyId);
                FamilyDao.getInstance().insertAllForUser(userId, baseEvent.getFamilyList());
            }
            queryGatewayBinds(userId, familyId);//查询家庭绑定关系,并请求家庭数据
        } else {
            Logger2.getCommLogger().logError("Could not get current familyId,callback now.");
            // Listeners are told the family changed even though no family was picked.
            FamilyChangeNotifier.postFamilyChanged(userId);
            callback.onLoadFinished(baseEvent.getResult());
        }
        // The refresh decision is only made when the server list was received.
        if (baseEvent.isSuccess()) {
            notifyFamilyChanged(oldFamilyId, familyId, oldFamilies, newFamilies);
        }
    }

    //通知家庭改变
    private void notifyFamilyChanged(String oldFamilyId, String newFamilyId, List<Family>
            oldFamilies, List<Family> newFamilies) {
        // The home view refresh is skipped only when both lists are non-empty, the current family
        // id is unchanged and found in both lists, and its creator, user type and admin flag are
        // all equal. Example: old and new current family F with the same creator but isAdmin
        // changed from 1 to 0 posts HomeViewRefreshEvent(2).
        boolean noticeFamilyChanged = true;//通知家庭改变
        if (CollectionUtils.isNotEmpty(oldFamilies) && CollectionUtils.isNotEmpty(newFamilies) &&
                IdValidator.isEqual(oldFamilyId, newFamilyId)) {
            Family oldFamily = null;
            for (Family family : oldFamilies) {
                if (IdValidator.isEqual(oldFamilyId, family.getFamilyId())) {
                    oldFamily = family;
                    break;
                }
            }
            Family newFamily = null;
            for (Family family : newFamilies) {
                if (IdValidator.isEqual(newFamilyId, family.getFamilyId())) {
                    newFamily = family;
                    break;
                }
            }
            if (oldFamily != null && newFamily != null &&
                    IdValidator.isEqual(oldFamily.getCreator(), newFamily.getCreator()) &&
                    oldFamily.getUserType() == newFamily.getUserType() &&
                    oldFamily.getIsAdmin() == newFamily.getIsAdmin()) {
                noticeFamilyChanged = false;
            }
        }
        Logger2.getCommLogger().logDebug("noticeFamilyChanged:" + noticeFamilyChanged);
        if (noticeFamilyChanged) {
            EventBus.getDefault().post(new HomeViewRefreshEvent(2));
        }
    }

    /**
     * Requests the gateway online status for the given family, creating the request object on
     * first use.
     */
    private void saveFamilyId(String familyId) {
        if (gatewayRequest == null) {
            gatewayRequest = new OnlineStatusRequest();
        }
        gatewayRequest.requestOnlineStatus(familyId);
    }

    /**
     * 家庭Id的优先级顺序为 1.用户选择的 2.上次退出保存的 3.服务器上的
     */
    private String resolveFamilyId(String userId, QueryFamilyEvent baseEvent) {
        // The remembered id comes from loginParam, then from the id saved for the user id, then
        // from the id saved for the user name.
        String lastFamilyId = null;
        if (loginParam != null) {
            lastFamilyId = loginParam.familyId;
        }
        if (TextUtils.isEmpty(lastFamilyId)) {
            lastFamilyId = FamilyManager.getFamilyId(userId);
        }
        if (TextUtils.isEmpty(lastFamilyId)) {
            Logger2.getCommLogger().logWarn("Could not get familyId by " + userId + ",try use " +
                    loginParam.userName);
            lastFamilyId = FamilyManager.getFamilyId(loginParam.userName);
        }
        Logger2.getCommLogger().logDebug("userId:" + userId + ",lastFamilyId:" + lastFamilyId);
        String familyId = null;
        // With a server list, the remembered id is kept only if the list contains it, otherwise
        // the first server family is used. Example: server list [A, B] and remembered B gives B,
        // remembered C gives A; an empty list gives null.
        if (baseEvent.isSuccess()) {
            List<Family> familyList = baseEvent.getFamilyList();
            if (CollectionUtils.isNotEmpty(familyList)) {
                if (!TextUtils.isEmpty(lastFamilyId)) {
                    for (Family f : familyList) {
                        if (lastFamilyId.equals(f.getFamilyId())) {
                            familyId = lastFamilyId;
                            break;
                        }
                    }
                }
                if (TextUtils.isEmpty(familyId)) {
                    familyId = familyList.get(0).getFamilyId();//服务器数据的第一条家庭ID作为当前家庭
                }
            }
        } else {
            // Without a server result, the user's first locally stored family is used, and the
            // remembered id only when none is stored.
            List<Family> familyList = FamilyDao.getInstance().listByUserId(userId);
            if (CollectionUtils.isNotEmpty(familyList)) {
                //返回第一条家庭，作为当前家庭
                familyId = familyList.get(0).getFamilyId();
            } else {
                familyId = lastFamilyId;
            }
        }
        return familyId;
    }

    /**
     * 保存网络加载的家庭列表数据到本地数据库
     *
     * @param newFamilyList 网络加载的新数据
     * @see #queryFamilies(String)
     */
    private void saveFamilies(String userId, List<Family> newFamilyList) {
        // Families to delete are the user's stored families missing from the server list plus
        // local families whose id the server now lists under a different user.
        List<Family> deleteFamilies = findDeletedFamilies(oldFamilies, newFamilyList);
        deleteFamilies.addAll(findUnboundFamilies(localFamilies, newFamilyList));
        if (CollectionUtils.isNotEmpty(deleteFamilies)) {
            List<String> familyIds = new ArrayList<String>();
            for (Family family : deleteFamilies) {
                String familyId = family.getFamilyId();
                // The two lists can name the same family more than once, so each id's local data
                // is deleted only once before the server list is stored.
                if (!familyIds.contains(familyId)) {
                    familyIds.add(familyId);
                    FamilyManager.deleteFamily(context, familyId);
                }
            }
        }
        FamilyDao.getInstance().insertAllForUser(userId, newFamilyList);
    }

    /**
     * Returns each old family whose id matches no family in the new list; the new list may be
     * empty, which marks every old family for deletion.
     */
    private List<Family> findDeletedFamilies(List<Family> oldFamilyList, List<Family> newFamilyList) {
        List<Family> deleteFamilies = new ArrayList<Family>();
        for (Family oldFamily : oldFamilyList) {
            String oldFamilyId = oldFamily.getFamilyId();
            boolean delete = true;
            for (Family family : newFamilyList) {
                if (oldFamilyId.equals(family.getFamilyId())) {
                    delete = false;
                    break;
                }
            }
            if (delete) {
                Logger2.getCommLogger().logWarn("Delete " + oldFamily);
                deleteFamilies.add(oldFamily);
            }
        }
        return deleteFamilies;
    }

    /**
     * 找到家庭ID一样，但是用户ID不同的本地家庭。
     */
    private List<Family> findUnboundFamilies(List<Family> localFamilies, List<Family> remoteFamilies) {
        // One entry is added per matching pair, so a local family can appear more than once;
        // saveFamilies removes the repeats by id.
        List<Family> deleteFamilies = new ArrayList<Family>();
        if (CollectionUtils.isNotEmpty(remoteFamilies)) {
            for (Family newFamily : remoteFamilies) {
                String newFamilyId = newFamily.getFamilyId();
                for (Family localFamily : localFamilies) {
                    if (IdValidator.isEqual(newFamilyId, localFamily.getFamilyId()) &&
                            !IdValidator.isEqual(newFamily.getUserid(), localFamily.getUserid())) {
                        Logger2.getCommLogger().logWarn("Need to delete family:" + localFamily);
                        deleteFamilies.add(localFamily);
                    }
                }
            }
        }
        return deleteFamilies;
    }

    /**
     * 加载服务器（网络）数据
     *
     * @param userId   用户ID
     * @param familyId 家庭ID
     */
    private void loadServerData(String userId, String familyId) {
        Logger2.getCommLogger().logDebug("Start to load server data.");
        if (loadManager == null) {
            loadManager = ServerDataLoader.getInstance(context);
        }
        // Any load already running is cancelled before this manager registers and starts a new
        // one, and onLoadServerFinish receives the outcome.
        loadManager.cancelLoad();
        loadManager.addListener(this);
        LoadParam param = LoadParam.getLoadServerParam(context, userId, familyId);
        loadManager.startLoad(param);
    }

    /**
     * Detaches from key results so a key answer arriving later does not restart the login.
     */
    private void removeServerKeyListener() {
        serverKeyRequest.removeServerKeyListener(this);
    }

    /**
     * Stops result handling of the family and online status requests and cancels the server login
     * request.
     */
    private void stopRequests() {
        if (familyQuery != null) {
            familyQuery.stopProcessResult();
        }
        if (loginTask != null) {
            loginTask.cancelAll();
        }
        if (gatewayRequest != null) {
            gatewayRequest.stopProcessResult();
        }
    }

    /**
     * Detaches from the loader before cancelling, so onLoadServerFinish is not run for the
     * cancelled load.
     */
    private void cancelLoad() {
        if (loadManager != null) {
            loadManager.removeListener(this);
            loadManager.cancelLoad();
        }
        BaseRequest.stopRequests(familyQuery, gatewayRequest, gatewayBindQuery);
    }

    /**
     * Stops every stage of the attempt and sets the state to IDLE, not DONE, so isNotLoggingIn
     * returns true afterwards.
     */
    public void cancelLogin() {
        Logger2.getCommLogger().logWarn("");
        removeServerKeyListener();
        stopRequests();
        cancelLoad();
        BaseRequest.stopRequests(familyQuery, gatewayRequest, gatewayBindQuery);
        synchronized (this) {
            loginState = HomeMateActionState.IDLE;
        }
    }

    /**
     * Measured from the start time recorded in login.
     */
    private void logLoginCost() {
        long spendTime = System.currentTimeMillis() - loginStartTime;
        Logger2.getCommLogger().logInfo("Login server cost " + spendTime + "ms");
    }

    /**
     * Returns -1 while no code has been produced for the current attempt.
     */
    public int getResultCode() {
        return resultCode;
    }

    /**
     * 检查登录状态，是否正在登录
     *
     * @return <ul>
     * <li>true.不在登录过程<li/>
     * <li>false.正在登录过程<li/>
     * </ul>
     */
    public boolean isNotLoggingIn() {
        // Only the DOING state counts as logging in; IDLE and DONE both return true.
        Logger2.getCommLogger().logDebug("loginServerState:" + loginState);
        return loginState != HomeMateActionState.DOING;
    }

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    /**
     * request gateway bind relation
     */
    private void queryGatewayBinds(final String userId, final String familyId) {
        // Created once with this manager as its callback, so the answer arrives in
        // onGatewaysReceived.
        if (gatewayBindQuery == null) {
            gatewayBindQuery = new FamilyGatewayQuery();
            gatewayBindQuery.setCallback(this);
        }
        gatewayBindQuery.queryGateways(userId, familyId);
    }

    /**
     * On success the binds are compared and then the server data load starts, both in an executor
     * task. On failure the load starts at once for the stored current family.
     */
    @Override
    public void onGatewaysReceived(int result, final String familyId, final List<UserGatewayBind>
            userBinds) {
        if (result == 0) {
            ExecutorManager.getInstance().submitRunningTask(new Runnable() {
                @Override
                public void run() {
                    handleGatewayBinds(familyId, userBinds);
                    //查询绑定关系成功后，请求家庭数据
                    loadServerData(UserAccountStore.getCurrentUserId(context), familyId);
                }
            });
        } else {
            String currentFamilyId = FamilyManager.getCurrentFamilyId();
            Logger2.getCommLogger().logWarn("查询家庭绑定关系失败，尝试读取家庭数据." + "curFamilyId:" + currentFamilyId);
            loadServerData(UserAccountStore.getCurrentUserId(context), currentFamilyId);
        }
    }

    /**
     * Finds local binds whose gateway uid the server now reports under a different family. Both
     * families are marked for a full reload and that bind's device data is cleared once per uid.
     * Example: local uid U in F1, server uid U in F2 marks F1 and F2 and clears the data of U in
     * F1.
     */
    private void handleGatewayBinds(String familyId, List<UserGatewayBind> userBinds) {
        List<String> forceReloadFamilyIds = new ArrayList<String>(2);
        List<String> deleteUidList = new ArrayList<String>(2);
        List<UserGatewayBind> deleteBinds = new ArrayList<UserGatewayBind>(2);

        for (UserGatewayBind serverBind : userBinds/* 服务器绑定关系 */) {
            String uid = serverBind.getUid();
            for (UserGatewayBind localBind : userGatewayBinds/* 本地库绑定关系 */) {
                String bindFamilyId = localBind.getFamilyId();
                String bindUid = localBind.getUid();
                if (IdValidator.isEqual(uid, bindUid)) {
                    boolean sameFamily = IdValidator.isEqual(familyId, bindFamilyId);
                    if (!sameFamily) {//家庭不同，uid相同 删除以本地绑定关系为准
                        if (!forceReloadFamilyIds.contains(familyId)) {
                            forceReloadFamilyIds.add(familyId);
                        }
                        if (!forceReloadFamilyIds.contains(bindFamilyId)) {
                            forceReloadFamilyIds.add(bindFamilyId);
                        }
                        if (!deleteUidList.contains(bindUid)) {
                            deleteUidList.add(bindUid);
                            deleteBinds.add(localBind);//不需要重复添加
                        }
                    }
                }
            }
        }

        // Marked families are read in full again by later loads.
        for (String reloadFamilyId : forceReloadFamilyIds) {
            //重新读取家庭数据
            ReloadFlags.markReload(reloadFamilyId);
        }
        for (UserGatewayBind deleteBind : deleteBinds) {
            //清除该绑定关系对应的设备数据
            DeviceUtils2.clearDeviceData(context, deleteBind.getFamilyId(), deleteBind.getUid());
        }
        Logger2.getCommLogger().logDebug("服务器返回当前家庭的绑定关系:" + userBinds);
        Logger2.getCommLogger().logWarn("需要重新读取所有数据的家庭：:" + forceReloadFamilyIds);
        Logger2.getCommLogger().logWarn("需要删除的设备：" + deleteUidList);
        Logger2.getCommLogger().logWarn("需要删除的绑定关系：" + deleteBinds);
        Logger2.getCommLogger().logDebug("本地数据库所有绑定记录:" + userGatewayBinds);
        //help gc
        userBinds.clear();
        forceReloadFamilyIds.clear();
        deleteUidList.clear();
        if (userGatewayBinds != null) {
            userGatewayBinds.clear();
        }
    }

}
