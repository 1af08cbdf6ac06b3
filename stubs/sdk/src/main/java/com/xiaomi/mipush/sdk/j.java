// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk, not served by Maven Central).
// The SDK's client under the short name the app calls: push is never offered here, no registration is made and no token is given.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class j {

    public static boolean a(Context context) {
        return false;
    }

    public static void a(Context context, String appId, String appKey) {
        MiPushClient.registerPush(context, appId, appKey);
    }

    public static String o(Context context) {
        return MiPushClient.getRegId(context);
    }
}
