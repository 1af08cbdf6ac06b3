/*
 * Ties the inherited sensor statistics to one week. The added week string and row identifier are
 * its only new state. getTime hands back the week, so code written against BaseAvgConcentration
 * can read the period without knowing the subclass.
 */
package com.zenlavex.homemate.bo.Concentration;

import java.io.Serializable;

/**
 * A CO/formaldehyde sensor's values of one week (table "sensorDataWeek").
 */
public class AvgConcentrationWeek extends BaseAvgConcentration implements Serializable {
    private static final long serialVersionUID = 1L;

    private String sensorDataWeekId;
    private String week;

    /**
     * Same value as getWeek, so a week that was never set reads as null here too.
     */
    @Override
    public String getTime() {
        return week;
    }

    public String getSensorDataWeekId() {
        return sensorDataWeekId;
    }

    public void setSensorDataWeekId(String sensorDataWeekId) {
        this.sensorDataWeekId = sensorDataWeekId;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    @Override
    public String toString() {
        return "AvgConcentrationWeek{" +
                "sensorDataWeekId='" + sensorDataWeekId + '\'' +
                ", week='" + week + '\'' +
                '}' + " " + super.toString();
    }
}
