package com.zenlavex.homemate.event;

public class FeedBackEvent extends BaseEvent {
    public FeedBackEvent() { super(0, 0L, 0); }
}
