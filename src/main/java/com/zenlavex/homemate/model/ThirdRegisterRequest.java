/*
 * Registers a third-party account and then logs in with the returned credentials. startLogin first
 * needs country, state and city. If any of them is empty it starts LocationService and waits for a
 * LocationResultEvent, whose values trigger the register command 121. A successful reply replaces
 * the stored account and third-account rows, saves the current user and login data, and starts a
 * LoginManager login. The login outcome reaches the subclass through onResult and then
 * onRegisterFailure. Send errors are retried while canRetry allows; otherwise they are posted as a
 * 121 event.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.ThirdAccountDao;
import com.zenlavex.homemate.event.LocationResultEvent;
import com.zenlavex.homemate.event.ThirdRegisterEvent;
import com.zenlavex.homemate.model.base.RetryableRequest;
import com.zenlavex.homemate.model.login.LoginListener;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.service.LocationService;
import com.zenlavex.homemate.service.ServiceStarter;

import de.greenrobot.event.EventBus;

/**
 * 第三方账号注册
 */
public abstract class ThirdRegisterRequest extends RetryableRequest implements LoginListener {
    private volatile String userName;
    private volatile String longitude;
    private volatile String latitude;
    private volatile int timeOffset;
    private volatile String zoneOffset;
    /**
     * Country, state and city are filled by startLoginWithLocation or by a LocationResultEvent;
     * startLogin only checks them.
     */
    private volatile String country;
    private volatile String state;
    private volatile String city;
    private String password;
    private Context context;
    private AccountDao userDao;
    private ThirdAccountDao thirdAccountDao;
    private String token;

    public ThirdRegisterRequest(Context context) {
        super(context);
        this.context = context;
        userDao = AccountDao.getInstance();
        thirdAccountDao = new ThirdAccountDao();
    }

    public String getCountry() {
        return country;
    }

    public String getState() {
        return state;
    }

    public String getCity() {
        return city;
    }

    /**
     * Returns the same field as getCountry; the getLocation getters and the plain getters read the
     * same three fields.
     */
    public String getLocationCountry() {
        return country;
    }

    public String getLocationState() {
        return state;
    }

