/*
 * Holds the reply fields code, request_id, code_msg and body. They are set only through setters
 * and read back only through toString.
 */
package com.zenlavex.homemate.model.danale;

import java.io.Serializable;

/**
 * 大拿云服务申请的应答。
 */
public class DanaleApplyServiceResponeBean implements Serializable {

    private int code;
    private int request_id;
    private String code_msg;
    private String body;

    public void setCode(int code) {
        this.code = code;
    }

    public void setRequest_id(int request_id) {
        this.request_id = request_id;
    }

    public void setCode_msg(String code_msg) {
        this.code_msg = code_msg;
    }

    public void setBody(String body) {
        this.body = body;
    }

    @Override
    public String toString() {
        // All four fields are printed as they are; a null field prints as "null".
        return "DanaleApplyServiceResponeBean{" + "code=" + code + ", request_id=" + request_id + ", code_msg=" + code_msg + ", body=" + body + "}";
    }
}
