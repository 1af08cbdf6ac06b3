package com.zenlavex.homemate.event;

import java.io.Serializable;
import java.util.List;

/**
 * Result of delete group (cmd 312), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class DeleteGroupEvent extends BaseEvent {
    private String userId;
    private String groupId;
    private List<String> successList;
    private List<FailInfo> failList;

    public DeleteGroupEvent(int cmd, long serial, int result, String userId, String groupId) {
        super(cmd, serial, result);
        this.userId = userId;
        this.groupId = groupId;
    }

    public String getUserId() {
        return userId;
    }

    public String getGroupId() {
        return groupId;
    }

    public List<String> getSuccessList() {
        return successList;
    }

    public List<FailInfo> getFailList() {
        return failList;
    }

    /**
     * One member that could not be removed from the group, as the reply's failList holds it.
     */
    public static class FailInfo implements Serializable {
        private int code;

        public int getCode() {
            return code;
        }
    }

    @Override
    public String toString() {
        return "DeleteGroupEvent{" +
                "userId=" + userId +
                ", groupId=" + groupId +
                ", successList=" + successList +
                ", failList=" + failList +
                "} " + super.toString();
    }
}
