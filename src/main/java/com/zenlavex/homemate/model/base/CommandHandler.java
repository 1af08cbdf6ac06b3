/*
 * Base for objects that send a CommandRequest over the socket layer and get replies as EventBus
 * events. doRequestAsync checks the network and sends the request bytes on a new thread. Replies
 * reach onEventBackgroundThread on EventBus's background thread, and they go to
 * onBackgroundThreadReport only when their cmd was added by registerEvent or equals the cmd field.
 * Subclasses hand results to the main thread through callbackOnUIThread, which posts to mHandler
 * and ends in onUIThreadCallback.
 */
package com.zenlavex.homemate.model.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.control.listener.ResultListener;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.socket.SocketManager;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 发送命令类，继承之后只需要调用{@link #doRequestAsync(CommandRequest)}
 * <p>
 * 回调自定义事件，{@link #onBackgroundThreadReport(BaseEvent)}是在后台线程，用于普通处理数据。
 * {@link #onUIThreadCallback(Message)}为主线程，可操作UI。
 */
public class CommandHandler implements Handler.Callback {
    private static final int WHAT_CALLBACK = 10001;

    /**
     * 上下文。
     */
    protected Context mContext;

    /**
     * 回调lisenner。
     */
    protected ResultListener eventDataListener;

    /**
     * Accepted commands besides cmd. The set is copy-on-write so registration can run while events
     * are being checked on another thread.
     */
    private CopyOnWriteArraySet<Integer> mAcceptCmds = new CopyOnWriteArraySet<Integer>();

    /**
     * Single accepted command; -1 leaves only mAcceptCmds in effect unless an event reports -1.
     */
    protected int cmd = -1;

    /**
     * Handler(Callback) binds to the Looper of the constructing thread, so this object must be
     * created on a Looper thread, normally the main one, for the UI callbacks to run there.
     */
    private Handler mHandler = new Handler(this);

    protected Message getCallbackMessage() {
        return mHandler.obtainMessage(WHAT_CALLBACK);
    }

    /**
     * 将需要callback到handle里面的数据传递到UI线程中，只支持obj。需要更多参数，可调用{@link #callbackOnUIThread(Bundle, Object, int, int)}
     *
     * @param obj
     */
    protected void callbackOnUIThread(Object obj) {
        callbackOnUIThread(null, obj, -1, -1);
    }

    protected void callbackOnUIThread(Object obj, int arg1, int arg2) {
        callbackOnUIThread(null, obj, arg1, arg2);
    }

    protected void callbackOnUIThread(Bundle bundle, Object obj, int arg1, int arg2) {
        Message msg = mHandler.obtainMessage(WHAT_CALLBACK);
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;
        msg.setData(bundle);
        callbackOnUIThread(msg);
    }

    protected void callbackOnUIThread(Message message) {
        mHandler.sendMessage(message);
    }

    @Override
    public final boolean handleMessage(Message msg) {
        if (msg.what == WHAT_CALLBACK) {
            onUIThreadCallback(msg);
        }
        // Returning false lets the Handler also run its own handleMessage, which does nothing for
        // a plain Handler.
        return false;
    }

    /**
     * 子类回调UI线程。
     *
     * @param msg
     */
    protected void onUIThreadCallback(Message msg) {

    }

    /**
     * 在新线程中发送命令。
     *
     * @param commandRequest
     */
    protected synchronized void doRequestAsync(final CommandRequest commandRequest) {
        // Without a context the network check is skipped. When the network is disconnected the
        // request is only logged and dropped, and the caller gets no callback or exception.
        if (mContext != null) {
            boolean networkConnected = NetworkUtil.isNetworkConnected(mContext);
            if (!networkConnected) {
                Logger2.getCommDebugLogger().logError("doRequestAsync()-Network disconnect.");
                return;
            }
        }
        // This check comes after the network test, so a null command while offline returns quietly
        // instead of throwing.
        if (commandRequest == null) {
            Logger2.getCommDebugLogger().logError("doRequestAsync()-Can't obtain command.");
            throw new NullPointerException("Command is empty.");
        }

        new Thread() {
            public void run() {
                String uid = commandRequest.getUid();
                byte[] data = commandRequest.getData();
                // An empty uid sends to the server only (target 1, STATE_SERVER). A non-empty uid
                // allows any route (STATE_ALL) with target left at 0. type is always 1 here.
                boolean userRequest = StringUtil.isEmpty(uid);
                RequestConfig requestConfig = new RequestConfig();
                requestConfig.type = 1;
                if (userRequest) {
                    requestConfig.target = 1;
                    requestConfig.state = RequestTarget.STATE_SERVER;
                } else {
                    requestConfig.state = RequestTarget.STATE_ALL;
                }
                SocketManager.getInstance().sendMessage("server", data, requestConfig, commandRequest.getCmdIndex());
            }
        }.start();

    }

    /**
     * 接收返回的事件并处理，此处收到的数据不能在子类中直接调用mHandler回调UI.
     *
     * @param baseEevnt 接收到的数据。
     */
    public final void onEventBackgroundThread(BaseEvent baseEevnt) {
        if (baseEevnt != null) {
            boolean containsCmd = mAcceptCmds.contains(baseEevnt.getCmd());
            if ((containsCmd) || cmd == baseEevnt.getCmd()) {
                onBackgroundThreadReport(baseEevnt);
            }
        }
    }

    /**
     * 子类需要响应Event，请使用{@link EventBus}
     */
    protected void onBackgroundThreadReport(BaseEvent baseEvent) {

    }

    protected void returnResult(String id, int value, long time, int cmd) {

    }

    /**
     * 设置事件回调。
     *
     * @param eventDataListener 回调instance。
     */
    public void setEventDataListener(ResultListener eventDataListener) {
        this.eventDataListener = eventDataListener;
    }

    protected void registerEvent(CommandHandler commandHandler) {
        // EventBus throws if an object is registered twice, hence the check. This overload adds
        // nothing to mAcceptCmds.
        if (!EventBus.getDefault().isRegistered(commandHandler)) {
            EventBus.getDefault().register(commandHandler);
        }
    }

    /**
     * 注册事件并接收指定cmd的事件。
     *
     * @param commandHandler
     * @param cmd
     */
    protected void registerEvent(CommandHandler commandHandler, int cmd) {
        if (!EventBus.getDefault().isRegistered(commandHandler)) {
            try {
                EventBus.getDefault().register(commandHandler);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mAcceptCmds.add(cmd);
    }

    protected void unregisterEvent(CommandHandler commandHandler) {
        if (EventBus.getDefault().isRegistered(commandHandler)) {
            try {
                EventBus.getDefault().unregister(commandHandler);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Every accepted cmd is forgotten too, so a later registerEvent starts from an empty set;
        // the cmd field is kept.
        mAcceptCmds.clear();
    }

}
