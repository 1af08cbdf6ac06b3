/*
 * Registers a user account, optionally with country, state and city, and on success stores the
 * login locally. Both request methods copy their arguments into fields and call sendRequest, which
 * builds the register command from whatever the fields hold. A resend after onRequestFinished or a
 * LocationResultEvent therefore reuses the same values. Replies arrive on the main thread as
 * RegisterEvent command 51, and transport errors are retried while RetryableRequest allows and are
 * otherwise posted as that event. Subclasses learn the outcome through onRegisterFailed, which is
 * called for success (0) as well as for failure.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.LocationResultEvent;
import com.zenlavex.homemate.event.RegisterEvent;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.base.RetryableRequest;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

/**
 * 注册用户，可附带国家、省份、城市信息。注册成功后保存登录用户。
 */
public abstract class LocationRegistrationModel extends RetryableRequest {
    private Context mContext;
    /**
     * These fields are volatile so that values written by the request methods or the location
     * event are visible wherever the request is rebuilt.
     */
    private volatile String userName;
    private volatile String fallbackUserName;
    private volatile String homeId;
    private volatile String country;
    private volatile String state;
    private volatile String city;

    public LocationRegistrationModel(Context context) {
        super(context);
        mContext = context;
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
     * Country, state and city are left as an earlier call or location event set them, so they
     * still go into this request.
     */
    public void requestLogin(String userName, String fallbackUserName, String homeId) {
        this.userName = userName;
        this.fallbackUserName = fallbackUserName;
        this.homeId = homeId;
        sendRequest();
    }

    public void requestLoginWithLocation(String userName, String fallbackUserName, String homeId, String country, String state, String city) {
        this.userName = userName;
        this.fallbackUserName = fallbackUserName;
        this.homeId = homeId;
        this.country = country;
        this.state = state;
        this.city = city;
        sendRequest();
    }

    private void sendRequest() {
        CommandRequest request = ServerRequestBuilder.buildRegisterRequest(mContext, userName, fallbackUserName, homeId, country, state, city);
        RequestConfig config = request.getRequestConfig();
        // Uses request state 2, the same value ServerConnectModel sets for its server-bound key
        // request.
        config.state = 2;
        doRequestAsync(mContext, this, request);
    }

    @Override
    protected final void onAsyncException(String destination, long serial, int errorCode) {
        // When retries are exhausted, the error is posted as a command-51 RegisterEvent with a
        // null last argument, so onEventMainThread reports it like a server reply.
        if (canRetry()) {
            requestWithoutError();
        } else {
            EventBus.getDefault().post(new RegisterEvent(51, serial, errorCode, null));
        }
    }

    /**
     * Registration result
     *
     * @param errorCode 0-成功，其他-失败
     */
    public abstract void onRegisterFailed(int errorCode);

    public final void onEventMainThread(RegisterEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 51) {
            stopRequest(serial);
            // Unregistering after the first matching reply stops later RegisterEvents and
            // LocationResultEvents from reaching this model until it is registered again.
            unregisterEvent(this);
            int result = event.getResult();
            if (result == 0) {
                // An empty stored name falls back to fallbackUserName; for example, userName null
                // with fallback "x1" saves login status and login user under "x1".
                String userName = this.userName;
                if (TextUtils.isEmpty(this.userName)) {
                    userName = fallbackUserName;
                }
                String userId = event.getUserId();
                // The stored user id is overwritten only when the reply carries a non-empty one.
                if (!StringUtil.isEmpty(userId)) {
                    UserAccountStore.setCurrentUserId2(mContext, userId);
                }
                UserAccountStore.saveLoginStatus(mContext, userName, 0);
                UserAccountStore.saveLoginUser(mContext, userName, homeId, true);
            }
            // Despite its name, this is called for every result, including 0 after the account has
            // been saved.
            onRegisterFailed(result);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            Logger2.getCommDebugLogger().logError("onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    @Override
    protected void onRequestFinished(int errorType) {
        // A zero errorType resends the registration with the current fields; any other value goes
        // straight to onRegisterFailed without sending.
        if (errorType == 0) {
            sendRequest();
        } else {
            onRegisterFailed(errorType);
        }
    }

    public final void onEventMainThread(LocationResultEvent event) {
        // Unregistering first means one location result triggers at most one resend, carrying the
        // new country, state and city.
        unregisterEvent(this);

        country = event.getCountry();
        state = event.getState();
        city = event.getCity();
        Logger2.getCommDebugLogger().logDebug((Object) ("onEventMainThread()-mCountry:" + country + ",mState:" + state + ",mCity:" + city));
        sendRequest();
    }
}
