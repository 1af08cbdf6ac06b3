package com.zenlavex.homemate.event;

/**
 * Result of enable scene service (cmd 197), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class EnableSceneServiceEvent extends BaseEvent {
    private String sceneNo;

    public EnableSceneServiceEvent(int cmd, long serial, int result, String sceneNo) {
        super(cmd, serial, result);
        this.sceneNo = sceneNo;
    }

    public String getSceneNo() {
        return sceneNo;
    }

    @Override
    public String toString() {
        return "EnableSceneServiceEvent{" +
                "sceneNo=" + sceneNo +
                "} " + super.toString();
    }
}
