/*
 * Is built from a BaseEvent and then filled in through setters with a family list, a total, a type
 * and a user id. Callers must set these after construction, because the constructor leaves them at
 * null and zero.
 */
package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.event.BaseEvent;

import java.util.List;

/**
 * Result of query family, posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class QueryFamilyEvent extends BaseEvent {
    private List<Family> familyList;
    /**
     * Stays 0 until setTotal is called. It is held apart from familyList, so nothing here makes it
     * equal that list's size.
     */
    private int total;
    private int type;
    /**
     * Null until setUserId is called.
     */
    private String userId;

    public QueryFamilyEvent(BaseEvent baseEvent) {
        super(baseEvent);
    }

    public List<Family> getFamilyList() {
        return familyList;
    }

    public int getTotal() {
        return total;
    }

    public int getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public void setFamilyList(List<Family> familyList) {
        this.familyList = familyList;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "QueryFamilyEvent{" +
                "familyList=" + familyList +
                ", total=" + total +
                ", type=" + type +
                ", userId=" + userId +
                "} " + super.toString();
    }
}
