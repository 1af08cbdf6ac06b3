package com.zenlavex.homemate.ap;

/**
 * Measurement data that a detector sends over its AP link (cmd 0x8F), read with the JSON keys of
 * {@link ApConstants}.
 */
public class EntityMeasureData {
    private int batteryValue;
    private int usageTime;
    private int coConcentration;
    private int hchoConcentration;
    private int temperature;
    private int humidity;
    private int alarmLevel;

    @Override
    public String toString() {
        return "EntityMeasureData{batteryValue=" + batteryValue + ", usageTime=" + usageTime
                + ", coConcentration=" + coConcentration + ", hchoConcentration=" + hchoConcentration
                + ", temperature=" + temperature + ", humidity=" + humidity + ", alarmLevel=" + alarmLevel + "}";
    }
}
