package com.zenlavex.homemate.control.listener;

/**
 * @Description: 字符串对应监听
 */

public interface StringPairListener {

    void onStringPairResult(String deviceId, String FileDate);
}
