package com.zenlavex.homemate.device.music;

import com.zenlavex.homemate.model.music.bo.Favorite;

import java.io.Serializable;

/**
 * The outcome of adding one song to the favorites: errorCode 0 when it was added, 606 when it was
 * one already; data is the favorite with its favoriteMusicId.
 */
public class FavoriteDetail implements Serializable {
    private int errorCode;
    private Favorite data;

    public int getErrorCode() {
        return errorCode;
    }

    public Favorite getData() {
        return data;
    }
}
