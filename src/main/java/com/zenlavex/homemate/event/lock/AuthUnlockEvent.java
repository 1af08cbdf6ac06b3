package com.zenlavex.homemate.event.lock;

import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.event.BaseEvent;

/**
 * Result of auth unlock (cmd 105), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class AuthUnlockEvent extends BaseEvent {
    private AuthUnlockData authUnlockData;
    private DoorUserData doorUserData;
    private String smsCode;

    public AuthUnlockEvent(AuthUnlockData authUnlockData, DoorUserData doorUserData, int cmd, long serial, String uid, int result, String smsCode) {
        super(cmd, serial, uid, result);
        this.authUnlockData = authUnlockData;
        this.doorUserData = doorUserData;
        this.smsCode = smsCode;
    }

    public AuthUnlockData getAuthUnlockData() {
        return authUnlockData;
    }

    public DoorUserData getDoorUserData() {
        return doorUserData;
    }

    @Override
    public String toString() {
        return "AuthUnlockEvent{" +
                "authUnlockData=" + authUnlockData +
                ", doorUserData=" + doorUserData +
                ", smsCode=" + smsCode +
                "} " + super.toString();
    }
}
