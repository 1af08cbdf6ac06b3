package com.zenlavex.homemate.device.HopeMusic.Bean;

import com.zenlavex.homemate.model.device.music.Song;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a music panel's song list: how many songs the panel holds in all ("total") and the
 * songs of this page ("musicList").
 */
public class DeviceSongBean implements Serializable {
    private int total;
    private List<Song> musicList;

    public int getTotal() {
        return total;
    }

    public List<Song> getMusicList() {
        return musicList;
    }
}
