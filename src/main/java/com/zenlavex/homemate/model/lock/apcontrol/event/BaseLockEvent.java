/*
 * Holds one message from a lock: the device and command it is for, its status and serial, the raw
 * JSON payload and the user numbers. Each value has a plain getter and setter.
 */
package com.zenlavex.homemate.model.lock.apcontrol.event;

import org.json.JSONObject;

/**
 * 门锁上报（或设置结果）事件。userId, uniqueId and modifiedRecord are -1 when the lock did not
 * send them.
 */
public class BaseLockEvent {

    private String uid;
    private int cmd;
    /**
     * Defaults to 0, so an event whose status was never set reads as success.
     */
    private int status;
    private long serial;
    private JSONObject payload;
    /**
     * Starting at -1 rather than 0 lets a reader tell an absent value from user 0.
     */
    private int userId = -1;
    private int uniqueId = -1;
    private int modifiedRecord = -1;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    /**
     * Status 0 is success.
     */
    public boolean isSuccess() {
        return status == 0;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getSerial() {
        return serial;
    }

    public void setSerial(long serial) {
        this.serial = serial;
    }

    public JSONObject getPayload() {
        return payload;
    }

    public void setPayload(JSONObject payload) {
        this.payload = payload;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(int uniqueId) {
        this.uniqueId = uniqueId;
    }

    public int getModifiedRecord() {
        return modifiedRecord;
    }

    public void setModifiedRecord(int modifiedRecord) {
        this.modifiedRecord = modifiedRecord;
    }

    @Override
    public String toString() {
        // payload is left out, so the string holds only the scalar fields.
        return "BaseLockEvent{uid=" + uid + ", cmd=" + cmd + ", status=" + status + ", serial=" + serial
                + ", userId=" + userId + ", uniqueId=" + uniqueId + ", modifiedRecord=" + modifiedRecord + "}";
    }
}
