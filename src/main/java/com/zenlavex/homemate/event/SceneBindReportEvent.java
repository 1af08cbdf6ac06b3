/*
 * Holds one scene bind report for a uid: the binds the server accepted, the failed binds, and an
 * exit list of strings, all set once in the constructor with no setters. The lists are kept and
 * handed out as the same references, so a subscriber that edits one changes it for every other
 * holder of the same event.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.SceneBind;

import java.util.List;

/**
 * Result of scene bind report, posted by ServerResponseHandler from the server's reply.
 */
public class SceneBindReportEvent extends BaseEvent {
    private List<SceneBind> successSceneBinds;
    private List<BindFail> failBinds;
    private List<String> exitList;

    public SceneBindReportEvent(String uid, int cmd, long serial, int result, List<SceneBind> successSceneBinds, List<BindFail> failBinds, List<String> exitList) {
        // uid comes first among these arguments but goes to the base third, after cmd and serial.
        super(cmd, serial, uid, result);
        this.successSceneBinds = successSceneBinds;
        this.failBinds = failBinds;
        this.exitList = exitList;
    }

    public List<String> getExitList() {
        return exitList;
    }

    public List<BindFail> getFailBinds() {
        return failBinds;
    }

    public List<SceneBind> getSuccessSceneBinds() {
        return successSceneBinds;
    }

    @Override
    public String toString() {
        return "SceneBindReportEvent{" +
                "successSceneBinds=" + successSceneBinds +
                ", failBinds=" + failBinds +
                ", exitList=" + exitList +
                "} " + super.toString();
    }
}
