package com.zenlavex.homemate.event;

public class FamilyMemberResponseEvent extends BaseEvent {
    public FamilyMemberResponseEvent() { super(0, 0L, 0); }
}
