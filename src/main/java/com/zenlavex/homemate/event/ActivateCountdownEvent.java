package com.zenlavex.homemate.event;

/**
 * Result of activate countdown (cmd 112), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class ActivateCountdownEvent extends BaseEvent {
    private int updateTimeSec;

    public ActivateCountdownEvent(int cmd, long serial, int result, int updateTimeSec) {
        super(cmd, serial, result);
        this.updateTimeSec = updateTimeSec;
    }

    public int getUpdateTimeSec() {
        return updateTimeSec;
    }

    @Override
    public String toString() {
        return "ActivateCountdownEvent{" +
                "updateTimeSec=" + updateTimeSec +
                "} " + super.toString();
    }
}
