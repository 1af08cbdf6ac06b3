package com.zenlavex.homemate.event;

public class ThirdRegisterEvent extends BaseEvent {
    public ThirdRegisterEvent() { super(0, 0L, 0); }
}
