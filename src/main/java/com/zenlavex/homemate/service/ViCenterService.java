/*
 * Runs as a sticky background service that owns login, reconnection and server data loading for
 * the app. onCreate wires the shared managers to this service as their listener. Each
 * onStartCommand then starts the shake detector, moves heavier setup (app info, login from the
 * intent, device descriptions, the push service, the network listener) onto an executor task, and
 * starts the connection keeper and widget services. Later work arrives through a local broadcast
 * receiver and listener callbacks, and onDestroy undoes the wiring and may start the service
 * again.
 */
package com.zenlavex.homemate.service;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.AppNaviTab;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.MessageCommon;
import com.zenlavex.homemate.bo.MessageLast;
import com.zenlavex.homemate.bo.MessageSecurity;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.broadcastreceiver.PhoneScreenReceiver;
import com.zenlavex.homemate.common.support.ExecutorManager;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.NetChangeHelper;
import com.zenlavex.homemate.core.UserSession;
import com.zenlavex.homemate.core.keeplive.KeepLiveScheduler;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.loadtable.LoadTableManager;
import com.zenlavex.homemate.core.load.server.LoadServerListener;
import com.zenlavex.homemate.core.load.server.ReloadFlags;
import com.zenlavex.homemate.core.load.server.ServerDataLoader;
import com.zenlavex.homemate.core.reconnect.ReconnectAction;
import com.zenlavex.homemate.core.reconnect.ReconnectCallback;
import com.zenlavex.homemate.core.reconnect.ReconnectHandler;
import com.zenlavex.homemate.core.reconnect.ReconnectManager;
import com.zenlavex.homemate.core.reconnect.ReconnectManager2;
import com.zenlavex.homemate.dao.AppNaviTabDao;
import com.zenlavex.homemate.dao.AppSettingDao;
import com.zenlavex.homemate.dao.BaseDao2;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.event.login.Login365Event;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.model.GetAppInfo;
import com.zenlavex.homemate.model.GetDeviceDesc;
import com.zenlavex.homemate.model.account.RegisterTypeStore;
import com.zenlavex.homemate.model.base.DoingRequestSet;
import com.zenlavex.homemate.model.family.FamilyChangeNotifier;
import com.zenlavex.homemate.model.family.FamilyListQuery;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.heartbeat.HeartbeatManager;
import com.zenlavex.homemate.model.heartbeat.KeepAliveListener;
import com.zenlavex.homemate.model.linkage.LocationAutomationHelper;
import com.zenlavex.homemate.model.lock.apcontrol.request.DoorUserSyncRequest;
import com.zenlavex.homemate.model.login.LoginListener;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.main.MainEvent;
import com.zenlavex.homemate.model.message.LatestMessageManager;
import com.zenlavex.homemate.model.message.UserMessageManager;
import com.zenlavex.homemate.prefs.AppSettingsPrefs;
import com.zenlavex.homemate.prefs.AppSettingsStore;
import com.zenlavex.homemate.prefs.BackgroundTimeStore;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.BroadcastUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceUtils2;
import com.zenlavex.homemate.util.DeviceUtils3;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ViCenterNotifier;
import com.zenlavex.homemate.util.VibratorUtil;
import com.zenlavex.homemate.util.WifiUtil;
import com.zenlavex.homemate.voice.ShakeListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 守护服务
 * 负责登录、网络变化时的重连、服务器数据加载结果的处理以及摇一摇等后台功能
 */
