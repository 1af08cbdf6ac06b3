package com.zenlavex.homemate.event;

public class DeleteSceneBindReportEvent extends BaseEvent {
    public DeleteSceneBindReportEvent() { super(0, 0L, 0); }
}