    public String getLocationCity() {
        return city;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * 注册账号，位置信息不全时先定位再注册。
     */
    public void startLogin(String account, String longitude, String latitude, int timeOffset,
                           String zoneOffset, String token) {
        // Country, state and city are not reset here, so values from an earlier call or location
        // result are reused when all three are present.
        this.userName = account;
        this.longitude = longitude;
        this.latitude = latitude;
        this.timeOffset = timeOffset;
        this.zoneOffset = zoneOffset;
        this.token = token;
        // isEmpty is true for both null and "", so any missing place name starts location first.
        if (TextUtils.isEmpty(country) || TextUtils.isEmpty(state) || TextUtils.isEmpty(city)) {
            startLocation();
        } else {
            requestLogin();
        }
    }

    public void startLoginWithLocation(String userName, String longitude, String latitude, int timeOffset, String zoneOffset, String country, String province,
                                       String city, String token) {
        this.userName = userName;
        this.longitude = longitude;
        this.latitude = latitude;
        this.timeOffset = timeOffset;
        this.zoneOffset = zoneOffset;
        this.country = country;
        // The province argument is stored in the state field that is sent to the server.
        this.state = province;
        this.city = city;
        this.token = token;
        requestLogin();
    }

    public final void cancel() {
        unregisterEvent(this);
        stopRequest();
        // The login listener is removed as well, so a login started by a successful reply no
        // longer reaches onResult after cancel.
        LoginManager.getInstance(mContext).removeLoginListener(this);
    }

    /**
     * 第三方账号注册
     */
    private void requestLogin() {
        CommandRequest commandRequest = ServerRequestBuilder.buildThirdRegister(mContext, userName, longitude, latitude, timeOffset,
                zoneOffset, country, state, city, token);
        commandRequest.getConfig().state = 2;
        doRequestAsync(mContext, this, commandRequest);
    }

    /**
     * 开始定位
     */
    private void startLocation() {
        // Registration is guarded because EventBus throws when the same subscriber is registered
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ServiceStarter.start(mContext, LocationService.class);
    }

    /**
     * Every location event received while registered sends a new register command, with whatever
     * values it carries.
     */
    public final void onEventMainThread(LocationResultEvent event) {
        country = event.getCountry();
        state = event.getState();
        city = event.getCity();
        Logger2.getCommDebugLogger().logDebug("onLocation()-mCountry:" + country + ",mState:" + state + ",mCity:" + city);
        requestLogin();
    }

    public final void onEventMainThread(ThirdRegisterEvent thirdRegisterEvent) {
        long receiveSerial = thirdRegisterEvent.getSerial();
        boolean isProcess = needProcess(receiveSerial);
        if (!isProcess) {
            // Replies whose serial this request did not issue are logged and dropped.
            Logger2.getCommDebugLogger().logError("onEventMainThread()-Serial not equal.reSerial:" + receiveSerial + ",serial:" + mSerials);
            return;
        }
        switch (thirdRegisterEvent.getCmd()) {
            case 121:
                stopRequest(receiveSerial);
                unregisterEvent(this);
                if (thirdRegisterEvent.getResult() == 0) {
                    String userId = thirdRegisterEvent.account.getUserId();
                    String pwd = thirdRegisterEvent.account.getPassword();
                    // An account without a family id gets its userId as the family id before it is
                    // saved.
                    if (TextUtils.isEmpty(thirdRegisterEvent.account.getFamilyId())) {
                        Logger2.getCommDebugLogger().logError("onEventMainThread()-account table not set family value.User current account userId " +
                                userId + "\\n" + thirdRegisterEvent.account);
                        thirdRegisterEvent.account.setFamilyId(userId);
                    }
                    // Old rows for this user id and this third id are deleted before the returned
                    // rows are written.
                    userDao.deleteByUserId(userId);
                    thirdAccountDao.deleteByThirdId(thirdRegisterEvent.thirdAccount.getThirdId());
                    // The login is started before the new account rows and current user id are
                    // written below.
                    loginAccount(userId, pwd);
                    this.password = thirdRegisterEvent.account.getPassword();
                    userDao.updateAccount(thirdRegisterEvent.account);
                    thirdAccountDao.updateAccount(thirdRegisterEvent.thirdAccount);
                    // The new user becomes current, with login status 0 and credentials saved with
                    // the false flag.
                    UserAccountStore.setCurrentUserId2(mContext, userId);
                    UserAccountStore.saveLoginStatus(mContext, userId, 0);
                    UserAccountStore.saveLoginUser(mContext, userId, pwd, false);
                } else {
                    // Only failures report here. On success the subclass hears the outcome later,
                    // through onResult after the login.
                    onRegisterFailure(thirdRegisterEvent.getResult());
                }
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(thirdRegisterEvent);
                }
                break;
            default:
                Logger2.getCommDebugLogger().logError("onEventMainThread()-Serial not equal.reSerial:" + receiveSerial + ",serial:" + mSerials);
                break;
        }
    }

    /**
     * 自动登录
     *
     * @param userId 用户ID
     * @param pwd    用户密码
     */
    private void loginAccount(String userId, String pwd) {
        // Added before login starts, so the login result reaches onResult.
        LoginManager.getInstance(mContext).addLoginListener(this);
        LoginParam loginParam = LoginParam.getLoginServerParam(userId, pwd, null);
        LoginManager.getInstance(mContext).login(loginParam);
    }

    // 第三方账号自动登陆
    @Override
    public void onResult(int result) {
        LoginManager.getInstance(mContext).removeLoginListener(this);
        // The login result, 0 included, is passed unchanged to onRegisterFailure.
        onRegisterFailure(result == 0 ? 0 : result);
    }

    @Override
    protected void onRequestFinished(int result) {
        // A zero result sends the register command again; any other result goes straight to
        // onRegisterFailure, without an event or listener call.
        if (result == 0) {
            requestLogin();
        } else {
            onRegisterFailure(result);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        // A failed send is retried while canRetry allows. Otherwise a 121 event with null accounts
        // is posted, which the handler treats as a failure because the result is the errorCode.
        if (canRetry()) {
            requestWithoutError();
        } else {
            ThirdRegisterEvent event = new ThirdRegisterEvent(121, serial, errorCode, null, null);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * @param result 错误码  0: 成功
     */
    public abstract void onRegisterFailure(int result);
}
