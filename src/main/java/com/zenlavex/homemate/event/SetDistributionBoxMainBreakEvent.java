package com.zenlavex.homemate.event;

public class SetDistributionBoxMainBreakEvent extends BaseEvent {
    public SetDistributionBoxMainBreakEvent() { super(0, 0L, 0); }
}
