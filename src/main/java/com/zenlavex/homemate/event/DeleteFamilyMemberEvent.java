package com.zenlavex.homemate.event;

/**
 * Result of delete family member (cmd 94), posted by ServerResponseHandler from the server's reply.
 */
public class DeleteFamilyMemberEvent extends BaseEvent {
    private String userToken;

    public DeleteFamilyMemberEvent(int cmd, long serial, int result, String userToken) {
        super(cmd, serial, result);
        this.userToken = userToken;
    }

    @Override
    public String toString() {
        return "DeleteFamilyMemberEvent{" +
                "userToken=" + userToken +
                "} " + super.toString();
    }
}
