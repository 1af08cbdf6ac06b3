// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): a request for one alarm message's thumbnail.
package com.danale.thumbnail.alarm;

import com.danale.sdk.platform.entity.v3.PushMsg;

public class ThumbTaskProxy {
    private final String pushId;
    private final long time;
    private final PushMsg pushMsg;

    public ThumbTaskProxy(String pushId, long time, PushMsg pushMsg) {
        this.pushId = pushId;
        this.time = time;
        this.pushMsg = pushMsg;
    }

    public String getPushId() {
        return pushId;
    }

    public PushMsg getPushMsg() {
        return pushMsg;
    }
}
