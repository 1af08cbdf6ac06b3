package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * Result of recovery family, posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class RecoveryFamilyEvent extends BaseEvent {
    public RecoveryFamilyEvent(BaseEvent baseEvent) {
        super(baseEvent);
    }
}
