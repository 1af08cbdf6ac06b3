package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * Result of join family response, posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class JoinFamilyResponseEvent extends BaseEvent {
    public JoinFamilyResponseEvent(BaseEvent baseEvent) {
        super(baseEvent);
    }
}
