/*
 * Defines shared string constants for bind selection: one key name and three selection values,
 * each a fixed English phrase that only matches when compared as exact text.
 */
package com.zenlavex.homemate.device.bind;

/**
 * DES: 绑定选择常量
 */

public class BindSelectConstants {
    public static final String BIND_ACTION_KEY = "select_bind_action";
    /**
     * DES: 选择应用和服务
     */
    public static final String SELECT_APPLICATION_SERVICES="select application and services";
    /**
     * DES: 选择音乐
     */
    public static final String SELECT_MUSIC="select music";
    /**
     * DES: 选择语音对讲
     */
    public static final String SELECT_VOICE_CALL = "select voice call";
}
