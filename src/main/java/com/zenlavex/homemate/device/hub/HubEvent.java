/*
 * Carries a device uid, an event type code and an update status, none of which can change after
 * construction; HubUpgradeManager acts only on type 16 with status 1.
 */
package com.zenlavex.homemate.device.hub;

public class HubEvent {
    private String uid;

    private int type;
    private int updateStatus;


    public HubEvent(String uid, int type, int updateStatus) {
        this.uid = uid;
        this.type = type;
        this.updateStatus = updateStatus;
    }

    public int getType() {
        return type;
    }

    public int getUpdateStatus() {
        return updateStatus;
    }

    public String getUid() {
        return uid;
    }

    @Override
    public String toString() {
        return "HubEvent{" +
                "uid=" + uid +
                "type=" + type +
                ", updateStatus=" + updateStatus +
                '}';
    }
}
