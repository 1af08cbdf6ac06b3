// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served by Maven Central; the app's newer
// com.tencent.mm.opensdk calls use the served wechat-sdk-android-without-mta).
// A web page link to share.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
    public String webpageUrl;
}
