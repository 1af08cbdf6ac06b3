package com.zenlavex.homemate.event;

public class UserBindEvent extends BaseEvent {
    public UserBindEvent() { super(0, 0L, 0); }
}
