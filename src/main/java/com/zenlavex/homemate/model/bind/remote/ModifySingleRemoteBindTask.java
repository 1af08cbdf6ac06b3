/*
 * Sends a command to modify one remote bind and, on success, replaces the local copy. The row with
 * the id of the bind passed in is deleted, and the bind from the reply is saved. The bind is kept
 * in a field between the request and the NRemoteBindEvent reply, which is matched by command 220
 * and serial. onAsyncException posts a failure event on the same route; cancel stops the request
 * and unregisters.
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
 * 请求修改遥控绑定
 *
 */
public class ModifySingleRemoteBindTask extends BaseRequest {
    private Context context;
    /**
     * The last bind passed to modifySingleRemoteBind; its id picks the local row to drop on
     * success, and a second call before the reply overwrites it.
     */
    private RemoteBind remoteBind;

    public ModifySingleRemoteBindTask(Context context) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        this.context = context;
    }

    /**
     * 修改遥控绑定
     *
     * @param uid        用户id
     * @param userName   用户账号
     * @param remoteBind 遥控绑定
     */
    public void modifySingleRemoteBind(String uid, String userName, RemoteBind remoteBind) {
        CommandRequest commandRequest = ServerRequestBuilder.buildModifySingleRemoteBind(context, uid, userName, remoteBind);
        doRequestAsync(context, this, commandRequest);
        this.remoteBind = remoteBind;
    }

    public void cancel() {
        stopRequest();
        unregisterEvent(this);
    }

    /**
     * 处理修改遥控绑定结果
     *
     * @param event 遥控绑定事件
     */
    public final void onEventMainThread(NRemoteBindEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 220) {
            unregisterEvent(this);
            if (isUpdateData(serial, event.getResult())) {
                return;
            }
            stopRequest(serial);
            if (event.isSuccess()) {
                // Delete then save: if the reply's bind has a different id from the old one, the
                // old row is still removed. With no stored bind only the save runs.
                if (remoteBind != null) {
                    new RemoteBindDao().deleteByRemoteBindId(remoteBind.getRemoteBindId());
                }
                new RemoteBindDao().save(event.getRemoteBind());
            }
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            Logger2.cLog().logError("onEventMainThread()-Serial not equal."
                    + "reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    /**
     * 修改遥控绑定
     *
     * @param uid    用户id
     * @param serial 命令序列号
     * @param result 结果
     */
    @Override
    protected final void onAsyncException(final String uid, final long serial, final int result) {
        // The failure event carries command 220, the serial and the result, with null in both
        // remaining arguments.
        EventBus.getDefault().post(new NRemoteBindEvent(
                new BaseEvent(220, serial, uid, result), null, null));
    }
}
