/*
 * Registers or logs in an account with the device's location attached, then reports the outcome to
 * a subclass. login hashes the password with MD5 and sends the request straight away if country,
 * state and city are already known. Otherwise it subscribes to EventBus and starts
 * LocationService, and onEventMainThread stores the location and sends the request. A registration
 * result of 0 drops the stored account record, logs in through LoginManager with this object as
 * the listener, and adds the account to the saved user list. onResult then saves the email and
 * location locally before calling onLoginFinished.
 */
package com.zenlavex.homemate.model.account;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.event.LocationResultEvent;
import com.zenlavex.homemate.model.LocationRegistrationModel;
import com.zenlavex.homemate.model.login.LoginListener;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.service.LocationService;
import com.zenlavex.homemate.service.ServiceStarter;
import com.zenlavex.homemate.util.Md5Util;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用定位注册/登录用的工具类
 */

public abstract class LocationLogin implements LoginListener {

    /**
     * A non-empty phoneNumber always takes precedence over email when choosing the account.
     * password holds the MD5 hex digest, never the raw text. country, state and city persist
     * across calls, so a second login reuses them.
     */
    private volatile String phoneNumber, email, password, country, state, city;
    private Context context;
    private LocationRegistrationModel registrationModel;
    private AccountDao accountManager;

    public LocationLogin(Context context) {
        this.context = context;
        initLoginListener();
        accountManager = AccountDao.getInstance();
    }

    private void initLoginListener() {
        // Every registration result comes through onRegisterFailed, and 0 means registration
        // succeeded.
        registrationModel = new LocationRegistrationModel(context) {

            @Override
            public void onRegisterFailed(int result) {
                // The subclass sees each raw registration result first, success included.
                onLoginStep(result);
                if (result == 0) {//通知注册成功了，可以进行登录操作
                    // The locally stored record for the account, keyed by phone number or else by
                    // email, is deleted before the new login starts.
                    if (!TextUtils.isEmpty(phoneNumber)) {
                        //删除保存过的用户信息
                        accountManager.deleteByAccount(phoneNumber);
                    } else {
                        accountManager.deleteByAccount(email);
                    }
                    loginToServer();
                    // The account is inserted at index 0 only when it is absent, so a known
                    // account keeps its place. For example, [a, b] plus a new c becomes [c, a, b],
                    // while b leaves the list as [a, b]. Email is used only when the phone number
                    // is empty and the email is not.
                    List<String> userList = UserAccountStore.getUserList(context);//更新用户记录
                    if (!TextUtils.isEmpty(phoneNumber)) {
                        if (!userList.contains(phoneNumber)) {
                            userList.add(0, phoneNumber);
                            UserAccountStore.saveUserList(context, userList);
                        }
                    } else {
                        if (!TextUtils.isEmpty(email) && !userList.contains(email)) {
                            userList.add(0, email);
                            UserAccountStore.saveUserList(context, userList);
                        }
                    }
                } else {
                    // A non-zero code ends the flow with that code, and no server login is
                    // attempted.
                    onLoginFinished(result);
                }
            }
        };
    }

    /**
     * 返回地址信息
     *
     * @param event
     */
    public final void onEventMainThread(LocationResultEvent event) {
        // Unregistering first means only one location event is handled per startLocation. A
        // failure here is only logged, and the request still goes out.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
        country = event.getCountry();
        state = event.getState();
        city = event.getCity();
        Logger2.getCommDebugLogger().logDebug("onEventMainThread()-mCountry:" + country + ",mState:" + state + ",mCity:" + city);
        //中国的特殊处理
        if ("中国".equals(country)) {
            // Only the exact name 中国 is mapped to the code "cn". Any other country string is sent
            // as received.
            country = "cn";
        }
        // Uses the account and the hashed password stored by the preceding login call.
        registrationModel.requestLoginWithLocation(phoneNumber, email, password, country, state, city);
    }

    /**
     * This object is added as a LoginManager listener so that onResult receives the outcome; only
     * cancel removes it. The stored MD5 password is sent, never the raw one.
     */
    private void loginToServer() {
        //注册后登录到服务端
        LoginManager.getInstance(context).addLoginListener(this);
        if (!TextUtils.isEmpty(phoneNumber)) {
            LoginManager.getInstance(context).login(LoginParam.getLoginServerParam(phoneNumber, password,
                    null, false));
        } else {
            LoginManager.getInstance(context).login(LoginParam.getLoginServerParam(email, password, null,
                    false));
        }
    }

    /**
     * The location getters return the last values received, and they are null until the first
     * location event arrives.
     */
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
     * @param account
     * @param password
     */
    public final void login(String account, String email, String password) {
        // The caller passes the raw password, and it is hashed before being stored.
        this.phoneNumber = account;
        this.email = email;
        this.password = Md5Util.md5Hex(password);
        // All three location parts must be non-empty. If any one is missing, a new location lookup
        // starts, and the request waits for onEventMainThread.
        if (!TextUtils.isEmpty(country)&&!TextUtils.isEmpty(state)&&!TextUtils.isEmpty(city)) {//如果已经获取到位置信息，直接使用
            registrationModel.requestLoginWithLocation(this.phoneNumber, this.email, this.password, country, state, city);
        }else{
            startLocation();
        }
    }

    private void startLocation() {
        // The guard avoids a second EventBus registration, which the library rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ServiceStarter.start(context, LocationService.class);
    }

    /**
     * Detaches from LoginManager before cancelling, so a cancelled login does not reach onResult.
     * Registration is cancelled only when the model exists.
     */
    public final void cancel() {
        LoginManager.getInstance(context).removeLoginListener(this);
        LoginManager.getInstance(context).cancelLogin();
        if (registrationModel != null) {
            registrationModel.cancelRequest();
        }
    }

    /**
     * 登录结果
     *
     * @param result
     */
    @Override
    public void onResult(int result) {
        Logger2.getCommLogger().logDebug("result:" + result);
        String userId = UserAccountStore.getCurrentUserId(context);
        // Any non-zero login result collapses to 10314. For example, a result of 5 reports 10314,
        // and 0 stays 0.
        int code = result == 0 ? 0 : 10314;
        // After a successful login with a known current user, the email and location are saved
        // locally. The user name is empty and familyId is set to userId.
        if (result == 0 && !TextUtils.isEmpty(userId)) {
            Logger2.getCommLogger().logError("Start to update account info:");
            Account account = new Account();
            account.setUserId(userId);
            account.setEmail(this.email);
            account.setCountry(country);
            account.setState(state);
            account.setCity(city);
            account.setUserName("");
            account.setFamilyId(userId);
            List<Account> accounts = new ArrayList<Account>();
            accounts.add(account);
            // Saves a one-element list and passes an empty String array as the second argument.
            accountManager.saveAll(accounts, new String[0]);
        }
        // Runs whether or not the account was saved, so the subclass always hears the final
        // result.
        onLoginFinished(code);
    }


    /**
     * Receives the raw registration result codes.
     */
    public abstract void onLoginStep(int step);

    /**
     * Receives 0 on success, the registration failure code, or 10314 when the login fails.
     */
    public abstract void onLoginFinished(int result);
}
