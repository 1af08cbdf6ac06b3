/*
 * Sends an invite for one account and reports the integer result once the matching reply (command
 * 141) arrives. The command data is marked with state 2 before it goes out. cancel unregisters and
 * stops the request for callers that leave before a reply. Async send errors are posted as an
 * InviteUserEvent with command 141, so the handler reports them through onInviteUserResult like a
 * server result.
 */
package com.zenlavex.homemate.model;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.InviteUserEvent;

import de.greenrobot.event.EventBus;

public abstract class InviteUserRequest extends BaseRequest {

    private static final String TAG = InviteUserRequest.class.getSimpleName();
    private volatile String account;

    /**
     * 邀请用户
     *
     * @param account 被邀请用户账号
     */
    public void inviteUser(String account) {
        this.account = account;
        CommandRequest commandRequest = ServerRequestBuilder.buildInviteUser(mContext, account);
        // State is set on the built command before doRequestAsync, so the value goes out with the
        // first send.
        commandRequest.getCommandData().state = 2;
        doRequestAsync(mContext, this, commandRequest);
    }

    public final void cancel() {
        unregisterEvent(this);
        stopRequest();
    }

    public final void onEventMainThread(InviteUserEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 141) {
            stopRequest(serial);
            // Unregistering after stopRequest means this instance handles only this one reply.
            unregisterEvent(this);
            onInviteUserResult(event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            Logger2.getCommDebugLogger().logError("onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        EventBus.getDefault().post(new InviteUserEvent(141, serial, errorCode));
    }

    /**
     * @param result 命令执行结果
     */
    public abstract void onInviteUserResult(int result);
}
