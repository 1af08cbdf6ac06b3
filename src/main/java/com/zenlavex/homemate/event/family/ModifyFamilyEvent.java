/*
 * Pairs a Family with the base fields of an existing BaseEvent, so a handler can pass on cmd,
 * serial and result together with the family.
 */
package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.event.BaseEvent;

/**
 * Result of modify family, posted by ServerResponseHandler from the server's reply.
 */
public class ModifyFamilyEvent extends BaseEvent {
    private Family family;

    /**
     * The base state comes from the given event, not from separate cmd and serial arguments.
     */
    public ModifyFamilyEvent(BaseEvent baseEvent, Family family) {
        super(baseEvent);
        this.family = family;
    }

    public Family getFamily() {
        return family;
    }

    @Override
    public String toString() {
        return "ModifyFamilyEvent{" +
                "family=" + family +
                "} " + super.toString();
    }
}
