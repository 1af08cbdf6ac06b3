/*
 * Model of one song whose identity is musicId alone. equals and hashCode look at no other field,
 * so two entries that differ in title, favorite state or any other column still count as the same
 * song. Sets and maps therefore keep only one of them, and list lookups match either one. All the
 * other fields are independent getter and setter pairs, with no validation.
 */
package com.zenlavex.homemate.model.device.music;

import com.zenlavex.homemate.bo.BaseBo;

/**
 * 音乐（music表）：字段名与表的列名和服务器返回的JSON字段相同
 */
public class Music extends BaseBo {

    /**
     * 歌曲ID
     */
    private String musicId;

    /**
     * 来源
     */
    private int source;

    /**
     * 歌名
     */
    private String title;

    /**
     * 歌手，一个或多个
     */
    private String singer;

    /**
     * 专辑
     */
    private String albums;

    /**
     * 封面地址
     */
    private String imageUrl;

    /**
     * 时长
     */
    private int duration;

    /**
     * 文件大小
     */
    private int songSize;

    /**
     * 类型，本地音乐为"local"
     */
    private String musicType;

    /**
     * 收藏ID，未收藏时为"null"或空
     */
    private String favoriteMusicId;

    /**
     * 歌名首字母，用于排序
     */
    private String initial;

    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getSongSize() {
        return songSize;
    }

    public void setSongSize(int songSize) {
        this.songSize = songSize;
    }

    public String getMusicType() {
        return musicType;
    }

    public void setMusicType(String musicType) {
        this.musicType = musicType;
    }

    public String getFavoriteMusicId() {
        return favoriteMusicId;
    }

    public void setFavoriteMusicId(String favoriteMusicId) {
        this.favoriteMusicId = favoriteMusicId;
    }

    public String getInitial() {
        return initial;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }

    /**
     * 同一首歌：musicId相同
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof rather than a class comparison means a subclass instance with the same
        // musicId also counts as equal.
        if (!(o instanceof Music)) {
            return false;
        }
        Music music = (Music) o;
        // Two songs that both have a null musicId are equal, so any unsaved entries without an id
        // all merge into a single entry in a set.
        return musicId != null ? musicId.equals(music.musicId) : music.musicId == null;
    }

    @Override
    public int hashCode() {
        // Returns 0 for a null musicId, which matches equals treating all null ids as one song;
        // equal songs therefore always share a hash.
        return musicId != null ? musicId.hashCode() : 0;
    }
}
