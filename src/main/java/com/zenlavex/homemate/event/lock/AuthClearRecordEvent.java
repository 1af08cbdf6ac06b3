package com.zenlavex.homemate.event.lock;

import com.zenlavex.homemate.event.BaseEvent;

public class AuthClearRecordEvent extends BaseEvent {
    public AuthClearRecordEvent() { super(0, 0L, 0); }
}
