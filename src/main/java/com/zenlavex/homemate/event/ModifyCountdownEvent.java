package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Countdown;

/**
 * Result of modify countdown (cmd 110), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class ModifyCountdownEvent extends BaseEvent {
    private Countdown countdown;

    public ModifyCountdownEvent(int cmd, long serial, int result, Countdown countdown) {
        super(cmd, serial, result);
        this.countdown = countdown;
    }

    public Countdown getCountdown() {
        return countdown;
    }

    @Override
    public String toString() {
        return "ModifyCountdownEvent{" +
                "countdown=" + countdown +
                "} " + super.toString();
    }
}
