package com.zenlavex.homemate.event;

public class CancelCollectChannelEvent extends BaseEvent {
    public CancelCollectChannelEvent() { super(0, 0L, 0); }
}
