package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.event.BaseEvent;

public class DeleteFamilyEvent extends BaseEvent {
    public DeleteFamilyEvent() { super(0, 0L, 0); }
}
