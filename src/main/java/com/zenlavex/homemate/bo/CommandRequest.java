package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.base.RequestConfig;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A command to send: its cmd, serial, target uid, the JSON payload, the framed and encrypted bytes
 * that ServerRequestBuilder made of it, and how it is sent (RequestConfig).
 */
public class CommandRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private int cmd;
    private long serial;
    /**
     * The gateway or device uid the command goes to, or "server".
     */
    private String uid;
    private transient JSONObject jsonObject;
    /**
     * Header and encrypted payload, as sent on the socket. Null when nothing can be sent.
     */
    private byte[] bytes;
    private String encryptedString;
    private RequestConfig requestConfig;
    private transient BaseRequest requester;

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public long getSerial() {
        return serial;
    }

    public void setSerial(long serial) {
        this.serial = serial;
    }

    /**
     * The key under which the command is cached: its serial.
     */
    public long getCmdIndex() {
        return serial;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Same as setUid: the uid is where the command is sent.
     */
    public void setDestination(String destination) {
        this.uid = destination;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public JSONObject getJson() {
        return jsonObject;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getData() {
        return bytes;
    }

    public void setEncryptedString(String encryptedString) {
        this.encryptedString = encryptedString;
    }

    public RequestConfig getRequestConfig() {
        return requestConfig;
    }

    public void setRequestConfig(RequestConfig requestConfig) {
        this.requestConfig = requestConfig;
    }

    /**
     * getConfig, getPayload, getCommandData, getHeader and getStatus all return the one
     * RequestConfig of this command.
     */
    public RequestConfig getConfig() {
        return requestConfig;
    }

    public void setConfig(RequestConfig config) {
        this.requestConfig = config;
    }

    public RequestConfig getPayload() {
        return requestConfig;
    }

    public RequestConfig getCommandData() {
        return requestConfig;
    }

    public RequestConfig getHeader() {
        return requestConfig;
    }

    public RequestConfig getStatus() {
        return requestConfig;
    }

    public BaseRequest getRequester() {
        return requester;
    }

    public void setRequester(BaseRequest requester) {
        this.requester = requester;
    }

    @Override
    public String toString() {
        return "CommandRequest{" +
                "cmd=" + cmd +
                ", serial=" + serial +
                ", uid='" + uid + '\'' +
                ", jsonObject=" + jsonObject +
                ", requestConfig=" + requestConfig +
                '}';
    }
}
