/*
 * Carries a compact status snapshot for one device of one user, with public fields and no
 * accessors. The int and long fields start at -1, which toString treats as unknown.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.util.DateUtil;

import java.io.Serializable;

public class DeviceMiniStatus implements Serializable {
    /**
     * 用户Id
     */
    public String uid;
    /**
     * 设备Id
     */
    public String deviceId;
    /**
     * 设备状态value1
     */
    public int value1 = -1;

    /**
     * 是否在线
     */
    public int offline = -1;


    /**
     * 修改时间
     */
    public long updateTime = -1L;

    public DeviceMiniStatus() {
    }

    /**
     * Sets all five fields at once, while the no-argument constructor keeps the -1 defaults.
     */
    public DeviceMiniStatus(String uid, String deviceId, int value1, int offline, long updateTime) {
        this.uid = uid;
        this.deviceId = deviceId;
        this.value1 = value1;
        this.offline = offline;
        this.updateTime = updateTime;
    }


    @Override
    public String toString() {
        // For value1, 0 prints as on and 1 as off; for offline, 0 prints as offline and 1 as
        // online. Any other value, including the default -1, prints as unknow.
        String statusValue1 = "unknow";
        if (value1 == 0) {
            statusValue1 = "on";
        } else if (value1 == 1) {
            statusValue1 = "off";
        }

        String offString = "unknow";
        if (offline == 0) {
            offString = "offline";
        } else if (offline == 1) {
            offString = "online";
        }
        return "DeviceMiniStatus{" +
                "uid='" + uid + '\'' +
                "deviceId='" + deviceId + '\'' +
                ", value1=" + value1 +
                "(" + statusValue1 +
                "), offline=" + offline +
                "(" + offString +
                "), updateTime=" + updateTime +
                "(" + DateUtil.formatDateTime(updateTime) +
                ")}";
    }
}
