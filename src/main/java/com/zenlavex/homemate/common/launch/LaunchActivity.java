/*
 * Runs the app's launch screen. On creation it starts background preparation and asks for external
 * storage read and write permissions through Dexter. It then either enters at once or shows a
 * targeted ad image with a per-second countdown before entering. Every transition goes through one
 * main-looper handler: MSG_ENTER runs enterApp, MSG_COUNTDOWN drives the countdown one second at a
 * time, and MSG_LOGIN opens the login screen. The exit paths clear that handler's queue so no
 * stale message fires after finish. enterApp checks the stored version and the local floor and
 * room rows to decide whether a logged-in user goes to the main or family-join screen or back to
 * login.
 */
package com.zenlavex.homemate.common.launch;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.ad.ADInfo;
import com.zenlavex.homemate.common.ad.AdInfoStore;
import com.zenlavex.homemate.common.ad.AdManager;
import com.zenlavex.homemate.common.location.LocationPresenter;
import com.zenlavex.homemate.common.log.LogWriter;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.common.main.MainPresenter;
import com.zenlavex.homemate.common.support.ExecutorManager;
import com.zenlavex.homemate.core.UserSession;
import com.zenlavex.homemate.core.load.server.LoadMigration;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.home.InitBgIntentService;
import com.zenlavex.homemate.permission.PermissionErrorListener;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.image.ImageLoadingListener;
import com.zenlavex.homemate.model.UploadAdvClick;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.heartbeat.HeartbeatTimeStore;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.prefs.AppSettingsPrefs;
import com.zenlavex.homemate.prefs.BackgroundTimeStore;
import com.zenlavex.homemate.prefs.UpdateTimeStore;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.prefs.WifiPrefs;
import com.zenlavex.homemate.roomfloor.util.RoomImageUtil;
import com.zenlavex.homemate.service.ServiceStarter;
import com.zenlavex.homemate.service.ViCenterService;
import com.zenlavex.homemate.uart.UartManager;
import com.zenlavex.homemate.update.UpdateManager;
import com.zenlavex.homemate.user.LoginActivity;
import com.zenlavex.homemate.user.family.join.FamilyJoinActivity;
import com.zenlavex.homemate.user.store.StoreActivity;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ViCenterNotifier;
import com.smarthome.gynoid.R;
import com.tencent.stat.StatService;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * app启动页：申请权限、显示广告，然后进入首页或登录页。
 */
public class LaunchActivity extends Activity implements View.OnClickListener {
    private static final int LAUNCH_ID = 40000213;
    private static final int MSG_COUNTDOWN = 3;
    private static final int MSG_LOGIN = 4;
    private static final int MSG_FINISH = 5;
    private final int MSG_ENTER = 1;
    /**
     * Fallback delay for MSG_ENTER while the ad image loads: if no load callback removes it within
     * 5000 ms, the app is entered anyway.
     */
    private static final int AD_DURATION_MS = 5000;

