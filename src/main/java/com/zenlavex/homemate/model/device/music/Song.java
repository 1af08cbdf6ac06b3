/*
 * Exposes a song's numeric id, name and author through getters only. No code here sets them, so an
 * instance created with new holds 0 and null.
 */
package com.zenlavex.homemate.model.device.music;

import java.io.Serializable;

/**
 * 音乐服务器上的一首歌
 */
public class Song implements Serializable {

    /**
     * 歌曲ID
     */
    private int hopeMusicId;

    /**
     * 歌名
     */
    private String hopeMusicName;

    /**
     * 歌手
     */
    private String hopeAuthorName;

    public int getHopeMusicId() {
        return hopeMusicId;
    }

    public String getHopeMusicName() {
        return hopeMusicName;
    }

    public String getHopeAuthorName() {
        return hopeAuthorName;
    }
}
