// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): cloud playback helpers: whether an alarm message has a recording.
package com.danale.sdk.cloud.player;

import android.text.TextUtils;
import com.danale.sdk.platform.entity.v3.PushMsg;

public class CloudRecordPlayback {

    public static boolean isMsgLinkToRecord(PushMsg msg) {
        return msg != null && !TextUtils.isEmpty(msg.getRecordPath());
    }
}
