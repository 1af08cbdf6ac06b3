package com.zenlavex.homemate.event;

public class DistributionBoxCacheDataEvent extends BaseEvent {
    public DistributionBoxCacheDataEvent() { super(0, 0L, 0); }
}
