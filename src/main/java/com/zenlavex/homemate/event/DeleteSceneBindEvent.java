package com.zenlavex.homemate.event;

public class DeleteSceneBindEvent extends BaseEvent {
    public DeleteSceneBindEvent() { super(0, 0L, 0); }
}