    private ImageView adImage;
    private TextView countdownView;
    private Context appContext;
    private LinearLayout adLayout;
    private MultiplePermissionsListener permissionListener;
    /**
     * Set at the start of onCreate; gotoMain logs the time elapsed since then.
     */
    private long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Logger2.getCommDebugLogger().logInfo("=====================Start App=====================");
        startTime = System.currentTimeMillis();
        appContext = ViHomeProApp.getAppContext();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);

        Intent intent = getIntent();
        if (intent.hasExtra("data")) {
            Logger2.getCommLogger().logInfo("data is " + intent.getStringExtra("data"));
        }
        if (intent.hasExtra("notification")) {
            Logger2.getCommLogger().logInfo("notification is " + intent.getStringExtra("notification"));
        }

        Bundle fcmBundle = intent.getExtras();
        String dataStr = intent.getDataString();
        Logger2.getCommLogger().logDebug("fcmIntent:" + intent + "\nfcmBundle:" + fcmBundle + "\ndataStr:" + dataStr);

        UartManager.getInstance().init();
        // A failure to start the background init service is only logged, so launch continues
        // regardless.
        try {
            startService(new Intent(this, InitBgIntentService.class));
        } catch (Exception e) {
            Logger2.getCommLogger().logException(e);
        }
        // Views must be bound before requestPermissions, because its callbacks can reach showAd,
        // which uses adImage, adLayout and countdownView.
        initData();
        initViews();
        requestPermissions();
        StatService.trackCustomEvent(this, "onLaunch");
    }


    private void initViews() {
        adLayout = (LinearLayout) findViewById(R.id.ll_ad_layout);
        adImage = (ImageView) findViewById(R.id.iv_launch_ad);
        countdownView = (TextView) findViewById(R.id.tv_countdown);
    }

    /**
     * Runs the account and Wi-Fi preference migrations on an executor thread so onCreate does not
     * wait for them; nothing in this class waits for them to complete.
     */
    private void initData() {
        ExecutorManager.getInstance().submitRunningTask(new Runnable() {
            @Override
            public void run() {
                UserAccountStore.migrateOldData(appContext);
                WifiPrefs.migrateOldData(appContext);
            }
        });
    }


    /**
     * Builds the listener and asks Dexter for the two storage permissions. A denial, a missing
     * rationale token or a Dexter error posts MSG_ENTER, so the app is entered without an ad; a
     * full grant goes to showAd.
     */
    private void requestPermissions() {
        permissionListener = new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // A single denied permission is enough to skip the log cleanup, the ad and the
                // image preload.
                if (report.getDeniedPermissionResponses() != null && report.getDeniedPermissionResponses().size() > 0) {
                    Logger2.getCommLogger().logWarn("没有SDCard权限");
                    handler.sendEmptyMessage(MSG_ENTER);
                } else {
                    if (Logger2.isFileEnabled()) {
                        LogWriter logWriter = LogWriter.getInstance(appContext);
                        logWriter.cleanLogs();
                    }
                    Logger2.getCommLogger().logInfo("有SDCard权限");
                    showAd();
                    // With storage granted, the default room background is also requested from the
                    // image loader as a file URI, alongside the ad.
                    String path = RoomImageUtil.getDefaultImagePath(RoomImageUtil.ImageType.ROOM_BG);
                    ImageLoader.getInstance().loadUri("file://" + path);
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(
                    List<PermissionRequest> permissions,
                    PermissionToken permissionToken) {
                Logger2.getCommLogger().logDebug(permissions + ",permissionToken:" + permissionToken);
                // Continuing the request lets the permission prompt go ahead without a rationale;
                // without a token the request cannot continue, so the app is entered directly.
                if (permissionToken != null) {
                    permissionToken.continuePermissionRequest();
                } else {
                    handler.sendEmptyMessage(MSG_ENTER);
                }
            }
        };

        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(permissionListener)
                .withErrorListener(new PermissionErrorListener() {

                    @Override
                    public void onError(DexterError error) {
                        super.onError(error);
                        handler.sendEmptyMessage(MSG_ENTER);
                    }
                })
                .check();
    }

    /**
     * Chooses between an ad and an immediate entry. Each non-ad path calls sendCountdown(0, 0):
     * the handler decrements 0 to -1, shows nothing and calls enterNow, so entry still runs
     * through MSG_ENTER on the main looper.
     */
    private void showAd() {
        boolean isAdsOn = AdManager.isAdShown(this);
        if (isAdsOn) {
            String userId = UserAccountStore.getCurrentUserId(appContext);
            ADInfo adInfo = AdInfoStore.getAdInfo(appContext, userId);
            if (adInfo != null && adInfo.isTarget()) {
                StatService.trackCustomKVEvent(appContext, getString(R.string.MTAClick_Ad_show), null);
                String url = adInfo.getImage();
                ImageLoader.getInstance().init(appContext);
                // Posted before displayImage so a load that never reports back still leads into
                // the app after AD_DURATION_MS; each load callback below removes it first.
                handler.sendEmptyMessageDelayed(MSG_ENTER, AD_DURATION_MS);
                ImageLoader.getInstance().displayImage(url, adImage, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, Throwable throwable) {
                        // Failed load: drop the fallback and enter at once through a zero
                        // countdown. A cancelled load below is handled the same way.
                        handler.removeMessages(MSG_ENTER);
                        sendCountdown(0, 0);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        handler.removeMessages(MSG_ENTER);
                        // The ad area is shown and made clickable only once the image is ready.
                        adLayout.setVisibility(View.VISIBLE);
                        adImage.setOnClickListener(LaunchActivity.this);
                        countdownView.setOnClickListener(LaunchActivity.this);
                        // The countdown value is the number of seconds until entry. Example with
                        // getAdTime returning 3: after 1 s the handler receives 3 and shows 2,
                        // after 2 s it shows 1, and after 3 s it reaches 0, hides the counter and
                        // enters.
                        int adDelay = new AdManager(LaunchActivity.this).getAdTime(LaunchActivity.this);
                        sendCountdown(adDelay, 1000);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        handler.removeMessages(MSG_ENTER);
                        sendCountdown(0, 0);
                    }
                });
            } else {
                sendCountdown(0, 0);
            }
        } else {
            Logger2.getAdLogger().logInfo("showAdInfo() false");
            sendCountdown(0, 0);
        }
    }

    /**
     * Chooses the destination after the launch screen. It classifies the launch as a first run, a
     * first run after an upgrade, or a normal run, and runs LoadMigration. Local data is treated
     * as invalid only on an upgrade with no floor rows or no room rows, and invalid data wipes the
     * stored families before routing.
     */
    private void enterApp() {
        Logger2.getCommLogger().logDebugHeader();
        long time = System.currentTimeMillis();
        boolean isLogined = UserSession.getInstance(appContext).isLoggedIn();


        boolean isUpgrade;
        // A first launch, with no stored version, counts as not upgraded, so its data is never
        // marked invalid here.
        if (AppUtils.isVersionUnset(appContext)) {
            Logger2.getCommLogger().logDebug("第一次启动app");
            isUpgrade = false;
        } else if (AppUtils.isVersionOutdated(appContext)) {
            Logger2.getCommLogger().logDebug("升级app后第一次打开app");
            isUpgrade = true;
        } else {
            isUpgrade = false;
        }
        HeartbeatTimeStore.initPrefsName();
        int lastAppVerCode = AppSettingsPrefs.getAppVersion(appContext);
        int curAppVerCode = AppUtils.getVersionCode(appContext);
        boolean hasValidData = true;
        Logger2.getCommLogger().logDebug("curAppVerCode:" + curAppVerCode + ",lastAppVerCode:" + lastAppVerCode);
        DeviceDao deviceDao = DeviceDao.getInstance();
        int localFloorCount = deviceDao.countRows("floor");
        Logger2.getCommLogger().logDebug("Local db floor count is " + localFloorCount);
        /*升级后首次打开时，本地楼层和房间数据都存在才认为数据有效*/
        if (isUpgrade) {
            if (localFloorCount > 0) {
                int localRoomCount = deviceDao.countRows("room");
                Logger2.getCommLogger().logDebug("Local db room count is " + localRoomCount);
                if (localRoomCount > 0) {
                    // Migration runs only when the data is considered valid; an upgrade with an
                    // empty floor or room table skips it.
                    LoadMigration.reloadBefore40200200(appContext, curAppVerCode, lastAppVerCode);
                } else {
                    hasValidData = false;
                }
            } else {
                hasValidData = false;
            }
        } else {
            LoadMigration.reloadBefore40200200(appContext, curAppVerCode, lastAppVerCode);
        }

        if (!hasValidData) {
            // Families are deleted for every user key listed in UpdateTimeStore, not only the
            // current user; an empty or missing list deletes nothing.
            List<String> userList = UpdateTimeStore.getUpdateTimeKeys(appContext);
            if (CollectionUtils.isNotEmpty(userList)) {
                for (String userName : userList) {
                    FamilyManager.deleteFamily(appContext, userName);
                }
            }
        }

        /*上次登陆了*/
        if (isLogined) {
            Logger2.getCommLogger().logInfo("用户登录过，进入首页");
            /*从不支持家庭的低版本升级,要重新登录*/
            if (lastAppVerCode < 23000300 && lastAppVerCode < curAppVerCode) {
                Logger2.getCommLogger().logWarn("用户从低版本升级，低版本不支持家庭，跳转到登录页面重新登录。");
                // Returning here skips the tail of enterApp, so setIsActive, the flag resets and
                // checkUpdate do not run on the two login paths.
                gotoLogin(true, false);
                return;
            } else {
                if (!hasValidData) {
                    Logger2.getCommLogger().logDebug("检测到用户数据可能丢失，已清除登录过所有家庭数据，跳转到登录页面重新登录");
                    gotoLogin(true, false);
                    return;
                } else {
                    // Valid session: clear the recorded background time and start a server login
                    // with the last user name, its stored MD5 password and the current family. The
                    // main screen then opens without waiting for that login result.
                    BackgroundTimeStore.clearBackgroundTime(appContext);
                    String userName = UserAccountStore.getLastLoginUserName(appContext);
                    String password = UserAccountStore.getMd5Password(appContext, userName);
                    String familyId = FamilyManager.getCurrentFamilyId();
                    LoginParam loginParam = LoginParam.getLoginServerParam(userName, password, familyId);
                    loginParam.needSaveLastLoginUserName = true;
                    ViCenterNotifier.startLoginService(appContext, loginParam, LaunchActivity.class.getSimpleName());
                    gotoMain(1);
                    // Clearing the queue drops a pending countdown tick or fallback MSG_ENTER, so
                    // enterApp cannot run again after finish.
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                    finish();
                }
            }
        } else {
            // Not logged in: start the center service, then post MSG_LOGIN. Because enterApp
            // itself runs on the main looper, the login screen opens only after the remaining
            // steps below have finished.
            Intent serviceIntent = new Intent(this, ViCenterService.class);
            serviceIntent.putExtra("intentSourcce", getClass().getSimpleName());
            ServiceStarter.start(this, serviceIntent);
            handler.sendEmptyMessage(MSG_LOGIN);
        }
        // Reached only on the logged-in main path and the not-logged-in path.
        ViHomeApplication.getInstance().setIsActive(true);
        MainPresenter.hasCheckedUnbind = false;
        LocationPresenter.locationStarted = false;
        checkUpdate();
        Logger2.getCommLogger().logInfo("Cost " + (System.currentTimeMillis() - time) + "ms");
    }


    /**
     * onStart and onStop keep the lock count balanced: one increment per started period, undone
     * when the activity stops.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ActivityStackManager.getInstance().incrementLockCount();
    }


    @Override
    protected void onStop() {
        super.onStop();
        ActivityStackManager.getInstance().decrementLockCount();
    }


    /**
     * Both clickable views get this listener only in onLoadingComplete, so clicks arrive only
     * while the ad is shown.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_launch_ad:
                String userId = UserAccountStore.getCurrentUserId(appContext);
                ADInfo adInfo = AdInfoStore.getAdInfo(appContext, userId);
                // The ad is read again from the store rather than kept from showAd. If it is no
                // longer displayable, the click is only logged and the countdown keeps running.
                if (AdManager.isDisplayable(adInfo)) {
                    StatService.trackCustomKVEvent(appContext, getString(R.string.MTAClick_Ad_Click), null);
                    Logger2.getCommLogger().logInfo("用户点击了广告，进入广告页面。");
                    UploadAdvClick.upload("1", "1");
                    cancelCountdown();
                    // gotoMain starts the main or family-join screen first, and StoreActivity is
                    // started after it, so the store page with the ad info opens on top.
                    gotoMain(1);
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                    Intent intent = new Intent(this, StoreActivity.class);
                    intent.putExtra("adInfo", AdInfoStore.getAdInfo(appContext, UserAccountStore.getCurrentUserId(appContext)));
                    startActivity(intent);
                    finish();
                    break;
                } else {
                    Logger2.getCommLogger().logWarn("不处理点击广告事件或者不显示广告");
                }
                break;
            case R.id.tv_countdown:
                // Tapping the counter skips the rest of the ad: the pending tick is removed and
                // MSG_ENTER is sent at once.
                cancelCountdown();
                enterNow();
                break;

        }
    }

    /**
     * Keeps at most one pending countdown tick by removing any queued one before scheduling; arg1
     * carries the value the next tick will decrement.
     */
    private void sendCountdown(int countdown, long delayMillis) {
        try {
            handler.removeMessages(MSG_COUNTDOWN);
            Message msg = handler.obtainMessage(MSG_COUNTDOWN);
            msg.arg1 = countdown;
            handler.sendMessageDelayed(msg, delayMillis);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getFlowLogger().logException(e);
        }

    }


    private void cancelCountdown() {
        Logger2.getCommLogger().logDebugHeader();
        handler.removeMessages(MSG_COUNTDOWN);
    }


    /**
     * Bound to the main looper, so every message here is handled on the UI thread and can touch
     * views and start activities. It is created with the instance, so it exists before onCreate
     * posts anything.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_COUNTDOWN:
                    int time = msg.arg1;
                    Logger2.getFlowLogger().logDebug("========countdown========" + time);
                    // The received value is decremented before use, so a value of n displays n-1
                    // first; a value of 0 or below skips the display and enters immediately.
                    time--;
                    if (time >= 0) {
                        showCountdown(time);
                    }
                    if (time <= 0) {
                        cancelCountdown();
                        enterNow();
                    } else {
                        sendCountdown(time, 1000);
                    }
                    break;

                case MSG_ENTER:
                    Logger2.getFlowLogger().logDebug("========enter========");
                    enterApp();
                    break;

                case MSG_LOGIN:
                    // gotoLogin(false, ...) does not finish the activity, so finish is called here
                    // after the queue is cleared.
                    gotoLogin(false, false);
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                    finish();
                    break;
                case MSG_FINISH:
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                    finish();
                    break;

            }
        }


    };

    /**
     * A zero or negative value hides the counter; the text is formatted from the launch_countdown
     * resource with the remaining seconds.
     */
    private void showCountdown(int countdown) {
        countdownView.setVisibility(countdown <= 0 ? View.GONE : View.VISIBLE);
        countdownView.setText(String.format(getString(R.string.launch_countdown), countdown));
    }

    /**
     * Removing before sending replaces the 5-second fallback or any earlier entry request with one
     * immediate MSG_ENTER.
     */
    private void enterNow() {
        handler.removeMessages(MSG_ENTER);
        handler.sendEmptyMessage(MSG_ENTER);
    }


    /**
     * Left empty so the back key does nothing during launch; the screen is left only through the
     * handler paths or an ad click.
     */
    @Override
    public void onBackPressed() {

    }

    private void checkUpdate() {
        // Passes the installed version code to UpdateManager.deleteOldApk.
        UpdateManager.deleteOldApk(getApplicationContext(), AppUtils.getVersionCode(getApplicationContext()));
    }


    /**
     * Routes a logged-in user. With no family and no current family id, FamilyJoinActivity opens
     * instead of MainActivity. Otherwise MainActivity gets flag in four extras, plus the
     * voice-control and tab values copied from the launch intent. Both branches finish this
     * activity.
     */
    private void gotoMain(int flag) {
        if (FamilyManager.hasNoFamily(appContext) && TextUtils.isEmpty(FamilyManager.getCurrentFamilyId())) {
            String userName = UserAccountStore.getCurrentUserId(appContext);
            Logger2.getCommLogger().logDebug(userName + " has none family,go to empty family view.");
            Intent intent = new Intent(this, FamilyJoinActivity.class);
            intent.putExtra("toMainSource", getClass().getName());
            startActivity(intent);
            finish();
        } else {
            boolean is_voice_control = getIntent().getBooleanExtra("is_voice_control", false);
            int tab = getIntent().getIntExtra("tab", 0);
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("bottomTabType", flag);
            intent.putExtra("gatewayUids", flag);
            intent.putExtra("loginResult", flag);
            intent.putExtra("loginServerResult", flag);
            intent.putExtra("startApp", true);
            intent.putExtra("toMainSource", LaunchActivity.class.getSimpleName());
            intent.putExtra("is_voice_control", is_voice_control);
            intent.putExtra("tab", tab);
            Intent temp = getIntent();
            if (temp != null) {
                Bundle bundle = temp.getExtras();
                if (bundle != null) {
                    // A non-blank message extra wins. Otherwise the message field is read from the
                    // JSON in the data extra, with optString giving an empty string when that
                    // field is absent. Malformed JSON is printed and no message is added.
                    if (!StringUtil.isBlank(bundle.getString("message"))) {
                        intent.putExtra("message", bundle.getString("message"));
                    } else {
                        if (bundle.containsKey("data")) {
                            String dataString = bundle.getString("data");
                            try {
                                JSONObject jsonObject = new JSONObject(dataString);
                                intent.putExtra("message", jsonObject.optString("message"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            startActivity(intent);
            finish();
        }
        Logger2.getCommDebugLogger().logDebug("cost " + (System.currentTimeMillis() - startTime) + "ms");
    }

    /**
     * 进入登录页面
     */
    private void gotoLogin(boolean finish, boolean isAutoLogin) {
        // Clears every pending message first, so neither a countdown tick nor a fallback MSG_ENTER
        // can fire after leaving. The finish flag lets MSG_LOGIN do its own finishing after
        // clearing the queue.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("login_entry", "GuideActivity");
        intent.putExtra("launch", true);
        intent.putExtra("isAutoLogin", isAutoLogin);
        intent.putExtra("toMainSource", LaunchActivity.class.getSimpleName());
        startActivity(intent);
        overridePendingTransition(R.anim.login_enter, R.anim.login_enter);
        if (finish) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        /*记录当前app版本号*/
        AppSettingsPrefs.saveAppVersion(appContext);
        // Runs after the version is saved; this save happens on every pause, and enterApp reads
        // the stored value back through getAppVersion.
        Logger2.getCommLogger().logDebugHeader();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger2.getCommLogger().logDebugHeader();
        // Clears queued messages so nothing reaches enterApp or finish after destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Detaches the click listeners and the permission listener, then swaps in an empty layout.
        adImage.setOnClickListener(null);
        countdownView.setOnClickListener(null);
        permissionListener = null;
        setContentView(R.layout.view_null);
    }
}
