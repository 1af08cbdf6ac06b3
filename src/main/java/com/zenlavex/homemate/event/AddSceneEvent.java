package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Scene;

/**
 * Result of add scene (cmd 191, 19), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class AddSceneEvent extends BaseEvent {
    private Scene scene;
    private int limitCount;

    public AddSceneEvent(String uid, Scene scene, int cmd, long serial, int result, int limitCount) {
        super(cmd, serial, uid, result);
        this.scene = scene;
        this.limitCount = limitCount;
    }

    public Scene getScene() {
        return scene;
    }

    @Override
    public String toString() {
        return "AddSceneEvent{" +
                "scene=" + scene +
                ", limitCount=" + limitCount +
                "} " + super.toString();
    }
}
