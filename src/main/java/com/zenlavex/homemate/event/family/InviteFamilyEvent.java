package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.event.BaseEvent;

public class InviteFamilyEvent extends BaseEvent {
    public InviteFamilyEvent() { super(0, 0L, 0); }
}
