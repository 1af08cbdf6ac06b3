/*
 * Sends login commands and turns their replies into stored login state and subclass callbacks.
 * Each login() builds a CommandRequest, stores its LoginParam under the request serial in
 * pendingParams and sends the request asynchronously. The reply, failure or async exception
 * removes that entry by serial, then branches on whether the param targets a hub or the server.
 * Success writes credentials, user id, login status and socket mode to the preference stores,
 * while failures write a status code in a task on the socket executor. Subclasses get results
 * through the empty hooks onServerLoginFail, onHubLoginFail and onLoginSucceeded, which this class
 * calls on success as well as on failure.
 */
package com.zenlavex.homemate.model.login;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.support.ExecutorManager;
import com.zenlavex.homemate.common.json.JsonParser2;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.core.UserSession;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.prefs.OnlineStatusStore;
import com.zenlavex.homemate.prefs.SocketModeStore;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.socket.SocketManager;
import com.zenlavex.homemate.util.DeviceUtils2;
import com.zenlavex.homemate.util.StringUtil;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 登录.
 */
public class LoginRequest extends BaseRequest {

    public static final int LOGIN_CMD_TYPE = 1;
    public static final String KEY_SHOW_INDEX = "showIndex";
    public static final String KEY_FAMILY_LIST = "familyList";
    public static final String KEY_GATEWAY_LIST = "gatewayList";
    /**
     * Maps each request serial to the param that produced it. The success, failure and exception
     * handlers all remove from it, so a duplicate or late result for the same serial finds nothing
     * and is only logged.
     */
    private ConcurrentHashMap<Long, LoginParam> pendingParams = new ConcurrentHashMap<>();

    public LoginRequest(Context context) {
        pendingParams.clear();
        this.mContext = context;
        cmd = 2;
    }

    /**
     * Hub logins use the local-only request config and server logins the remote-only one. A null
     * CommandRequest is not recorded, so no result for it can be matched to a param.
     */
    public void login(final LoginParam loginParam) {
        RequestConfig requestConfig;
        if (loginParam.isLoginHub()) {
            requestConfig = RequestConfig.getOnlyLocalConfig();
        } else {
            requestConfig = RequestConfig.getOnlyRemoteConfig();
        }

        CommandRequest commandRequest = ServerRequestBuilder.createLoginRequest(mContext,
                loginParam, requestConfig);
        if (commandRequest != null) {
            pendingParams.put(commandRequest.getSerial(), loginParam);
        }
        doRequestAsync(mContext, this, commandRequest);
    }

    /**
     * Overload where the caller chooses the RequestConfig instead of deriving it from the target.
     */
    public void login(final LoginParam loginParam, RequestConfig requestConfig) {
        CommandRequest commandRequest = ServerRequestBuilder.createLoginRequest(mContext,
                loginParam, requestConfig);
        pendingParams.put(commandRequest.getSerial(), loginParam);
        doRequestAsync(mContext, this, commandRequest);
    }

    public void cancelAll() {
        stopProcessResult();
        // Clears after stopProcessResult, so any result still in flight finds no param and is
        // dropped with a log.
        pendingParams.clear();
    }

    @Override
    protected void onBackgroundThreadSuccessResult(BaseEvent event) {
        Logger2.getCommLogger().logInfo(event);

        // Uses remove rather than get, so each serial is handled at most once.
        LoginParam loginParam = pendingParams.remove(event.getSerial());
        if (loginParam == null) {
            Logger2.getCommDebugLogger().logError("Could not get loginParam from " + pendingParams);
            return;
        }

        JSONObject jsonObject = event.getPayloadJson();
        // When the user name equals this fixed literal, only the uid returned in the payload gets
        // status 0 and socket mode 0, and onHubLoginFail receives the event's result. No
        // credentials or user id are saved in this case.
        if (StringUtil.isEqual(loginParam.userName, "MixPad")) {
            // 登录的是MixPad
            String uid = jsonObject.optString("uid");
            UserAccountStore.saveLoginStatus(mContext, uid, 0);
            SocketModeStore.setSocketMode(mContext, uid, 0);
            onHubLoginFail(uid, event.getResult());
        } else {
            // Credentials are saved first, with needSaveLastLoginUserName passed along to the
            // store.
            UserAccountStore.saveLoginUser(mContext, loginParam.userName,
                    loginParam.md5Password, loginParam.needSaveLastLoginUserName);

            String userId = jsonObject.optString("userId");
            // If the payload has no userId, the stored current user id is left unchanged.
            if (!TextUtils.isEmpty(userId)) {
                UserAccountStore.setCurrentUserId2(mContext, userId);
            }
            UserAccountStore.saveLoginStatus(mContext, loginParam.userName, 0);
            // Server success reports userId with result 0 through onServerLoginFail. That call
            // comes before the payload's localCode, if non-empty, is saved under the same userId.
            if (isServerLogin(loginParam)) {
                // 登录服务器成功, 处理剩余数据
                onServerLoginFail(userId, 0);
                String localCode = jsonObject.optString("localCode");
                if (!TextUtils.isEmpty(localCode)) {
                    UserAccountStore.saveLocalCode(userId, localCode);
                }
            } else {
                // 连接网关，处理结果
                String uid = jsonObject.optString("uid");
                SocketModeStore.setSocketMode(mContext, uid, 0);
                UserAccountStore.saveLoginStatus(mContext, uid, 0);
                // A missing versionID defaults to -1 before the version check.
                int versionID = jsonObject.optInt("versionID", -1);
                // 检查版本
                if (DeviceUtils2.needsVersionUpdate(mContext, uid, versionID)) {
                    // onLoginSucceeded runs only when the version check says an update is needed;
                    // onHubLoginFail below runs in every hub success case with the event's result.
                    onLoginSucceeded(uid, true);
                }
                onHubLoginFail(uid, event.getResult());
            }
        }
    }

