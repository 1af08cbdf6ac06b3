/*
 * Static entry point for setting up the SDK and running account operations for the app. The init
 * methods write source, oemSdk and idc into shared static config, set the protocol version and
 * clear stored server keys. Both login methods run checkSourceSet first, so AppConstants.source
 * must be set before either is called. The other methods each build a new request or model object
 * on appContext, attach a listener and send one request. registerWithCode chains an SMS check into
 * a registration and reports the user id it gets back.
 */
package com.zenlavex.homemate.api;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.common.support.ExecutorManager;
import com.zenlavex.homemate.control.listener.ExtendedResultListener;
import com.zenlavex.homemate.control.listener.ResultListener;
import com.zenlavex.homemate.core.keeplive.KeepLiveScheduler;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.RegisterEvent;
import com.zenlavex.homemate.model.CheckEmailCodeRequest;
import com.zenlavex.homemate.model.CheckSmsCodeRequest;
import com.zenlavex.homemate.model.EmailCodeRequest;
import com.zenlavex.homemate.model.LocationRegistrationModel;
import com.zenlavex.homemate.model.NicknameModel;
import com.zenlavex.homemate.model.PasswordModel;
import com.zenlavex.homemate.model.PasswordResetModel;
import com.zenlavex.homemate.model.SmsCodeRequest;
import com.zenlavex.homemate.model.UserBindModel;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.login.LogoutRequest;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.prefs.ProtocolConfig;
import com.zenlavex.homemate.prefs.ServerKeyPrefs;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.socket.SocketManager;
import com.zenlavex.homemate.util.Md5Util;
import com.zenlavex.homemate.util.StringUtil;

/**
 * @Description:SDK 接口类
 */
public class HomeSdk extends AppBootstrap {
    /**
     * Read once, when the class is first initialised, so the application context must already be
     * available by then; if it is null at that moment it stays null for every later request.
     */
    protected static final Context appContext = ViHomeApplication.getAppContext();

    /**
     * Every member is static, so the class is never instantiated outside itself.
     */
    private HomeSdk() {

    }

    /**
     * 初始化source和oemSdk参数
     */
    public static void initSdk(String source, int oemSdk) {
        // A null or empty source keeps what AppConstants.source already holds; for example,
        // initSdk(null, -1) changes neither source nor oemSdk but still sets the protocol version
        // and clears server keys.
        if (!TextUtils.isEmpty(source)) {
            AppConstants.source = source;
        }
        // A negative oemSdk is ignored, while zero and above overwrite the shared value.
        if (oemSdk >= 0) {
            AppConstants.oemSdk = oemSdk;
        }
        ProtocolConfig.isProtocolVersionOld();
        String sdkVersion = "4.2.0.300";
        ProtocolConfig.setProtocolVersion(sdkVersion);
        Logger2.getCommLogger().logDebug("Sdk version is " + sdkVersion + ",source:" + source + ",oemSdk:" + oemSdk);
        // Runs on every init, so any server keys stored before this call are dropped.
        ServerKeyPrefs.clearAll(appContext);
    }

    /**
     * 初始化source参数,idc使用0
     */
    public static void initWithSource(String source) {
        // Delegates with idc 0; unlike initSdk, this path never touches AppConstants.oemSdk.
        initSdkWithSource(source, 0);
    }

    /**
     * 初始化source参数并设置idc
     */
    public static void initSdkWithSource(String source, int idc) {
        if (!TextUtils.isEmpty(source)) {
            AppConstants.source = source;
        }
        String sdkVersion = "4.2.0.300";
        ProtocolConfig.setProtocolVersion(sdkVersion);
        Logger2.getCommLogger().logDebug("Sdk version is " + sdkVersion + ",source:" + source);
        ServerKeyPrefs.clearAll(appContext);
        // The idc is written after the keys are cleared; initSdk has no idc step at all.
        ProtocolConfig.setIdc(idc);
    }

    /**
     * Runs before each login. It throws NullPointerException when no source is set and
     * RuntimeException when the source equals the literal checked here, so a bad setup fails on
     * the caller's thread before any login request is built.
     */
    private static void checkSourceSet() {
        if (TextUtils.isEmpty(AppConstants.source)) {
            throw new NullPointerException("Please set your source.Constant#SOURCE.It always use app name.");
        } else if (AppConstants.source.equals("ZhiJia365")) {
            throw new RuntimeException("Please set your source.Constant#SOURCE.It always use app name");
        }
    }

    /**
     * 登录接口
     *
     * @param account   手机号码或者邮箱
     * @param password  密码
     * @param listener  登录结果
     */
    public static void login(String account, String password, ExtendedResultListener listener) {
        loginWithOptions(account, password, false, listener);
    }

    /**
     * The plain password is MD5-hashed before the login parameters are built, and forceReload is
     * copied into reloadAllUserData. The listener is registered on the LoginManager instance
     * before login is started.
     */
    public static void loginWithOptions(String account, String password, boolean forceReload, ExtendedResultListener listener) {
        checkSourceSet();
        LoginManager.getInstance(appContext).setResultCallback(listener);
        LoginParam param = LoginParam.getLoginServerParam(account, Md5Util.md5Hex(password), null);
        param.reloadAllUserData = forceReload;
        LoginManager.getInstance(appContext).login(param);
    }

