package com.zenlavex.homemate.event;

public class CheckEmailCodeEvent extends BaseEvent {
    public CheckEmailCodeEvent() { super(0, 0L, 0); }
}
