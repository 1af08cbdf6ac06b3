package com.zenlavex.homemate.event.danale;

import com.zenlavex.homemate.event.BaseEvent;

public class DanaleSearchUserNameEvent extends BaseEvent {
    public DanaleSearchUserNameEvent() { super(0, 0L, 0); }
}
