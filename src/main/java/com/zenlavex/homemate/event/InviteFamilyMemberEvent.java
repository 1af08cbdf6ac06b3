package com.zenlavex.homemate.event;

/**
 * Result of invite family member (cmd 93), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class InviteFamilyMemberEvent extends BaseEvent {
    private String inviteId;
    private String invitedToken;

    public InviteFamilyMemberEvent(int cmd, long serial, int result, String inviteId, String invitedToken) {
        super(cmd, serial, result);
        this.inviteId = inviteId;
        this.invitedToken = invitedToken;
    }

    public String getInviteId() {
        return inviteId;
    }

    public String getInvitedToken() {
        return invitedToken;
    }

    @Override
    public String toString() {
        return "InviteFamilyMemberEvent{" +
                "inviteId=" + inviteId +
                ", invitedToken=" + invitedToken +
                "} " + super.toString();
    }
}
