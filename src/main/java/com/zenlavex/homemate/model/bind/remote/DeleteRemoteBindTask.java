/*
 * Sends a delete command for one or more remote binds and reports the server's result through the
 * abstract onDeleteResult. All three entry points end in the same buildDeleteRemoteBinds call;
 * they differ only in whether the user name comes from the last login or from the caller. The
 * reply arrives as a RemoteBindEvent, filtered by DELETE action, command 30 and a serial
 * needProcess accepts; onAsyncException feeds failures into the same path. It does not touch local
 * storage; RemoteBindFlow pairs it with DeleteRemoteBindReport, which removes the local rows.
 */
package com.zenlavex.homemate.model.bind.remote;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.bindaction.remote.RemoteBindEvent;
import com.zenlavex.homemate.event.bindaction.remote.RemoteBindEventAction;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.prefs.UserAccountStore;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求删除遥控绑定
 *
 */
public abstract class DeleteRemoteBindTask extends BaseRequest {
    private final static String TAG = "b";
    private Context context;

    public DeleteRemoteBindTask(Context context) {
        this.context = context;
    }

    /**
     * 删除单个遥控绑定
     *
     * @param uid          用户id
     * @param remoteBindId 遥控绑定id
     */
    public void deleteRemoteBind(String uid, String remoteBindId) {
        // A single id is wrapped in a one-element list, so a lone delete and a batch go out as the
        // same command.
        List<String> remoteBindIds = new ArrayList<>();
        remoteBindIds.add(remoteBindId);
        deleteRemoteBinds(uid, remoteBindIds);
    }

    /**
     * 删除遥控绑定集合
     *
     * @param uid           用户id
     * @param remoteBindIds 遥控绑定id集合
     */
    public void deleteRemoteBinds(String uid, List<String> remoteBindIds) {
        // Read at call time, so it follows whichever account logged in last.
        String userName = UserAccountStore.getLastLoginUserName(context);
        CommandRequest commandRequest = ServerRequestBuilder.buildDeleteRemoteBinds(context, uid, userName, remoteBindIds);
        // When the builder returns null nothing is sent.
        if (commandRequest != null) {
            doRequestAsync(context, this, commandRequest);
        }
    }

    /**
     * Same as deleteRemoteBinds but with the caller's user name instead of the stored last-login
     * name.
     */
    public void deleteRemoteBindsForUser(String uid, String userName, List<String> remoteBindIds) {
        CommandRequest commandRequest = ServerRequestBuilder.buildDeleteRemoteBinds(context, uid, userName, remoteBindIds);
        if (commandRequest != null) {
            doRequestAsync(context, this, commandRequest);
        }
    }

    /**
     * 处理删除遥控绑定结果
     *
     * @param event 遥控绑定事件
     */
    public final void onEventMainThread(RemoteBindEvent event) {
        // Add and modify tasks take the same event type; any action other than DELETE is logged
        // and ignored here.
        if (RemoteBindEventAction.DELETE != event.getAction()) {
            Logger2.hLog().logError("NRemoteBindEvent action is:" + event.getAction()
                    + ",not " + RemoteBindEventAction.DELETE);
            return;
        }
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 30) {
            // Unregistered before the isUpdateData check, so an early return there still ends
            // event delivery to this task.
            unregisterEvent(this);
            if (isUpdateData(serial, event.getResult())) {
                return;
            }
            stopRequest(serial);
            onDeleteResult(event.getUid(), event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            Logger2.cLog().logError("onEventMainThread()-Serial not equal."
                    + "reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    /**
     * 删除遥控绑定
     *
     * @param uid    用户id
     * @param serial 命令序列号
     * @param result 结果
     */
    @Override
    protected final void onAsyncException(final String uid, final long serial, final int result) {
        // The failure event uses DELETE, command 30 and the original serial so the handler treats
        // it like a reply and onDeleteResult sees the failing result.
        EventBus.getDefault().post(new RemoteBindEvent(RemoteBindEventAction.DELETE,
                uid, 30, serial, result));
    }

    /**
     * 删除绑定结果
     *
     * @param uid    用户id
     * @param result 结果，0-成功，非0-其他
     */
    public abstract void onDeleteResult(String uid, int result);

}
