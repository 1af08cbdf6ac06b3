package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.event.BaseEvent;

public class JoinFamilyEvent extends BaseEvent {
    public JoinFamilyEvent() { super(0, 0L, 0); }
}
