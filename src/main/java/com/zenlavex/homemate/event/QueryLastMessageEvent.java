/*
 * Holds a page of the latest messages for a family. The constructor sets only the command, serial
 * and result. The familyId, the message list and the paging numbers start, limit and total are
 * attached later through setters, so a subscriber sees them only if they were set before the event
 * was posted.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.MessageLast;

import java.util.List;

/**
 * Result of query last message (cmd 171), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class QueryLastMessageEvent extends BaseEvent {
    private String familyId;
    private List<MessageLast> messageList;
    /**
     * start and total are ints that default to 0, so an unset page reads as starting at 0 with a
     * total of 0.
     */
    private int start;
    /**
     * limit has a setter but no getter, and only toString reads it.
     */
    private int limit;
    private int total;

    public QueryLastMessageEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }

    public String getFamilyId() {
        return familyId;
    }

    public List<MessageLast> getMessageList() {
        return messageList;
    }

    public int getStart() {
        return start;
    }

    public int getTotal() {
        return total;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setMessageList(List<MessageLast> messageList) {
        this.messageList = messageList;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public String toString() {
        return "QueryLastMessageEvent{" +
                "familyId=" + familyId +
                ", messageList=" + messageList +
                ", start=" + start +
                ", limit=" + limit +
                ", total=" + total +
                "} " + super.toString();
    }
}
