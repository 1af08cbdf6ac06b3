package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Countdown;

/**
 * Result of add countdown (cmd 109), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class AddCountdownEvent extends BaseEvent {
    private Countdown countdown;

    public AddCountdownEvent(int cmd, long serial, int result, Countdown countdown) {
        super(cmd, serial, result);
        this.countdown = countdown;
    }

    public Countdown getCountdown() {
        return countdown;
    }

    @Override
    public String toString() {
        return "AddCountdownEvent{" +
                "countdown=" + countdown +
                "} " + super.toString();
    }
}
