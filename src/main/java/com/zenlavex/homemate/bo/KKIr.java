/*
 * Carries one key code of an infrared remote as plain fields, each with a getter and setter and no
 * logic of its own. Setters store values as given, with no checks or conversion. KKDevice keeps a
 * list of these objects, and both classes have rid, freq and deviceId fields, but nothing here
 * ties one to the other. toString lists every field in declaration order and then appends the
 * superclass toString.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * A key code of an infrared remote (table "kkIr").
 */
public class KKIr extends BaseBo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The name pluse is used as it stands by the field, getPluse and setPluse, so renaming any one
     * of them breaks the match with the other two.
     */
    private String pluse;
    private int freq;
    private String bindDeviceId;
    private int rid;
    /**
     * This object's own id. deviceId and bindDeviceId are separate strings, and the class never
     * compares or links them to it.
     */
    private String kkIrId;
    private int fid;
    private int format;
    private String scode;
    private String dcode;
    private int keyType;
    private String deviceId;
    private int sequence;
    /**
     * The accessors of fName and fKey keep the lowercase f (getfName, setfName, getfKey, setfKey),
     * so callers and any name-based mapping must spell them exactly that way.
     */
    private String fName;
    private String fKey;

    public String getPluse() {
        return pluse;
    }

    public void setPluse(String pluse) {
        this.pluse = pluse;
    }

    public int getFreq() {
        return freq;
    }

    public void setFreq(int freq) {
        this.freq = freq;
    }

    public String getBindDeviceId() {
        return bindDeviceId;
    }

    public void setBindDeviceId(String bindDeviceId) {
        this.bindDeviceId = bindDeviceId;
    }

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public String getKkIrId() {
        return kkIrId;
    }

    public void setKkIrId(String kkIrId) {
        this.kkIrId = kkIrId;
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public int getFormat() {
        return format;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public String getScode() {
        return scode;
    }

    public void setScode(String scode) {
        this.scode = scode;
    }

    public String getDcode() {
        return dcode;
    }

    public void setDcode(String dcode) {
        this.dcode = dcode;
    }

    public int getKeyType() {
        return keyType;
    }

    public void setKeyType(int keyType) {
        this.keyType = keyType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getfName() {
        return fName;
    }

    public void setfName(String fName) {
        this.fName = fName;
    }

    public String getfKey() {
        return fKey;
    }

    public void setfKey(String fKey) {
        this.fKey = fKey;
    }

    @Override
    public String toString() {
        return "KKIr{" +
                "pluse='" + pluse + '\'' +
                ", freq=" + freq +
                ", bindDeviceId='" + bindDeviceId + '\'' +
                ", rid=" + rid +
                ", kkIrId='" + kkIrId + '\'' +
                ", fid=" + fid +
                ", format=" + format +
                ", scode='" + scode + '\'' +
                ", dcode='" + dcode + '\'' +
                ", keyType=" + keyType +
                ", deviceId='" + deviceId + '\'' +
                ", sequence=" + sequence +
                ", fName='" + fName + '\'' +
                ", fKey='" + fKey + '\'' +
                '}' + " " + super.toString();
    }
}
