package com.zenlavex.homemate.event;

public class DistributionBoxDataQueryEvent extends BaseEvent {
    public DistributionBoxDataQueryEvent() { super(0, 0L, 0); }
}
