package com.zenlavex.homemate.event;

public class SetPowerUpStateEvent extends BaseEvent {
    public SetPowerUpStateEvent() { super(0, 0L, 0); }
}
