package com.zenlavex.homemate.event;

/**
 * Posted when an air conditioner's state was changed from a control screen, so that the home page redraws it.
 */
public class AcStateChangedEvent {
    public AcStateChangedEvent() {
    }
}