    /**
     * 登录接口
     *
     * @param userName 手机号码或者邮箱
     * @param password 密码
     * @param listener 登录结果
     */
    public static void loginServer(String userName, String password, ExtendedResultListener listener) {
        checkSourceSet();
        LoginManager.getInstance(appContext).setResultCallback(listener);
        // Here the password goes into LoginParam exactly as given, with no MD5 step, and
        // reloadAllUserData is not set.
        LoginParam param = LoginParam.getLoginServerParam(userName, password, null);
        LoginManager.getInstance(appContext).login(param);
    }

    /**
     * 登出接口: 清除数据和连接
     *
     * @param account 手机号码或者邮箱
     */
    public static void logout(String account) {
        Logger2.getCommLogger().logDebug("Logout " + account);
        // Sends the server-side logout by account (type 0) with a null listener, so its outcome is
        // not reported to the caller.
        requestAuthCode(account, null, 0, null);
        // Keep-live jobs and server keys are cleared on the calling thread, before the rest of the
        // cleanup is queued.
        KeepLiveScheduler.cancelJobs(appContext);
        ServerKeyPrefs.clearAll(appContext);

        // The family id, the stored account entries and the socket are cleared on the executor, so
        // they may still be in place when logout returns. The logout request above is issued
        // before this task is submitted.
        ExecutorManager.getInstance().submitRunningTask(new Runnable() {
            @Override
            public void run() {
                FamilyManager.clearCurrentFamilyId();
                UserAccountStore.saveLoginStatus(appContext, account, 2);
                UserAccountStore.removeLastLoginUserName(appContext);
                UserAccountStore.removeCurrentUserId(appContext);
                SocketManager.getInstance().close();
            }
        });
    }

    /**
     * 根据账号或用户id发送登出请求
     *
     * @param account 账号
     * @param userId  用户id
     * @param type    0 根据账号或 1 根据用户id
     * @param listener 结果
     */
    public static void requestAuthCode(String account, String userId, int type, ExtendedResultListener listener) {
        LogoutRequest logoutRequest = new LogoutRequest(appContext);
        logoutRequest.setEventDataListener(listener);
        // Only types 0 and 1 send a request; any other value builds the request object and
        // attaches the listener but sends nothing.
        switch (type) {
            case 0:
                logoutRequest.logoutAccount(account);
                break;
            case 1:
                // Type 1 also passes the account, along with userId and a fixed 1.
                logoutRequest.logoutUser(account, userId, 1);
                break;
        }
    }

    /**
     * 提交昵称请求
     *
     * @param userName 用户名
     * @param listener 结果
     */
    public static void queryUserInfo(String userName, ExtendedResultListener listener) {
        NicknameModel nicknameModel = new NicknameModel(appContext);
        nicknameModel.setEventDataListener(listener);
        // Sends userName through modifyNickname with a null first argument; the caller's listener
        // was attached just above.
        nicknameModel.modifyNickname(null, userName);
    }

    /**
     * 获取短信验证码
     *
     * @param listener 结果
     */
    public static void updateUserName(String userName, int sendTo, ExtendedResultListener listener) {
        // The request's own result callback is overridden with an empty body, so nothing happens
        // there; the caller's listener is attached next. The same pattern recurs in the methods
        // below.
        SmsCodeRequest smsCodeRequest = new SmsCodeRequest(appContext) {
            @Override
            public void onGetSmsCodeResult(int i) {

            }
        };
        smsCodeRequest.setEventDataListener(listener);
        // Requests an SMS code for userName, passing sendTo through unchanged.
        smsCodeRequest.startGetSmsCode2(userName, sendTo);
    }

    /**
     * 校验短信验证码
     *
     * @param listener 结果
     */
    public static void modifyPassword(String userName, String smsCode, ExtendedResultListener listener) {
        CheckSmsCodeRequest checkSmsCodeRequest = new CheckSmsCodeRequest(appContext) {
            @Override
            public void onVerifySmsCodeResult(int i, String s) {

            }
        };
        checkSmsCodeRequest.setEventDataListener(listener);
        // Verifies smsCode for userName; the event goes to the listener attached above.
        checkSmsCodeRequest.verifySmsCode(userName, smsCode);
    }

