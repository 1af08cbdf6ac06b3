/*
 * Compile-time switches that MessageParser reads: one gates receive logging, the other gates body
 * decryption.
 */
package com.zenlavex.searchgateway.constant;

public class FeatureFlags {
    /**
     * 日志输出开关。
     */
    public static final boolean LOG_ENABLED = true;

    /**
     * 网络接收到的数据是否加密。
     */
    public static final boolean ENCRYPTION_ENABLED = true;
}
