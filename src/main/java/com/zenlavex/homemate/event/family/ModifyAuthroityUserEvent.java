package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.event.BaseEvent;

public class ModifyAuthroityUserEvent extends BaseEvent {
    public ModifyAuthroityUserEvent() { super(0, 0L, 0); }
}
