package com.zenlavex.homemate.event.danale;

import com.zenlavex.homemate.event.BaseEvent;

import java.util.List;

/**
 * Result of danale search user name (cmd 137), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class DanaleSearchUserNameEvent extends BaseEvent {
    private List<?> userNameList;

    public DanaleSearchUserNameEvent(int cmd, long serial, int result, List<?> userNameList) {
        super(cmd, serial, result);
        this.userNameList = userNameList;
    }

    public List<?> getUserNameList() {
        return userNameList;
    }

    @Override
    public String toString() {
        return "DanaleSearchUserNameEvent{" +
                "userNameList=" + userNameList +
                "} " + super.toString();
    }
}
