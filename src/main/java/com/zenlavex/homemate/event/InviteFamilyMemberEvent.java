package com.zenlavex.homemate.event;

public class InviteFamilyMemberEvent extends BaseEvent {
    public InviteFamilyMemberEvent() { super(0, 0L, 0); }
}