public class ViCenterService extends Service implements
        Handler.Callback,
        NetChangeHelper.NetChangeListener,
        ReconnectCallback,
        LoadServerListener,
        LoadTableManager.LoadTableListener,
        FamilyChangeNotifier.OnFamilyChangedListener,
        KeepAliveListener,
        LoginListener,
        LatestMessageManager.LatestMessageListener,
        UserMessageManager.UserMessageListener,
        ShakeListener.OnShakeListener {

    /**
     * Action string added to the local receiver's filter; intents sent with it are handled by the
     * branches of the action receiver that test extras rather than the action.
     */
    public static final String VI_CENTER_ACTION = "viCenter_action";

    /**
     * 看是否需要延迟发送登录的结果
     */
    private static final int MSG_LOGIN_365 = 1;

    /**
     * Each widget service name is used as an intent action with this package set, and
     * isServiceRunning compares it against running class names, so the string must match both.
     */
    public static final String DEVICE_WIDGET_SERVICE ="com.zenlavex.homemate.common.appwidget.app.DeviceWidgetManageService";// Widget

    public static final String SCENE_WIDGET_SERVICE= "com.zenlavex.homemate.common.appwidget.app.SceneWidgetManageService";// Widget

    public static final String SECURITY_WIDGET_SERVICE="com.zenlavex.homemate.common.appwidget.app.SecurityWidgetManageService";// Widget

    public static final String SINGLE_DEVICE_WIDGET_SERVICE ="com.zenlavex.homemate.common.appwidget.app.SingleDeviceWidgetManageService";// Widget

    /**
     * 处理一些广播之类消息的Receiver
     */
    private BroadcastReceiver actionReceiver;
    /**
     * Created in onCreate on the thread that calls it, so delayed messages such as MSG_LOGIN_365
     * go to this service's handleMessage on that thread's looper.
     */
    private Handler handler;
    /**
     * Shared singleton; the action receiver and onStartCommand call it, so it must exist before
     * the receiver is registered.
     */
    private LoginManager loginManager;
    private PhoneScreenReceiver screenReceiver;
    private LocaleChangeReceiver localeReceiver;
    /**
     * 服务启动时间
     */
    private long serviceStartTime;
    /**
     * 是否正在启动中
     */
    private boolean isLaunchPending;
    /**
     * 当前有的请求动作的类名称
     */
    private DoingRequestSet actionRegistry;
    /**
     * 重连网关或服务器任务
     */
    private ReconnectHandler reconnectTask;
    /**
     * 连接保持任务
     */
    private HeartbeatManager connectionKeeper;
    /**
     * 家信息变化通知工具类
     */
    private FamilyChangeNotifier familyManager;

    /**
     * 检测摇一摇
     */
    private ShakeListener shakeListener;

    /**
     * Order matters here: initServices sets up loginManager and the handler before
     * registerReceivers, because a Login365 broadcast arriving right after registration would use
     * loginManager. The listener registrations that follow make this service the callback for
     * heartbeat, family change, shake, reconnect and server load events until onDestroy removes
     * them.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        long startTime = System.currentTimeMillis();
        Logger2.getCommDebugLogger().logDebug("mAppContext:" + getAppContext());
        initServices();
        registerReceivers();
        long costTime = System.currentTimeMillis() - startTime;
        Logger2.getCommLogger().logInfo("Cost " + costTime + "ms");
        // Holds the simple names of requests this service started; onResult forwards a login
        // result only if LoginManager's name is recorded here.
        actionRegistry = new DoingRequestSet();
        connectionKeeper = new HeartbeatManager(getApplicationContext());
        connectionKeeper.setListener(this);
        familyManager = FamilyChangeNotifier.getInstance();
        familyManager.addListener(this);
        shakeListener = new ShakeListener(this);
        shakeListener.setOnShakeListener(this);
        ReconnectManager2.getInstance().addListener(this);
        ServerDataLoader.getInstance(getAppContext()).addListener(this);
    }

    /**
     * Prefers the application's static context and falls back to this service's application
     * context when that is still null, so callers always get a non-null context.
     */
    private Context getAppContext() {
        Context context = ViHomeApplication.getAppContext();
        if (context == null) {
            context = this.getApplicationContext();
        }
        return context;
    }


    /**
     * 初始化服务（主要）
     */
    private void initServices() {
        // Runs before initLoginManager and initHandler; the receivers registered afterwards rely
        // on both.
        AppUtils.initServices(getAppContext());
        initLoginManager();
        initHandler();
    }

    /**
     * 注册所主要广播
     */
    private void registerReceivers() {
        // actionReceiver must be built before the filter is registered with LocalBroadcastManager,
        // which delivers only intents sent through it within this process.
        initActionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(VI_CENTER_ACTION);
        intentFilter.addAction("LOAD_DATA");
        intentFilter.addAction("tableName");
        intentFilter.addAction("Login365");
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // 使用V4包的广播（安全性更加加强）
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(actionReceiver, intentFilter);

        //注册手机屏幕锁屏的广播
        screenReceiver = new PhoneScreenReceiver();
        IntentFilter phoneIntentFilter = new IntentFilter();
        phoneIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        //注册手机语言发生变化的广播
        localeReceiver = new LocaleChangeReceiver();
        IntentFilter localeIntentFilter = new IntentFilter();
        localeIntentFilter.addAction("android.intent.action.LOCALE_CHANGED");
        // The two system receivers share one try, so if registering screenReceiver throws,
        // localeReceiver is not registered either; the exception is logged and onCreate continues.
        try {
            registerReceiver(screenReceiver, phoneIntentFilter);
            registerReceiver(localeReceiver, localeIntentFilter);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
    }

    /***
     * 这是检测服务是否启动
     */
    public static boolean isServiceRunning(Context mContext, String className) {


        // Scans every running service returned by ActivityManager and compares class names
        // exactly; an empty list returns false at once, and the first match stops the loop.
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                .getRunningServices(Integer.MAX_VALUE);

        if (!(serviceList.size() > 0)) {
            return false;
        }

        for (int i = 0; i < serviceList.size(); i++) {

            if (serviceList.get(i).service.getClassName().toString().equals(className)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * Returns START_STICKY, so the system may restart the service after killing it and call this
     * again with a null intent; every intent access below checks for null for that reason.
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // An existing shake listener is started; if it is missing, a new one is created and wired
        // but not started during this call.
        if (shakeListener != null) {
            shakeListener.start();
        } else {
            shakeListener = new ShakeListener(this);
            shakeListener.setOnShakeListener(this);
        }
        // The source extra key is spelled "intentSourcce", matching what onDestroy puts when it
        // restarts the service; a missing extra or null intent leaves an empty string.
        final String inSourceName;
        if(intent!=null&& intent.hasExtra("intentSourcce")) {
            inSourceName = intent.getStringExtra("intentSourcce");
        }else
        {
            inSourceName="";
        }
        // The task runs on an executor rather than the main thread; it reads the final intent and
        // inSourceName captured here, and registers the network listener only at its end.
        Runnable task =new Runnable() {
            @Override
            public void run() {
                loadAppInfo(getAppContext());
                boolean onForeground = AppUtils.isAppOnForeground(getAppContext());
                String productClass = Build.BRAND;
                String model = Build.MODEL;
                int versionCode = AppUtils.getVersionCode(getAppContext());
                String versionName = AppUtils.getVersionName(getAppContext());
                String connectName;
                if (NetworkUtil.isNetworkConnected(getAppContext())) {
                    //有网络连接
                    if (NetworkUtil.isWifiConnected(getAppContext())) {
                        //wifi连接
                        connectName = WifiUtil.getWifiSsid(getAppContext());
                    } else {
                        //移动网络连接
                        connectName = "移动网络";
                    }
                } else {
                    //无网络连接
                    connectName = "无网络";
                }
                Logger2.getCommDebugLogger().logInfo("onStartCommand()-Start init. app是否在前台:" + onForeground
                        + ",手机网络：" + connectName + ",version:v" + versionName + "_" + versionCode + ",phone:" + productClass + "_" + model + ",uuid:"
                        + AppSettingsPrefs.getAppUuid()+",service:"+ViCenterService.this+",android sdk:"+DeviceUtils3.getSdkVersion(ViCenterService.this));
                long start = System.currentTimeMillis();
                // Recorded when the task runs, not when onStartCommand is called; onResult
                // measures elapsed time from this value.
                serviceStartTime = System.currentTimeMillis();
                // Broadcasts the init-finished action before any login starts from this intent.
                sendServiceInitBroadcast();
                ReconnectManager reconnectManager = ReconnectManager.getInstance();
                reconnectManager.start();
                Logger2.getCommLogger().logDebug(inSourceName + " start VicenterService");
                // Only an intent carrying the "login" extra can start or end a session here; with
                // login true, the branch either cancels any pending login and the reconnect
                // manager and then logs in with the serialized LoginParam, or logs out the current
                // user.
                if (intent != null && intent.hasExtra("login")) {
                    boolean login = intent.getBooleanExtra("login", false);
                    LoginParam loginParam = null;
                    if (intent.hasExtra("loginConfig")) {
                        loginParam = (LoginParam) intent.getSerializableExtra("loginConfig");
                    }
                    if (login) {
                        String userName = loginParam.userName;
                        String password = loginParam.md5Password;
                        if (!StringUtil.isValid(userName)
                                && (!StringUtil.isValid(password) || RegisterTypeStore.getRegisterType(userName) == 8)) {
                            // 不是注销
                            //若登录正在进行中,则取消它
                            if (loginManager.isLoginPending()) {
                                loginManager.cancelLogin();
                                Logger2.getCommLogger().logError(
                                        "正在登陆，取消上一次登陆操作。");
                            }
                            reconnectManager.cancel();
                            ViCenterNotifier.cancelLoad(getAppContext());
                            // Recording the name before login lets onResult recognize that this
                            // service started the request and forward its result.
                            actionRegistry.add(LoginManager.class.getSimpleName());
                            loginManager.addLoginListener(ViCenterService.this);
                            loginManager.login(loginParam);
                        } else {
                            UserSession.getInstance(getAppContext()).logout(UserAccountStore.getCurrentUserId(getAppContext()));
                        }

                    }
                }

                long costTime = System.currentTimeMillis() - start;
                Logger2.getCommDebugLogger().logDebug("Finish init.Cost " + costTime + "ms");
                // Device descriptions and the push service are started on every run of the task,
                // whether or not a login happened.
                loadDeviceDescs();
                Intent intent = new Intent();
                intent.setClassName(ViCenterService.this,
                        "com.zenlavex.homemate.push.InfoPushService");
                ServiceStarter.startService(ViCenterService.this,
                        intent);
                // Added on every onStartCommand, so network changes reach onNetChanged only after
                // at least one task has finished.
                NetChangeHelper.getInstance(getAppContext()).addListener(ViCenterService.this);

            }
        };
        ExecutorManager.getInstance().submitRunningTask(task);
        // Runs on the calling thread while the task may still be running, so the session state
        // checked here may predate a login the task is starting.
        if (UserSession.getInstance(getAppContext()).isLoggedIn()) {
            // onlyKeepAlive is true only when there is no "login" extra and no source name; for
            // example a sticky restart with a null intent gives true, while the restart from
            // onDestroy, which carries a source name, gives false.
            boolean onlyKeepAlive = false;
            if (intent == null || !intent.hasExtra("login")) {
                if(TextUtils.isEmpty(inSourceName)) {
                    onlyKeepAlive = true;
                }else
                {
                    onlyKeepAlive=false;
                }
            }
            connectionKeeper.start(onlyKeepAlive);
            // The moon service is stopped and then started in sequence, and the keep-alive job is
            // scheduled, only while a user is logged in.
            Intent moonIntent = new Intent(this, MoonService.class);
            stopService(moonIntent);
            ServiceStarter.startService(this, moonIntent);
            KeepLiveScheduler.scheduleJob(getApplicationContext());
        } else {
            Logger2.getCommLogger().logWarn("User is logout,don't start moonService.");
            connectionKeeper.start(false);
        }
        //start appwidget service
        startWidgetServices();
        // Added on every call as well as in the login paths; whether repeats are de-duplicated
        // depends on LoginManager.
        loginManager.addLoginListener(this);
        return Service.START_STICKY;
    }

    /**
     * Initializes the image loader, then asks the server for app info newer than the last update
     * time stored by AppSettingDao.
     */
    public void loadAppInfo(final Context context) {
        ImageLoader.getInstance().init(context);
        GetAppInfo getAppInfo = new GetAppInfo();
        getAppInfo.setOnGetAppInfoListener(new GetAppInfo.OnGetAppInfoListener() {
            @Override
            public void onResult(int result, String description) {
                Logger2.getCommLogger().logWarn("errorCode:" + result + ",errorMessage:" + description);
                // On result 0 the app setting is re-read from the database into the static
                // ViHomeApplication.sAppSetting and an "init_appsetting" broadcast tells listeners
                // it changed; any other result is only logged.
                if (result == 0) {
                    ViHomeApplication.sAppSetting = new AppSettingDao().findByFactoryAndPlatform(AppConstants.FACTORY, "Android");//从数据库中加载数据放入内存中
                    Logger2.getSettingLogger().logDebug("Get AppSetting is " + ViHomeApplication.sAppSetting);
                    Intent initAppSettingIntent=new Intent("init_appsetting");
                    BroadcastUtil.send(getAppContext(),initAppSettingIntent);
                }
            }
        });
        AppSettingDao appSettingDao = new AppSettingDao();
        long appSettingLastTime = appSettingDao.queryLastUpdateTime();
        getAppInfo.startGetAppInfos(AppUtils.getAppName(ViHomeApplication.getAppContext()), appSettingLastTime);
    }


    /**
     * Fetches device descriptions newer than the latest stored update time; the result callback
     * does nothing, so any storage happens inside GetDeviceDesc.
     */
    private void loadDeviceDescs() {
        DeviceDescDao deviceDescDao = new DeviceDescDao();
        long lastDeviceDescLastUpdateTime = deviceDescDao.getLastUpdateTime();
        GetDeviceDesc getDeviceDesc = new GetDeviceDesc() {
            @Override
            public void onGetDeviceDescsResult(int result, String description) {

            }
        };
        getDeviceDesc.startGetDeviceDescs(AppUtils.getAppName(getAppContext()), lastDeviceDescLastUpdateTime);
    }

    /**
     * 网络变化时,已登录则自动重连
     */
    @Override
    public void onNetChanged() {
        // Logs the new network type, then reconnects only when a user is logged in.
        int networkState = NetworkUtil.getNetworkType(getAppContext());
        Logger2
                .getCommDebugLogger()
                .logDebug(
                        "Current net status is "
                                + NetworkUtil.getNetworkTypeName(networkState));
        if (UserSession.getInstance(getAppContext()).isLoggedIn()) {
            reconnectIfNeeded();
        } else {
            Logger2.getCommLogger().logWarn("User is logout,don't reconnect.");
        }
    }

    /**
     * 重连
     */
    private void reconnectIfNeeded() {
        // No reconnect without a network, or when the phone is on the device's own access point.
        if (NetworkUtil.isNetworkConnected(getAppContext())) {
            if (NetworkUtil.isDeviceApWifi(getAppContext())) {
                Logger2.getCommDebugLogger().logWarn("Phone connect homemate's ap,don't reconnect.");
            } else {
                // The handler is created lazily once and reused by later network and locale
                // changes.
                if (reconnectTask == null) {
                    reconnectTask = new ReconnectHandler(getAppContext()) {

                        @Override
                        public void onReconnectFinished(
                                ReconnectAction reconnectAction, int result,
                                boolean alertDialog) {
                            super.onReconnectFinished(reconnectAction, result, alertDialog);
                        }
                    };
                }
                reconnectTask.reconnectServer();
            }
        } else {
            Logger2.getCommDebugLogger().logWarn("Net disconnect,do not reconnect.");
        }
    }

    /**
     * 初始化状态接收器
     */
    private void initActionReceiver() {
        // The branches are tested in order and only the first match runs: the action checks come
        // first, then extra flags; an intent carrying several flag extras triggers only the
        // earliest one.
        actionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                String action = intent.getAction();
                Logger2.getCommDebugLogger().logDebug("action:" + action + ",receiver:" + this + ",service:" + ViCenterService.this);
                // When the screen turns off while the app is in the foreground, the time is saved
                // as the moment the app went to the background.
                if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    Logger2.getCommDebugLogger().logDebug("Screen off.");
                    if (AppUtils.isAppOnForeground(getAppContext())) {
                        Logger2.getCommDebugLogger().logWarn("Screen off.User lock the phone.");
                        BackgroundTimeStore.saveBackgroundTime(getAppContext());
                    }
                } else if ("LOAD_DATA".equals(action)) {
                    // A LOAD_DATA intent without a loadParam extra is ignored silently.
                    if (intent.hasExtra("loadParam")) {
                        LoadParam loadParam = (LoadParam) intent
                                .getSerializableExtra("loadParam");
                        Logger2.getCommLogger().logDebug(
                                "Ready to load " + loadParam);
                        ServerDataLoader.getInstance(getAppContext())
                                .startLoad(loadParam);
                    }

                } else if ("tableName".equals(action)) {
                    // Unlike LOAD_DATA, a missing loadParam is logged as an error; the service
                    // registers as table load listener on each request.
                    if (intent.hasExtra("loadParam")) {
                        LoadParam loadParam = (LoadParam) intent.getSerializableExtra("loadParam");
                        Logger2.getCommLogger().logDebug("Ready to load " + loadParam);
                        LoadTableManager loadTableManager = LoadTableManager.getInstance(getAppContext());
                        loadTableManager.addListener(ViCenterService.this);
                        loadTableManager.startLoad(loadParam);
                    } else {
                        Logger2.getCommLogger().logError("Could not get load param");
                    }
                } else if ("Login365".equals(action)) {
                    //  登录服务器
                    String userName = UserAccountStore.getLastLoginUserName(context);

                    String md5Password = UserAccountStore.getMd5Password(context, userName);
                    String familyId = FamilyManager.getCurrentFamilyId();
                    Logger2.getCommLogger().logDebug("Ready to login homemate\nuserName:"
                            + userName + "\npassword:******" + "\nfamilyId:" + familyId);
                    // This path does not record LoginManager in actionRegistry, so onResult runs
                    // its success handling but returns before posting Login365Event or sending the
                    // result broadcast.
                    loginManager.addLoginListener(ViCenterService.this);
                    loginManager.login(LoginParam.getLoginServerParam(userName, md5Password, familyId));
                } else if (intent.hasExtra("cancelLogin365") && intent.getBooleanExtra("cancelLogin365", false)) {
                    Logger2.getCommDebugLogger().logWarn("Cancel login365.");
                    // Checks loginManager for null even though onCreate always assigns it.
                    if (loginManager != null) {
                        loginManager.cancelLogin();
                    }
                } else if (intent.hasExtra("queryLatestMessage") && intent.getBooleanExtra("queryLatestMessage", false)) {
                    String familyId = intent.getStringExtra("familyId");
                    LatestMessageManager latestMessageManager = LatestMessageManager.getInstance(getAppContext());
                    latestMessageManager.addListener(ViCenterService.this);
                    latestMessageManager.queryLastMessage(familyId);
                } else if (intent.hasExtra("queryUserMessageType")) {
                    String familyId = intent.getStringExtra("familyId");
                    UserMessageManager userMessageManager = UserMessageManager.getInstance(getAppContext());
                    userMessageManager.addListener(ViCenterService.this);
                    // The type defaults to -1 when absent; only 0 (common messages for the current
                    // user) and 1 (security messages) start a query, other values only register
                    // the listener.
                    int type = intent.getIntExtra("queryUserMessageType", -1);
                    if (type == 0) {//获取一般消息
                        String userId = UserAccountStore.getCurrentUserId(getAppContext());
                        userMessageManager.queryMessageCommon(userId, familyId);
                    } else if (type == 1) {//获取安防消息
                        userMessageManager.queryMessageSecurity(familyId);
                    }
                } else if (intent.hasExtra("doubleClickExitApp") && intent.getBooleanExtra("doubleClickExitApp", false)) {
                    Logger2.getCommLogger().logWarn("Double click exit app.");
                    // Detaches callbacks and stops shake detection but leaves the service, its
                    // receivers and the connection keeper running.
                    releaseListeners();
                } else if (intent.hasExtra("getUserFamilyInfo") && intent.getBooleanExtra("getUserFamilyInfo", false)) {
                    String userId = UserAccountStore.getCurrentUserId(context);
                    Logger2.getCommLogger().logDebug("Get user(" + userId + ") family info.");
                    // Queries the user's families; a successful event triggers a home view
                    // refresh.
                    loadFamilyInfo(userId);
                } else if (intent.hasExtra("hb") && intent.getBooleanExtra("hb", false)) {
                    // Restarts the connection keeper in full mode rather than keep-alive only.
                    if (connectionKeeper != null) {
                        connectionKeeper.start(false);
                    }
                }
            }
        };
    }

    /**
     * Posts HomeViewRefreshEvent(2) only on a non-null, successful query event; failures are
     * ignored.
     */
    private void loadFamilyInfo(String userId) {
        FamilyListQuery familyListQuery = new FamilyListQuery() {
            @Override
            public void onFamilyQueryResult(BaseEvent event) {
                if (event != null && event.isSuccess()) {
                    EventBus.getDefault().post(new HomeViewRefreshEvent(2));
                }
            }
        };
        familyListQuery.queryFamilies(userId, 0);
    }

    /**
     * 初始化登录管理器
     */
    private void initLoginManager() {
        loginManager = LoginManager.getInstance(getAppContext());
    }

    /**
     * 初始化消息处理器
     */
    private void initHandler() {
        // The service itself is the callback, so messages sent to this handler are processed by
        // handleMessage.
        handler = new Handler(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only MSG_LOGIN_365 is handled: it posts the delayed login result carried in arg1.
        // Returning false lets the Handler's own handleMessage run too.
        switch (msg.what) {
            case MSG_LOGIN_365:
                int result = msg.arg1;
                EventBus.getDefault().post(new MainEvent(new Login365Event(result)));
                break;
        }
        return false;
    }

    @Override
    public void onResult(int result) {
        // Success handling (location automation check and MainEvent(15)) runs for every login
        // result of 0, including logins this service did not start.
        if (result == 0) {
            Logger2.getCommLogger().logDebug("Login success,ready to check location automation.");
            //登录成功可以检查位置自动化设置
            LocationAutomationHelper.checkLocationAutomation();
            EventBus.getDefault().post(new MainEvent(15));
        }
        String simpleName = LoginManager.class.getSimpleName();
        // Results for logins not recorded in actionRegistry stop here; the name is removed before
        // forwarding, so a second callback for the same login is also dropped.
        if (actionRegistry.notContains(simpleName)) {
            Logger2.getCommLogger().logDebug("Login action is removed or not start.");
            return;
        }
        actionRegistry.remove(simpleName);
        // When the pending-launch branch is taken the result goes through the handler after l1 +
        // 1000 ms, for example after 1000 ms when l1 is 0, replacing any queued one; otherwise
        // Login365Event is posted at once.
        long l = Math.abs(System.currentTimeMillis() - serviceStartTime);
        if (isLaunchPending && l <= 0 && result == 12) {
            long l1 = 0 - l;
            Logger2.getCommDebugLogger().logWarn("还在Launch界面已经回调登录密码错误结果，等待" + l1 + "ms时间后通知主界面");
            handler.removeMessages(MSG_LOGIN_365);
            Message message = handler.obtainMessage(MSG_LOGIN_365);
            message.arg1 = result;
            handler.sendMessageDelayed(message, l1 + 1000);
        } else {
            EventBus.getDefault().post(new MainEvent(new Login365Event(result)));
        }
        // The same value is sent as both the login result and the server login result.
        sendLoginResultBroadcast(result, result);
    }

    /**
     * 发送登录结果广播
     */
    private void sendLoginResultBroadcast(int result, int serverLoginResult) {
        // Sent as a global broadcast with sendBroadcast, not through LocalBroadcastManager, so
        // receivers outside this receiver's local registration can get it.
        Logger2.getCommDebugLogger().logDebug("result:" + result + " serverLoginResult:" + serverLoginResult);
        Intent intent = new Intent("com.zenlavex.vihometv.login_finish_action");
        intent.putExtra("loginResult", result);
        intent.putExtra("loginServerResult", serverLoginResult);
        sendBroadcast(intent);
    }

    /**
     * Writes a log header before announcing that service init has finished.
     */
    private void sendServiceInitBroadcast() {
        Logger2.getCommDebugLogger().logHeader();
        Intent intent = new Intent("com.zenlavex.vihometv.service_init_finish_action");
        sendBroadcast(intent);
    }

    /**
     * Table load results are only logged.
     */
    @Override
    public void onLoadFinished(LoadTarget loadTarget, boolean loaded,
                               int result) {
        Logger2.getCommDebugLogger().logDebug(
                "loadTarget:" + loadTarget + ",hasData:" + loaded
                        + ",result:" + result);

    }

    /**
     * 服务器重连成功后上传本地C1门锁记录
     */
    @Override
    public void onReconnectSuccess(ReconnectAction reconnectAction) {
        // Each successful server reconnect uploads the local door lock user list.
        Logger2.getCommLogger().logDebug("服务器重连成功，上传本地C1门锁记录到服务器");
        new DoorUserSyncRequest(getAppContext()).sendUserList();
    }


    /**
     * 加载服务器数据完成
     */
    @Override
    public void onLoadServerFinish(String familyId, List<String> tableNames,
                                   int result) {
        Logger2.getCommDebugLogger().logDebug("tableNames:" + tableNames + ",result:" + result + ",this:" + this);
        // Result 0 schedules the family refresh on the executor, result 12 does nothing, and any
        // other result restarts the connection keeper in full mode.
        if (result == 0) {
            ExecutorManager.getInstance().submitRunningTask(new Runnable() {
                @Override
                public void run() {
                    refreshFamilyDataIfNeeded(familyId,tableNames);
                }
            });
        } else if (result != 12) {
            if (connectionKeeper != null) {
                connectionKeeper.start(false);
            }
        }
    }

    /**
     * 如果需要的话重新读取当前家庭内所有数据
     *
     * @param familyId
     * @param tableNames
     */
    private void refreshFamilyDataIfNeeded(String familyId, List<String> tableNames) {
        // Binding sync runs only when the loaded tables include "userGatewayBind"; otherwise
        // peerFamilyIds stays null and only the stored reload flag can trigger a reload.
        List<String> peerFamilyIds = null;
        if(tableNames.contains("userGatewayBind")) {
            peerFamilyIds = syncUserGatewayBinds(familyId);
        }
        // A reload happens if other families shared devices with this one or the family was marked
        // earlier; the flag is cleared before reloadAll so it does not trigger again on the next
        // load.
        if (CollectionUtils.isNotEmpty(peerFamilyIds) || ReloadFlags.isReloadMarked(familyId)) {
            Logger2.getCommLogger().logDebug("需要重新读取当前家庭所有数据.familyId:" + familyId);
            // 有新的绑定设备关系的家庭,需要重新读取当前家庭所有设备的状态
            ReloadFlags.clearReload(familyId);
            ServerDataLoader.getInstance(getAppContext()).reloadAll();
        }
    }

    /**
     * 同步用户网关数据
     *
     * @param familyId 当前家庭id
     * @return 本地数据库其他家庭中与当前家庭的数据有冲突的家庭id,需要重新读取当前家庭所有设备的状态
     */
    private List<String> syncUserGatewayBinds(String familyId) {
        // Returns null when there are no peer bindings, and otherwise the distinct peer family ids
        // in the order first seen.
        List<String> needFamilyIds = null;
        // 删除本地数据库中其他家庭的设备
        List<UserGatewayBind> peerList = UserGatewayBindDao.getInstance().findPeersByFamily(familyId);
        if (CollectionUtils.isNotEmpty(peerList)) {
            needFamilyIds = new ArrayList<String>(1);
            List<String> needDevicesUids = new ArrayList<String>(1);
            List<UserGatewayBind> needBinds = new ArrayList<UserGatewayBind>(1);
            // De-duplicates by family and by device uid; only the first binding seen for each uid
            // is kept in needBinds. Example: peers (F2,U1), (F3,U1), (F2,U2) give families [F2,
            // F3], uids [U1, U2] and binds (F2,U1) and (F2,U2).
            for (UserGatewayBind peerBind : peerList) {
                String peerFamilyId = peerBind.getFamilyId();
                String peerUid = peerBind.getUid();
                if (!needFamilyIds.contains(peerFamilyId)) {
                    needFamilyIds.add(peerFamilyId);
                }
                if (!needDevicesUids.contains(peerUid)) {
                    needDevicesUids.add(peerUid);
                    needBinds.add(peerBind);
                }
            }
            // Marks each peer family so its next completed server load in
            // refreshFamilyDataIfNeeded triggers a full reload.
            for (String needFamilyId : needFamilyIds) {
                // 标记需要重新读取所有状态的家庭
                ReloadFlags.markReload(needFamilyId);
            }
            // Device data is cleared per kept binding, so with the example above only the pairs
            // (F2,U1) and (F2,U2) are cleared.
            for (UserGatewayBind needBind : needBinds) {
                //清除其他家庭的同一设备
                DeviceUtils2.clearDeviceData(ViHomeApplication.context, needBind.getFamilyId(), needBind.getUid());
            }
            Logger2.getCommLogger().logDebug("本地数据库其他家庭与当前家庭设备重复的绑定关系有:" + peerList);
            Logger2.getCommLogger().logWarn("需要重新读取所有数据的家庭：:" + needFamilyIds);
            Logger2.getCommLogger().logWarn("需要删除的设备：" + needDevicesUids);
            Logger2.getCommLogger().logWarn("需要删除的绑定关系：" + needBinds);
        }
        return needFamilyIds;
    }

    /**
     * Both message query failure callbacks are ignored.
     */
    @Override
    public void onQueryFail(int errorCode) {
    }

    @Override
    public void onQueryFail2(int errorCode) {

    }

    @Override
    public void onQuerySuccess(List<MessageLast> messageLastList) {
        // Posts a view refresh for the current family only when at least one latest message came
        // back.
        if (messageLastList != null && messageLastList.size() > 0) {
            EventBus.getDefault().post(new ViewEvent(FamilyManager.getCurrentFamilyId(), 6, "messageLast", 0));
        }
    }

    @Override
    public void onQuerySuccess(List<MessageSecurity> messageSecurityList, List<MessageCommon> commonList) {
        // Only the security list decides whether a refresh event is posted; the common message
        // list is not examined.
        if (CollectionUtils.isNotEmpty(messageSecurityList)) {
            EventBus.getDefault().post(new ViewEvent(FamilyManager.getCurrentFamilyId(), 10, "messageSecurity", 0));
        }
    }

    @Override
    public void onFamilyChanged(List<Family> familyList) {
        Logger2.getCommLogger().logDebug("familyList:" + familyList);
        // A null or empty family list opens the page for joining a family.
        if (CollectionUtils.isEmpty(familyList)) {
            FamilyManager.openFamilyJoinPage(this);
        }
    }

    /**
     * 销毁接收器
     */
    private void unregisterReceivers() {
        // Nested tries make failures independent: a failing local unregister does not stop the
        // system receivers from being unregistered, and the database reset still runs unless an
        // earlier step throws past its own catch.
        try{
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
            try {
                unregisterReceiver(screenReceiver);
                unregisterReceiver(localeReceiver);
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            }
            // Resets the database after receivers are gone, so no receiver callback runs against
            // it afterwards.
            BaseDao2.resetDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }

    }

    /**
     * Shared by onDestroy and the double-click exit broadcast; removes the listeners added for
     * login, table loads, server loads and both message managers, and stops shake detection.
     */
    private void releaseListeners() {
        if (loginManager != null) {
            loginManager.removeLoginListener(ViCenterService.this);
        }
        if (shakeListener != null) {
            shakeListener.stop();
        }
        // Removing a listener that was never added depends on LoadTableManager tolerating it,
        // since the service registers here only after a tableName broadcast.
        LoadTableManager.getInstance(getAppContext()).removeListener(ViCenterService.this);
        ServerDataLoader.getInstance(getAppContext()).removeListener(this);
        LatestMessageManager.getInstance(getAppContext()).removeListener(this);
        UserMessageManager.getInstance(getAppContext()).removeListener(this);
    }

    @Override
    public void onDestroy() {
        // Stops the connection keeper first, then releases listeners, cancels reconnects and
        // unregisters receivers before deciding whether to restart.
        super.onDestroy();
        if (connectionKeeper != null) {
            connectionKeeper.stop();
        }
        releaseListeners();
        ReconnectManager.getInstance().cancel();
        NetChangeHelper.getInstance(getAppContext()).removeListener(this);
        FamilyChangeNotifier.getInstance().removeListener(this);
        LocationAutomationHelper.releaseLocationAutomation();
        unregisterReceivers();
        // Unless AppUtils reports the connection as lost, the service starts itself again with its
        // own simple name as source, which makes the next onStartCommand start the keeper in full
        // mode.
        if (!AppUtils.isConnectionLost(this)) {
            Logger2.getCommDebugLogger().logError("Restart VicenterService.");
            Intent intent = new Intent(this, ViCenterService.class);
            intent.putExtra("intentSourcce", ViCenterService.class.getSimpleName());
            ServiceStarter.startService(this, intent);
        }
        ReconnectManager2.getInstance().removeListener(this);
        Logger2.getCommLogger().logError("ViCenterService destroy"+this);
    }

    /**
     * Start-only service; returning null rejects any bind request.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Inner class so it can call reconnectIfNeeded on this service.
     */
    class LocaleChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                Logger2.getCommLogger().logInfo("onReceive Action=" + intent.getAction());
            } else {
                Logger2.getCommLogger().logInfo("onReceive Action=null");
            }
            // The null check comes first because getAction is called on the intent; a logged-in
            // user triggers a reconnect after the language changes.
            if (intent != null && intent.getAction().equals("android.intent.action.LOCALE_CHANGED")) {
                Logger2.getCommLogger().logInfo("Phone Lnguage Change");
                if (UserSession.getInstance(context).isLoggedIn()) {
                    reconnectIfNeeded();
                } else {
                    Logger2.getCommLogger().logWarn("User is logout");
                }
            }
        }
    }

    /**
     * Returns true only for a view id of exactly two "|"-separated parts where the first is "id"
     * and the second equals "voice_default" ignoring case; for example "id|Voice_Default" passes
     * while "id|voice_default|x" does not. A null id or any exception gives false.
     */
    private boolean isVoiceTab(AppNaviTab appNaviTab) {
        String temp = "";
        try {
            String tab = appNaviTab.getViewId();
            if (tab != null) {
                String[] tabString = tab.split("\\|");
                if (tabString.length == 2 && "id".equals(tabString[0])) {
                    temp = tabString[1];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
        return "voice_default".equalsIgnoreCase(temp);
    }

    /**
     * Loads the navigation tabs for this factory and app version; the first voice tab makes the
     * result depend on the Chinese locale, and no voice tab gives false.
     */
    private boolean isVoiceEnabled() {
        List<AppNaviTab> voiceTabs = new AppNaviTabDao().findByFactoryAndVersion(AppConstants.FACTORY, AppUtils.getVersionCode(getAppContext()));
        if (!CollectionUtils.isEmpty(voiceTabs)) {
            for (int i = 0; i < voiceTabs.size(); i++) {
                if (this.isVoiceTab(voiceTabs.get(i))) {
                    return DeviceUtils3.isZhLocale();
                }
            }
        }
        return false;
    }

    @Override
    public void onShake() {
        Logger2.getCommLogger().logDebug("摇一摇");
        // Shakes are ignored when no user is logged in or the locale is not Chinese.
        if (!UserSession.getInstance(getApplication()).isLoggedIn() || !DeviceUtils3.isZhLocale()) {
            return;
        }
        // A shake is accepted either when the user setting allows it, or when the screen is on and
        // the app is in the foreground; the voice tab must also be configured.
        boolean acceptShake = AppSettingsStore.isAcceptShake(getApplication())
                || (AppSettingsStore.isScreenOn(getApplication()) && AppUtils.isAppOnForeground(getAppContext()));
        //设置开启摇一摇功能后才能开启APP摇一摇。
        if (!isVoiceEnabled() || !acceptShake) {
            return;
        }
        VibratorUtil.vibratePattern(getApplication());//震动提醒
        // With MainActivity in the activity stack the voice screen opens directly; otherwise the
        // launch screen opens with is_voice_control set.
        if (ActivityStackManager.getInstance().hasActivityByName("com.zenlavex.homemate.common.main.MainActivity")) {
            ComponentName componentName = new ComponentName(this, "com.zenlavex.homemate.voice.VoiceActivity");
            Intent intent = new Intent();
            intent.setComponent(componentName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // Activities are started by sending a PendingIntent with FLAG_ACTIVITY_NEW_TASK, since
            // this is a service context with no task of its own; a cancelled intent is only
            // logged.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            try {
                pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            }
        } else {
            ComponentName componentName = new ComponentName(this, "com.zenlavex.homemate.common.launch.LaunchActivity");
            Intent intent = new Intent();
            intent.putExtra("is_voice_control", true);
            intent.setComponent(componentName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            try {
                pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            }
        }
    }

    @Override
    public void onKeepAlive(boolean firstTrick) {
        Logger2.getCommLogger().logDebug("firstTrick:" + firstTrick);
        // Every keep-alive tick except the first makes sure the moon service is running.
        if (!firstTrick) {
            KeepLiveScheduler.ensureMoonService(getAppContext(), ViCenterService.class.getSimpleName());
        }

    }

    /**
     * 启动未运行的桌面小部件服务
     */
    private void  startWidgetServices()
    {
        //device
        if (!isServiceRunning(ViHomeApplication.context, DEVICE_WIDGET_SERVICE)) {
            // Each widget service is started only when no running service has its class name;
            // setPackage limits the implicit action intent to this app.
            Intent intent = new Intent();
            intent.setAction(DEVICE_WIDGET_SERVICE);
            intent.setPackage(getPackageName());
            ServiceStarter.startService(ViHomeApplication.context, intent);

        }
        if (!isServiceRunning(ViHomeApplication.context, SCENE_WIDGET_SERVICE)) {
            Intent intent = new Intent();
            intent.setAction(SCENE_WIDGET_SERVICE);
            intent.setPackage(getPackageName());
            ServiceStarter.startService(ViHomeApplication.context, intent);
        }
        if (!isServiceRunning(ViHomeApplication.context, SECURITY_WIDGET_SERVICE)) {
            Intent intent = new Intent();
            intent.setAction(SECURITY_WIDGET_SERVICE);
            intent.setPackage(getPackageName());
            ServiceStarter.startService(ViHomeApplication.context, intent);
        }
        if (!isServiceRunning(ViHomeApplication.context, SINGLE_DEVICE_WIDGET_SERVICE)) {
            Intent intent = new Intent();
            intent.setAction(SINGLE_DEVICE_WIDGET_SERVICE);
            intent.setPackage(getPackageName());
            ServiceStarter.startService(ViHomeApplication.context, intent);
        }
    }
}
