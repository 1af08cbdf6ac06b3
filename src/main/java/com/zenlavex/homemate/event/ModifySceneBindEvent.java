package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.SceneBind;

import java.util.List;

/**
 * Result of modify scene bind (cmd 195), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class ModifySceneBindEvent extends BaseEvent {
    private String sceneNo;
    private List<SceneBind> successList;
    private List<BindFail> failList;
    private List<String> exitList;

    public ModifySceneBindEvent(int cmd, long serial, int result, String sceneNo, List<SceneBind> successList, List<BindFail> failList, List<String> exitList) {
        super(cmd, serial, result);
        this.sceneNo = sceneNo;
        this.successList = successList;
        this.failList = failList;
        this.exitList = exitList;
    }

    public List<String> getExitList() {
        return exitList;
    }

    public List<BindFail> getFailList() {
        return failList;
    }

    public List<SceneBind> getSuccessList() {
        return successList;
    }

    @Override
    public String toString() {
        return "ModifySceneBindEvent{" +
                "sceneNo=" + sceneNo +
                ", successList=" + successList +
                ", failList=" + failList +
                ", exitList=" + exitList +
                "} " + super.toString();
    }
}
