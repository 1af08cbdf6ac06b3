package com.zenlavex.homemate.bo.lock;

import java.io.Serializable;

/**
 * TODO
 */
public class LockCommand implements Serializable {
    private static final long serialVersionUID = 1L;

    private int commandCode;
    private long serial;
    private byte[] bytes;
    private String mac;
    private int progressCallback;
    private String data;
    private String id;

    public int getCommandCode() {
        return commandCode;
    }

    public void setCommandCode(int commandCode) {
        this.commandCode = commandCode;
    }

    public long getSerial() {
        return serial;
    }

    public void setSerial(long serial) {
        this.serial = serial;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getProgressCallback() {
        return progressCallback;
    }

    public void setProgressCallback(int progressCallback) {
        this.progressCallback = progressCallback;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "LockCommand{" +
                "commandCode=" + commandCode +
                ", serial=" + serial +
                ", bytes=" + bytes +
                ", mac='" + mac + '\'' +
                ", progressCallback=" + progressCallback +
                ", data='" + data + '\'' +
                ", id='" + id + '\'' +
                '}';
    }
}
