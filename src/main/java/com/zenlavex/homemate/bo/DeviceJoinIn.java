/*
 * Records what is known about one device joining: a join identifier, the extAddr string and four
 * integers (capabilities, activeType, endpointNum and actualNum). Values pass through setters
 * unchecked, and toString appends the superclass text after these fields.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * A device that joined a gateway (table "deviceJoinIn").
 */
public class DeviceJoinIn extends BaseBo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String joinInId;
    private String extAddr;
    /**
     * Held as a plain int, and this class does not interpret its bits.
     */
    private int capabilities;
    private int activeType;
    /**
     * endpointNum and actualNum are separate ints that read 0 until set; nothing here requires
     * actualNum to stay within endpointNum.
     */
    private int endpointNum;
    private int actualNum;

    public String getJoinInId() {
        return joinInId;
    }

    public void setJoinInId(String joinInId) {
        this.joinInId = joinInId;
    }

    public String getExtAddr() {
        return extAddr;
    }

    public void setExtAddr(String extAddr) {
        this.extAddr = extAddr;
    }

    public int getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(int capabilities) {
        this.capabilities = capabilities;
    }

    public int getActiveType() {
        return activeType;
    }

    public void setActiveType(int activeType) {
        this.activeType = activeType;
    }

    public int getEndpointNum() {
        return endpointNum;
    }

    public void setEndpointNum(int endpointNum) {
        this.endpointNum = endpointNum;
    }

    public int getActualNum() {
        return actualNum;
    }

    public void setActualNum(int actualNum) {
        this.actualNum = actualNum;
    }

    @Override
    public String toString() {
        return "DeviceJoinIn{" +
                "joinInId='" + joinInId + '\'' +
                ", extAddr='" + extAddr + '\'' +
                ", capabilities=" + capabilities +
                ", activeType=" + activeType +
                ", endpointNum=" + endpointNum +
                ", actualNum=" + actualNum +
                '}' + " " + super.toString();
    }
}
