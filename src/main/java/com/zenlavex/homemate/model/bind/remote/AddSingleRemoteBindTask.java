/*
 * Sends a command to add one remote bind and, on success, stores the bind returned in the reply in
 * the local RemoteBindDao. The reply arrives as an NRemoteBindEvent; on failure, onAsyncException
 * posts one instead. Only command 219 with a serial accepted by needProcess is handled, and the
 * whole event goes to eventDataListener rather than to an abstract callback. cancel stops the
 * request and unregisters.
 */
package com.zenlavex.homemate.model.bind.remote;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.RemoteBindDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.bindaction.remote.NRemoteBindEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

/**
 * 请求添加遥控绑定
 *
 */
public class AddSingleRemoteBindTask extends BaseRequest {
    private Context context;

    public AddSingleRemoteBindTask(Context context) {
        this.context = context;
    }

    /**
     * 添加遥控绑定
     *
     * @param uid        用户id
     * @param userName   用户账号
     * @param remoteBind 遥控绑定
     */
    public void addSingleRemoteBind(String uid, String userName, RemoteBind remoteBind) {
        CommandRequest commandRequest = ServerRequestBuilder.buildAddSingleRemoteBind(context, uid, userName, remoteBind);
        doRequestAsync(context, this, commandRequest);
    }

    /**
     * 处理添加遥控绑定结果
     *
     * @param event 添加遥控绑定事件
     */
    public final void onEventMainThread(NRemoteBindEvent event) {
        long serial = event.getSerial();
        // Delete-by-id and modify-single tasks also listen for NRemoteBindEvent; the command
        // number, 219 here, is what tells them apart.
        if (needProcess(serial) && event.getCmd() == 219) {
            unregisterEvent(this);
            if (isUpdateData(serial, event.getResult())) {
                return;
            }
            if (event.isSuccess()) {
                // The row saved is the one carried by the event, not the argument passed to
                // addSingleRemoteBind.
                new RemoteBindDao().save(event.getRemoteBind());
            }
            stopRequest(serial);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            Logger2.cLog().logError("onEventMainThread()-Serial not equal."
                    + "reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    /**
     * 添加遥控绑定
     *
     * @param uid    用户id
     * @param serial 命令序列号
     * @param result 结果
     */
    @Override
    protected final void onAsyncException(final String uid, final long serial, final int result) {
        // The failure event pairs command 219 and the original serial with an empty RemoteBind, so
        // the handler still matches it and notifies the listener; a save only happens if the event
        // reports success.
        EventBus.getDefault().post(new NRemoteBindEvent(
                new BaseEvent(219, serial, uid, result), new RemoteBind()));
    }

    public void cancel() {
        stopRequest();
        unregisterEvent(this);
    }

}
