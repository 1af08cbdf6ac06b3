package com.zenlavex.homemate.event;

public class SetSecurityWarningEvent extends BaseEvent {
    public SetSecurityWarningEvent() { super(0, 0L, 0); }
}
