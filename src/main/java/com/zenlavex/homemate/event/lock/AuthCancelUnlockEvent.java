package com.zenlavex.homemate.event.lock;

import com.zenlavex.homemate.event.BaseEvent;

public class AuthCancelUnlockEvent extends BaseEvent {
    public AuthCancelUnlockEvent() { super(0, 0L, 0); }
}
