package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.event.BaseEvent;

public class ModifyFamilyMemberEvent extends BaseEvent {
    public ModifyFamilyMemberEvent() { super(0, 0L, 0); }
}
