package com.zenlavex.homemate.model.music.bo;

import java.io.Serializable;

/**
 * Whether a track (musicId) is in the favourite list: its id there (favoriteMusicId), null when
 * it is not.
 */
public class QueryFavorite implements Serializable {
    private String musicId;
    private String favoriteMusicId;

    public QueryFavorite(String musicId, String favoriteMusicId) {
        this.musicId = musicId;
        this.favoriteMusicId = favoriteMusicId;
    }

    public String getMusicId() {
        return musicId;
    }

    public String getFavoriteMusicId() {
        return favoriteMusicId;
    }
}
