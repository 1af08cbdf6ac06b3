package com.zenlavex.homemate.event.danale;

import com.zenlavex.homemate.event.BaseEvent;

public class DanaleGetTokenEvent extends BaseEvent {
    public DanaleGetTokenEvent() { super(0, 0L, 0); }
}
