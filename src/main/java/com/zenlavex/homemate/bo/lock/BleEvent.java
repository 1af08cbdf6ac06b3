/*
 * Holds one BLE lock reply. Serial and JSON payload are fixed at construction, while cmd, status,
 * ack flag and mac are set afterwards. Only serial, payload, status and ack flag have getters, so
 * cmd and mac show up only through toString.
 */
package com.zenlavex.homemate.bo.lock;

/**
 * A reply from a BLE lock, posted on the EventBus: its serial, cmd, status, ack flag, the lock's mac
 * and the JSON payload.
 */
public class BleEvent {
    private long serial;
    private String payloadJson;
    private int cmd;
    private int status;
    private int ackFlag;
    private String mac;

    /**
     * cmd, status and ackFlag stay 0, and mac stays null, until their setters are called.
     */
    public BleEvent(long serial, String payloadJson) {
        this.serial = serial;
        this.payloadJson = payloadJson;
    }

    public long getSerial() {
        return serial;
    }

    public String getPayloadJson() {
        return payloadJson;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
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

    public void setMac(String mac) {
        this.mac = mac;
    }

    @Override
    public String toString() {
        return "BleEvent{" +
                "serial=" + serial +
                ", cmd=" + cmd +
                ", status=" + status +
                ", ackFlag=" + ackFlag +
                ", mac='" + mac + '\'' +
                ", payloadJson='" + payloadJson + '\'' +
                '}';
    }
}
