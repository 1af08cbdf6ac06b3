package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.event.BaseEvent;

public class QueryFamilySceneAuthroityEvent extends BaseEvent {
    public QueryFamilySceneAuthroityEvent() { super(0, 0L, 0); }
}
