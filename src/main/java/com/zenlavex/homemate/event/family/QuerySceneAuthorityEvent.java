/*
 * Holds a scene authority list that is set after construction, on top of the fields taken from a
 * BaseEvent. The class has a setter but no getter, so it shows the list only in toString.
 */
package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.bo.authority.AuthorityScene;
import com.zenlavex.homemate.event.BaseEvent;

import java.util.List;

/**
 * Result of query scene authority, posted by ServerResponseHandler from the server's reply.
 */
public class QuerySceneAuthorityEvent extends BaseEvent {
    /**
     * Null until setAuthorityList runs.
     */
    private List<AuthorityScene> authorityList;

    public QuerySceneAuthorityEvent(BaseEvent baseEvent) {
        super(baseEvent);
    }

    public void setAuthorityList(List<AuthorityScene> authorityList) {
        this.authorityList = authorityList;
    }

    @Override
    public String toString() {
        return "QuerySceneAuthorityEvent{" +
                "authorityList=" + authorityList +
                "} " + super.toString();
    }
}
