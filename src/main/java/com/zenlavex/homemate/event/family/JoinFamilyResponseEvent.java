package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.event.BaseEvent;

public class JoinFamilyResponseEvent extends BaseEvent {
    public JoinFamilyResponseEvent() { super(0, 0L, 0); }
}
