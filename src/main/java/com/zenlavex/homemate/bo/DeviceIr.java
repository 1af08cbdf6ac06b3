/*
 * Holds one infrared key record for a device: its id, owning device id, sequence, command, key
 * name, address, length and the IR payload. The payload is kept internally as a string and
 * converted through StringUtil in both directions. Callers pass and receive byte arrays while the
 * object holds text.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.util.StringUtil;

public class DeviceIr extends BaseBo {
    private static final long serialVersionUID = 4587100370364829934L;
    /**
     * Each constant names a field as a string. COMMAND is "command" although the field behind
     * getCommand is called order, and DEVICE_IR_ARRAY matches no field in this class.
     */
    public static final transient String DEVICE_IR_ID = "deviceIrId";
    public static final transient String SEQUENCE = "sequence";
    public static final transient String COMMAND = "command";
    public static final transient String LENGTH = "length";
    public static final transient String IR = "ir";
    public static final transient String KEY_NAME = "keyName";
    public static final transient String DEVICE_ADDRESS = "deviceAddress";
    public static final transient String DEVICE_IR_ARRAY = "deviceIrArray";

    private String deviceIrId;

    private int sequence;

    /**
     * Backing field for getCommand and setCommand.
     */
    private String order;

    private String keyName;

    private String deviceAddress;

    private int length;

    private String ir;

    private String deviceId;

    public String getDeviceIrId() {
        return deviceIrId;
    }

    public void setDeviceIrId(String deviceIrId) {
        this.deviceIrId = deviceIrId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getCommand() {
        return order;
    }

    public void setCommand(String order) {
        this.order = order;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    /**
     * Converts the stored string on every call through StringUtil, so the result depends on that
     * conversion, including when ir is still null.
     */
    public byte[] getIr() {
        return StringUtil.stringToBytes(ir);
    }

    /**
     * Stores the bytes in their StringUtil string form, and getIr converts back on each read, so
     * the array passed in is not itself kept.
     */
    public void setIr(byte[] ir) {
        this.ir = StringUtil.bytesToString(ir);
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    @Override
    public String toString() {
        // Prints ir as the stored string rather than as bytes, and appends BaseBo's text.
        return "DeviceIr{" +
                "deviceIrId=" + deviceIrId +
                ", deviceId=" + deviceId +
                ", command='" + order + '\'' +
                ", keyName='" + keyName + '\'' +
                ", deviceAddress='" + deviceAddress + '\'' +
                ", length=" + length +
                ", ir=" + ir +
                "} " + super.toString();
    }


}
