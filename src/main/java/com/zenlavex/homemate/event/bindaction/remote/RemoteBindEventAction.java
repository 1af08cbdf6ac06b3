package com.zenlavex.homemate.event.bindaction.remote;

import com.zenlavex.homemate.event.BaseEvent;

public class RemoteBindEventAction extends BaseEvent {
    public RemoteBindEventAction() { super(0, 0L, 0); }
}
