/*
 * Carries one request's outcome. Only status and rawData have setters here; rawData is transient,
 * so Java serialization leaves it out and a restored object has it null.
 */
package com.zenlavex.common.http;

/**
 * @ClassName HttpResult.java
 * @Description Http请求结果：状态码、信息、按类型解析的数据与原始返回内容
 */
public class HttpResult<T> {

    /**
     * 状态码，HttpCodes.CODE_SUCCESS为成功
     */
    private int status;

    /**
     * 返回信息
     */
    private String message;

    /**
     * 解析后的数据
     */
    private T data;

    /**
     * 原始返回内容
     */
    private transient String rawData;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public String getRawData() {
        return rawData;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }
}
