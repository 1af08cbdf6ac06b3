package com.zenlavex.homemate.event;

import java.util.List;

/**
 * Result of controller query power (cmd 159), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class ControllerQueryPowerEvent extends BaseEvent {
    private List<?> configures;

    public ControllerQueryPowerEvent(int cmd, long serial, String uid, int result, List<?> configures) {
        super(cmd, serial, uid, result);
        this.configures = configures;
    }

    @Override
    public String toString() {
        return "ControllerQueryPowerEvent{" +
                "configures=" + configures +
                "} " + super.toString();
    }
}
