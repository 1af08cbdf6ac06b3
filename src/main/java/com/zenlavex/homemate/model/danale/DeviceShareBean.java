/*
 * Holds a uid and its list of share account texts, both set only through setters. toString prints
 * the list using the list's own toString.
 */
package com.zenlavex.homemate.model.danale;

import java.io.Serializable;
import java.util.List;

/**
 * 摄像头的分享账号列表；每个账号是服务器给出的 JSON 文本。
 */
public class DeviceShareBean implements Serializable {

    private String uid;
    private List<String> shareAccoutBeenList;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setShareAccoutBeenList(List<String> shareAccoutBeenList) {
        this.shareAccoutBeenList = shareAccoutBeenList;
    }

    @Override
    public String toString() {
        return "DeviceShareBean{" + "uid=" + uid + ", shareAccoutBeenList=" + shareAccoutBeenList + "}";
    }
}
