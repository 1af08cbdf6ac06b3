/*
 * Drives one app-wide login attempt and reports its outcome. login() sets a 120-second timeout on
 * a main-looper Handler, then passes the LoginParam to a LoginManager2 worker with this object as
 * its LoginCallback. The worker's callbacks post a result message to the same Handler, so results,
 * failures and timeouts are all delivered on the main thread. Handling either message cancels the
 * worker and removes the pending timeout, then notifies every LoginListener and the optional
 * ResultListener. A zero result also starts ViCenterService and refreshes badges. The queued
 * timeout message also serves as the "login in progress" flag.
 */
package com.zenlavex.homemate.model.login;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.danale.account.DanaleLogoutBiz;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.ble.core.GatewayPasswordCache;
import com.zenlavex.homemate.ble.record.DeviceStatusChecker;
import com.zenlavex.homemate.bo.AppSetting;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.control.listener.ResultListener;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.core.keeplive.KeepLiveScheduler;
import com.zenlavex.homemate.dao.AppSettingDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.TokenReportRequest;
import com.zenlavex.homemate.model.base.RequestKeyManager;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.service.MessageBadgeHelper;
import com.zenlavex.homemate.service.ServiceStarter;
import com.zenlavex.homemate.service.ViCenterService;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.NetworkUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 登录管理类.
 */
public class LoginManager implements LoginCallback {
    private static final String LOGIN_LOCK = "loginLock";
    private static LoginManager instance;
    /**
     * Handler what-codes: MSG_LOGIN_TIMEOUT is the delayed guard message whose presence
     * isLoginPending checks, and MSG_LOGIN_RESULT carries the result code in arg1.
     */
    private static final int MSG_LOGIN_TIMEOUT = 12;
    private static final int MSG_LOGIN_RESULT = 1;
    /**
     * 最大登录等待时间：120秒
     */
    public static final int MAX_LOGIN_WAIT_MS = 60 * 2 * 1000;
    /**
     * Does the actual login work; each login() call cancels it and sets this object as its
     * callback again.
     */
    private LoginManager2 loginWorker;
    private Context appContext;
    private Handler handler;
    /**
     * Set by each login() call and read only to log elapsed time in notifyLoginResult.
     */
    private long loginStartTime;
    /**
     * Single optional listener, replaced by setResultCallback; may stay null, in which case only
     * LoginListeners are told.
     */
    private ResultListener resultCallback;
    /**
     * CopyOnWriteArraySet iterates over a snapshot, so listeners can be added or removed during
     * notification without changing the current pass; adding a duplicate has no effect.
     */
    private CopyOnWriteArraySet<LoginListener> listeners = new CopyOnWriteArraySet<>();

