package com.zenlavex.homemate.event;

public class TokenReportEvent extends BaseEvent {
    public TokenReportEvent() { super(0, 0L, 0); }
}
