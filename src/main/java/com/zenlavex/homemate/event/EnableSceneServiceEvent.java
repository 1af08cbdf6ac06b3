package com.zenlavex.homemate.event;

public class EnableSceneServiceEvent extends BaseEvent {
    public EnableSceneServiceEvent() { super(0, 0L, 0); }
}
