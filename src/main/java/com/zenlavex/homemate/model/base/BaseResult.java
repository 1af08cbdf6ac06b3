/*
 * A holder for one command's reply whose fields are public and set directly, with no checks; the
 * getters only read them, and toString prints everything except payloadJson.
 */
package com.zenlavex.homemate.model.base;

import org.json.JSONObject;

/**
 * 一条指令的返回结果：指令号、流水号、主机 uid 和结果码。
 */
public class BaseResult {

    public int cmd;
    public long serial;
    public String uid;
    public int result;
    public JSONObject payloadJson;

    public int getResult() {
        return result;
    }

    public JSONObject getPayloadJson() {
        return payloadJson;
    }

    @Override
    public String toString() {
        return "BaseResult{cmd=" + cmd + ", serial=" + serial + ", uid=" + uid + ", result=" + result + "}";
    }
}
