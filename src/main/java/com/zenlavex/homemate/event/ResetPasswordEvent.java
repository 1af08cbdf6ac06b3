package com.zenlavex.homemate.event;

public class ResetPasswordEvent extends BaseEvent {
    public ResetPasswordEvent() { super(0, 0L, 0); }
}
