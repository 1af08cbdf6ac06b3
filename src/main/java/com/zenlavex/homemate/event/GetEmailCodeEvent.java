package com.zenlavex.homemate.event;

public class GetEmailCodeEvent extends BaseEvent {
    public GetEmailCodeEvent() { super(0, 0L, 0); }
}
