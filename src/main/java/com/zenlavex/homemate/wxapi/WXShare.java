package com.zenlavex.homemate.wxapi;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Shares a web page to WeChat: scene 0 into a chat, 1 to the timeline. The app is registered with
 * WeChat while the sharing screen shows (register / unregister). A share that WeChat does not
 * take (not installed, or the request refused) is told to the listener as a failure.
 */
public class WXShare {

    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    private final IWXAPI api;
    private OnResponseListener listener;

    public WXShare(Context context) {
        api = WXAPIFactory.createWXAPI(context, WECHAT_APP_ID, false);
    }

    public void setListener(OnResponseListener listener) {
        this.listener = listener;
    }

    public void register() {
        api.registerApp(WECHAT_APP_ID);
    }

    public void unregister() {
        api.unregisterApp();
    }

    public void shareUrl(int scene, Context context, String url, String title, String description, Bitmap thumb) {
        if (!api.isWXAppInstalled()) {
            notifyFail("WeChat is not installed");
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        message.description = description;
        if (thumb != null) {
            message.setThumbImage(thumb);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        if (!api.sendReq(req)) {
            notifyFail("WeChat refused the share request");
        }
    }

    private void notifyFail(String errorInfo) {
        if (listener != null) {
            listener.onFail(errorInfo);
        }
    }
}
