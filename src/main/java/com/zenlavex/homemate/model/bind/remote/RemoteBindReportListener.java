/*
 * Receives add and modify bind reports, stores successful binds in RemoteBindDao and passes the
 * outcome to a single RemoteBindListener. setListener stores the listener and registers for
 * events; stopListening unregisters. RemoteBindController is one such listener and uses the
 * isAddRemoteBind flag to decide which side has finished.
 */
package com.zenlavex.homemate.model.bind.remote;

import android.content.Context;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.control.listener.RemoteBindListener;
import com.zenlavex.homemate.dao.RemoteBindDao;
import com.zenlavex.homemate.event.bindaction.remote.RemoteBindReportEvent;
import com.zenlavex.homemate.model.base.CommandHandler;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.List;

/**
 * 遥控绑定上报监听器，新增和修改操作都是同一个上报监听器
 *
 */
public class RemoteBindReportListener extends CommandHandler {

    private RemoteBindListener listener;

    public RemoteBindReportListener(Context mContext) {
        if (mContext == null) {
            throw new NullPointerException("Context is null.");
        }
        this.mContext = mContext;
    }

    public void setListener(RemoteBindListener listener) {
        this.listener = listener;
        registerEvent(this);
    }

    public void stopListening() {
        unregisterEvent(this);
    }

    public final void onEventMainThread(RemoteBindReportEvent event) {
        Logger2.cLog().logDebug((Object) ("onEventMainThread()-event:" + event));
        long serial = event.getSerial();
        String uid = event.getUid();
        int result = event.getResult();
        int cmd = event.getCmd();
        // returnResult is given 0 here, whatever result the event carries.
        returnResult(uid, cmd, serial, 0);

        List<RemoteBind> successBinds = null;
        List<BindFail> failBinds = null;
        // 44 为添加绑定的上报，其余为修改绑定
        boolean isAddRemoteBind = cmd == 44;
        // On a non-zero result nothing is saved and both lists reach the listener as null.
        if (result == 0) {
            successBinds = event.getSuccessBinds();
            if (!CollectionUtils.isEmpty(successBinds)) {
                if (CollectionUtils.isNotEmpty(successBinds)) {
                    for (RemoteBind bind :successBinds){
                        Logger2.wLog().logInfo((Object) ("处理遥控器绑定成功"+bind ));
                    }


                }
                // Saved here before the listener runs; RemoteBindController saves the same list
                // again when there are no failures.
                new RemoteBindDao().saveAll(successBinds);
            }
            failBinds = event.getFailBinds();
        }
        if (listener != null) {
            listener.onRemoteBindResult(uid, isAddRemoteBind, result, successBinds, failBinds);
        }
    }
}
