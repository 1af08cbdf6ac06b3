package com.zenlavex.homemate.event.bindaction.remote;

import com.zenlavex.homemate.event.BaseEvent;

public class RemoteBindReportEvent extends BaseEvent {
    public RemoteBindReportEvent() { super(0, 0L, 0); }
}
