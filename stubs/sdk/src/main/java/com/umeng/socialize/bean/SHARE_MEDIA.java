// Stand-in for the Umeng social sign-in/share SDK (com.umeng.socialize, not served by Maven Central).
// The platforms the app signs in with.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, QQ, SINA
}
