package com.zenlavex.homemate.event.lock;

import com.zenlavex.homemate.event.BaseEvent;

public class AuthSetNameEvent extends BaseEvent {
    public AuthSetNameEvent() { super(0, 0L, 0); }
}
