package com.zenlavex.homemate.event;

public class StartLearningEvent extends BaseEvent {
    public StartLearningEvent() { super(0, 0L, 0); }
}
