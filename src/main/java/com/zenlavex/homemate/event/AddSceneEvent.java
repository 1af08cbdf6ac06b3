package com.zenlavex.homemate.event;

public class AddSceneEvent extends BaseEvent {
    public AddSceneEvent() { super(0, 0L, 0); }
}
