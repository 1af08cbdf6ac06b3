package com.zenlavex.homemate.event.bindaction.remote;

import com.zenlavex.homemate.event.BaseEvent;

public class NRemoteBindEvent extends BaseEvent {
    public NRemoteBindEvent() { super(0, 0L, 0); }
}
