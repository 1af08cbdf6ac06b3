// Stand-in for the Alibaba Baichuan (Taobao) trade SDK (com.alibaba.baichuan, not served by Maven Central).
// There is no Taobao here: asyncInit fails, and the SDK never reports itself initialised.
package com.alibaba.baichuan.android.trade;

import android.app.Application;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

public class AlibcTradeSDK {
    public static final InitState initState = new InitState();

    public static void asyncInit(Application application, AlibcTradeInitCallback callback) {
        if (callback != null) {
            callback.onFailure(-1, "the Taobao trade SDK is not available here");
        }
    }

    public static class InitState {

        public boolean isInitialized() {
            return false;
        }

        public boolean isInitializing() {
            return false;
        }
    }
}
