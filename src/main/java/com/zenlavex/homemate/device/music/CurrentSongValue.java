package com.zenlavex.homemate.device.music;

import com.zenlavex.homemate.model.device.music.Music;

/**
 * Value of a music panel's current-song property: the song ("music") and how far it has played
 * ("position").
 */
public class CurrentSongValue {
    private Music music;
    private long position;

    public Music getMusic() {
        return music;
    }

    public long getPosition() {
        return position;
    }
}
