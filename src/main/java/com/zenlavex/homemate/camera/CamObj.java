/*
 * Two static flags, guarded by synchronized methods, track state. initAPI sets inited, deinitAPI
 * clears both, and startSearchInLAN sets searching only after initAPI, logging a warning
 * otherwise.
 */
package com.zenlavex.homemate.camera;

import com.zenlavex.homemate.common.log.Logger2;

/**
 * 摄像头P2P库的入口：初始化/释放库，开始/停止局域网搜索。搜索应答经CallbackService.onLANSearch送出。
 * 这个构建不含P2P库本身，因此搜索不会得到应答；调用只记录状态。
 */
public class CamObj {

    private static boolean inited;
    private static boolean searching;

    public static synchronized void initAPI() {
        inited = true;
    }

    public static synchronized void deinitAPI() {
        // searching is cleared as well, so a later initAPI does not resume an earlier search.
        searching = false;
        inited = false;
    }

    public static synchronized void startSearchInLAN() {
        if (!inited) {
            Logger2.getCommDebugLogger().logWarn("startSearchInLAN()-P2P API is not inited.");
            return;
        }
        searching = true;
    }

    public static synchronized void stopSearchInLAN() {
        searching = false;
    }
}
