package com.zenlavex.homemate.event;

import org.json.JSONObject;

/**
 * Result of add floor and room (cmd 52), posted by ServerResponseHandler from the server's reply.
 */
public class AddFloorAndRoomEvent extends BaseEvent {
    public AddFloorAndRoomEvent(int cmd, long serial, int result, JSONObject jsonObject) {
        super(cmd, serial, result);
        setPayloadJson(jsonObject);
    }
}
