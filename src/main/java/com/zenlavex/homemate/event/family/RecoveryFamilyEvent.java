package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.event.BaseEvent;

public class RecoveryFamilyEvent extends BaseEvent {
    public RecoveryFamilyEvent() { super(0, 0L, 0); }
}
