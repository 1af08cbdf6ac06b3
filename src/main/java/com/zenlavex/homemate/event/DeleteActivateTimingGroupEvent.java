package com.zenlavex.homemate.event;

/**
 * Result of delete activate timing group (cmd 136, 135), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class DeleteActivateTimingGroupEvent extends BaseEvent {
    private String timingGroupId;

    public DeleteActivateTimingGroupEvent(int cmd, long serial, int result, String timingGroupId) {
        super(cmd, serial, result);
        this.timingGroupId = timingGroupId;
    }

    public String getTimingGroupId() {
        return timingGroupId;
    }

    @Override
    public String toString() {
        return "DeleteActivateTimingGroupEvent{" +
                "timingGroupId=" + timingGroupId +
                "} " + super.toString();
    }
}
