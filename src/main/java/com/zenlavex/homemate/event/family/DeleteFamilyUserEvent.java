package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * Result of delete family user, posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class DeleteFamilyUserEvent extends BaseEvent {
    private String familyUserId;

    public DeleteFamilyUserEvent(BaseEvent baseEvent, String familyUserId) {
        super(baseEvent);
        this.familyUserId = familyUserId;
    }

    public String getFamilyUserId() {
        return familyUserId;
    }

    @Override
    public String toString() {
        return "DeleteFamilyUserEvent{" +
                "familyUserId=" + familyUserId +
                "} " + super.toString();
    }
}
