/*
 * Value object holding one device's countdown durations for lighting, sterilizing, heat drying and
 * wind drying, stored as ints. It is Serializable and Cloneable, and its public string constants
 * spell out the four duration field names.
 */
package com.zenlavex.homemate.bo.clotheshorse;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.common.log.Logger2;

import java.io.Serializable;

/**
 * 衣架倒计时
 */
public class ClotheShorseCountdown extends BaseBo implements Serializable, Cloneable {
    /**
     * Fixed stream version id; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = 8386368376085621131L;
    private String deviceId;
    private int lightingTime;
    private int sterilizingTime;
    private int heatDryingTime;
    private int windDryingTime;
    /**
     * Static, so these are not part of the serialized state; each value equals the name of the
     * matching private field.
     */
    public static final transient String LIGHTING_TIME = "lightingTime";
    public static final transient String STERILIZING_TIME = "sterilizingTime";
    public static final transient String HEAT_DRYING_TIME = "heatDryingTime";
    public static final transient String WIND_DRYING_TIME = "windDryingTime";

    @Override
    public ClotheShorseCountdown clone() {
        ClotheShorseCountdown clotheShorseCountdown = null;
        try {
            clotheShorseCountdown = (ClotheShorseCountdown) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
        return clotheShorseCountdown;
    }

    /**
     * Leaves deviceId null and every duration at 0.
     */
    public ClotheShorseCountdown() {
    }

    public ClotheShorseCountdown(String deviceId, int lightingTime, int sterilizingTime, int
            heatDryingTime, int windDryingTime) {
        this.deviceId = deviceId;
        this.lightingTime = lightingTime;
        this.sterilizingTime = sterilizingTime;
        this.heatDryingTime = heatDryingTime;
        this.windDryingTime = windDryingTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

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
        return "ClotheShorseCountdown{" +
                ", deviceId='" + deviceId + '\'' +
                ", lightingTime=" + lightingTime +
                ", sterilizingTime=" + sterilizingTime +
                ", heatDryingTime=" + heatDryingTime +
                ", windDryingTime=" + windDryingTime +
                '}';
    }
}
