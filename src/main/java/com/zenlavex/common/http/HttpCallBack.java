package com.zenlavex.common.http;

/**
 * @ClassName HttpCallBack.java
 * @Description Http请求回调，由IHttpClient在主线程调用
 */
public abstract class HttpCallBack<T> {

    /**
     * 请求成功（状态为HttpCodes.CODE_SUCCESS）
     */
    public abstract void onSuccess(HttpResult<T> result);

    /**
     * 请求失败，status为失败状态码，msg为失败信息
     */
    public void onFail(int status, String msg) {
    }
}
