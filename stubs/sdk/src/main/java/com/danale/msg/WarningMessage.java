// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): an alarm message as the message list shows it; lists sort newest first.
package com.danale.msg;

import com.danale.sdk.platform.entity.v3.PushMsg;

public class WarningMessage implements Comparable<WarningMessage> {
    private String id;
    private String deviceId;
    private String msgTitle;
    private long utcTime;
    private boolean cloudOpened;
    private PushMsg pushMsg;

    public void setId(String id) {
        this.id = id;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public void setUtcTime(long utcTime) {
        this.utcTime = utcTime;
    }

    public void setCloudOpened(boolean cloudOpened) {
        this.cloudOpened = cloudOpened;
    }

    public PushMsg getPushMsg() {
        return pushMsg;
    }

    public void setPushMsg(PushMsg pushMsg) {
        this.pushMsg = pushMsg;
    }

    @Override
    public int compareTo(WarningMessage other) {
        return Long.compare(other.utcTime, utcTime);
    }
}
