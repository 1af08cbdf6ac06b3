/*
 * Ties the inherited sensor statistics to one day. The added day string and row identifier are its
 * only new state. getTime hands back the day, so code written against BaseAvgConcentration can
 * read the period without knowing the subclass.
 */
package com.zenlavex.homemate.bo.Concentration;

import java.io.Serializable;

/**
 * A CO/formaldehyde sensor's values of one day (table "sensorDataDay").
 */
public class AvgConcentrationDay extends BaseAvgConcentration implements Serializable {
    private static final long serialVersionUID = 1L;

    private String sensorDataDayId;
    private String day;

    /**
     * Returns the same field as getDay, so an unset day gives null here as well.
     */
    @Override
    public String getTime() {
        return day;
    }

    public String getSensorDataDayId() {
        return sensorDataDayId;
    }

    public void setSensorDataDayId(String sensorDataDayId) {
        this.sensorDataDayId = sensorDataDayId;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    @Override
    public String toString() {
        return "AvgConcentrationDay{" +
                "sensorDataDayId='" + sensorDataDayId + '\'' +
                ", day='" + day + '\'' +
                '}' + " " + super.toString();
    }
}
