/*
 * Reports one wifi update step for a uid: a progress value and an error reason string, both fixed
 * in the constructor.
 */
package com.zenlavex.homemate.event;

/**
 * Result of wifi update (cmd 76), posted by ServerResponseHandler from the server's reply.
 */
public class WifiUpdateEvent extends BaseEvent {
    private int progress;
    private String errorReason;

    public WifiUpdateEvent(int cmd, long serial, int result, String uid, int progress, String errorReason) {
        // This constructor takes uid after result, but the base gets uid before result.
        super(cmd, serial, uid, result);
        this.progress = progress;
        this.errorReason = errorReason;
    }

    public String getErrorReason() {
        return errorReason;
    }

    @Override
    public String toString() {
        return "WifiUpdateEvent{" +
                "progress=" + progress +
                ", errorReason=" + errorReason +
                "} " + super.toString();
    }
}
