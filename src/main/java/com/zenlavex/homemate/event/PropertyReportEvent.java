/*
 * Carries one device status report: the device identity, a status type, four integer values, an
 * alarm type, the parsed payload, and the matching Device and DeviceStatus objects. Every field is
 * set once in the constructor and is only read through getters, so each instance describes a
 * single report that cannot change after it is posted. The uid and result go to the base event
 * together with the command and serial.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;

/**
 * Result of property report (cmd 42), posted by ServerResponseHandler from the server's reply.
 */
public class PropertyReportEvent extends BaseEvent {
    private String deviceId;
    private int statusType;
    private int deviceType;
    /**
     * appDeviceId is an int kept separate from the String deviceId. Both are stored as given, and
     * the two are never checked against each other.
     */
    private int appDeviceId;
    /**
     * The four values are stored exactly as passed. This class gives them no meaning and does no
     * range checks, so readers must interpret them.
     */
    private int value1;
    private int value2;
    private int value3;
    private int value4;
    private int alarmType;
    private PayloadData payloadData;
    private Device device;
    private DeviceStatus deviceStatus;

    public PropertyReportEvent(int cmd, long serial, int result, String uid, String deviceId, int statusType, int deviceType, int appDeviceId, int value1, int value2, int value3, int value4, int alarmType, PayloadData payloadData, Device device, DeviceStatus deviceStatus) {
        // The uid goes to the four-argument base constructor, together with the command, serial
        // and result.
        super(cmd, serial, uid, result);
        this.deviceId = deviceId;
        this.statusType = statusType;
        this.deviceType = deviceType;
        this.appDeviceId = appDeviceId;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
        this.alarmType = alarmType;
        this.payloadData = payloadData;
        this.device = device;
        this.deviceStatus = deviceStatus;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public int getAppDeviceId() {
        return appDeviceId;
    }

    public Device getDevice() {
        return device;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public DeviceStatus getDeviceStatus() {
        return deviceStatus;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public PayloadData getPayloadData() {
        return payloadData;
    }

    public int getStatusType() {
        return statusType;
    }

    public int getValue1() {
        return value1;
    }

    public int getValue2() {
        return value2;
    }

    public int getValue3() {
        return value3;
    }

    public int getValue4() {
        return value4;
    }

    @Override
    public String toString() {
        return "PropertyReportEvent{" +
                "deviceId=" + deviceId +
                ", statusType=" + statusType +
                ", deviceType=" + deviceType +
                ", appDeviceId=" + appDeviceId +
                ", value1=" + value1 +
                ", value2=" + value2 +
                ", value3=" + value3 +
                ", value4=" + value4 +
                ", alarmType=" + alarmType +
                ", payloadData=" + payloadData +
                ", device=" + device +
                ", deviceStatus=" + deviceStatus +
                "} " + super.toString();
    }
}
