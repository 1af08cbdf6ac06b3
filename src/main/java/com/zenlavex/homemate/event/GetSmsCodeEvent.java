package com.zenlavex.homemate.event;

public class GetSmsCodeEvent extends BaseEvent {
    public GetSmsCodeEvent() { super(0, 0L, 0); }
}
