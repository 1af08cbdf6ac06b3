package com.zenlavex.homemate.event;

/**
 * Result of set sub device type (cmd 218), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class SetSubDeviceTypeEvent extends BaseEvent {
    public SetSubDeviceTypeEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }
}
