package com.zenlavex.homemate.event;

public class DeleteLinkageEvent extends BaseEvent {
    public DeleteLinkageEvent() { super(0, 0L, 0); }
}
