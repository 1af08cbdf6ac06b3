package com.zenlavex.homemate.event;

public class BrightnessControlEvent extends BaseEvent {
    public BrightnessControlEvent() { super(0, 0L, 0); }
}
