/*
 * Splits a status device's packed value2 into its fields through ValueConverter.extractBits.
 */
package com.zenlavex.homemate.util;

/**
 * 状态控制类设备(deviceType 108)上报的value2：
 * bits 0-15 温度(0.01度), bits 16-17 模式, bits 18-19 档位, bit 20 标志。
 * 控制时BindTool把它们重新打包成指令的value2(温度以整度计)。
 */
public class StatusValueUtil {

    /**
     * 温度，单位0.01度：2600表示26度
     */
    public static int getTemperature(int value2) {
        return ValueConverter.extractBits(0, 16, value2);
    }

    public static int getMode(int value2) {
        // For example, value2 0x50A28 gives mode (0x50A28 >>> 16) & 3 = 1, temperature 2600 and
        // level 1.
        return ValueConverter.extractBits(16, 18, value2);
    }

    public static int getLevel(int value2) {
        return ValueConverter.extractBits(18, 20, value2);
    }

    public static int getFlag(int value2) {
        return ValueConverter.extractBits(20, 21, value2);
    }
}