    /**
         * 获取用户id
         *  @param phone 账号
         * @param smsCode 验证码
         * ObjectResultListener result为0时，object为用户id
         */
    public static void registerWithCode(String phone, String smsCode, String countryCode, ExtendedResultListener.ObjectResultListener listener) {
        // This is a two-step flow: first verify the SMS code, then, only on result 0, register
        // with the phone and country code. The listener is called without a null check on both
        // branches, so it must not be null.
        CheckSmsCodeRequest checkSmsCodeRequest = new CheckSmsCodeRequest(appContext) {
            @Override
            public void onVerifySmsCodeResult(int i, String s) {

            }
        };
        // The caller's listener is not attached here; this wrapper decides whether to go on to
        // registration.
        checkSmsCodeRequest.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                // A result of 0 starts registration; any non-zero result goes straight to the
                // caller with a null object.
                if (event.getResult() == 0) {
                    LocationRegistrationModel locationModel = new LocationRegistrationModel(appContext) {
                        @Override
                        public void onRegisterFailed(int i) {
                        }
                    };
                    locationModel.setEventDataListener(new ResultListener() {
                        @Override
                        public void onResultReturn(BaseEvent event) {
                            // Only a RegisterEvent reaches the caller, carrying its user id; any
                            // other event type gets no callback.
                            if (event instanceof RegisterEvent) {
                                RegisterEvent registerEvent = (RegisterEvent) event;
                                listener.onResult(event, registerEvent.getUserId());
                            }
                        }
                    });
                    // Registration uses phone and countryCode with a null second argument; the SMS
                    // code is not passed on.
                    locationModel.requestLogin(phone, null, countryCode);
                } else {
                    listener.onResult(event, null);
                }
            }
        });
        // Starts the chain; the code above runs later, from the verification result.
        checkSmsCodeRequest.verifySmsCode(phone, smsCode);
    }
    
    /**
     * 获取邮箱验证码
     *
     * @param listener 结果
     */
    public static void updateNickname(String userName, int type, ExtendedResultListener listener) {
        EmailCodeRequest emailCodeRequest = new EmailCodeRequest(appContext) {
            @Override
            public void onEmailCodeResult(int i) {

            }
        };
        emailCodeRequest.setEventDataListener(listener);
        // Requests an email code for userName, with type passed through unchanged.
        emailCodeRequest.startGetEmailCode(userName, type);
    }

    /**
     * 校验邮箱验证码是否正确
     *
     * @param listener 结果
     */
    public static void resetPassword(String emailCode, String email, ExtendedResultListener listener) {
        CheckEmailCodeRequest checkEmailCodeRequest = new CheckEmailCodeRequest(appContext) {
            @Override
            public void onVerifyEmailCodeResult(int i, String s) {

            }
        };
        checkEmailCodeRequest.setEventDataListener(listener);
        // The argument order is email first, then emailCode, the reverse of this method's
        // parameter order.
        checkEmailCodeRequest.verifyEmailCode(email, emailCode);
    }

    /**
     * 获取用户id
     *
     * @param userName 账号
     * @param password 密码
     * ObjectResultListener result为0时，object为用户id
     */
    public static void registerUser(String userName, String password, ExtendedResultListener.ObjectResultListener listener) {
        LocationRegistrationModel locationModel = new LocationRegistrationModel(appContext) {
            @Override
            public void onRegisterFailed(int i) {
            }
        };
        // Uses the same RegisterEvent filter as registerWithCode: the listener receives the user
        // id only for a RegisterEvent.
        locationModel.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                if (event instanceof RegisterEvent) {
                    RegisterEvent registerEvent = (RegisterEvent) event;
                    listener.onResult(event, registerEvent.getUserId());
                }
            }
        });
        // Here the first argument is null and userName and password fill the second and third,
        // unlike the phone-based call in registerWithCode.
        locationModel.requestLogin(null, userName, password);
    }

    /**
     * 绑定账号
     *
     * @param accountType 账号类型
     * @param userName 用户名
     * @param token token
     * @param listener 结果
     */
    public static void queryFamily(int accountType, String userName, String token, ExtendedResultListener listener) {
        UserBindModel userBindModel = new UserBindModel(appContext) {
            @Override
            public void onBindResult(long bindTime, int result) {

            }
        };
        userBindModel.setEventDataListener(listener);
        // Passes accountType, userName and token to requestBind; the onBindResult override above
        // is empty.
        userBindModel.requestBind(accountType, userName, token);
    }

    /**
     * 修改密码
     *
     * @param oldPwd 旧密码
     * @param newPwd 新密码
     * @param listener 结果
     */
    public static void bindPhone(String oldPwd, String newPwd, ExtendedResultListener listener) {
        // Only the new password is checked. An invalid one reports a BaseEvent with code 10507 to
        // a non-null listener and returns without sending anything; the old password is not
        // validated here.
        if (!StringUtil.isValidPassword(newPwd)) {
            if (listener != null) {
                listener.onResultReturn(new BaseEvent(10507, null));
            }
            return;
        }
        PasswordModel passwordModel = new PasswordModel(appContext);
        passwordModel.setEventDataListener(listener);
        // Both passwords are MD5-hashed before sending, with a null first argument.
        passwordModel.modifyPassword(null, Md5Util.md5Hex(oldPwd), Md5Util.md5Hex(newPwd));
    }

    /**
     * 重置密码
     *
     * @param userName 用户名
     * @param listener 结果
     */
    public static void queryRegion(String userName, ExtendedResultListener listener) {
        PasswordResetModel passwordResetModel = new PasswordResetModel(appContext);
        passwordResetModel.setEventDataListener(listener);
        passwordResetModel.resetPassword(Md5Util.md5Hex(userName));
    }
}
