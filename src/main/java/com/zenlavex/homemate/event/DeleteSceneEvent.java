package com.zenlavex.homemate.event;

/**
 * Result of delete scene (cmd 193, 21), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class DeleteSceneEvent extends BaseEvent {
    private String sceneNo;

    public DeleteSceneEvent(String uid, String sceneNo, int cmd, long serial, int result) {
        super(cmd, serial, uid, result);
        this.sceneNo = sceneNo;
    }

    public String getSceneNo() {
        return sceneNo;
    }

    @Override
    public String toString() {
        return "DeleteSceneEvent{" +
                "sceneNo=" + sceneNo +
                "} " + super.toString();
    }
}
