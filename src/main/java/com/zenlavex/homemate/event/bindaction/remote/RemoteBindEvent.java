package com.zenlavex.homemate.event.bindaction.remote;

import com.zenlavex.homemate.event.BaseEvent;

public class RemoteBindEvent extends BaseEvent {
    public RemoteBindEvent() { super(0, 0L, 0); }
}
