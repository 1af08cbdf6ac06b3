/*
 * Sends logout commands to the server and turns the replies into a result. Each public entry point
 * ends in sendLogoutRequest, which sets the request state and type, records the serial and sends
 * asynchronously. Replies arrive as LogoutEvent through onEventMainThread; onAsyncException posts
 * errors as that same event. Subclasses get the outcome by overriding onLogoutResult.
 */
package com.zenlavex.homemate.model.login;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.LogoutEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.IdValidator;

import de.greenrobot.event.EventBus;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 注销登录
 */
public class LogoutRequest extends BaseRequest {
    private Context context;
    /**
     * Serials of the logout commands this instance sent. A type 1 request drops its serial from
     * mSerials as soon as it is sent, so replies are matched against this set instead.
     */
    private Set<Long> sentSerials = new CopyOnWriteArraySet<>();

    public LogoutRequest(Context context) {
        this.context = context;
    }

    /**
     * 注销上次登录的用户
     */
    public void logoutCurrentUser(String token, int logType) {
        // Logs out the last user that logged in, as stored in UserAccountStore.
        String userName = UserAccountStore.getLastLoginUserName(context);
        sendLogoutRequest(userName, token, logType);
    }

    /**
     * 注销指定用户
     */
    public void logoutUser(String username, String token, int logType) {
        sendLogoutRequest(username, token, logType);
    }
    
    /**
     * 注销账号
     */
    public void logoutAccount(String account){
        sendLogoutRequest(account, null, 0);
    }

    /**
     * Can send two requests, one for the account and one for the token. When both are empty,
     * nothing is sent and onLogoutResult is called at once with serial 0 and result 0.
     */
    public void logoutIfNeeded(String account, String token) {
        if (!IdValidator.isEmpty(account)) {
            logoutAccount(account);
        }
        if (!IdValidator.isEmpty(token)) {
            logoutCurrentUser(token, 0);
        }
        if (IdValidator.isEmpty(account) && IdValidator.isEmpty(token)) {
            onLogoutResult(token, 0, 0);
        }
    }

    private void sendLogoutRequest(String username, String token, int logType) {
        CommandRequest command = ServerRequestBuilder.createLogoutCommand(context, username, token, logType);
        RequestConfig requestConfig = command.getRequestConfig();
        // Requests without a token get state 2, requests with a token get state 1.
        if (IdValidator.isEmpty(token)) {
            requestConfig.state = 2;
        } else {
            requestConfig.state = 1;
        }
        // Log type 1 maps to request type 0; every other log type maps to 1.
        requestConfig.type = logType == 1 ? 0 : 1;
        // Recorded before sending so a reply cannot arrive before its serial is known.
        sentSerials.add(command.getSerial());
        doRequestAsync(context, this, command);
    }

    public final void onEventMainThread(LogoutEvent event) {
        long reSerial = event.getSerial();
        // Only command 56 with a serial this instance sent is handled, the same command
        // onAsyncException posts. The request is stopped and unregistered before the result goes out.
        if (event.getCmd() == 56 && sentSerials.contains(reSerial)) {
            stopRequest();
            unregisterEvent(this);
            onLogoutResult(event.getUid(), reSerial, event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            Logger2.getCommDebugLogger().logError("onEventMainThread()-Serial not equal.reSerial:" +
                    reSerial + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int result) {
        EventBus.getDefault().post(new LogoutEvent(uid, 56, serial, result));
    }

    /**
     * Empty hook for subclasses; it receives the event's uid, the reply serial and the server
     * result.
     */
    protected void onLogoutResult(String token, long serial, int result) {

    }
}
