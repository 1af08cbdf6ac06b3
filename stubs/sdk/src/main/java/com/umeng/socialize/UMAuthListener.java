// Stand-in for the Umeng social sign-in/share SDK (com.umeng.socialize, not served by Maven Central).
// The callback of a sign-in request; the stand-in UMShareAPI answers it with "not signed in".
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {
    void onStart(SHARE_MEDIA platform);

    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
