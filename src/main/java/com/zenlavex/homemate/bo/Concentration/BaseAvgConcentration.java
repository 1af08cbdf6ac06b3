/*
 * Holds the summary figures shared by the day, week, month and hour records, tagged with user,
 * family and device identifiers. Averages are kept as float, and minimums and maximums as int, for
 * CO, HCHO, humidity and temperature, with one more average for the distribution box. Subclasses
 * add only the period and expose it through getTime, so callers can handle every period through
 * this one type. Each field keeps its Java default (null, 0 or false) until a setter runs, so the
 * getters cannot tell a zero reading from a value that was never set.
 */
package com.zenlavex.homemate.bo.Concentration;

import com.zenlavex.homemate.bo.BaseBo;

import java.io.Serializable;

/**
 * Averages, minimums and maximums of a CO/formaldehyde sensor over a period; the subclasses add
 * the period.
 */
public abstract class BaseAvgConcentration extends BaseBo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String userId;
    private String familyId;
    private String deviceId;
    /**
     * Averages are float while their matching minimum and maximum fields are int, so an average
     * can carry a fraction that its bounds cannot.
     */
    private float avgCO;
    private float avgHCHO;
    private float avgHumidity;
    private float avgTemp;
    /**
     * Each minimum and maximum is an independent field, and nothing here checks that a minimum
     * stays at or below its maximum.
     */
    private int minCO;
    private int maxCO;
    private int minHCHO;
    private int maxHCHO;
    private int minHumidity;
    private int maxHumidity;
    private int minTemp;
    private int maxTemp;
    /**
     * The only average in this class that has no minimum or maximum beside it.
     */
    private float avgDistributionBox;

    /**
     * No value was recorded for the period.
     */
    private boolean isNull;

    /**
     * Starts false, Java's default for a boolean field, so a record counts as holding values until
     * setNull(true) is called. Under JavaBeans naming this pair forms a boolean property called
     * null.
     */
    public boolean isNull() {
        return isNull;
    }

    public void setNull(boolean isNull) {
        this.isNull = isNull;
    }

    /**
     * The period of the values: its day, week, month or hour.
     */
    public abstract String getTime();

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public float getAvgCO() {
        return avgCO;
    }

    public void setAvgCO(float avgCO) {
        this.avgCO = avgCO;
    }

    public float getAvgHCHO() {
        return avgHCHO;
    }

    public void setAvgHCHO(float avgHCHO) {
        this.avgHCHO = avgHCHO;
    }

    public float getAvgHumidity() {
        return avgHumidity;
    }

    public void setAvgHumidity(float avgHumidity) {
        this.avgHumidity = avgHumidity;
    }

    public float getAvgTemp() {
        return avgTemp;
    }

    public void setAvgTemp(float avgTemp) {
        this.avgTemp = avgTemp;
    }

    public int getMinCO() {
        return minCO;
    }

    public void setMinCO(int minCO) {
        this.minCO = minCO;
    }

    public int getMaxCO() {
        return maxCO;
    }

    public void setMaxCO(int maxCO) {
        this.maxCO = maxCO;
    }

    public int getMinHCHO() {
        return minHCHO;
    }

    public void setMinHCHO(int minHCHO) {
        this.minHCHO = minHCHO;
    }

    public int getMaxHCHO() {
        return maxHCHO;
    }

    public void setMaxHCHO(int maxHCHO) {
        this.maxHCHO = maxHCHO;
    }

    public int getMinHumidity() {
        return minHumidity;
    }

    public void setMinHumidity(int minHumidity) {
        this.minHumidity = minHumidity;
    }

    public int getMaxHumidity() {
        return maxHumidity;
    }

    public void setMaxHumidity(int maxHumidity) {
        this.maxHumidity = maxHumidity;
    }

    public int getMinTemp() {
        return minTemp;
    }

    public void setMinTemp(int minTemp) {
        this.minTemp = minTemp;
    }

    public int getMaxTemp() {
        return maxTemp;
    }

    public void setMaxTemp(int maxTemp) {
        this.maxTemp = maxTemp;
    }

    public float getAvgDistributionBox() {
        return avgDistributionBox;
    }

    public void setAvgDistributionBox(float avgDistributionBox) {
        this.avgDistributionBox = avgDistributionBox;
    }

    @Override
    public String toString() {
        // Prints averages in float form (for example 0.0) and bounds as plain integers, then
        // appends the superclass text after a space. Subclasses wrap this whole string after their
        // own fields, giving AvgConcentrationDay{...} BaseAvgConcentration{...} followed by the
        // superclass part.
        return "BaseAvgConcentration{" +
                "userId='" + userId + '\'' +
                ", familyId='" + familyId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", avgCO=" + avgCO +
                ", avgHCHO=" + avgHCHO +
                ", avgHumidity=" + avgHumidity +
                ", avgTemp=" + avgTemp +
                ", minCO=" + minCO +
                ", maxCO=" + maxCO +
                ", minHCHO=" + minHCHO +
                ", maxHCHO=" + maxHCHO +
                ", minHumidity=" + minHumidity +
                ", maxHumidity=" + maxHumidity +
                ", minTemp=" + minTemp +
                ", maxTemp=" + maxTemp +
                ", avgDistributionBox=" + avgDistributionBox +
                '}' + " " + super.toString();
    }
}
