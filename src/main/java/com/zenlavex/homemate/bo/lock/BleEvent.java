package com.zenlavex.homemate.bo.lock;

import java.io.Serializable;

/**
 * TODO
 */
public class BleEvent implements Serializable {
    private static final long serialVersionUID = 1L;

    private int serial;
    private int ackFlag;
    private int status;
    private int cmd;
    private String mac;
    private String payloadJson;

    public int getSerial() {
        return serial;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }

    public int getAckFlag() {
        return ackFlag;
    }

    public void setAckFlag(int ackFlag) {
        this.ackFlag = ackFlag;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getPayloadJson() {
        return payloadJson;
    }

    public void setPayloadJson(String payloadJson) {
        this.payloadJson = payloadJson;
    }

    @Override
    public String toString() {
        return "BleEvent{" +
                "serial=" + serial +
                ", ackFlag=" + ackFlag +
                ", status=" + status +
                ", cmd=" + cmd +
                ", mac='" + mac + '\'' +
                ", payloadJson='" + payloadJson + '\'' +
                '}';
    }
}
