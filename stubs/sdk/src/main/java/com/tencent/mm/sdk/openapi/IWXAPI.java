// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served by Maven Central; the app's newer
// com.tencent.mm.opensdk calls use the served wechat-sdk-android-without-mta).
// The WeChat app is never installed here, so nothing is registered and no request is sent.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {
    boolean registerApp(String appId);

    void unregisterApp();

    boolean isWXAppInstalled();

    boolean sendReq(SendMessageToWX.Req req);
}
