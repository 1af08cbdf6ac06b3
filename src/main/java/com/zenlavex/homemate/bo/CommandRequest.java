package com.zenlavex.homemate.bo;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * TODO
 */
public class CommandRequest extends BaseBo implements Serializable {
    private static final long serialVersionUID = 1L;

    private BaseRequest requester;
    private RequestConfig config;
    private long serial;
    private byte[] bytes;
    private int cmd;
    private JSONObject jsonObject;
    private RequestConfig requestConfig;
    private String destination;
    private byte[] data;
    private int cmdIndex;
    private String encryptedString;
    private int payload;
    private int commandData;
    private int header;
    private int json;
    private int status;

    public BaseRequest getRequester() {
        return requester;
    }

    public void setRequester(BaseRequest requester) {
        this.requester = requester;
    }

    public RequestConfig getConfig() {
        return config;
    }

    public void setConfig(RequestConfig config) {
        this.config = config;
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

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getCmdIndex() {
        return cmdIndex;
    }

    public void setCmdIndex(int cmdIndex) {
        this.cmdIndex = cmdIndex;
    }

    public String getEncryptedString() {
        return encryptedString;
    }

    public void setEncryptedString(String encryptedString) {
        this.encryptedString = encryptedString;
    }

    public int getPayload() {
        return payload;
    }

    public void setPayload(int payload) {
        this.payload = payload;
    }

    public int getCommandData() {
        return commandData;
    }

    public void setCommandData(int commandData) {
        this.commandData = commandData;
    }

    public int getHeader() {
        return header;
    }

    public void setHeader(int header) {
        this.header = header;
    }

    public int getJson() {
        return json;
    }

    public void setJson(int json) {
        this.json = json;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "CommandRequest{" +
                "requester=" + requester +
                ", config=" + config +
                ", serial=" + serial +
                ", bytes=" + bytes +
                ", cmd=" + cmd +
                ", jsonObject=" + jsonObject +
                ", requestConfig=" + requestConfig +
                ", destination='" + destination + '\'' +
                ", data=" + data +
                ", cmdIndex=" + cmdIndex +
                ", encryptedString='" + encryptedString + '\'' +
                ", payload=" + payload +
                ", commandData=" + commandData +
                ", header=" + header +
                ", json=" + json +
                ", status=" + status +
                '}' + " " + super.toString();
    }
}
