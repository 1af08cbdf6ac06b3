/*
 * Holds a page of authority objects on top of an existing base event. The constructor takes only a
 * BaseEvent, so the list, total, authorityType, start and type are filled in afterwards through
 * setters. A reader that looks before they are set sees null and zeros.
 */
package com.zenlavex.homemate.event;

import java.util.List;

/**
 * Result of query authroity, posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class QueryAuthroityEvent extends BaseEvent {
    /**
     * This is a raw List, so the element type is not fixed here and readers must cast the items
     * themselves.
     */
    private List authorityObjectList;
    private int total;
    private int authorityType;
    private int start;
    private int type;

    public QueryAuthroityEvent(BaseEvent baseEvent) {
        // Builds this event from an existing event rather than from separate command, serial and
        // result values.
        super(baseEvent);
    }

    public List getAuthorityObjectList() {
        return authorityObjectList;
    }

    public int getTotal() {
        return total;
    }

    public void setAuthorityObjectList(List authorityObjectList) {
        this.authorityObjectList = authorityObjectList;
    }

    public void setAuthorityType(int authorityType) {
        this.authorityType = authorityType;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "QueryAuthroityEvent{" +
                "authorityObjectList=" + authorityObjectList +
                ", total=" + total +
                ", authorityType=" + authorityType +
                ", start=" + start +
                ", type=" + type +
                "} " + super.toString();
    }
}
