/*
 * Sends an invitation for an account to join a family in a given role, then reports the reply's
 * result, invite id and invited token to the subclass. inviteFamilyMember builds and sends the
 * command. onEventMainThread accepts only command 93 with a serial this request is waiting on,
 * stops the request, unregisters and calls back once. Send failures are posted as an event with
 * command 93 and an empty id and token, so they arrive through the same handler.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.InviteFamilyMemberEvent;

import de.greenrobot.event.EventBus;

/**
 * 邀请家庭成员.
 */
public abstract class InviteFamilyMemberRequest extends BaseRequest {

    private static final String TAG = InviteFamilyMemberRequest.class.getSimpleName();
    private Context context;
    private String userId;

    public InviteFamilyMemberRequest(Context context) {
        // The application context is used instead of the constructor argument, so the request does
        // not hold on to the caller's context.
        this.context = ViHomeApplication.getAppContext();
    }

    /**
     * 邀请家庭成员.
     *
     * @param familyId   家庭id
     * @param familyRole 家庭角色
     * @param account    账号
     */
    public void inviteFamilyMember(String familyId, int familyRole, String account) {
        // The stored value is the family id, not a user id; the handler does not read this field.
        this.userId = familyId;
        CommandRequest commandRequest = ServerRequestBuilder.buildInviteFamilyMember(context, familyId, familyRole, account);
        doRequestAsync(context, this, commandRequest);
    }

    public final void onEventMainThread(InviteFamilyMemberEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 93) {
            stopRequest(serial);
            // Event registration is dropped before the subclass callback, ending this instance's
            // handling of invite replies.
            unregisterEvent(this);
            onInviteFamilyMemberResult(serial, event.getResult(), event.getInviteId(), event.getInvitedToken());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            Logger2.getCommDebugLogger().logError("onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        // The error code takes the result slot, so the subclass sees it as a normal result with an
        // empty invite id and token.
        EventBus.getDefault().post(new InviteFamilyMemberEvent(93, serial, errorCode, "", ""));
    }

    /**
     * {@link InviteFamilyMemberRequest#inviteFamilyMember(String, int, String)}的结果回调
     *
     * @param serial    流水号
     * @param result    结果code.
     * @param inviteId  邀请id
     * @param invitedToken 被邀请用户的token
     */
    public abstract void onInviteFamilyMemberResult(long serial, int result, String inviteId, String invitedToken);
}
