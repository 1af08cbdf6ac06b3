/*
 * Sends a batch add-remote-bind command for a user and turns its answer into an onAddResult
 * callback for subclasses. addRemoteBind builds the request and hands it to doRequestAsync. The
 * reply arrives as a RemoteBindEvent on the main thread; on failure, onAsyncException posts an
 * equivalent event instead. Only ADD events with command 28 whose serial needProcess accepts reach
 * onAddResult and the optional eventDataListener. cancel stops the request and drops the event
 * registration.
 */
package com.zenlavex.homemate.model.bind.remote;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.bindaction.remote.RemoteBindEvent;
import com.zenlavex.homemate.event.bindaction.remote.RemoteBindEventAction;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Function:
 * 请求添加遥控绑定
 *
 */
public abstract class AddRemoteBindTask extends BaseRequest {

    /**
     * Used both to build each request and to send it.
     */
    private Context context;

    public AddRemoteBindTask(Context context) {
        this.context = context;
    }

    /**
     * 添加遥控绑定
     *
     * @param uid        用户id
     * @param userName   用户账号
     * @param remoteBind 遥控绑定集合
     */
    public void addRemoteBind(String uid, String userName, List<RemoteBind> remoteBind) {
        CommandRequest commandRequest = ServerRequestBuilder.buildAddRemoteBinds(context, uid, userName, remoteBind);
        doRequestAsync(context, this, commandRequest);
    }

    /**
     * 处理添加遥控绑定结果
     *
     * @param event 遥控绑定事件
     */
    public final void onEventMainThread(RemoteBindEvent event) {
        // Delete and modify tasks receive the same event type, so events of any other action are
        // logged and dropped before the serial is looked at.
        if (RemoteBindEventAction.ADD != event.getAction()) {
            Logger2.hLog().logError("NRemoteBindEvent action is:" + event.getAction()
                    + ",not " + RemoteBindEventAction.ADD);
            return;
        }
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 28) {
            // Unregistration happens before the isUpdateData check, so even when that check
            // returns early this task stops receiving events.
            unregisterEvent(this);
            if (isUpdateData(serial, event.getResult())) {
                return;
            }
            stopRequest(serial);
            onAddResult(event.getUid(), event.getResult());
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
     * @param uid     用户id
     * @param serial  命令序列号
     * @param result  结果
     */
    @Override
    protected final void onAsyncException(final String uid, final long serial, final int result) {
        // The failure path reuses the normal reply route: the event carries ADD, command 28 and
        // the same serial, so onEventMainThread accepts it like a server answer and onAddResult
        // sees the failing result.
        EventBus.getDefault().post(new RemoteBindEvent(RemoteBindEventAction.ADD,
                uid, 28, serial, result));
    }

    /**
     * 添加绑定结果
     *
     * @param uid    用户id
     * @param result 结果，0-成功，非0-其他
     */
    public abstract void onAddResult(String uid, int result);

    /**
     * Stops the request and unregisters, so a late reply is no longer delivered to this task.
     */
    public void cancel() {
        stopRequest();
        unregisterEvent(this);
    }

}
