/*
 * Ties the inherited sensor statistics to one hour. Unlike the day, week and month variants, it
 * keeps no row identifier of its own, and getTime returns the hour string.
 */
package com.zenlavex.homemate.bo.Concentration;

import java.io.Serializable;

/**
 * A CO/formaldehyde sensor's values of one hour.
 */
public class AvgConcentrationHour extends BaseAvgConcentration implements Serializable {
    private static final long serialVersionUID = 1L;

    private String hour;

    @Override
    public String getTime() {
        return hour;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    @Override
    public String toString() {
        return "AvgConcentrationHour{" +
                "hour='" + hour + '\'' +
                '}' + " " + super.toString();
    }
}
