package com.zenlavex.homemate.event;

public class ActionEvent extends BaseEvent {
    public ActionEvent() { super(0, 0L, 0); }
}
