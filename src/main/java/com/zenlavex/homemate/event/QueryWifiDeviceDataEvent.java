package com.zenlavex.homemate.event;

public class QueryWifiDeviceDataEvent extends BaseEvent {
    public QueryWifiDeviceDataEvent() { super(0, 0L, 0); }
}
