package com.zenlavex.homemate.bo.lock;

import java.io.Serializable;

/**
 * TODO
 */
public class BlePropertyEvent implements Serializable {
    private static final long serialVersionUID = 1L;

    private String payloadJson;
    private int ackRequire;
    private int cmd;
    private int serial;
    private int status;
    private int ackFlag;

    public String getPayloadJson() {
        return payloadJson;
    }

    public void setPayloadJson(String payloadJson) {
        this.payloadJson = payloadJson;
    }

    public int getAckRequire() {
        return ackRequire;
    }

    public void setAckRequire(int ackRequire) {
        this.ackRequire = ackRequire;
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public int getSerial() {
        return serial;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAckFlag() {
        return ackFlag;
    }

    public void setAckFlag(int ackFlag) {
        this.ackFlag = ackFlag;
    }

    @Override
    public String toString() {
        return "BlePropertyEvent{" +
                "payloadJson='" + payloadJson + '\'' +
                ", ackRequire=" + ackRequire +
                ", cmd=" + cmd +
                ", serial=" + serial +
                ", status=" + status +
                ", ackFlag=" + ackFlag +
                '}';
    }
}
