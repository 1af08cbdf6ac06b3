package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.event.BaseEvent;

public class QueryFamilyRoomAuthroityEvent extends BaseEvent {
    public QueryFamilyRoomAuthroityEvent() { super(0, 0L, 0); }
}
