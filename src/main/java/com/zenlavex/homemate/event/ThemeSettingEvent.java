package com.zenlavex.homemate.event;

/**
 * Result of theme setting (cmd 271), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class ThemeSettingEvent extends BaseEvent {
    public ThemeSettingEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }
}
