package com.zenlavex.homemate.event;

/**
 * Result of set frequently mode (cmd 104), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class SetFrequentlyModeEvent extends BaseEvent {
    private long updateTime;

    public SetFrequentlyModeEvent(String uid, int cmd, long serial, int result, long updateTime) {
        super(cmd, serial, uid, result);
        this.updateTime = updateTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public String toString() {
        return "SetFrequentlyModeEvent{" +
                "updateTime=" + updateTime +
                "} " + super.toString();
    }
}
