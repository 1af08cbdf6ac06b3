package com.zenlavex.homemate.event;

public class SetMessagePushEvent extends BaseEvent {
    public SetMessagePushEvent() { super(0, 0L, 0); }
}
