package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.event.BaseEvent;

public class LeaveFamilyEvent extends BaseEvent {
    public LeaveFamilyEvent() { super(0, 0L, 0); }
}
