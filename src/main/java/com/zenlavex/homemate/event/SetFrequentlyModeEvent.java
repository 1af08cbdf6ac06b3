package com.zenlavex.homemate.event;

public class SetFrequentlyModeEvent extends BaseEvent {
    public SetFrequentlyModeEvent() { super(0, 0L, 0); }
}
