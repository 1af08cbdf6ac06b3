package com.zenlavex.homemate.event;

public class ModifyNicknameEvent extends BaseEvent {
    public ModifyNicknameEvent() { super(0, 0L, 0); }
}
