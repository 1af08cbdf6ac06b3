package com.zenlavex.homemate.event;

public class RegisterEvent extends BaseEvent {
    public RegisterEvent() { super(0, 0L, 0); }
}
