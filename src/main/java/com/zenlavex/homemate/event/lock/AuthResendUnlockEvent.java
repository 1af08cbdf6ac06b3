package com.zenlavex.homemate.event.lock;

import com.zenlavex.homemate.event.BaseEvent;

public class AuthResendUnlockEvent extends BaseEvent {
    public AuthResendUnlockEvent() { super(0, 0L, 0); }
}
