package com.zenlavex.homemate.event;

/**
 * Result of delete user (cmd 35), posted by ServerResponseHandler from the server's reply.
 */
public class DeleteUserEvent extends BaseEvent {
    private String userId;

    public DeleteUserEvent(int cmd, long serial, int result, String userId) {
        super(cmd, serial, result);
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "DeleteUserEvent{" +
                "userId=" + userId +
                "} " + super.toString();
    }
}
