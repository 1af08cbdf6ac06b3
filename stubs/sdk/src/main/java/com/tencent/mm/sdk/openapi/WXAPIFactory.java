// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served by Maven Central; the app's newer
// com.tencent.mm.opensdk calls use the served wechat-sdk-android-without-mta).
// Hands out an IWXAPI that answers as if WeChat were not installed: registerApp, isWXAppInstalled and
// sendReq all return false.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public void unregisterApp() {
            }

            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                return false;
            }
        };
    }
}
