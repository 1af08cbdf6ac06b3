package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.event.BaseEvent;

public class DeleteFamilyUserEvent extends BaseEvent {
    public DeleteFamilyUserEvent() { super(0, 0L, 0); }
}
