/*
 * Deletes one remote bind by id on the server and, on success, removes the matching local row. The
 * user name is read from the last login, and the request is sent only if the builder returns one.
 * The answer comes back as an NRemoteBindEvent with command 221, which the handler matches by
 * serial. The handler unregisters once a matching event arrives.
 */
package com.zenlavex.homemate.model.bind.remote;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.RemoteBindDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.bindaction.remote.NRemoteBindEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.prefs.UserAccountStore;

import de.greenrobot.event.EventBus;

/**
 * 请求删除遥控绑定
 *
 */
public class DeleteRemoteBindByIdTask extends BaseRequest {
    private final static String TAG = "g";
    private Context context;

    public DeleteRemoteBindByIdTask(Context context) {
        this.context = context;
    }

    /**
     * 删除单个遥控绑定
     *
     * @param uid          用户id
     * @param remoteBindId 遥控绑定id
     */
    public void deleteRemoteBindById(String uid, String remoteBindId) {
        // Read at call time, so it follows whichever account logged in last.
        String userName = UserAccountStore.getLastLoginUserName(context);
        CommandRequest commandRequest = ServerRequestBuilder.buildDeleteRemoteBindById(context, uid, userName, remoteBindId);
        // When the builder returns null nothing is sent.
        if (commandRequest != null) {
            doRequestAsync(context, this, commandRequest);
        }
    }

    /**
     * 处理删除遥控绑定结果
     *
     * @param event 遥控绑定事件
     */
    public final void onEventMainThread(NRemoteBindEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 221) {
            unregisterEvent(this);
            if (isUpdateData(serial, event.getResult())) {
                return;
            }
            stopRequest(serial);
            if (event.isSuccess()) {
                // The id comes from the event, so the local delete follows what the reply names
                // rather than the argument given to deleteRemoteBindById.
                new RemoteBindDao().deleteByRemoteBindId(event.getRemoteBindId());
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
     * 删除遥控绑定
     *
     * @param uid    用户id
     * @param serial 命令序列号
     * @param result 结果
     */
    @Override
    protected final void onAsyncException(final String uid, final long serial, final int result) {
        // The failure event keeps command 221 and the serial so onEventMainThread handles it like
        // a reply; its bind id is an empty string.
        EventBus.getDefault().post(new NRemoteBindEvent(
                new BaseEvent(221, serial, uid, result), ""));
    }

}
