/*
 * Sends a user bind request for a friend and reports the reply for command 67 to subclasses.
 * requestBind builds the request, sets its config state to 2 and starts it asynchronously. For a
 * serial that passes needProcess, onEventMainThread stops the request, unregisters, and passes the
 * result to onBindResult and then the listener. Async failures post a UserBindEvent with the
 * result, so the same handler reports them.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.UserBindEvent;

import de.greenrobot.event.EventBus;

/**
 * @desc: 用户绑定的model
 * <p/>
 */
public abstract class UserBindModel extends BaseRequest {
    private static final String TAG = "dh";
    private Context context;

    public UserBindModel(Context context) {
        // The application context is stored. The context argument is not used.
        this.context = ViHomeApplication.getAppContext();
    }

    /**
     * 用户绑定请求
     *
     * @param type
     * @param username
     * @param friendId
     */
    public void requestBind(int type, String username, String friendId) {
        CommandRequest cr = ServerRequestBuilder.buildUserBind(context, type, username, friendId);
        // Changes the state on the config the builder attached, rather than replacing the config.
        cr.getRequestConfig().state = 2;
        doRequestAsync(context, this, cr);
    }

    @Override
    protected final void onAsyncException(String tag, long serial, int result) {
        EventBus.getDefault().post(new UserBindEvent(67, serial, result));
    }

    public final void onEventMainThread(UserBindEvent event) {
        long serial = event.getSerial();

        if (needProcess(serial)
                && event.getCmd() == 67) {
            // There is no isUpdateData check here, so every matching event stops the request and
            // reaches onBindResult.
            stopRequest(serial);
            unregisterEvent(this);
            int result = event.getResult();
            onBindResult(serial, result);
            //回调的接口
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }

        } else {
            Logger2.getCommDebugLogger().e("onEventMainThread()-Serial not equal.reSerial:" + serial
                    + ",serial:" + mSerials);
        }
    }

    public abstract void onBindResult(long serial, int result);
}
