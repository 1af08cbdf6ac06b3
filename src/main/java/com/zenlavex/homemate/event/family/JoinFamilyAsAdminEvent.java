package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.event.BaseEvent;

public class JoinFamilyAsAdminEvent extends BaseEvent {
    public JoinFamilyAsAdminEvent() { super(0, 0L, 0); }
}
