/*
 * Gson fills these fields from the activate answer, and with getters only and no setters, parsing
 * is the only way they get values.
 */
package com.zenlavex.homemate.model.music.bo;

import java.io.Serializable;

/**
 * 音乐服务开通结果：授权码及其到期时间（秒），OauthCodePrefs按uid保存。
 */
public class MusicServiceActivite implements Serializable {

    private String oauthCode;
    private long endTimeSec;

    public String getOauthCode() {
        return oauthCode;
    }

    public long getEndTimeSec() {
        return endTimeSec;
    }
}
