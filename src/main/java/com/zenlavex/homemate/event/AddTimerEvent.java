package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Timing;

/**
 * Result of add timer, posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class AddTimerEvent extends BaseEvent {
    private Timing timing;

    public AddTimerEvent(int cmd, long serial, int result, Timing timing) {
        super(cmd, serial, result);
        this.timing = timing;
    }

    public Timing getTiming() {
        return timing;
    }

    @Override
    public String toString() {
        return "AddTimerEvent{" +
                "timing=" + timing +
                "} " + super.toString();
    }
}
