/*
 * Holds one infrared remote device in plain fields with a getter and setter each. The device also
 * holds the list of its key codes as KKIr objects. No method checks or converts a value. toString
 * prints every field, including each element of the list, and then appends the superclass
 * toString.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;
import java.util.List;

/**
 * An infrared remote device and its keys (table "kkDevice").
 */
public class KKDevice extends BaseBo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A KKIr also carries rid, freq and deviceId, but nothing here keeps those values in step with
     * this device's own.
     */
    private List<KKIr> kkIrList;
    private int rid;
    private int type;
    private int freq;
    private String exts;
    private String deviceId;

    public List<KKIr> getKkIrList() {
        return kkIrList;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show up
     * here and in toString.
     */
    public void setKkIrList(List<KKIr> kkIrList) {
        this.kkIrList = kkIrList;
    }

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getFreq() {
        return freq;
    }

    public void setFreq(int freq) {
        this.freq = freq;
    }

    public String getExts() {
        return exts;
    }

    public void setExts(String exts) {
        this.exts = exts;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        return "KKDevice{" +
                "kkIrList=" + kkIrList +
                ", rid=" + rid +
                ", type=" + type +
                ", freq=" + freq +
                ", exts='" + exts + '\'' +
                ", deviceId='" + deviceId + '\'' +
                '}' + " " + super.toString();
    }
}
