package com.zenlavex.homemate.event;

public class DeleteFamilyMemberEvent extends BaseEvent {
    public DeleteFamilyMemberEvent() { super(0, 0L, 0); }
}
