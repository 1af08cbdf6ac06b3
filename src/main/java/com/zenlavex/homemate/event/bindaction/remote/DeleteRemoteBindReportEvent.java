package com.zenlavex.homemate.event.bindaction.remote;

import com.zenlavex.homemate.event.BaseEvent;

public class DeleteRemoteBindReportEvent extends BaseEvent {
    public DeleteRemoteBindReportEvent() { super(0, 0L, 0); }
}
