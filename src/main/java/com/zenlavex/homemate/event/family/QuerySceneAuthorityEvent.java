package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.event.BaseEvent;

public class QuerySceneAuthorityEvent extends BaseEvent {
    public QuerySceneAuthorityEvent() { super(0, 0L, 0); }
}
