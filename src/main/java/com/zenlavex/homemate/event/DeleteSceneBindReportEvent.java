/*
 * Carries the outcome of a delete-scene-bind report: the ids of the scene binds in the reply and
 * the binds that failed, next to the command, serial, uid and result held by BaseEvent.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.BindFail;

import java.util.List;

/**
 * Result of delete scene bind report, posted by ServerResponseHandler from the server's reply.
 */
public class DeleteSceneBindReportEvent extends BaseEvent {
    private List<String> sceneBindIds;
    private List<BindFail> failBinds;

    /**
     * Takes uid first but passes it to BaseEvent third, after cmd and serial; both lists are
     * stored as the caller's own references.
     */
    public DeleteSceneBindReportEvent(String uid, int cmd, long serial, int result, List<String> sceneBindIds, List<BindFail> failBinds) {
        super(cmd, serial, uid, result);
        this.sceneBindIds = sceneBindIds;
        this.failBinds = failBinds;
    }

    public List<BindFail> getFailBinds() {
        return failBinds;
    }

    public List<String> getSceneBindIds() {
        return sceneBindIds;
    }

    @Override
    public String toString() {
        return "DeleteSceneBindReportEvent{" +
                "sceneBindIds=" + sceneBindIds +
                ", failBinds=" + failBinds +
                "} " + super.toString();
    }
}
