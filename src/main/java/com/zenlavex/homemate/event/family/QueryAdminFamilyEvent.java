package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.event.BaseEvent;

public class QueryAdminFamilyEvent extends BaseEvent {
    public QueryAdminFamilyEvent() { super(0, 0L, 0); }
}
