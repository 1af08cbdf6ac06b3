package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.MessageCommon;
import com.zenlavex.homemate.bo.MessageSecurity;

import java.util.List;

/**
 * Result of query search special data (cmd 250), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class QuerySearchSpecialDataEvent extends BaseEvent {
    private List<MessageCommon> messageCommonList;
    private List<MessageSecurity> messageSecurityList;

    public QuerySearchSpecialDataEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }

    public List<MessageCommon> getMessageCommonList() {
        return messageCommonList;
    }

    public List<MessageSecurity> getMessageSecurityList() {
        return messageSecurityList;
    }

    public void setMessageCommonList(List<MessageCommon> messageCommonList) {
        this.messageCommonList = messageCommonList;
    }

    public void setMessageSecurityList(List<MessageSecurity> messageSecurityList) {
        this.messageSecurityList = messageSecurityList;
    }

    @Override
    public String toString() {
        return "QuerySearchSpecialDataEvent{" +
                "messageCommonList=" + messageCommonList +
                ", messageSecurityList=" + messageSecurityList +
                "} " + super.toString();
    }
}
