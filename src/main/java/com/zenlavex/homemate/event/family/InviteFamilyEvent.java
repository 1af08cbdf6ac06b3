package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * Result of invite family, posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class InviteFamilyEvent extends BaseEvent {
    private String userName;
    private String nickname;

    public InviteFamilyEvent(BaseEvent baseEvent, String userName, String nickname) {
        super(baseEvent);
        this.userName = userName;
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUserName() {
        return userName;
    }

    @Override
    public String toString() {
        return "InviteFamilyEvent{" +
                "userName=" + userName +
                ", nickname=" + nickname +
                "} " + super.toString();
    }
}
