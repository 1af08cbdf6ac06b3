package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.event.BaseEvent;

/**
 * Result of add family, posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class AddFamilyEvent extends BaseEvent {
    private Family family;

    public AddFamilyEvent(BaseEvent baseEvent, Family family) {
        super(baseEvent);
        this.family = family;
    }

    public Family getFamily() {
        return family;
    }

    @Override
    public String toString() {
        return "AddFamilyEvent{" +
                "family=" + family +
                "} " + super.toString();
    }
}
