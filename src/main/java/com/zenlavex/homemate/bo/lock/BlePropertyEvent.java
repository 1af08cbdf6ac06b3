package com.zenlavex.homemate.bo.lock;

/**
 * A property report from a BLE lock, posted on the EventBus: its serial, cmd, status, ack flags and
 * the JSON payload.
 */
public class BlePropertyEvent {
    private long serial;
    private String payloadJson;
    private int cmd;
    private int status;
    private int ackFlag;
    /**
     * 1: the lock waits for an acknowledgement.
     */
    private int ackRequire;

    public BlePropertyEvent(long serial, String payloadJson) {
        this.serial = serial;
        this.payloadJson = payloadJson;
    }

    public long getSerial() {
        return serial;
    }

    public String getPayloadJson() {
        return payloadJson;
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setAckFlag(int ackFlag) {
        this.ackFlag = ackFlag;
    }

    public int getAckRequire() {
        return ackRequire;
    }

    public void setAckRequire(int ackRequire) {
        this.ackRequire = ackRequire;
    }

    @Override
    public String toString() {
        return "BlePropertyEvent{" +
                "serial=" + serial +
                ", cmd=" + cmd +
                ", status=" + status +
                ", ackFlag=" + ackFlag +
                ", ackRequire=" + ackRequire +
                ", payloadJson='" + payloadJson + '\'' +
                '}';
    }
}
