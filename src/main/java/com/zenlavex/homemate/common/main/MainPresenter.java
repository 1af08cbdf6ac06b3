/*
 * Drives the main screen: it turns login state, network state, intents, push messages, bus events
 * and update results into calls on the view. initialize must run first, because it sets the
 * context and creates the push registrar, the push presenter and the task builder that later calls
 * use. Slow checks run on ExecutorManager, and their results come back through the shared Handler,
 * which also orders delayed work such as update checks, refreshes, ad queries and unbind searches.
 * logout and onDestroy both end in exitApp, which clears pending messages, unregisters from
 * EventBus and releases listeners and helpers.
 */
package com.zenlavex.homemate.common.main;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.danale.account.DanaleLogoutBiz;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.infopush.SetLocationAutomationMsg;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.LoadDataActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.appwidget.WidgetUpdateEvent;
import com.zenlavex.homemate.common.support.ExecutorManager;
import com.zenlavex.homemate.common.launch.GuideActivity;
import com.zenlavex.homemate.common.launch.GuidePageActivity;
import com.zenlavex.homemate.common.launch.LaunchActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.common.ad.AdManager;
import com.zenlavex.homemate.common.ad.AdScreenType;
import com.zenlavex.homemate.common.infopush.InfoPushPresenter;
import com.zenlavex.homemate.common.infopush.PushRegistrar;
import com.zenlavex.homemate.common.main.task.TaskBuilder;
import com.zenlavex.homemate.core.UserSession;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.core.load.LoadStateTracker;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.device.ChinatelecomDialogActivity;
import com.zenlavex.homemate.device.HopeMusic.MusicContext;
import com.zenlavex.homemate.device.hub.HubUpdateActivity;
import com.zenlavex.homemate.device.hub.HubEvent;
import com.zenlavex.homemate.device.home.fastcontrol.FastControlHelper;
import com.zenlavex.homemate.device.magiccube.ActivityFinishEvent;
import com.zenlavex.homemate.device.unbind.UnbindHubSearcher;
import com.zenlavex.homemate.event.FeedBackEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.event.gateway.HubUpgradeEvent;
import com.zenlavex.homemate.event.NewDeviceEvent;
import com.zenlavex.homemate.event.login.Login365Event;
import com.zenlavex.homemate.event.main.LoadDataEvent;
import com.zenlavex.homemate.feedback.FeedBackService;
import com.zenlavex.homemate.model.LogoutRequest;
import com.zenlavex.homemate.model.device.status.DevicePropertyStatusManager;
import com.zenlavex.homemate.model.family.FamilyCache;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.main.MainEvent;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.prefs.BackgroundTimeStore;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.prefs.VersionPrefs;
import com.zenlavex.homemate.push.InfoPushService;
import com.zenlavex.homemate.push.PushNotificationManager;
import com.zenlavex.homemate.push.fcm.FcmMessageParser;
import com.zenlavex.homemate.scenelinkage.locationTip.LocationPermissionRequester;
import com.zenlavex.homemate.scenelinkage.locationTip.LocationTipDialog;
import com.zenlavex.homemate.scenelinkage.locationTip.LocationTipHelper;
import com.zenlavex.homemate.security.SecurityUtils;
import com.zenlavex.homemate.socket.SocketManager;
import com.zenlavex.homemate.update.UpdateInfo;
import com.zenlavex.homemate.update.UpdateManager;
import com.zenlavex.homemate.update.UpdateChecker;
import com.zenlavex.homemate.update.UpdatePolicy;
import com.zenlavex.homemate.update.UpdateTask;
import com.zenlavex.homemate.update.UpgradeApi;
import com.zenlavex.homemate.update.UpgradeInfoStore;
import com.zenlavex.homemate.user.LoginActivity;
import com.zenlavex.homemate.user.RegisterEmailActivity;
import com.zenlavex.homemate.user.RegisterEmailVerficationfActivity;
import com.zenlavex.homemate.util.SPUtils;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.ViCenterNotifier;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.RomUtils;
import com.zenlavex.homemate.util.LocaleUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.ActivityUtil;
import com.zenlavex.homemate.wxapi.WXEntryActivity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

/**
 * Acts as both the view's presenter and an UpdateManager listener; onResult is called back after
 * checkAppUpdate registers this instance and requests upgrade info.
 */
public class MainPresenter implements MainContract.Presenter, UpdateManager.UpgradeListener {
    private MainContract.View mainView;
    private Context context;
    /**
     * False after the first onResume, so later resumes refresh the view and show queued push
     * messages instead of starting the push presenter again; initialize sets it back to true.
     */
    private boolean isFirstStart = true;
    private BaseActivity activity;
    /**
     * Simple class name of the activity that opened the main screen, taken from the "toMainSource"
     * extra, or null when absent; it gates the unbind check and the ad query.
     */
    private String toMainSource = null;
    /**
     * Values 33 and 34 do not clash with the handler codes 1 to 7 declared further down, so the
     * single switch can tell every message apart.
     */
    private static final int MSG_AD_COUNTDOWN = 33;
    private static final int MSG_AD_INFO = 34;
    private UpdateManager updateManager;
    private InfoPushPresenter infoPushHandler;
    private UnbindHubSearcher unbindChecker;
    /**
     * Static and volatile, so it is shared by every presenter instance and seen across threads; it
     * keeps the unbind search to once per initialize, which resets it to false.
     */
    public static volatile boolean hasCheckedUnbind;
    /**
     * Logout callback that only writes the returned error code and message to the push logger.
     */
    LogoutRequest errorCallback= new LogoutRequest(){

        @Override
        public void onLogoutResult(int errorCode, String errorMessage) {
            Logger2.getPushLogger().logDebug("errorCode:" + errorCode + " errorMessage:" + errorMessage);
        }
    };
    /**
     * Created lazily on the first MainEvent with action type 14 and reused afterwards, so the
     * location-switch override is only built once.
     */
    private LocationPermissionRequester locationTipDialog;
    private LocationTipHelper locationTipHelper;
    private PushRegistrar infoPushManager;
    /**
     * Only stores references here; the context, the push registrar and the task builder are set up
     * in initialize.
     */
    public MainPresenter(BaseActivity activity, MainContract.View mainView) {
        this.activity = activity;
        this.mainView = mainView;
        locationTipHelper = new LocationTipHelper(activity);
    }

