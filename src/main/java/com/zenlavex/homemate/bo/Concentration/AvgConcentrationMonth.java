/*
 * Ties the inherited sensor statistics to one month. The added month string and row identifier are
 * its only new state. getTime hands back the month, so code written against BaseAvgConcentration
 * can read the period without knowing the subclass.
 */
package com.zenlavex.homemate.bo.Concentration;

import java.io.Serializable;

/**
 * A CO/formaldehyde sensor's values of one month (table "sensorDataMonth").
 */
public class AvgConcentrationMonth extends BaseAvgConcentration implements Serializable {
    private static final long serialVersionUID = 1L;

    private String sensorDataMonthId;
    private String month;

    /**
     * Same value as getMonth, so a month that was never set reads as null here too.
     */
    @Override
    public String getTime() {
        return month;
    }

    public String getSensorDataMonthId() {
        return sensorDataMonthId;
    }

    public void setSensorDataMonthId(String sensorDataMonthId) {
        this.sensorDataMonthId = sensorDataMonthId;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    @Override
    public String toString() {
        return "AvgConcentrationMonth{" +
                "sensorDataMonthId='" + sensorDataMonthId + '\'' +
                ", month='" + month + '\'' +
                '}' + " " + super.toString();
    }
}
