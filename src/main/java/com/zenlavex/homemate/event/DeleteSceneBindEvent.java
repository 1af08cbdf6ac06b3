package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.BindFail;

import java.util.List;

/**
 * Result of delete scene bind (cmd 24), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class DeleteSceneBindEvent extends BaseEvent {
    private String sceneNo;
    private List<String> successList;
    private List<BindFail> failList;

    public DeleteSceneBindEvent(int cmd, long serial, int result, String sceneNo, List<String> successList, List<BindFail> failList) {
        super(cmd, serial, result);
        this.sceneNo = sceneNo;
        this.successList = successList;
        this.failList = failList;
    }

    public List<BindFail> getFailList() {
        return failList;
    }

    public List<String> getSuccessList() {
        return successList;
    }

    @Override
    public String toString() {
        return "DeleteSceneBindEvent{" +
                "sceneNo=" + sceneNo +
                ", successList=" + successList +
                ", failList=" + failList +
                "} " + super.toString();
    }
}
