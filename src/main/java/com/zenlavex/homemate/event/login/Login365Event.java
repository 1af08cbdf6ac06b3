package com.zenlavex.homemate.event.login;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * Result of the background sign-in to the server, posted by the service for the main screen; the
 * event's result and serverLoginResult both hold it.
 */
public class Login365Event extends BaseEvent {
    private int serverLoginResult;

    public Login365Event(int serverLoginResult) {
        super(0, 0L, serverLoginResult);
        this.serverLoginResult = serverLoginResult;
    }

    public int getServerLoginResult() {
        return serverLoginResult;
    }

    @Override
    public String toString() {
        return "Login365Event{" +
                "serverLoginResult=" + serverLoginResult +
                "} " + super.toString();
    }
}
