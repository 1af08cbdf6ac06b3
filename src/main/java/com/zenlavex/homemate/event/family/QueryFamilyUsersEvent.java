package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.event.BaseEvent;

import java.util.List;

/**
 * Result of query family users, posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class QueryFamilyUsersEvent extends BaseEvent {
    private List<FamilyMember> familyUsersList;

    public QueryFamilyUsersEvent(BaseEvent baseEvent) {
        super(baseEvent);
    }

    public List<FamilyMember> getFamilyUsersList() {
        return familyUsersList;
    }

    public void setFamilyUsersList(List<FamilyMember> familyUsersList) {
        this.familyUsersList = familyUsersList;
    }

    @Override
    public String toString() {
        return "QueryFamilyUsersEvent{" +
                "familyUsersList=" + familyUsersList +
                "} " + super.toString();
    }
}
