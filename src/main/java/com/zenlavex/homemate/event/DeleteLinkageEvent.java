package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.DeleteLinkageFail;

import java.util.List;

/**
 * Result of delete linkage (cmd 166), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class DeleteLinkageEvent extends BaseEvent {
    private String linkageId;
    private List<String> successList;
    private List<DeleteLinkageFail> failList;

    public DeleteLinkageEvent(String uid, String linkageId, int cmd, long serial, int result, List<String> successList, List<DeleteLinkageFail> failList) {
        super(cmd, serial, uid, result);
        this.linkageId = linkageId;
        this.successList = successList;
        this.failList = failList;
    }

    public List<DeleteLinkageFail> getFailList() {
        return failList;
    }

    public String getLinkageId() {
        return linkageId;
    }

    @Override
    public String toString() {
        return "DeleteLinkageEvent{" +
                "linkageId=" + linkageId +
                ", successList=" + successList +
                ", failList=" + failList +
                "} " + super.toString();
    }
}
