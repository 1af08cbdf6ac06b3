package com.zenlavex.homemate.event;

public class InviteUserEvent extends BaseEvent {
    public InviteUserEvent() { super(0, 0L, 0); }
}
