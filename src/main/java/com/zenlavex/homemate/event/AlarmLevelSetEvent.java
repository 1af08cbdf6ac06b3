package com.zenlavex.homemate.event;

/**
 * Result of alarm level set (cmd 149, 152), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class AlarmLevelSetEvent extends BaseEvent {
    private String targetId;
    private int levelValue;
    private int levelMode;

    public AlarmLevelSetEvent(int cmd, long serial, String uid, int result) {
        super(cmd, serial, uid, result);
    }

    public AlarmLevelSetEvent(int cmd, long serial, String uid, String targetId, int levelValue, int levelMode, int result) {
        super(cmd, serial, uid, result);
        this.targetId = targetId;
        this.levelValue = levelValue;
        this.levelMode = levelMode;
    }

    @Override
    public String toString() {
        return "AlarmLevelSetEvent{" +
                "targetId=" + targetId +
                ", levelValue=" + levelValue +
                ", levelMode=" + levelMode +
                "} " + super.toString();
    }
}
