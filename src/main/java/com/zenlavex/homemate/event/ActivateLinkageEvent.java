package com.zenlavex.homemate.event;

/**
 * Result of activate linkage (cmd 167), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class ActivateLinkageEvent extends BaseEvent {
    private String linkageId;
    private int updateTime;

    public ActivateLinkageEvent(int cmd, long serial, int result, String uid, String linkageId, int updateTime) {
        super(cmd, serial, uid, result);
        this.linkageId = linkageId;
        this.updateTime = updateTime;
    }

    public String getLinkageId() {
        return linkageId;
    }

    @Override
    public String toString() {
        return "ActivateLinkageEvent{" +
                "linkageId=" + linkageId +
                ", updateTime=" + updateTime +
                "} " + super.toString();
    }
}
