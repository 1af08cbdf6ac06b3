package com.zenlavex.homemate.event;

public class DeleteIrKeyEvent extends BaseEvent {
    public DeleteIrKeyEvent() { super(0, 0L, 0); }
}
