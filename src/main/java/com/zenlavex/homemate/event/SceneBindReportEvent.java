package com.zenlavex.homemate.event;

public class SceneBindReportEvent extends BaseEvent {
    public SceneBindReportEvent() { super(0, 0L, 0); }
}
