/*
 * Serves as Gson's target for the whole status answer. MusicServiceStatusQueryRequest reads
 * errorCode to choose success, then passes the object to MusicStatusCache. data stays null when
 * the answer has no array.
 */
package com.zenlavex.homemate.model.music.bo;

import java.io.Serializable;
import java.util.List;

/**
 * 音乐服务返回的各设备播放状态。
 */
public class MusicServiceStatus implements Serializable {

    private int errorCode;
    private String errorMessage;
    private List<MusicStatus> data;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public List<MusicStatus> getData() {
        return data;
    }

    public void setData(List<MusicStatus> data) {
        this.data = data;
    }
}
