package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * Result of modify authroity room (cmd 236), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class ModifyAuthroityRoomEvent extends BaseEvent {
    private int isAuthorized;
    private String roomId;

    public ModifyAuthroityRoomEvent(int cmd, long serial, int result, int isAuthorized, String roomId) {
        super(cmd, serial, result);
        this.isAuthorized = isAuthorized;
        this.roomId = roomId;
    }

    @Override
    public String toString() {
        return "ModifyAuthroityRoomEvent{" +
                "isAuthorized=" + isAuthorized +
                ", roomId=" + roomId +
                "} " + super.toString();
    }
}
