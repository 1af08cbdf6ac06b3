// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): an alarm message of a camera. None arrives unless DanaleCloudStandIn holds it.
package com.danale.sdk.platform.entity.v3;

import com.danale.sdk.platform.constant.v3.message.PushMsgType;
import java.io.Serializable;

/**
 * No setter exists for channel, recordTimeLen or msgType here, so every message keeps 0, 0 and
 * MOTION; only recordPath can be set after construction.
 */
public class PushMsg implements Serializable {
    private String pushId;
    private String deviceId;
    private int channel;
    private long createTime;
    private PushMsgType msgType = PushMsgType.MOTION;
    private String recordPath;
    private int recordTimeLen;

    public PushMsg() {
    }

    public PushMsg(String pushId, String deviceId, long createTime) {
        this.pushId = pushId;
        this.deviceId = deviceId;
        this.createTime = createTime;
    }

    public String getPushId() {
        return pushId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getChannel() {
        return channel;
    }

    public long getCreateTime() {
        return createTime;
    }

    public PushMsgType getMsgType() {
        return msgType;
    }

    public String getRecordPath() {
        return recordPath;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    public int getRecordTimeLen() {
        return recordTimeLen;
    }
}
