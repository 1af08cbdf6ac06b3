package com.zenlavex.homemate.event;

/**
 * Posted when a controller's readings (current, voltage, power) were saved from a property report,
 * so that the distribution box screen reloads them.
 */
public class DataChangedEvent {
    public DataChangedEvent() {
    }
}
