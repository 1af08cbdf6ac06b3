package com.zenlavex.homemate.event.danale;

import com.zenlavex.homemate.event.BaseEvent;

public class DanaleQueryShareUsersEvent extends BaseEvent {
    public DanaleQueryShareUsersEvent() { super(0, 0L, 0); }
}
