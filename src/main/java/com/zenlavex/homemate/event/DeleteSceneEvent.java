package com.zenlavex.homemate.event;

public class DeleteSceneEvent extends BaseEvent {
    public DeleteSceneEvent() { super(0, 0L, 0); }
}
