package com.zenlavex.homemate.event;

public class GetSecurityCallCountEvent extends BaseEvent {
    public GetSecurityCallCountEvent() { super(0, 0L, 0); }
}
