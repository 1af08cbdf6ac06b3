package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.bo.authority.AuthorityScene;
import com.zenlavex.homemate.event.BaseEvent;

import java.util.List;

/**
 * Result of query family scene authroity, posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class QueryFamilySceneAuthroityEvent extends BaseEvent {
    private List<AuthorityScene> authorityScenes;

    public QueryFamilySceneAuthroityEvent(BaseEvent baseEvent) {
        super(baseEvent);
    }

    public List<AuthorityScene> getAuthorityScenes() {
        return authorityScenes;
    }

    public void setAuthorityScenes(List<AuthorityScene> authorityScenes) {
        this.authorityScenes = authorityScenes;
    }

    @Override
    public String toString() {
        return "QueryFamilySceneAuthroityEvent{" +
                "authorityScenes=" + authorityScenes +
                "} " + super.toString();
    }
}
