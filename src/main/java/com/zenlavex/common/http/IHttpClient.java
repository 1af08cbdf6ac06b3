package com.zenlavex.common.http;

import android.os.Bundle;

import java.lang.reflect.Type;

/**
 * @ClassName IHttpClient.java
 * @Description Http客户端接口，返回内容按type解析为HttpResult后回调callBack
 */
public interface IHttpClient {

    <T> void get(String url, Bundle params, Type type, HttpCallBack<T> callBack) throws NetWorkException;

    <T> void post(String url, Bundle params, Bundle headerMap, Type type, HttpCallBack<T> callBack) throws NetWorkException;

    /**
     * 取消当前请求
     */
    void cancel();
}
