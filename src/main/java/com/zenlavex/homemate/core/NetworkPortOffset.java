/*
 * Shifts a base port by a fixed offset chosen from the mobile network generation that NetworkUtil
 * reports, and returns the port unchanged when no context is given.
 */
package com.zenlavex.homemate.core;

import android.content.Context;

import com.zenlavex.homemate.util.NetworkUtil;

/**
 * 根据当前网络类型为端口号添加偏移量。
 */
public class NetworkPortOffset {

    /**
     * 根据当前网络类型调整基础端口号
     *
     * @param context  用于查询网络类型
     * @param basePort 基础端口号
     * @return 添加偏移量后的端口号
     */
    public static int adjustByNetworkType(Context context, int basePort) {
        if (context == null) {
            return basePort;
        }

        int networkGeneration = NetworkUtil.getMobileNetworkGeneration(context);
        int offset;
        // Generations 2 and 5 add 1000, 4 adds 3000, and any other value adds 0; e.g. base 8000 on
        // generation 4 gives 11000.
        if (networkGeneration == 2) {
            offset = 1000;
        } else if (networkGeneration == 4) {
            offset = 3000;
        } else if (networkGeneration == 5) {
            offset = 1000;
        } else {
            offset = 0;
        }
        return basePort + offset;
    }
}
