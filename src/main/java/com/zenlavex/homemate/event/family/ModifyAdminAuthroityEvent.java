package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.event.BaseEvent;

public class ModifyAdminAuthroityEvent extends BaseEvent {
    public ModifyAdminAuthroityEvent() { super(0, 0L, 0); }
}
