package com.zenlavex.homemate.event;

/**
 * Posted when the user picked another temperature unit.
 */
public class TemperatureUnitChangedEvent {
    private String unit;

    public TemperatureUnitChangedEvent(String unit) {
        this.unit = unit;
    }

    @Override
    public String toString() {
        return "TemperatureUnitChangedEvent{" +
                "unit=" + unit +
                '}';
    }
}
