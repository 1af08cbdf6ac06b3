package com.zenlavex.homemate.event;

public class StartLearningResultEvent extends BaseEvent {
    public StartLearningResultEvent() { super(0, 0L, 0); }
}
