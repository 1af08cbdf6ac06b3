package com.zenlavex.homemate.model.music.bo;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the favorite-state query: one entry per asked song that is a favorite, under "musicArr".
 */
public class QueryFavoriteResult implements Serializable {
    private List<QueryFavorite> musicArr;

    public List<QueryFavorite> getMusicArr() {
        return musicArr;
    }
}
