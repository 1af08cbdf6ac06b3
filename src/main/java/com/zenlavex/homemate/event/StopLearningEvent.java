package com.zenlavex.homemate.event;

public class StopLearningEvent extends BaseEvent {
    public StopLearningEvent() { super(0, 0L, 0); }
}
