// Stand-in for the Umeng social sign-in/share SDK (com.umeng.socialize, not served by Maven Central).
// The platform keys are kept; no platform is reached with them.
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setSinaWeibo(String appKey, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
