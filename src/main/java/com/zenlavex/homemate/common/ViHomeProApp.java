/*
 * Application class that, in the main app process, sets up logging, HTTP, skins, image loading,
 * social login, the remote-control library and camera SDKs. It also tracks resumed activities to
 * switch push notification receipt. onCreate sets debug flags before the superclass runs, then the
 * shared context, then SDK setup, so later steps and getSharedContext depend on that order.
 * initThirdPartySdks starts from built-in credentials and overrides them with the stored app
 * setting for this OEM source; a local 'init_appsetting' broadcast reruns it.
 */
package com.zenlavex.homemate.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.danale.cloud.R;
import com.hzy.tvmao.KookongSDK;
import com.lib.smartlib.HopeSDK;
import com.zenlavex.homemate.ap.PacketCodec;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.log.LogWriter;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.AppSettingDao;
import com.zenlavex.homemate.data.AppConfig;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.prefs.AppNamePrefs;
import com.zenlavex.homemate.prefs.PushTokenPrefs;
import com.zenlavex.homemate.push.huawei.HuaweiPushHelper;
import com.zenlavex.homemate.skin.SkinApplier;
import com.zenlavex.homemate.user.family.FamilyManager;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.DanaleInitPrefs;
import com.zenlavex.homemate.util.LanguageResourceUtil;
import com.zenlavex.homemate.view.custom.DriftCameraView;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.yanzhenjie.nohttp.InitializationConfig;
import com.yanzhenjie.nohttp.NoHttp;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import me.weishu.reflection.Reflection;