    /**
     * Lazily creates the singleton; only the first caller's context is used, and later calls
     * ignore their argument.
     */
    public static LoginManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LOGIN_LOCK) {
                if (instance == null) {
                    instance = new LoginManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Keeps the application context rather than the caller's, falling back to ViHomeApplication's
     * context when none is given.
     */
    private LoginManager(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        } else {
            Logger2.getCommLogger().logError("Could not get context by param");
            appContext = ViHomeApplication.getAppContext();
        }
        // The Handler must exist before login() is called, because startLoginTimeout and
        // postLoginResult both send through it.
        initHandler();
        loginWorker = new LoginManager2(context);
    }

    /**
     * The timeout is set before the network check, so even the no-network path counts as pending
     * until its posted result (10319) is handled and cancelLogin clears the queue.
     */
    public void login(LoginParam loginParam) {
        GatewayPasswordCache.clearCachedPassword();
        loginStartTime = System.currentTimeMillis();
        Logger2.getCommLogger().logDebug((Object) ("loginParam:" + loginParam));
        startLoginTimeout();
        if (!NetworkUtil.isNetworkConnected(appContext)) {
            postLoginResult(10319);
            return;
        }

        // Stops any attempt still running in the worker before starting a new one, so
        // onLoginFailed and onLoadFinished report only the latest attempt.
        loginWorker.cancelLogin();
        loginWorker.setCallback(this);
        loginWorker.login(loginParam);
        // Danale logout runs after the worker has started. Errors as well as Exceptions are
        // caught, so a failure here cannot escape login().
        if (shouldLogoutDanale()) {
            try {
                new DanaleLogoutBiz().logoutDanale();
            } catch (Exception e) {
                Logger2.getCommDebugLogger().logException(e);
            } catch (Error e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True when Danale is built in. Otherwise it is true only if the AppSetting stored for this
     * app source and platform "Android" has a non-empty daLaCoreCode. A missing setting gives
     * false and logs a warning.
     */
    private boolean shouldLogoutDanale() {
        boolean shouldLogoutDanale = false;
        if (AppUtils.isDanaleBuiltIn()) {
            shouldLogoutDanale = true;
        } else {
            AppSettingDao appSettingDao = new AppSettingDao();
            AppSetting appSetting = appSettingDao.findByFactoryAndPlatform(
                    AppConstants.APP_SOURCE, "Android");
            if (appSetting != null) {
                String daLaCoreCode = appSetting.getDaLaCoreCode();
                shouldLogoutDanale = !TextUtils.isEmpty(daLaCoreCode);
                Logger2.getCommLogger().logDebug((Object) (AppConstants.APP_SOURCE + " is support danale ? " + shouldLogoutDanale));
            } else {
                Logger2.getCommLogger().logWarn( "Could get appSettingInfo by source:"
                                + AppConstants.APP_SOURCE);
            }
        }
        return shouldLogoutDanale;
    }

    /**
     * 是否在登录中.
     *
     * @return true 表示登录中，false 表示未登录中
     */
    public boolean isLoginPending() {
        // Pending only while the timeout message is still queued. Delivering either message
        // removes it, so this turns false once a result or timeout is handled.
        return handler != null && handler.hasMessages(MSG_LOGIN_TIMEOUT);
    }

    /**
     * 取消登录
     */
    public void cancelLogin() {
        Logger2.getCommLogger().logDebug((Object) "Cancel login");
        // Removes every queued message, including a posted but unhandled result, so an outside
        // call here drops that result without notifying anyone.
        handler.removeCallbacksAndMessages(null);
        loginWorker.cancelLogin();
        // Cancels every request tracked by RequestKeyManager, not just the login request.
        RequestKeyManager.getInstance(appContext).cancelAllRequests();
    }

    @Override
    public void onLoginFailed(int result) {
        Logger2.getCommLogger().logWarn( "Fail to login server.result:" + result);
        postLoginResult(result);
    }

    /**
     * Does nothing; a successful login reaches listeners only through onLoadFinished.
     */
    @Override
    public void onLoginSuccess(String userId) {
    }

    /**
     * Posts 0 whatever resultCode is. Only when resultCode is 0 does it also query the current
     * family's devices of type 107 and schedule a status check for each one whose uid
     * DeviceTypeHelper treats as a wifi-device uid.
     */
    @Override
    public void onLoadFinished(int resultCode) {
        postLoginResult(0);
        if (resultCode == 0) {
            String familyId = FamilyManager.getCurrentFamilyId();
            List<Device> wifiDeviceList = DeviceDao.getInstance().queryDevicesByTypes(familyId,
                    new int[]{107});
            if (CollectionUtils.isNotEmpty(wifiDeviceList)) {
                for (Device device : wifiDeviceList) {
                    String uid = device.getUid();
                    if (DeviceTypeHelper.getInstance().isWifiDeviceUid(uid)) {
                        DeviceStatusChecker.getInstance().scheduleStatusCheck(familyId, device);
                    }
                }
            }
        }
    }

    /**
     * Bound to the main looper, so handleMessage, listener callbacks and the service start all run
     * on the main thread, whichever thread posted the message.
     */
    private void initHandler() {
        if (appContext == null) {
            Logger2.getCommLogger().logError("context is null");
        }
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == MSG_LOGIN_RESULT) {
                    int result = msg.arg1;
                    // The push token is reported only for a zero result, and before cancelLogin
                    // clears the queue.
                    if (result == 0) {
                        reportToken();
                    }
                    // cancelLogin removes the pending timeout here, so a handled result ends the
                    // pending state and the timeout branch cannot also fire for this attempt.
                    cancelLogin();
                    notifyLoginResult(result);
                } else if (msg.what == MSG_LOGIN_TIMEOUT) {
                    // 取消登录
                    cancelLogin();
                    // 获取登录结果
                    int loginResult = loginWorker.getResultCode();
                    // Uses the worker's last code if it has one. For example, a worker still
                    // holding -1 sends 10322 to the listeners.
                    Logger2.getCommLogger().logWarn( "Login server timeout.clResult:" + loginResult);
                    // 如果获取不到结果，按超时处理
                    if (loginResult == -1) {
                        loginResult = 10322;
                    }
                    notifyLoginResult(loginResult);
                }
            }
        };
    }

    /**
     * 上传推送token
     */
    private void reportToken() {
        // Fire-and-forget: the report's result is only logged.
        new TokenReportRequest(appContext) {
            @Override
            public void onTokenReportResult(int result) {
                Logger2.getCommLogger().logDebug((Object) ("result:" + result));
            }
        }.startTokenReport();
    }

    /**
     * Removes any earlier timeout first, so repeated login() calls leave only one timeout, 120000
     * ms after the latest call.
     */
    private void startLoginTimeout() {
        cancelLoginTimeout();
        handler.sendEmptyMessageDelayed(MSG_LOGIN_TIMEOUT, MAX_LOGIN_WAIT_MS);
    }

    private void cancelLoginTimeout() {
        handler.removeMessages(MSG_LOGIN_TIMEOUT);
    }

    /**
     * Passes a result from any thread to the main-thread Handler, with the code carried in arg1.
     */
    private void postLoginResult(int clResult) {
        Message msg = handler.obtainMessage(MSG_LOGIN_RESULT);
        msg.arg1 = clResult;
        handler.sendMessage(msg);
    }

    private void notifyLoginResult(int loginResult) {
        // Elapsed time is measured from the most recent login() call.
        Logger2.getCommLogger().logInfo((Object) ("Login cost " + (System.currentTimeMillis() - loginStartTime) + "ms"));
        if (CollectionUtils.isNotEmpty(listeners)) {
            for (LoginListener loginCallback : listeners) {
                if (loginCallback != null) {
                    loginCallback.onResult(loginResult);
                }
            }
        }
        if (resultCallback != null) {
            BaseEvent baseEvent = new BaseEvent(null, 0, loginResult);
            resultCallback.onResultReturn(baseEvent);
        }

        // Only a 0 result starts ViCenterService and refreshes the message badge.
        if (loginResult == 0) {
            // 登录成功启动ViCenterService
            Logger2.getCommLogger().logDebug((Object) "Start VicenterService");
            Intent intent = new Intent(appContext, ViCenterService.class);
            intent.putExtra("intentSourcce", LoginManager.this.getClass().getSimpleName());
            ServiceStarter.startService(appContext, intent);
            MessageBadgeHelper.refresh(appContext, true);
        }
        // The keep-alive job is scheduled after every result: success, failure or timeout.
        KeepLiveScheduler.scheduleJob(appContext);
    }

    public void addLoginListener(LoginListener loginListener) {
        if (loginListener != null) {
            listeners.add(loginListener);
        }
    }

    public void removeLoginListener(LoginListener loginListener) {
        // Null listeners are ignored, and removing one that is absent has no effect.
        if (CollectionUtils.isNotEmpty(listeners) && loginListener != null) {
            listeners.remove(loginListener);
        }
    }

    public void setResultCallback(ResultListener resultCallback) {
        this.resultCallback = resultCallback;
    }
}
