/*
 * Extends the clothes horse status with four countdown times, so one object carries both the
 * status fields and the remaining time of lighting, sterilizing, heat drying and wind drying.
 * Callers fill the inherited fields through the parent's setters and these four through their own.
 */
package com.zenlavex.homemate.bo.clotheshorse;

import java.io.Serializable;

/**
 * The whole status of a clothes horse as the server reports it: its status (table
 * "clotheShorseStatus") and its countdowns (table "clotheShorseCountdown").
 */
public class ClotheShorseAllStatus extends ClotheShorseStatus implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Stored as an int with no unit or range applied here; 0 is both the default and any value set
     * as 0.
     */
    private int lightingTime;
    private int sterilizingTime;
    private int heatDryingTime;
    private int windDryingTime;

    public int getLightingTime() {
        return lightingTime;
    }

    public void setLightingTime(int lightingTime) {
        this.lightingTime = lightingTime;
    }

    public int getSterilizingTime() {
        return sterilizingTime;
    }

    public void setSterilizingTime(int sterilizingTime) {
        this.sterilizingTime = sterilizingTime;
    }

    public int getHeatDryingTime() {
        return heatDryingTime;
    }

    public void setHeatDryingTime(int heatDryingTime) {
        this.heatDryingTime = heatDryingTime;
    }

    public int getWindDryingTime() {
        return windDryingTime;
    }

    public void setWindDryingTime(int windDryingTime) {
        this.windDryingTime = windDryingTime;
    }

    @Override
    public String toString() {
        // Prints the four times first, then the ClotheShorseStatus text, which in turn ends with
        // its own superclass's toString.
        return "ClotheShorseAllStatus{" +
                "lightingTime=" + lightingTime +
                ", sterilizingTime=" + sterilizingTime +
                ", heatDryingTime=" + heatDryingTime +
                ", windDryingTime=" + windDryingTime +
                '}' + " " + super.toString();
    }
}
