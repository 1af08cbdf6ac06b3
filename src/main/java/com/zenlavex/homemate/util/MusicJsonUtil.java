package com.zenlavex.homemate.util;

import com.zenlavex.homemate.model.device.music.Music;

import org.json.JSONArray;

import java.util.List;

/**
 * JSON forms of music lists sent to a music panel.
 */
public class MusicJsonUtil {

    /**
     * The musicIds of the list as a JSON array, in list order; null entries are skipped.
     */
    public static JSONArray toMusicIdArray(List<Music> musics) {
        JSONArray array = new JSONArray();
        if (musics != null) {
            for (Music music : musics) {
                if (music != null) {
                    array.put(music.getMusicId());
                }
            }
        }
        return array;
    }
}
