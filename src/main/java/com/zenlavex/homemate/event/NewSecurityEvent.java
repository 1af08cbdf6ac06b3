package com.zenlavex.homemate.event;

public class NewSecurityEvent extends BaseEvent {
    public NewSecurityEvent() { super(0, 0L, 0); }
}
