package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.event.BaseEvent;

public class ModifyFamilyEvent extends BaseEvent {
    public ModifyFamilyEvent() { super(0, 0L, 0); }
}
