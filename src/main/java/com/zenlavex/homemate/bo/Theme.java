/*
 * Serializable light theme record on top of BaseBo, tied to one device by deviceId. It holds a
 * name type, a color string, a theme type, speed, angle, variation and a display sequence. The
 * class only stores and returns these values; no method checks ranges or derives one field from
 * another. toString lists every field, then the inherited toString.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * A light theme (table "theme").
 */
public class Theme extends BaseBo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String themeId;
    private String deviceId;
    private int nameType;
    /**
     * The color is kept as text, while speed, angle and variation are ints. None of them is parsed
     * or range-checked here, so a bad value passes through to whatever reads it.
     */
    private String color;
    private int themeType;
    private int speed;
    private int angle;
    private int variation;
    private int sequence;

    public String getThemeId() {
        return themeId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getNameType() {
        return nameType;
    }

    public void setNameType(int nameType) {
        this.nameType = nameType;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getThemeType() {
        return themeType;
    }

    public void setThemeType(int themeType) {
        this.themeType = themeType;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public int getVariation() {
        return variation;
    }

    public void setVariation(int variation) {
        this.variation = variation;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /**
     * Field order follows declaration order, with the inherited toString after a space.
     */
    @Override
    public String toString() {
        return "Theme{" +
                "themeId='" + themeId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", nameType=" + nameType +
                ", color='" + color + '\'' +
                ", themeType=" + themeType +
                ", speed=" + speed +
                ", angle=" + angle +
                ", variation=" + variation +
                ", sequence=" + sequence +
                '}' + " " + super.toString();
    }
}
