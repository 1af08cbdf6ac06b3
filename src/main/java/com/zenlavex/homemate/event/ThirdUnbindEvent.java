package com.zenlavex.homemate.event;

public class ThirdUnbindEvent extends BaseEvent {
    public ThirdUnbindEvent() { super(0, 0L, 0); }
}
