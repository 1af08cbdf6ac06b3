/*
 * Holds one command for the device connection: the JSON body, command code, serial, uid, the
 * encoded bytes to send and a request config. CommandFactory.buildCommand fills every field except
 * requestConfig, and this class only stores and returns the values.
 */
package com.zenlavex.homemate.ap;

import com.zenlavex.homemate.model.base.RequestConfig;

import org.json.JSONObject;

/**
 * Encapsulate ApCommand.
 */
public class ApCommand {

    /**
     * the jsonObject.
     */
    private JSONObject jsonObject;
    /**
     * the request config.
     */
    private RequestConfig requestConfig;

    private String uid;

    private int cmd;

    private long serial;

    /**
     * Encoded form of jsonObject produced by ApSocketClient.encodeCommand; it stays null when
     * buildCommand received a null JSON object.
     */
    private byte[] data;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getSerial() {
        return serial;
    }

    public void setSerial(long serial) {
        this.serial = serial;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public RequestConfig getRequestConfig() {
        return requestConfig;
    }

    public void setRequestConfig(RequestConfig requestConfig) {
        this.requestConfig = requestConfig;
    }

    @Override
    public String toString() {
        // Only the JSON body and the request config are printed; uid, cmd, serial and data are
        // left out.
        return "ApCommand{" +
                "jsonObject=" + jsonObject +
                ", requestConfig=" + requestConfig +
                '}';
    }
}
