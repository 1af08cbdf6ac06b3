package com.zenlavex.homemate.event;

import java.util.ArrayList;

/**
 * Result of new security (cmd 117), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class NewSecurityEvent extends BaseEvent {
    private String familyId;
    private int hubCount;
    private ArrayList<String> offList;

    public NewSecurityEvent(int cmd, long serial, String familyId, int result, int hubCount, ArrayList<String> offList) {
        super(cmd, serial, result);
        this.familyId = familyId;
        this.hubCount = hubCount;
        this.offList = offList;
    }

    public String getFamilyId() {
        return familyId;
    }

    public int getHubCount() {
        return hubCount;
    }

    public ArrayList<String> getOffList() {
        return offList;
    }

    @Override
    public String toString() {
        return "NewSecurityEvent{" +
                "familyId=" + familyId +
                ", hubCount=" + hubCount +
                ", offList=" + offList +
                "} " + super.toString();
    }
}
