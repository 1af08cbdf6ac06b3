package com.zenlavex.homemate.bo.lock;

import com.zenlavex.homemate.ble.callback.BleProgressCallback;

import java.io.Serializable;

/**
 * A command to a BLE lock: its command code, serial, the lock's mac and the bytes to write. The
 * request that sends it is bound to it and hears the write progress.
 */
public class LockCommand implements Serializable {
    private static final long serialVersionUID = 1L;

    private int commandCode;
    private long serial;
    private String mac;
    private byte[] bytes;
    private transient BleProgressCallback progressCallback;

    public LockCommand(int commandCode, long serial, String mac, byte[] bytes) {
        this.commandCode = commandCode;
        this.serial = serial;
        this.mac = mac;
        this.bytes = bytes;
    }

    public int getCommandCode() {
        return commandCode;
    }

    public long getSerial() {
        return serial;
    }

    /**
     * A command is known in the queue by its serial.
     */
    public long getId() {
        return serial;
    }

    public String getMac() {
        return mac;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public byte[] getData() {
        return bytes;
    }

    public BleProgressCallback getProgressCallback() {
        return progressCallback;
    }

    /**
     * The request that sends this command hears its write progress.
     */
    public void bindRequest(BleProgressCallback request) {
        this.progressCallback = request;
    }

    @Override
    public String toString() {
        return "LockCommand{" +
                "commandCode=" + commandCode +
                ", serial=" + serial +
                ", mac='" + mac + '\'' +
                '}';
    }
}
