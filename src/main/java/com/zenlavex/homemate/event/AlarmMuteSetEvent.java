package com.zenlavex.homemate.event;

/**
 * Result of alarm mute set (cmd 152), posted by ServerResponseHandler from the server's reply.
 */
public class AlarmMuteSetEvent extends BaseEvent {
    public AlarmMuteSetEvent(int cmd, long serial, String uid, int result) {
        super(cmd, serial, uid, result);
    }
}
