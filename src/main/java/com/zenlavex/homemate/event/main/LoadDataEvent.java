package com.zenlavex.homemate.event.main;

import com.zenlavex.homemate.event.BaseEvent;

public class LoadDataEvent extends BaseEvent {
    public LoadDataEvent() { super(0, 0L, 0); }
}