public class ViHomeProApp extends ViHomeApplication
        implements com.danale.cloud.activity.base.BaseActivity.OnBaseActivityCallback {
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";//微信登录
    public static final String WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET";
    public static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";//微博登录
    public static final String WEIBO_APP_SECRET = "YOUR_WEIBO_APP_SECRET";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";//QQ
    public static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";
    public static final String DEFAULT_CLIENT_TYPE = "android";
    public static final String KOOKONG_APP_KEY = "YOUR_KOOKONG_APP_KEY";
    public static final String OEM_CLIENT_TYPE = "oem_android";
    public static final String KOOKONG_OEM_APP_KEY = "YOUR_KOOKONG_OEM_APP_KEY";
    public static final String LEGACY_APP_ID = "YOUR_LEGACY_APP_ID";
    public static final String LEGACY_APP_KEY = "YOUR_LEGACY_APP_KEY";
    public static final String XIAOOU_DEFAULT_APP_KEY = "YOUR_XIAOOU_APP_KEY";//大拉key
    public static final String DANALE_ENTERPRISE_CODE = "YOUR_DANALE_ENTERPRISE_CODE";
    public static final String XIAOMI_PUSH_APP_ID = "YOUR_XIAOMI_PUSH_APP_ID";//小米推送
    public static final String XIAOMI_PUSH_APP_KEY = "YOUR_XIAOMI_PUSH_APP_KEY";
    private static final int DEFAULT_VALUE = 0;
    /**
     * Set only inside the main-process branch of onCreate, so other processes, and any code
     * running earlier, get null from getSharedContext.
     */
    private static Context appContext;
    private IWXAPI wxApi;
    public static Map<String, DriftCameraView> driftCameraViews = new HashMap<String, DriftCameraView>();
    /**
     * Registered for the local 'init_appsetting' action in onCreate; each such broadcast reruns
     * initThirdPartySdks.
     */
    private BroadcastReceiver initReceiver;
    /**
     * Net number of resumed activities: incremented on each resume, decremented on each pause, and
     * reset to 0 when the callbacks are registered.
     */
    private int activityCount;

    /**
     * 可以获得ApplicationContext
     *
     * @return
     */
    public static Context getSharedContext() {
        return appContext;
    }

    /**
     * 在 Application 的 attachBaseContext 方法中注入我们自己的 Context ，在这里我们使用了
     * LanguageResourceUtil 工具类，该工具类可以获得当前设置语言对应的 Context
     *
     * @param base Context in
     */
    @Override
    protected void attachBaseContext(Context base) {
        // The context from LanguageResourceUtil, not base itself, becomes this application's base
        // context, so resources read through it follow the app's chosen language.
        super.attachBaseContext(LanguageResourceUtil.createLocalizedContext(base));
        // 解除隐藏 API 的反射限制
        Reflection.unseal(base);
    }


    /**
     * 监听系统语言状态改变
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the app's locale after a system configuration change so the application
        // context keeps its chosen language.
        LanguageResourceUtil.refreshLocale(getApplicationContext());
    }

    @Override
    public void onCreate() {
        // Runs in every process, unlike the setup inside the process check below.
        registerActivityLifecycleCallbacks(new AppLifecycleCallbacks());
        // Setting the flags before super.onCreate means the superclass and every later step read
        // the values fixed in initDebugFlags.
        initDebugFlags();
        super.onCreate();
        bypassHiddenApiRestrictions();
        // isHomeMateProcess comes from the superclass; all remaining setup, including appContext,
        // happens only when it returns true.
        if (isHomeMateProcess()) {
            appContext = getApplicationContext();
            ViHomeApplication.context = appContext;
            Logger2.getCommLogger().setTag(AppConstants.oemSource);
            boolean isLogEnable = Logger2.isFileEnabled();
            if (isLogEnable) {
                // Old log files are cleaned only when file logging is enabled.
                LogWriter.getInstance(appContext).cleanLogs();
            }
            Logger2.getCommLogger().logDebug("Start init app." + "isLogEnable:" + isLogEnable);
            boolean isTest = AppConfig.isNotTestNorOffline;
            long startTime = System.currentTimeMillis();
            MtaStatsInitializer.init(this);
            // The HTTP client uses 15 s connect and read timeouts (15 * 1000 ms) and 3 retries.
            NoHttp.initialize(InitializationConfig.newBuilder(this)
                    .connectionTimeout(15 * 1000)
                    .readTimeout(15 * 1000)
                    .retry(3)
                    .build());
            //初始化第三方插件--微信、微博、QQ、万能遥控器、大拉
            initThirdPartySdks();
            AppNamePrefs.setAppName(getAppContext().getResources().getString(R.string.app_name));
            ImageLoader.getInstance().init(this);
            Logger2.getCommLogger().logInfo("Cost " + (System.currentTimeMillis() - startTime) + "ms");
            SkinApplier.init(this);
            // The receiver must exist before registerReceiver below, which takes this field.
            createInitReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("init_appsetting");
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(initReceiver, filter);
            HopeSDK.init(appContext, "YOUR_HOPE_APP_ID",
                    "YOUR_HOPE_APP_KEY",
                    "YOUR_HOPE_APP_SECRET");
            // SDK debug output is on only outside release mode; with initDebugFlags as written,
            // isNotTestNorOffline is true, so it is off.
            HopeSDK.setDebug(!AppConfig.isNotTestNorOffline);
            //记录Activity的生命周期，用来控制推送通知的开关
            registerActivityCallbacks();
            FamilyManager.initAmap(getSharedContext());
        }
    }

    /**
     * 初始化环境开关与日志开关
     */
    private void initDebugFlags() {
        // Every mode flag is false, so isNotTestNorOffline becomes true. That turns logcat output
        // off, and file logging follows isLoginPending, which is also false.
        AppConfig.isDebugMode = false;
        AppConfig.isTestMode = false;
        AppConfig.isNotTestNorOffline = (!AppConfig.isDebugMode && !AppConfig.isTestMode);
        AppConfig.isLoginPending = false;
        AppConfig.isSyncPending = false;
        Logger2.setPrintEnabled(AppConfig.isEnabledByDefault);
        Logger2.setLogcatEnabled(!AppConfig.isNotTestNorOffline);
        Logger2.setFileEnabled(AppConfig.isLoginPending);
    }

    private void initThirdPartySdks() {
        try {
            // 友盟分享库的配置
            Config.IsToastTip = false;
            Config.dialogSwitch = false;
            // The OEM source set here selects the Kookong client type and the stored AppSetting
            // row, so it must be assigned before both.
            AppConstants.oemSource = getString(com.smarthome.gynoid.R.string.oemSource);
            PacketCodec.setKey(getString(com.smarthome.gynoid.R.string.ap_other_default_ssid));
            // sAppSetting is inherited; the null check below keeps every built-in default when no
            // setting is found.
            sAppSetting = new AppSettingDao().findByFactoryAndPlatform(AppConstants.oemSource, "Android");
            Logger2.getCommLogger().logDebug("sAppSetting:" + sAppSetting);
            //默认的APPId、key
            String wechatAppId = WECHAT_APP_ID;
            String wechatAppSecret = WECHAT_APP_SECRET;
            String weiboAppId = WEIBO_APP_KEY;
            String weiboAppSecret = WEIBO_APP_SECRET;
            String qqAppId = QQ_APP_ID;
            String qqAppKey = QQ_APP_KEY;
            String kookongClientType = DEFAULT_CLIENT_TYPE;
            String kookongAppKey = KOOKONG_APP_KEY;
            // Every OEM source except the single literal compared here uses the OEM client type
            // and key for Kookong.
            if (!"ZhiJia365".equals(AppConstants.oemSource)) {
                kookongClientType = OEM_CLIENT_TYPE;
                kookongAppKey = KOOKONG_OEM_APP_KEY;
            }
            String xiaoOuAppKey = XIAOOU_DEFAULT_APP_KEY;
            if (sAppSetting != null) {
                String wechatAuth = sAppSetting.getWechatAuth();
                if (!TextUtils.isEmpty(wechatAuth)) {
                    // Auth fields are 'id|secret' pairs: 'abc|xyz' gives id abc and secret xyz.
                    // 'abc' and 'a|b|c' split into 1 and 3 parts and keep the defaults, and 'abc|'
                    // gives one part too, because split drops trailing empty strings.
                    String[] wechatNames = wechatAuth.split("\\|");
                    if (wechatNames.length == 2) {
                        wechatAppId = wechatNames[0];
                        wechatAppSecret = wechatNames[1];
                    }
                }
                // Weibo and QQ fields follow the same two-part rule.
                String weiboAuth = sAppSetting.getWeiboAuth();
                if (!TextUtils.isEmpty(weiboAuth)) {
                    String[] weiboAuthNames = weiboAuth.split("\\|");
                    if (weiboAuthNames.length == 2) {
                        weiboAppId = weiboAuthNames[0];
                        weiboAppSecret = weiboAuthNames[1];
                    }
                }
                String qqAuth = sAppSetting.getQqAuth();
                if (!TextUtils.isEmpty(qqAuth)) {
                    String[] qqAuthNames = qqAuth.split("\\|");
                    if (qqAuthNames.length == 2) {
                        qqAppId = qqAuthNames[0];
                        qqAppKey = qqAuthNames[1];
                    }
                }
                // A non-empty Danale core code replaces the default key that registerXiaoOuAppKey
                // writes into the meta-data.
                String daLaCoreCode = sAppSetting.getDaLaCoreCode();
                if (!TextUtils.isEmpty(daLaCoreCode)) {
                    Logger2.getTraceLogger().logDebug("AppSetting xiaoOuAppKey is " + daLaCoreCode);
                    xiaoOuAppKey = daLaCoreCode;
                }
            }
            // Uses appContext, which onCreate sets before calling this method; a broadcast rerun
            // creates and registers a new WeChat API object in place of the old one.
            wxApi = WXAPIFactory.createWXAPI(appContext, null);
            wxApi.registerApp(wechatAppId);
            //微信、微博、QQ
            PlatformConfig.setWeixin(wechatAppId, wechatAppSecret);
            PlatformConfig.setSinaWeibo(weiboAppId, weiboAppSecret);
            PlatformConfig.setQQZone(qqAppId, qqAppKey);
            String isInitSuccess;
            //初始化万能遥控器按键库
            if (KookongSDK.init(appContext, kookongClientType, kookongAppKey, AppConstants.oemSource)) {
                isInitSuccess = "Success";
            } else {
                isInitSuccess = "Fail -> " + kookongAppKey;
            }
            Logger2.getCommLogger().logDebug("初始化小方结果：" + isInitSuccess);

            registerXiaoOuAppKey(xiaoOuAppKey);
        } catch (Exception e) {
            // An exception skips every step after the failing one in this call, so those SDKs stay
            // unconfigured until a later rerun.
            Logger2.getTraceLogger().logException(e);
        }
    }

    /**
     * 大拉sdk 从Manifest的meta data中读取coreCode, 故在这里动态配置
     *
     * @param appKey 分配给应用的 appKey
     */
    private void registerXiaoOuAppKey(String appKey) {
        try {
            Logger2.getTraceLogger().logDebug("xiaoOuAppKey is " + appKey);

            // GET_META_DATA is needed for metaData to be filled in. With no meta-data in the
            // manifest the bundle is null, so putString throws and the general catch logs it.
            ApplicationInfo appInfo = getAppContext().getPackageManager().getApplicationInfo(getAppContext().getPackageName(), PackageManager.GET_META_DATA);
            // 覆盖meta data中的app_key的值
            appInfo.metaData.putString("app_key", appKey);

            Logger2.getTraceLogger().logDebug("get xiaoOuAppKey is " + appInfo.metaData.getString("app_key"));

            // 注册SDK如果没有注册成功， 再次尝试重新注册
            if (DanaleInitPrefs.isDanaleInitialized() && !CameraSdkInitializer.getInstance().isDanaleInitialized()) {
                CameraSdkInitializer.getInstance().initDanaleSdk(this);
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        } catch (Error e) {
            e.printStackTrace();
        }

    }

    private void bypassHiddenApiRestrictions() {
        // Each block has its own try, so a failed lookup in the first does not skip the second.
        try {
            Class<?> packageParserPackageClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor<?> constructor = packageParserPackageClass.getDeclaredConstructor(String.class);
            // Only makes the PackageParser$Package(String) constructor accessible; nothing is
            // constructed here.
            constructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class<?> classActivityThread = Class.forName("android.app.ActivityThread");
            Method methodCurrentActivityThread = classActivityThread.getDeclaredMethod("currentActivityThread");
            methodCurrentActivityThread.setAccessible(true);
            // currentActivityThread is static, so invoke is given a null receiver.
            Object objectActivityThread = methodCurrentActivityThread.invoke(null);

            Field fieldHiddenApiWarningShown = classActivityThread.getDeclaredField("mHiddenApiWarningShown");
            fieldHiddenApiWarningShown.setAccessible(true);
            // Sets the current ActivityThread's hidden-API-warning-shown flag to true for this
            // process.
            fieldHiddenApiWarningShown.setBoolean(objectActivityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取微信API
     *
     * @return
     */
    public IWXAPI getWxApi() {
        return wxApi;
    }

    /**
     * 创建重新初始化第三方插件的广播
     */
    private void createInitReceiver() {
        initReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                String action = intent.getAction();
                Logger2.getCommDebugLogger().logDebug("action:" + action + ",receiver:" + this);
                // The filter registers only this action, so the check matches what the receiver
                // can receive.
                if ("init_appsetting".equals(action)) {
                    initThirdPartySdks();
                }
            }
        };
    }

    private void onEmptyHook() {

    }

    /**
     * 注册活动回调
     */
    private void registerActivityCallbacks() {
        try {
            // Resetting here makes the count cover only resumes and pauses after registration,
            // which happens during Application.onCreate, before any activity is created.
            activityCount = 0;
            registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // Notification receipt through Huawei push and FCM is turned off when no
                    // activity was counted as resumed or the activity stack is locked; the count
                    // is raised afterwards.
                    if (activityCount <= 0 || ActivityStackManager.getInstance().isLocked()) {
                        //关闭华为推送接收通知的开关
                        HuaweiPushHelper.setReceiveNotifyEnabled(false);
                        // 关闭FCM通知服务
                        PushTokenPrefs.setFcmReceiveEnabled(false);
                    }
                    activityCount++;
                    Logger2.getTraceLogger().logInfo("onActivityResumed activityCount = " + activityCount);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    // Pairs with the increment on resume; an activity is always paused before it
                    // is stopped.
                    activityCount--;
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    Logger2.getTraceLogger().logInfo("onActivityStopped activityCount = " + activityCount);
                    // Returns only when an activity is still counted as resumed and the stack is
                    // locked; in every other case notification receipt is turned back on.
                    if (!(activityCount <= 0 || !ActivityStackManager.getInstance().isLocked())) {
                        return;
                    }
                    //开启华为推送接收通知的开关
                    HuaweiPushHelper.setReceiveNotifyEnabled(true);
                    // 开启FCM通知服务
                    PushTokenPrefs.setFcmReceiveEnabled(true);
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }

            });
        } catch (Exception e) {
            Logger2.getTraceLogger().logException(e);
        }
    }

    /**
     * The Danale base-activity callbacks below are all left empty.
     */
    @Override
    public void onCreateCallback(Activity activity) {
    }

    @Override
    public void onResumeCallback(Activity activity) {
    }

    @Override
    public void onPauseCallback(Activity activity) {
    }

    @Override
    public void onStopCallback(Activity activity) {
    }

    @Override
    public void onDestroyCallback(Activity activity) {
    }

}
