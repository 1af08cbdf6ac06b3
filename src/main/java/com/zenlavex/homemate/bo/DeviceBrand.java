/*
 * Describes one device brand by identifier, name, language and an integer sequence. It also holds
 * two integer type codes, brandType and deviceType, kept independent of each other. Setters store
 * values unchecked, and toString appends the superclass text after these fields.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * A device brand (table "deviceBrand").
 */
public class DeviceBrand extends BaseBo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String brandId;
    private int brandType;
    private int deviceType;
    private String brandName;
    /**
     * A plain string, so nothing here stops two records from sharing a brandId while differing
     * only in language.
     */
    private String language;
    /**
     * An int that defaults to 0, so unset entries all share sequence 0.
     */
    private int sequence;

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public int getBrandType() {
        return brandType;
    }

    public void setBrandType(int brandType) {
        this.brandType = brandType;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    @Override
    public String toString() {
        return "DeviceBrand{" +
                "brandId='" + brandId + '\'' +
                ", brandType=" + brandType +
                ", deviceType=" + deviceType +
                ", brandName='" + brandName + '\'' +
                ", language='" + language + '\'' +
                ", sequence=" + sequence +
                '}' + " " + super.toString();
    }
}