    /**
     * 解析家庭信息(来自家庭列表).
     *
     * @param userId 用户id
     * @param family 家庭信息
     * @see #KEY_FAMILY_LIST
     */
    private Family parseFamily(String userId, JSONObject family) {
        // Fills the Family from the JSON object, then sets the given user id and a delFlag of 0.
        Family familyVo = JsonParser2.getInstance().fromJson2(family.toString(),
                Family.class);
        // 补充一个用户ID
        familyVo.setUserid(userId);
        familyVo.setDelFlag(0);
        return familyVo;
    }

    /**
     * 登录失败的结果.
     */
    @Override
    protected final void onMainThreadFailResult(BaseEvent event) {
        // Failures for serials that are no longer pending, whether already handled or cleared by
        // cancelAll, are logged and ignored.
        final LoginParam loginParam = pendingParams.remove(event.getSerial());
        if (loginParam == null) {
            Logger2.getCommLogger().logError("Could not get loginParam from " + pendingParams + " by serial:" + event.getSerial());
            return;
        }
        // Server failure: the executor task disconnects the server socket and, under the user
        // name, stores status 12 for result 12 or -1 for any other result. onServerLoginFail is
        // then called with a null userId.
        if (isServerLogin(loginParam)) {
            ExecutorManager.getInstance().submitSocketTask(new Runnable() {
                @Override
                public void run() {
                    // 直连服务器失败，断开服务器
                    SocketManager.getInstance().disconnect("server");
                    if (event.getResult() == 12) {
                        UserAccountStore.saveLoginStatus(mContext, loginParam.userName, 12);
                    } else {
                        // 所有登录失败，都需要设置一个登录状态
                        UserAccountStore.saveLoginStatus(mContext, loginParam.userName, -1);
                    }
                }
            });

            onServerLoginFail(null, event.getResult());
        } else {
            Logger2.getCommLogger().logDebug((Object) ("hub loginParam:" + loginParam));
            handleLoginFailure(loginParam, event);
        }
    }

    /**
     * A status is written only when there is no valid session or the server socket is down. Result
     * 12 stores 12; 6 or 9 store 1 and mark the hub offline; 109 stores 1 without marking it
     * offline. Any other result sets socket mode 1 and status -1. With a valid session and a
     * connected server, nothing is stored beyond the optional disconnect.
     */
    private void handleLoginFailure(final LoginParam loginParam, final BaseEvent event) {
        ExecutorManager.getInstance().submitSocketTask(new Runnable() {
            @Override
            public void run() {
                // 连接指定网关失败，断开网关
                if (loginParam.disconnSocketIfLoginFail) {
                    SocketManager.getInstance().disconnect(loginParam.hubUid);
                }
                if (!UserSession.getInstance(mContext).hasValidSession()
                        || !SocketManager.getInstance().isServerConnected()) {
                    if (event.getResult() == 12) {
                        UserAccountStore.saveLoginStatus(mContext, loginParam.hubUid, 12);
                    } else if (event.getResult() == 109
                            || event.getResult() == 6
                            || event.getResult() == 9){
                        UserAccountStore.saveLoginStatus(mContext, loginParam.hubUid, 1);
                        if (event.getResult() != 109) {
                            OnlineStatusStore.setOffline(mContext, loginParam.hubUid);
                        }
                    } else {
                        // 所有登录失败，都需要设置一个登录状态
                        SocketModeStore.setSocketMode(mContext, loginParam.hubUid, 1);
                        UserAccountStore.saveLoginStatus(mContext, loginParam.hubUid, -1);
                    }
                }
            }
        });

        // The hub callback is made whichever status branch was taken above.
        onHubLoginFail(loginParam.hubUid, event.getResult());
    }

    /**
     * A null param counts as not a server login.
     */
    private boolean isServerLogin(LoginParam loginParam) {
        return (loginParam != null) && (!loginParam.isLoginHub());
    }

    @Override
    protected final void onAsyncException(String method, long serial, int result) {
        // Routes exceptions to the same callbacks as failures, but writes no login status and
        // disconnects nothing.
        LoginParam loginParam = pendingParams.remove(serial);
        if (loginParam != null) {
            if (loginParam.isLoginHub()) {
                onHubLoginFail(loginParam.hubUid, result);
            } else {
                onServerLoginFail(null, result);
            }
        } else {
            Logger2.getCommDebugLogger().logError("Could not get loginParam from " + pendingParams + " by serial:" + serial);
        }
    }

    /**
     * 登录网关成功且版本需更新时回调.
     *
     * @param uid 网关uid
     * @param isFamilyChange
     */
    protected void onLoginSucceeded(String uid, boolean isFamilyChange) {
    }

    /**
     * 登录服务器的结果.
     *
     * @param userId 用户id，失败时为null
     * @param result 结果码
     */
    public void onServerLoginFail(String userId, int result) {
    }

    /**
     * 直接登录网关的结果.
     *
     * @param uid
     * @param result 结果码
     */
    public void onHubLoginFail(String uid, int result) {
    }

    /**
     * 该登录失败类型可否再次发起登录.
     *
     * @return 默认false
     */
    public boolean shouldRetryLogin(String uid, int result) {
        // Returns false for every uid and result unless overridden.
        return false;
    }

}
