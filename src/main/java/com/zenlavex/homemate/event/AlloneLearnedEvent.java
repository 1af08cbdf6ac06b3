package com.zenlavex.homemate.event;

public class AlloneLearnedEvent extends BaseEvent {
    public AlloneLearnedEvent() { super(0, 0L, 0); }
}
