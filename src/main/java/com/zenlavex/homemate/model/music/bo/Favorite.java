package com.zenlavex.homemate.model.music.bo;

import java.io.Serializable;

/**
 * A track of a favourite list (favoriteId) as the music server keeps it: the track (musicId,
 * source, type), its display fields, and its id in the list (favoriteMusicId).
 */
public class Favorite implements Serializable {
    private String favoriteId;
    private String favoriteMusicId;
    private String musicId;
    private int source;
    private int type;
    private String title;
    private String singer;
    private String albums;
    private String imageUrl;

    public void setFavoriteId(String favoriteId) {
        this.favoriteId = favoriteId;
    }

    public String getFavoriteMusicId() {
        return favoriteMusicId;
    }

    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getAlbums() {
        return albums;
    }

    public void setAlbums(String albums) {
        this.albums = albums;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
