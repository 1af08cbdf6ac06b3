package com.zenlavex.homemate.event;

public class InfoPushEvent extends BaseEvent {
    public InfoPushEvent() { super(0, 0L, 0); }
}
