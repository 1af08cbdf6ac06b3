package com.zenlavex.homemate.event;

public class CheckSmsCodeEvent extends BaseEvent {
    public CheckSmsCodeEvent() { super(0, 0L, 0); }
}