    /**
     * Passing false to the helper is the opposite of the push-message path in initialize, which
     * passes true for a location-automation message aimed at this phone.
     */
    private void dismissLocationTip() {
        locationTipHelper.checkLocationAutomation(false);
    }

    /**
     * Runs the startup sequence: sticky bus registration, source detection, login and network
     * branching, a delayed update check, push-presenter setup, badge state, intent extras, then
     * the first security refresh and push registration.
     */
    @Override
    public void initialize(Intent intent) {
        Logger2.getCommonLogger().logDebugHeader();
        context = ViHomeApplication.getContext();
        infoPushManager = new PushRegistrar(activity.getApplication());
        // Reset so the next onResume takes the first-start path and calls infoPushHandler.start().
        isFirstStart = true;
        // Clears the shared guard so checkUnbindDevices may search again in this session.
        hasCheckedUnbind = false;
        try {
            // Sticky registration also delivers the last sticky event of each subscribed type,
            // such as a MainEvent posted before this screen existed.
            EventBus.getDefault().registerSticky(this);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getExceptionLogger().logException(e);
        }
        // Stays true unless a login is pending; it only decides the update-check delay further
        // down.
        boolean refreshData = true;
        // A missing intent and a missing extra are handled the same way, leaving toMainSource
        // null.
        if (intent == null || !intent.hasExtra("toMainSource")) {
            toMainSource = null;
        } else {
            toMainSource = intent.getStringExtra("toMainSource");
        }
        DevicePropertyStatusManager.getInstance().init(context.getApplicationContext());
        // Must exist before refreshData is called below or later from a MainEvent, because
        // refreshData uses it to build the task queue.
        mainDataRefresher = new TaskBuilder();
        if (NetworkUtil.isNetworkConnected(context)) {
            // While a login is in progress, data is not refreshed here; the progress bar is shown
            // and the refresh waits for the login result, which reaches onEventMainThread as a
            // MainEvent.
            if (LoginManager.getInstance(context).isLoginPending()) {
                refreshData = false;
                Logger2.getCommonLogger().logDebug("正在登录...，显示进度");
                mainView.setProgressVisible(true);
            } else {
                String username = UserAccountStore.getLastLoginUserName(context);
                // A stored status of 12 for the last user ends the session: logout runs (including
                // exitApp), then the view and a LoginActivity are opened.
                if (!TextUtils.isEmpty(username) && UserAccountStore.getLoginStatus(context, username) == 12) {
                    Logger2.getCommonLogger().logError("Username or password wrong,pls check your userName or password");
                    logout();
                    mainView.goToLoginView();
                    gotoLogin();
                } else {
                    Logger2.getCommonLogger().logInfo("已完成登录，查询未绑定设备");
                    //从启动页面跳转到main时，查询可再添加的设备。
                    if (isLaunchFlowActivity(toMainSource)) {
                        checkUnbindDevices();
                    }
                    // The connection check runs on a worker thread; refreshData and
                    // scheduleRefresh run right away on the calling thread.
                    checkConnectionStatus();
                    refreshData();
                    scheduleRefresh();
                }
            }
        } else {
            ToastUtil.showErrorCode(10319);
        }
        // Example: with a login pending, refreshData is false, so the update check is posted 4000
        // ms later; in every other branch, including offline and forced logout, it is posted at 0
        // ms.
        int delay = (refreshData ? 0 : 4000);
        handler.removeMessages(MSG_CHECK_UPDATE);
        handler.sendEmptyMessageDelayed(MSG_CHECK_UPDATE, delay);

        // Subclass of the push presenter that adds one extra reaction to incoming messages after
        // the default handling.
        infoPushHandler = new InfoPushPresenter(activity) {
            @Override
            public void onPushMessage(InfoPushMsg infoPushMsg) {
                super.onPushMessage(infoPushMsg);
                Logger2.getCommonLogger().logDebug("Receive info msg:" + infoPushMsg);
                // Only type 53 messages that are SetLocationAutomationMsg instances and target the
                // current phone make the helper recheck location automation with true.
                if (infoPushMsg != null && infoPushMsg.getInfoType() == 53) {
                    if (infoPushMsg instanceof SetLocationAutomationMsg) {
                        SetLocationAutomationMsg setLocationAutomationMsg = (SetLocationAutomationMsg) infoPushMsg;
                        if (setLocationAutomationMsg.isCurrentPhone() && locationTipHelper != null) {
                            locationTipHelper.checkLocationAutomation(true);
                        }
                    }
                }
            }
        };
        // A pending app update keeps the badge on; otherwise the badge follows the stored
        // unread-feedback count.
        if (VersionPrefs.isNewVersion(context)) {
            mainView.setFeedBadgeVisible(true);
        } else {
            refreshFeedBadge();
        }
        // The same extra handling runs from onNewIntent, so a tab selection or notification tap is
        // honoured on both first launch and re-entry.
        handleIntentExtras(intent);
        // Starts the security refresh cycle: the MSG_AD_COUNTDOWN case calls refreshSecurity,
        // whose result can schedule the next cycle.
        handler.sendEmptyMessageDelayed(MSG_AD_COUNTDOWN, 0);
        // Registered last; the registrar itself is created at the start of initialize(), so
        // stopInfoPushService() can use it when logout() runs above.
        infoPushManager.registerPush();
    }

