/*
 * Stands for one entry of the status answer's data array and is filled by field name. Only uid,
 * status and endTimeSec have setters, so the song fields and oauthCode come from parsing alone.
 */
package com.zenlavex.homemate.model.music.bo;

import java.io.Serializable;

/**
 * 一台音乐设备的播放状态。status 1 is playing; endTimeSec is when the current song ends, in
 * seconds.
 */
public class MusicStatus implements Serializable {

    private String uid;
    private int status;
    private long endTimeSec;
    private String musName;
    private String musAut;
    private String musImg;
    private int musTime;
    /**
     * Each device entry carries its own oauth code, apart from the one returned by activation.
     */
    private String oauthCode;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getEndTimeSec() {
        return endTimeSec;
    }

    public void setEndTimeSec(long endTimeSec) {
        this.endTimeSec = endTimeSec;
    }

    public String getMusName() {
        return musName;
    }

    public String getMusAut() {
        return musAut;
    }

    public String getMusImg() {
        return musImg;
    }

    public String getOauthCode() {
        return oauthCode;
    }

    public int getMusTime() {
        return musTime;
    }

    /**
     * Only uid, status, endTimeSec and musName are printed. Artist, image, song time and oauthCode
     * are left out.
     */
    @Override
    public String toString() {
        return "MusicStatus{uid=" + uid + ", status=" + status + ", endTimeSec=" + endTimeSec + ", musName=" + musName + "}";
    }
}
