package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.bo.QueryNotificationData;
import com.zenlavex.homemate.event.BaseEvent;

import java.util.List;

/**
 * Result of query notification auth, posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class QueryNotificationAuthEvent extends BaseEvent {
    private String familyId;
    private String objId;
    private List<QueryNotificationData> data;

    public QueryNotificationAuthEvent(BaseEvent baseEvent) {
        super(baseEvent);
    }

    public void setData(List<QueryNotificationData> data) {
        this.data = data;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    @Override
    public String toString() {
        return "QueryNotificationAuthEvent{" +
                "familyId=" + familyId +
                ", objId=" + objId +
                ", data=" + data +
                "} " + super.toString();
    }
}