    /**
     * True only for a non-empty source that equals one of seven activity simple names. Examples:
     * "LoginActivity" gives true; null, "" or "SettingsActivity" give false.
     */
    private boolean isLaunchFlowActivity(String toMainSource) {
        return !(TextUtils.isEmpty(toMainSource) || !(toMainSource.equals(LoginActivity.class.getSimpleName())
                || toMainSource.equals(LaunchActivity.class.getSimpleName())
                || toMainSource.equals(GuideActivity.class.getSimpleName())
                || toMainSource.equals(GuidePageActivity.class.getSimpleName())
                || toMainSource.equals(RegisterEmailActivity.class.getSimpleName())
                || toMainSource.equals(RegisterEmailVerficationfActivity.class.getSimpleName())
                || toMainSource.equals(WXEntryActivity.class.getSimpleName())));
    }

    /**
     * 检查网络状态及登录状态。
     */
    private void checkConnectionStatus() {
        // Runs off the main thread; any error text is handed to the handler so the view is only
        // touched on the handler's thread.
        ExecutorManager.getInstance().submitRunningTask(new Runnable() {
            @Override
            public void run() {
                String errorMessage = null;
                if (!NetworkUtil.isNetworkConnected(context)) {
                    errorMessage = ErrorMessages.getServerErrorMessage(context, 10319);
                } else {
                    String userId = UserAccountStore.getLastLoginUserName(context);
                    boolean isServerConnected = SocketManager.getInstance().isServerConnected();
                    // When online, an error is reported only if the socket is down, a last user
                    // name is stored and there is no valid session, all three together.
                    if (!isServerConnected && !StringUtil.isEmpty(userId) && !UserSession.getInstance(context).hasValidSession()) {
                        Logger2.getCommonLogger().logError("Can't connect server");
                        errorMessage = ErrorMessages.getServerErrorMessage(context, 10319);
                    }
                }
                // An empty or null message means no problem was found, and nothing is sent.
                if (!TextUtils.isEmpty(errorMessage)) {
                    Message msg = handler.obtainMessage(MSG_SHOW_ERROR_MESSAGE);
                    msg.obj = errorMessage;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Searches at most once per initialize and only for a user in a family; the search itself runs
     * from the MSG_UNBIND_SEARCH handler case.
     */
    private void checkUnbindDevices() {
        if (!FamilyManager.isCurrentUserInFamily()) {
            return;
        }
        Logger2.getCommonLogger().logDebugHeader();
        // Set to true before the message is sent, so a second call, for example from a later
        // login-result MainEvent, returns here.
        if (hasCheckedUnbind) {
            Logger2.getCommonLogger().logWarn("Has been check unbind devices.");
            return;
        }
        hasCheckedUnbind = true;
        handler.removeMessages(MSG_UNBIND_SEARCH);
        // With a valid session the search is posted at once; otherwise it waits 800 ms.
        if (UserSession.getInstance(context).hasValidSession()) {
            handler.sendEmptyMessage(MSG_UNBIND_SEARCH);
        } else {
            handler.sendEmptyMessageDelayed(MSG_UNBIND_SEARCH, 800);
        }
    }

    /**
     * Skips work when the activity is gone, because the AdManager is built on the activity.
     */
    private void loadAdInfo() {
        if (activity == null || activity.isFinishingOrDestroyed()) {
            return;
        }
        // Ads are requested only when AdManager reports them on, using the screen type derived
        // from the activity.
        if (AdManager.isAdsOn(activity)) {
            AdManager mAdManager = new AdManager(activity);
            mAdManager.requestAd(AdScreenType.getScreenType(activity));
        } else {
            Logger2.getAdLogger().logInfo("不需要查询广告");
        }
    }

    /**
     * Called from the MSG_CHECK_UPDATE case; the result arrives later through onResult.
     */
    private void checkAppUpdate() {
        updateManager = UpdateManager.getInstance(context);
        // Registers this presenter as a listener; exitApp removes it again.
        updateManager.addListener(this);
        UpdateManager.setDownloadListener(new UpdateTask(context));
        if (NetworkUtil.isNetworkConnected(context)) {
            updateManager.requestUpgradeInfo();
        }
    }

    /**
     * Availability is checked again before downloading; an unavailable update is only logged.
     */
    public void downloadUpdate(UpdateInfo updateInfo) {
        if (UpdateChecker.isUpdateAvailable(context, updateInfo)) {
            updateManager.checkAndDownload(updateInfo);
        } else {
            Logger2.getCommonLogger().logError(updateInfo);
        }
    }

    /**
     * Handles an upgrade lookup. If an update is available, the new-version flag and badge are
     * set, then it chooses among auto-download, prompt or no action; otherwise the flag and badge
     * are cleared.
     */
    @Override
    public void onResult(int result, UpdateInfo updateInfo) {
        Logger2.getCommonLogger().logDebug("result:" + result + ",updateInfo:" + updateInfo);
        // The stored new-version flag set here is read by initialize and by the FeedBackEvent
        // handler to keep the badge visible.
        if (UpdateChecker.isUpdateAvailable(context, updateInfo)) {
            VersionPrefs.setNewVersion(context, true);
            mainView.setFeedBadgeVisible(true);
            // Downloads without asking only on Wi-Fi and when UpdatePolicy allows it for this
            // update.
            if (NetworkUtil.isWifiConnected(context) && UpdatePolicy.isUpdateAllowed(context, updateInfo)) {
                Logger2.getCommonLogger().logDebug("需要升级，但上次没有下载完成，继续断点下载...");
                downloadUpdate(updateInfo);
            } else if (UpdateChecker.needsPrompt(context, updateInfo)) {
                Logger2.getCommonLogger().logInfo("弹框提示用户用新版本");
                BackgroundTimeStore.saveVersionTime(context);
                UpgradeInfoStore.saveRemindTime(updateInfo);
                mainView.showUpdateDialog(updateInfo);
            } else {
                Logger2.getCommonLogger().logWarn("需要升级app，但没有自动下载。可能连接非wifi或者用户点击了以后再说");
            }
        } else {
            // No update: both the flag and the badge are cleared, even if unread feedback exists.
            VersionPrefs.setNewVersion(context, false);
            mainView.setFeedBadgeVisible(false);
        }
    }

    /**
     * Reads the unread-feedback count stored under "key_feed_unread", defaulting to 0.
     */
    private void refreshFeedBadge() {
        Context context = ViHomeProApp.getSharedContext();
        int feedUnread = (Integer) SPUtils.get(context, "key_feed_unread",
                0);
        // Example: with LocaleUtil.isZhLocale() true and 3 unread, the badge shows; with 0 unread,
        // or when it returns false, the badge is hidden.
        if (LocaleUtil.isZhLocale() && feedUnread > 0) {
            mainView.setFeedBadgeVisible(true);
        } else {
            mainView.setFeedBadgeVisible(false);
        }
    }

    @Override
    public void onPause() {

    }

    /**
     * Registers with EventBus if needed, then takes the first-start or the return path, and
     * finally clears isFirstStart and starts FeedBackService.
     */
    @Override
    public void onResume() {
        // exitApp unregisters the presenter, so registration is restored here when the screen
        // comes back.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // On a return visit, a family that now has devices makes the open unbind dialog close, but
        // only if a searcher was created.
        if (!isFirstStart) {
            ExecutorManager.getInstance().submitRunningTask(new Runnable() {
                @Override
                public void run() {
                    if (unbindChecker != null && handler != null) {
                        if (FamilyManager.hasDevices(FamilyManager.getCurrentFamilyId())) {
                            handler.sendEmptyMessage(MSG_UNBIND_DISMISS_WIFI_DIALOG);
                        }
                    }
                }
            });
            postViewState(2);
            infoPushHandler.showPendingMessages();
        }else{
            // The first resume starts the push presenter, which exitApp stops again through
            // infoPushHandler.stop().
            infoPushHandler.start();
        }
        // Cleared after both branches, so only the first resume after initialize counts as the
        // start.
        isFirstStart = false;
        FeedBackService.start();
    }

    @Override
    public void onViewEvent(ViewEvent uiEvent) {
        postViewState(4);
    }

    /**
     * Delivers the state to refreshMainView 200 ms later, on the handler's thread.
     */
    public void postViewState(int state) {
        // Only the latest request in a 200 ms window is kept. Example: postViewState(2) followed
        // 50 ms later by postViewState(4) ends in a single refreshMainView(4).
        handler.removeMessages(MSG_CHANGE_VIEW_STATE);
        Message msg = handler.obtainMessage(MSG_CHANGE_VIEW_STATE);
        msg.arg1 = state;
        handler.sendMessageDelayed(msg, 200);
    }

    /**
     * Handles re-entry into the main screen: hides the progress bar after a login, processes a
     * serialized login result, or posts a view state, then notifies fast-control subscribers and
     * handles the extras.
     */
    @Override
    public void onNewIntent(Intent intent) {
        try {
            // Any exception from registering, such as when the presenter is already registered, is
            // swallowed.
            EventBus.getDefault().registerSticky(this);
        } catch (Exception e) {
        }
        // Same extraction rule as in initialize, but kept in a local that shadows the field, so
        // the field keeps its original value.
        String toMainSource = (intent == null) ? null : intent.hasExtra("toMainSource") ? intent.getStringExtra("toMainSource") : null;
        // The checks are ordered: a return from LoginActivity wins, then a login365Result extra,
        // then loadImportantData; anything else refreshes with state 0.
        if (LoginActivity.class.getSimpleName().equals(toMainSource)) {
            mainView.setProgressVisible(false);
        } else if (intent.hasExtra("login365Result")) {
            try {
                Login365Event login365Event = (Login365Event) intent.getSerializableExtra("login365Result");
                handleLogin365Result(login365Event);
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.getExceptionLogger().logException(e);
            }
        } else if (intent.hasExtra("loadImportantData")) {
            Logger2.getCommonLogger().logDebug("Load hub important data finish.");
            postViewState(4);
        } else {
            postViewState(0);
        }
        // Posts a new FastControlHelper instance on the bus for any subscribers.
        EventBus.getDefault().post(new FastControlHelper());
        handleIntentExtras(intent);
    }

    /**
     * Handles three independent extras: a tab to select, a push payload in "message", and a
     * notification-tap flag carrying a serialized InfoPushMsg.
     */
    private void handleIntentExtras(Intent intent) {
        if (intent != null) {
            String tabToSelect = intent.getStringExtra("selectMainTab");
            if (!TextUtils.isEmpty(tabToSelect)) {
                mainView.selectMainTab(tabToSelect, true);
            }
            String message = intent.getStringExtra("message");
            // The payload is parsed by FcmMessageParser; a message with no family ID is ignored.
            if (!StringUtil.isEmpty(message)) {
                FcmMessageParser fcmMessageParser = FcmMessageParser.getInstance();
                InfoPushMsg infoPushMsg = fcmMessageParser.parseAndProcess(context, message);
                Logger2.getPushLogger().logDebug("processCommonIntent fcmData is called. \n" + message + "\n" + infoPushMsg);
                if (infoPushMsg != null && !TextUtils.isEmpty(infoPushMsg.getFamilyId())) {
                    // A message for another family switches family first; for the current family
                    // it either opens a dialog or navigates, depending on
                    // isShowDialogAfterEnterApp.
                    if (!StringUtil.isEqual(FamilyManager.getCurrentFamilyId(), infoPushMsg.getFamilyId())) {
                        Logger2.getCommonLogger().logDebug("User click other family message by notification," +
                                "start to login and switch to " + infoPushMsg.getFamilyId() + " family.");
                        infoPushHandler.switchFamily(infoPushMsg);
                    } else {
                        Logger2.getCommonLogger().logDebug("User click same family");
                        // Navigates with false as the second argument, unlike the family-switch
                        // path.
                        if (infoPushMsg.isShowDialogAfterEnterApp()) {
                            infoPushHandler.showMessageDialog(infoPushMsg);
                        } else {
                            infoPushHandler.navigateAfterSwitch(infoPushMsg, false);
                        }
                    }
                }
            }
            // Read independently of "message", so one intent can trigger both paths.
            final boolean isFromNotification = intent.getBooleanExtra("isFromNotification", false);
            if (isFromNotification) {
                InfoPushMsg infoPushMsg = (InfoPushMsg) intent.getSerializableExtra("infoPushMsg");
                Logger2.getCommonLogger().logDebug("User enter main view by click notification.\ninfoPushMsg:" + infoPushMsg);
                handleNotificationClick(infoPushMsg);
            }
        }
    }

    /**
     * Unlike the "message" path, a tap for the current family restarts the login service with the
     * current server parameters instead of showing or navigating.
     */
    private void handleNotificationClick(InfoPushMsg infoPushMsg) {
        if (infoPushMsg != null && !TextUtils.isEmpty(infoPushMsg.getFamilyId())) {
            if (!StringUtil.isEqual(FamilyManager.getCurrentFamilyId(), infoPushMsg.getFamilyId())) {
                Logger2.getCommonLogger().logDebug("User click other family message by notification," +
                        "start to login and switch to " + infoPushMsg.getFamilyId() + " family.");
                infoPushHandler.switchFamily(infoPushMsg);
            } else {
                Logger2.getCommonLogger().logDebug("User click same family");
                // Passes this class's simple name as the origin of the login request.
                ViCenterNotifier.startLoginService(context, LoginParam.getCurrentLoginServerParam(context),
                        MainPresenter.class.getSimpleName());
            }
        }
    }

    /**
     * Turns a login result into an action: go back to login, refresh with view state 4 and check
     * for a server error, or do nothing if the activity is closing.
     */
    private void handleLogin365Result(final Login365Event event) {
        Logger2.getCommonLogger().logDebug(event);
        if (activity == null || activity.isFinishingOrDestroyed()) {
            return;
        }
        final int result = event.getResult();
        final int serverLoginResult = event.getServerLoginResult();
        mainView.setProgressVisible(false);
        // Example: result 12 with server result 5, or any result with server result 12, posts
        // MainEvent(true) for onEventMainThread to handle; result 12 with server result 0 falls
        // through to the session check.
        if ((result == 12 && serverLoginResult != 0)
                || serverLoginResult == 12) {
            EventBus.getDefault().post(new MainEvent(true));
        } else if (!UserSession.getInstance(context).isLoggedIn()) {
            Logger2.getCommonLogger().logError("User is not login.");
            EventBus.getDefault().post(new MainEvent(true));
        } else {
            Logger2.getCommonLogger().logInfo("Finish login homemate,start to refresh data.");
            postViewState(4);
            if (!NetworkUtil.isNetworkConnected(context)) {
                mainView.showErrorMessage(ErrorMessages.getServerErrorMessage(context, 10319));
            } else {
                // Reads the stored login status on a worker thread and reports an error, if any,
                // through the handler.
                ExecutorManager.getInstance().submitRunningTask(new Runnable() {
                    @Override
                    public void run() {
                        String userId = UserAccountStore.getLastLoginUserName(context);
                        int loginStatus = UserAccountStore.getLoginStatus(context, userId);
                        String errorMessage = null;
                        // Error 10258 is chosen when the server login failed while the socket is
                        // down for a stored user whose status is nonzero, or when both results are
                        // nonzero.
                        if (serverLoginResult != 0 &&
                                !SocketManager.getInstance().isServerConnected() &&
                                !StringUtil.isEmpty(userId) && loginStatus != 0) {
                            errorMessage = ErrorMessages.getServerErrorMessage(context, 10258);
                        } else if (result != 0 && serverLoginResult != 0) {
                            // 登录失败
                            errorMessage = ErrorMessages.getServerErrorMessage(context, 10258);
                        }
                        if (!TextUtils.isEmpty(errorMessage)) {
                            //显示错误信息
                            Message msg = handler.obtainMessage(MSG_SHOW_ERROR_MESSAGE);
                            msg.obj = errorMessage;
                            handler.sendMessage(msg);
                        }
                    }
                });
            }
            // Posted on the success path whether or not the network check found a problem.
            EventBus.getDefault().post(new WidgetUpdateEvent(0));
        }
    }

    /**
     * EventBus delivers events on the main thread to handlers with this name. The login-screen
     * flag is checked first, then an attached login result; after that mainActionType picks the
     * action, and unknown types are only logged.
     */
    public final void onEventMainThread(MainEvent mainEvent) {
        Logger2.getCommonLogger().logDebug(mainEvent);
        if (activity == null || activity.isFinishingOrDestroyed()) {
            Logger2.getCommonLogger().logError("Activity isFinishingOrDestroyed");
            return;
        }
        String lastLoginUserName = UserAccountStore.getLastLoginUserName(context);
        int mainActionType = mainEvent.getMainActionType();
        // Ends the session, tells other activities to finish with ActivityFinishEvent(1), and
        // opens the login screen with the last user name and code 12.
        if (mainEvent.isToLoginActivity()) {
            mainView.setProgressVisible(false);
            Logger2.getCommonLogger().logDebug("Go to login view.");
            logout();
            EventBus.getDefault().post(new ActivityFinishEvent(1));
            ActivityUtil.gotoLoginActivity(activity, lastLoginUserName, "mainActivity", 12);
            mainView.goToLoginView();
        } else if (mainEvent.getLogin365Event() != null) {
            //再次查询未绑定设备
            Logger2.getCommonLogger().logDebug("Start to process login result.");
            mainView.setProgressVisible(false);
            handleLogin365Result(mainEvent.getLogin365Event());
            checkUnbindDevices();
            refreshData();
        } else if (mainActionType == 2) {
            // Opens LoadDataActivity with the event's uid, goToMain flag and load type only when
            // the activity is in the foreground; otherwise it sends an auto-login notice instead.
            final LoadDataEvent loadDataEvent = mainEvent.getLoadDataEvent();
            if (ActivityUtil.isActivityForeground(activity)) {
                Intent intent = new Intent(activity, LoadDataActivity.class);
                intent.putExtra("uid", loadDataEvent.getUid());
                intent.putExtra("goToMain", loadDataEvent.isToMain());
                intent.putExtra("loadDataType", loadDataEvent.getLoadType());
                activity.startActivity(intent);
            } else {
                Logger2.getCommonLogger().logDebug("App not on foreground,login at background.");
                ViCenterNotifier.sendAutoLoginNotice(context);
            }
        } else if (mainActionType == 4) {
            // Acts only on a successful event for a uid in the current family while the app is in
            // the foreground; upgrade status 0 opens HubUpdateActivity if allowed, and any other
            // status posts a HubEvent.
            final HubUpgradeEvent hubUpgradeEvent = mainEvent.getHubUpgradeEvent();
            Logger2.getCommonLogger().logDebug(hubUpgradeEvent);
            if (hubUpgradeEvent != null && hubUpgradeEvent.isSuccess()
                    && AppUtils.isAppOnForeground(context) && FamilyManager.isUidInFamily(FamilyManager.getCurrentFamilyId(), hubUpgradeEvent.getUid())) {
                if (hubUpgradeEvent.getUpgradeStatus() == 0) {
                    if (ActivityUtil.canShowHubUpdate()) {
                        Intent intent = new Intent(activity, HubUpdateActivity.class);
                        intent.putExtra("hubUpgradeEvent", hubUpgradeEvent);
                        activity.startActivity(intent);
                    }
                } else {
                    EventBus.getDefault().post(new HubEvent(hubUpgradeEvent.getUid(),
                            16, 1));
                }
            }
        } else if (mainActionType == 6) {
            Logger2.getCommonLogger().logInfo("Start to refresh data.");
        } else if (mainActionType == 8) {
            // Unlike type 1 handling above, this path also opens LoginActivity directly and exits
            // the music context.
            Logger2.getCommonLogger().logDebug("Exit account, go to login view.");
            logout();
            mainView.setProgressVisible(false);
            EventBus.getDefault().post(new ActivityFinishEvent(1));
            gotoLogin();
            MusicContext.getInstance().exitLogin();
            mainView.goToLoginView();
        } else if (mainActionType == 9) {
            // 显示转转框
            Logger2.getCommonLogger().logDebug("Show progress...");
            // Types 9 and 10 toggle only the progress indicator.
            if (mainView != null) {
                mainView.setProgressVisible(true);
            }
        } else if (mainActionType == 10) {
            // 隐藏转转框
            Logger2.getCommonLogger().logDebug("Hide progress");
            if (mainView != null) {
                mainView.setProgressVisible(false);
            }
        } else if (mainActionType == 12) {
            // Types 6 and 12 only log and change no state.
            Logger2.getCommonLogger().logDebug("Family chaged.");
        } else if (mainActionType == 13) {
            // Type 13 opens ChinatelecomDialogActivity.
            if (activity != null) {
                Intent intent = new Intent(activity, ChinatelecomDialogActivity.class);
                activity.startActivity(intent);
            } else {
                Logger2.getCommonLogger().logWarn("mActivity is null.");
            }
        } else if (mainActionType == 14) {
            // Type 14 requests location permissions; if the location switch turns out to be off,
            // LocationTipDialog is shown with 1.
            if (locationTipDialog == null) {
                locationTipDialog = new LocationPermissionRequester(activity) {
                    @Override
                    public void onLocationSwitchChanged(boolean isOpen) {
                        if (!isOpen) {
                            LocationTipDialog.show(activity, 1);
                        }
                    }
                };
            }
            locationTipDialog.requestPermissions();
        } else if (mainActionType == 15){
            // Type 15 restarts the 1500 ms refresh timer through scheduleRefresh.
            scheduleRefresh();
        }else {
            // Any other action type is only logged.
            Logger2.getCommonLogger().logWarn("Do nothing.mainActionType:" + mainActionType);
        }
    }

    /**
     * A positive unread count shows the badge; a zero count hides it only when no app update is
     * pending, so the update badge is kept.
     */
    public final void onEventMainThread(FeedBackEvent feedBackEvent) {
        if (feedBackEvent.getUnreadCount() > 0) {
            mainView.setFeedBadgeVisible(true);
        } else if (!VersionPrefs.isNewVersion(ViHomeProApp.getSharedContext())) {
            mainView.setFeedBadgeVisible(false);
        }
    }

    /**
     * Shows only flagged devices whose uid belongs to the current family; flagged devices from
     * other families are logged and skipped.
     */
    public final void onEventMainThread(NewDeviceEvent newDeviceEvent) {
        Device device = newDeviceEvent.getDevice();
        if (device != null && DeviceTypeHelper.isFlaggedDevice(device)) {
            List<String> uidList = FamilyManager.getFamilyUids(FamilyManager.getCurrentFamilyId());
            if (CollectionUtils.isNotEmpty(uidList) && uidList.contains(device.getUid())) {
                mainView.showNewDevice(device);
            } else {
                Logger2.getCommonLogger().logWarn("Other family's vrv device,don't process.");
            }
        }
    }

    /**
     * Set in initialize; refreshData depends on it.
     */
    private TaskBuilder mainDataRefresher;

    /**
     * Resets the view to state 0, asks for the current family's message types, and rebuilds the
     * data task queue for the activity.
     */
    private void refreshData() {
        Logger2.getCommonLogger().logInfo("");
        mainView.refreshMainView(0);
        ViCenterNotifier.sendUserMessageTypeQuery(0, FamilyManager.getCurrentFamilyId());
        mainDataRefresher.buildTaskQueue(activity);
    }

    /**
     * Fires MSG_REFRESH_DATA after 1500 ms; a new call replaces a pending one, so repeated calls
     * push the timer back.
     */
    private void scheduleRefresh() {
        handler.removeMessages(MSG_REFRESH_DATA);
        handler.sendEmptyMessageDelayed(MSG_REFRESH_DATA, 1500);
    }

    /**
     * Uses the application context for the intent but starts it from the activity.
     */
    private void gotoLogin() {
        Intent intent = new Intent(context, LoginActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Reads the family's security state off the main thread and posts it as MSG_AD_INFO; any older
     * pending MSG_AD_INFO is removed first so only the newest map is handled.
     */
    public void refreshSecurity(final Context context, final String familyId) {
        ExecutorManager.getInstance().submitRunningTask(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> data = SecurityUtils.getSecurityState(familyId);

                Message msg = new Message();
                msg.obj = data;
                msg.what = MSG_AD_INFO;
                handler.removeMessages(MSG_AD_INFO);
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    public void onDestroy() {
        exitApp();
    }

    /**
     * 退出登录，清除数据
     */
    private void logout() {
        // Services are stopped before the session is closed for the current user ID.
        AppUtils.stopBackgroundServices(context);
        context.stopService(new Intent(context, InfoPushService.class));
        UserSession.getInstance(context).logout(UserAccountStore.getCurrentUserId(context));
        PushNotificationManager.getInstance(context).cancelAllNotifications();
        SocketManager.getInstance().close();
        stopPush();
        // The last step, so handler messages and bus registration are cleared only after the
        // session and connections are shut down.
        exitApp();
    }


    /**
     * Reports push aliases through stopInfoPushService; the MIUI check afterwards only logs.
     */
    private void stopPush() {
        stopInfoPushService();
        if (RomUtils.isMiuiPushAvailable() && com.xiaomi.mipush.sdk.j.a(context)) {
            Logger2.getPushLogger().logDebug("shouldUseMIUIPush：" + com.xiaomi.mipush.sdk.j.a(context));
        }
    }

    /**
     * Shared teardown for onDestroy and logout. Each step checks for null where the object may not
     * exist yet, so it can run even when initialize calls logout before the push presenter is
     * built.
     */
    private void exitApp() {
        Logger2.getCommonLogger().logError("Exit app");
        if (handler != null) {
            // Passing null removes every pending message and callback, ending the security refresh
            // cycle and any delayed checks.
            handler.removeCallbacksAndMessages(null);
        }
        if (infoPushHandler != null) {
            infoPushHandler.stop();
        }
        LoadStateTracker.getInstance().clearLoadCounts();
        logoutDanale();
        try {
            // Failures, such as when the presenter is not registered, are logged and do not stop
            // the remaining cleanup.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getExceptionLogger().logException(e);
        }
        if (updateManager != null) {
            updateManager.removeListener(this);
        }
        if (unbindChecker != null) {
            unbindChecker.release();
        }
        if (locationTipHelper != null) {
            locationTipHelper.unregisterLoadListener();
        }
    }

    /**
     * Exceptions from the Danale logout are caught and logged so exitApp can continue.
     */
    private void logoutDanale() {
        try {
            new DanaleLogoutBiz().logoutDanale();
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getExceptionLogger().logException(e);
        }
    }

    /**
     * Example: scheduleRefresh waits 1500 ms, then MSG_REFRESH_DATA calls this with false, adding
     * another 1500 ms, so the ad query runs about 3000 ms after scheduleRefresh.
     */
    private void scheduleAdQuery(boolean now) {
        Logger2.getCommonLogger().logDebug("now:" + now);
        // Ads are queried only for one build flavor, and not when the screen was opened from
        // LaunchActivity.
        if (AppConstants.FLAVOR.equals("ZhiJia365") &&
                !StringUtil.isEqual(LaunchActivity.class.getSimpleName(), toMainSource)) {
            handler.removeMessages(MSG_AD_QUERY);
            handler.sendEmptyMessageDelayed(MSG_AD_QUERY, now ? 0 : 1500);
        }
    }

    /**
     * Handler message codes; together with the two constants above, every code used in the switch
     * is distinct.
     */
    private static final int MSG_CHECK_UPDATE = 1;
    private static final int MSG_CHANGE_VIEW_STATE = 2;
    private static final int MSG_AD_QUERY = 3;
    private static final int MSG_UNBIND_SEARCH = 4;
    private static final int MSG_UNBIND_DISMISS_WIFI_DIALOG = 5;
    private static final int MSG_REFRESH_DATA = 6;
    private static final int MSG_SHOW_ERROR_MESSAGE = 7;

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the presenter, so
     * every case here, including view calls, runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A code with no matching case is ignored.
            switch (msg.what) {
                case MSG_CHECK_UPDATE:
                    checkAppUpdate();
                    break;
                case MSG_AD_QUERY:
                    Logger2.getCommonLogger().logDebug("Start to get AD info.");
                    loadAdInfo();
                    break;
                case MSG_CHANGE_VIEW_STATE:
                    int state = msg.arg1;
                    mainView.refreshMainView(state);
                    break;
                // Despite its name, this message starts a security-state refresh for the cached
                // current family.
                case MSG_AD_COUNTDOWN:
                    refreshSecurity(context, FamilyCache.getCurrentFamilyId());
                    break;
                case MSG_UNBIND_SEARCH:
                    // 查询所有的未绑定wifi设备
                    Logger2.getCommonLogger().logDebug("Start to check unbind device");
                    // Created on the handler's thread and kept for later dismissDialog and release
                    // calls.
                    if (unbindChecker == null) {
                        unbindChecker = new UnbindHubSearcher(activity);
                    }
                    ExecutorManager.getInstance().submitRunningTask(new Runnable() {
                        @Override
                        public void run() {
                            boolean check = false;
                            if (TextUtils.isEmpty(UserAccountStore.getCurrentUserId(context))) {
                                Logger2.getCommonLogger().logError("userId is null.");
                            } else if (TextUtils.isEmpty(FamilyManager.getCurrentFamilyId())) {
                                Logger2.getCommonLogger().logError("curFamilyId is null.");
                            } else {
                                // A family with devices leads to a search for Wi-Fi devices; a
                                // family without devices leads to searchLocalHubs(true).
                                if (!FamilyManager.hasCurrentFamilyDevices()) {
                                    // 没有设备，则查询未绑定的关联Hub
                                    check = true;
                                }
                                if (!check) {
                                    unbindChecker.searchWifiDevices();
                                } else {
                                    unbindChecker.searchLocalHubs(true);
                                }
                            }
                        }
                    });
                    break;
                case MSG_UNBIND_DISMISS_WIFI_DIALOG:
                    // 房间有设备的时候, 关闭该对话框.
                    if (unbindChecker != null) {
                        unbindChecker.dismissDialog();
                    }
                    break;
                // Runs 1500 ms after scheduleRefresh: it clears the location tip, then schedules
                // the ad query.
                case MSG_REFRESH_DATA:
                    dismissLocationTip();
                    scheduleAdQuery(false);
                    break;
                case MSG_SHOW_ERROR_MESSAGE:
                    mainView.showErrorMessage((String) msg.obj);
                    break;
                // The map comes from refreshSecurity; "isMustShow" sets the ad view, and a nonzero
                // "countDownMax" sends MSG_AD_COUNTDOWN again after that many milliseconds.
                case MSG_AD_INFO:
                    HashMap<String, Object> adInfo = (HashMap<String, Object>) msg.obj;
                    if (adInfo != null) {
                        boolean isMustShow = (boolean) adInfo.get("isMustShow");
                        long countdown = (long) adInfo.get("countDownMax");
                        mainView.setAdVisible(isMustShow);
                        // Example: isMustShow true with countDownMax 5000 repeats the refresh
                        // every 5000 ms until exitApp clears messages; a countdown of 0 or
                        // isMustShow false stops the cycle.
                        if (isMustShow) {
                            if (countdown != 0) {
                                handler.removeMessages(MSG_AD_COUNTDOWN);
                                handler.sendEmptyMessageDelayed(MSG_AD_COUNTDOWN, countdown);
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Needs the registrar created in initialize; the activity is passed to Huawei push
     * initialization.
     */
    public void startInfoPushService() {
        infoPushManager.initHuaweiPush(activity);
    }
    /**
     * Called from stopPush during logout, which can happen inside initialize once the registrar
     * already exists.
     */
    public void stopInfoPushService() {
        infoPushManager.reportPushAliases();
    }
}
