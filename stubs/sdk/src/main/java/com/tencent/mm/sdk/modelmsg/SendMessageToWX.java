// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served by Maven Central; the app's newer
// com.tencent.mm.opensdk calls use the served wechat-sdk-android-without-mta).
// The request that shares a message into a chat (WXSceneSession) or elsewhere.
package com.tencent.mm.sdk.modelmsg;

public final class SendMessageToWX {

    public static class Req {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public String transaction;
        public WXMediaMessage message;
        public int scene;
    }
}
