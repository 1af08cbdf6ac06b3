package com.zenlavex.homemate.event;

public class CollectChannelEvent extends BaseEvent {
    public CollectChannelEvent() { super(0, 0L, 0); }
}
