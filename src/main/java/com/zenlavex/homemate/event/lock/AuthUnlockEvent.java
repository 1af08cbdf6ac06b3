package com.zenlavex.homemate.event.lock;

import com.zenlavex.homemate.event.BaseEvent;

public class AuthUnlockEvent extends BaseEvent {
    public AuthUnlockEvent() { super(0, 0L, 0); }
}
