package com.zenlavex.homemate.event;

import com.zenlavex.homemate.model.base.BaseResult;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * Base of the EventBus messages that carry a server reply: the cmd and serial of the request,
 * the uid of the device or hub it was sent to, the result code (0 is success) and the reply's
 * payload.
 */
public class BaseEvent implements Serializable {
    private int cmd;
    private long serial;
    private String uid;
    private int result;
    private transient JSONObject payloadJson;

    public BaseEvent(int cmd, long serial, int result) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
    }

    public BaseEvent(int cmd, long serial, String uid, int result) {
        this(cmd, serial, result);
        this.uid = uid;
    }

    public BaseEvent(String uid, long serial, int result) {
        this.uid = uid;
        this.serial = serial;
        this.result = result;
    }

    /**
     * An event with only a result code, e.g. a check that fails before any request is sent.
     */
    public BaseEvent(int result, JSONObject payloadJson) {
        this.result = result;
        this.payloadJson = payloadJson;
    }

    public BaseEvent(BaseResult baseResult, JSONObject payloadJson) {
        this(baseResult.cmd, baseResult.serial, baseResult.uid, baseResult.result);
        this.payloadJson = payloadJson;
    }

    public BaseEvent(BaseEvent event) {
        this(event.cmd, event.serial, event.uid, event.result);
        this.payloadJson = event.payloadJson;
    }

    public static BaseResult getBaseResult(BaseEvent event) {
        BaseResult baseResult = new BaseResult();
        baseResult.cmd = event.getCmd();
        baseResult.serial = event.getSerial();
        baseResult.uid = event.getUid();
        baseResult.result = event.getResult();
        return baseResult;
    }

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

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public boolean isSuccess() {
        return result == 0;
    }

    public JSONObject getPayloadJson() {
        return payloadJson;
    }

    public void setPayloadJson(JSONObject payloadJson) {
        this.payloadJson = payloadJson;
    }

    @Override
    public String toString() {
        return "BaseEvent{" +
                "cmd=" + cmd +
                ", serial=" + serial +
                ", uid='" + uid + '\'' +
                ", result=" + result +
                ", payloadJson=" + payloadJson +
                '}';
    }
}
