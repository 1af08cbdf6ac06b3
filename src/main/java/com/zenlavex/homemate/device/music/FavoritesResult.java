/*
 * Holds a single FavoriteData field, read through getData and null while unset.
 */
package com.zenlavex.homemate.device.music;

import java.io.Serializable;

/**
 * Answer of {@link com.zenlavex.homemate.model.music.AddBatchFavoritesRequest}.
 */
public class FavoritesResult implements Serializable {
    private FavoriteData data;

    public FavoriteData getData() {
        return data;
    }
}
