/*
 * Logs into one hub in up to three asynchronous steps, and the caller has to track online state
 * itself. connectHub skips the LAN search when the hub already has a socket connection or a cached
 * IP address; otherwise it searches first. The hub key is then requested from RequestKeyManager,
 * and a matching key result starts a LoginRequest. onLoginResult is called with 10369 when the
 * search does not find the uid, and with the error code when the hub login fails. release detaches
 * the key listener, drops the pending search and cancels the login requests.
 */
package com.zenlavex.homemate.model.gateway;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.model.base.HubKeyListener;
import com.zenlavex.homemate.model.base.RequestKeyManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.login.LoginRequest;
import com.zenlavex.homemate.socket.SocketManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.searchgateway.GatewaySearcher;
import com.zenlavex.searchgateway.bo.GatewayInfo;
import com.zenlavex.searchgateway.cache.HubIpCache;

import java.util.List;

/**
 * 控制网关登录,调用者须自己处理online状态.
 * Control hub login,the caller handle online state.
 */
public abstract class HubLoginTask implements HubKeyListener {

    private Context context;
    /**
     * Holds the uid from the last connectHub call; key results for any other uid are ignored.
     */
    private String hubUid;
    /**
     * Created on the first matching key result and reused for later logins by this task.
     */
    private LoginRequest loginHelper;
    /**
     * Holds the current search, or null. The search callback compares itself with this field, so a
     * search replaced by a newer connectHub, or dropped by release, returns without acting.
     */
    private GatewaySearcher gatewaySearcher;

    public HubLoginTask(Context context) {
        this.context = context;
    }

    /**
     * Login hub.
     *
     * @param uid hub uid to be login.
     */
    public void connectHub(String uid) {
        hubUid = uid;
        // Either a live socket or a cached IP is enough to go straight to the key request; the
        // search only runs when both are missing.
        if (SocketManager.getInstance().isUidConnected(uid) || !TextUtils.isEmpty(HubIpCache.getHubIp(context, uid))) {
            loginHub(uid);
        } else {
            //search to cache the ip of hub.
            gatewaySearcher = new GatewaySearcher(context) {
                @Override
                public void onGatewaysFound(List<GatewayInfo> gatewayInfos) {
                    // Stops after the first batch of results. A batch that is empty or lacks the
                    // uid ends in onLoginResult(uid, 10369); the uid must match exactly.
                    stopSearch3();
                    if (HubLoginTask.this.gatewaySearcher != this) {
                        return;
                    }
                    HubLoginTask.this.gatewaySearcher = null;
                    if (CollectionUtils.isNotEmpty(gatewayInfos)) {
                        for (GatewayInfo gatewayInfo : gatewayInfos) {
                            if (uid.equals(gatewayInfo.uid)) {
                                loginHub(uid);
                                return;
                            }
                        }
                    }
                    onLoginResult(uid, 10369);
                }
            };
            gatewaySearcher.startSearch();
        }
    }

    public void release() {
        // The search itself keeps running after release, but because the field is cleared its
        // callback returns at the identity check.
        RequestKeyManager.getInstance(context).removeHubKeyListener(this);
        gatewaySearcher = null;
        if (loginHelper != null) {
            loginHelper.cancelAll();
        }
    }

    /**
     * Callback with the result of the hub login.
     *
     * @param uid hub uid to login.
     */
    public abstract void onLoginResult(String uid, int result);

    private void loginHub(String uid) {
        final RequestKeyManager requestKeyManager = RequestKeyManager.getInstance(context);
        // The listener is added before the key is requested, so a key result that arrives right
        // away is not missed.
        requestKeyManager.addHubKeyListener(this);
        requestKeyManager.requestHubKey2(uid, false, null);//request the key first.
    }

    @Override
    public void onHubKeyResult(String baseUid, String extUid, int result) {
        if (TextUtils.isEmpty(hubUid) || !hubUid.equals(baseUid)) {
            return;
        }
        final RequestKeyManager requestKeyManager = RequestKeyManager.getInstance(context);
        // One-shot: the listener is removed after the first result for this hub, so a later key
        // refresh for the same uid does not start another login.
        requestKeyManager.removeHubKeyListener(this);//Stop listen to the key of the hub.
        if (loginHelper == null) {
            loginHelper = new LoginRequest(context) {
                @Override
                public void onHubLoginFail(String uid, int errorCode) {
                    super.onHubLoginFail(uid, errorCode);
                    // Result processing stops before the failure is reported, so onLoginResult is
                    // called once for each failed login.
                    loginHelper.stopProcessResult();
                    onLoginResult(uid, errorCode);
                }
            };
        }
        // Only key result 0 goes on to login. Any other key result ends quietly, without a call to
        // onLoginResult.
        if (result == 0) {
            loginHelper.login(LoginParam.getCurrentLoginHubParam(context, baseUid));
        }
    }
}
