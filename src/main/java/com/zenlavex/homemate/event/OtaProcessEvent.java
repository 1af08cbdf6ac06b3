package com.zenlavex.homemate.event;

public class OtaProcessEvent extends BaseEvent {
    public OtaProcessEvent() { super(0, 0L, 0); }
}
