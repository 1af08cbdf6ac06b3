package com.zenlavex.homemate.event;

public class LogoutEvent extends BaseEvent {
    public LogoutEvent() { super(0, 0L, 0); }
}
