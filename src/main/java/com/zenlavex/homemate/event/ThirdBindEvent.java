package com.zenlavex.homemate.event;

public class ThirdBindEvent extends BaseEvent {
    public ThirdBindEvent() { super(0, 0L, 0); }
}
