/*
 * Sends a batch modify-remote-bind command and reports the result through the abstract
 * onModifyResult. A null context is rejected in the constructor. The reply arrives as a
 * RemoteBindEvent; on failure, onAsyncException posts one instead. Only MODIFY actions with
 * command 29 and an accepted serial reach onModifyResult and eventDataListener. cancel stops the
 * request and unregisters so a late reply is not delivered.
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
 * 请求修改遥控绑定
 *
 */
public abstract class ModifyRemoteBindTask extends BaseRequest {
    private final static String TAG = "e";

    private Context context;

    public ModifyRemoteBindTask(Context context) {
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
    public void modifyRemoteBind(String uid, String userName, List<RemoteBind> remoteBind) {
        CommandRequest commandRequest = ServerRequestBuilder.buildModifyRemoteBinds(context, uid, userName, remoteBind);
        doRequestAsync(context, this, commandRequest);
    }

    /**
     * 处理修改遥控绑定结果
     *
     * @param event 遥控绑定事件
     */
    public final void onEventMainThread(RemoteBindEvent event) {
        // Add and delete tasks share this event type, so the action check keeps their replies out
        // of onModifyResult.
        if (RemoteBindEventAction.MODIFY != event.getAction()) {
            Logger2.hLog().logError("NRemoteBindEvent action is:" + event.getAction()
                    + ",not " + RemoteBindEventAction.MODIFY);
            return;
        }
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 29) {
            // Registration ends before isUpdateData is checked, so the early return below still
            // leaves this task unregistered.
            unregisterEvent(this);
            if (isUpdateData(serial, event.getResult())) {
                return;
            }
            stopRequest(serial);
            onModifyResult(event.getUid(), event.getResult());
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
        // The failure event carries MODIFY, command 29 and the same serial, letting
        // onEventMainThread handle it as it would a server reply.
        EventBus.getDefault().post(new RemoteBindEvent(RemoteBindEventAction.MODIFY, uid,
                29, serial, result));
    }

    /**
     * Called with 0 for success and non-zero otherwise; RemoteBindController acts only on non-zero
     * here and waits for the report on success.
     */
    public abstract void onModifyResult(String uid, int result);

    public void cancel() {
        stopRequest();
        unregisterEvent(this);
    }
}
