/*
 * Keeps an in-memory set of local tracks in three parallel collections: an ordered list of Music
 * objects, a map from music id to Music, and a list of ids that can also hold ids with no Music
 * object. setMusics replaces all three, addMusics and addMusicIds extend them, and removeMusic
 * drops an id from each of them. The count field is kept apart from the collections: only setCount
 * and removeMusic change it, while getMusicCount reports the list size. currentMusic is matched by
 * id alone.
 */
package com.zenlavex.homemate.device.music.local;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.model.device.music.Music;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LocalMusicManager {
    private List<Music> musicList = new ArrayList<>();
    private Map<String, Music> musicById = new LinkedHashMap<>();
    private List<String> musicIds = new ArrayList<>();
    /**
     * Counter kept apart from the collections; clear() leaves it as it is, and removeMusic lowers
     * it only for ids found in the map, so it can differ from getMusicCount().
     */
    private int count = 0;
    private Music currentMusic;

    public LocalMusicManager() {
        musicList.clear();
        musicById.clear();
        musicIds.clear();
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }


    public void setCurrentMusic(Music currentMusic) {
        this.currentMusic = currentMusic;
    }

    /**
     * Two tracks match only when both exist and both have non-empty, equal ids; a null track or a
     * blank id on either side gives false.
     */
    public boolean isCurrentMusic(Music music) {
        if (music == null) {
            return false;
        }
        if (currentMusic == null) {
            return false;
        }
        if (StringUtil.isEmpty(music.getMusicId())) {
            return false;
        }
        if (StringUtil.isEmpty(currentMusic.getMusicId())) {
            return false;
        }
        return music.getMusicId().equals(currentMusic.getMusicId());
    }

    /**
     * A null or empty argument only logs an error and keeps the current tracks. With duplicate ids
     * in the input, the map holds the last Music for each id while the list and musicIds keep
     * every entry.
     */
    public void setMusics(List<Music> musics) {
        if (CollectionUtils.isNotEmpty(musics)) {
            // The map, the list and musicIds are all replaced by the new tracks.
            musicById.clear();
            musicIds.clear();
            for (Music music : musics) {
                musicById.put(music.getMusicId(), music);
                musicIds.add(music.getMusicId());
            }
            musicList.clear();
            musicList.addAll(musics);
        } else {
            Logger2.getCommLogger().logError("music is null.");
        }
    }

    /**
     * Merges without replacing: a Music whose id is already mapped leaves the mapped object
     * unchanged. Each collection is checked on its own, so an id known only through addMusicIds
     * still gets its Music added to the map and the list.
     */
    public void addMusics(List<Music> musics) {
        if (CollectionUtils.isNotEmpty(musics)) {
            for (Music music : musics) {
                if (!musicById.containsKey(music.getMusicId())) {
                    musicById.put(music.getMusicId(), music);
                }
                if (!musicIds.contains(music.getMusicId())) {
                    musicIds.add(music.getMusicId());
                }
                if (!musicList.contains(music)) {
                    musicList.add(music);
                }
            }
        } else {
            Logger2.getCommLogger().logError("music is null.");
        }
    }

    public void addMusicIds(List<String> musicIds) {
        if (CollectionUtils.isNotEmpty(musicIds)) {
            // Appended without de-duplication. removeMusic removes every occurrence of an id.
            this.musicIds.addAll(musicIds);
        } else {
            Logger2.getCommLogger().logError("music is null.");
        }
    }

    /**
     * An id that is not in the map still has its entries cleared from musicIds but leaves count
     * unchanged; musicList.remove drops only the first equal element.
     */
    public void removeMusic(String musicId) {
        Music music = musicById.get(musicId);
        if (music != null) {
            musicList.remove(music);
            setCount(getCount() - 1);
        }
        musicById.remove(musicId);
        musicIds.removeAll(Collections.singleton(musicId));
    }

    /**
     * True for an id held in either the map or the id list, so an id added only through
     * addMusicIds counts as present.
     */
    public boolean containsMusic(Music music) {
        if (music != null) {
            return musicById.containsKey(music.getMusicId()) || musicIds.contains(music.getMusicId());
        }
        return false;
    }

    /**
     * Returns the live list, not a copy: a caller that changes it changes this manager's tracks
     * without touching the map or musicIds.
     */
    public List<Music> getMusicList() {
        return musicList;
    }

    public int getMusicCount() {
        return musicList.size();
    }

    /**
     * Empties the three collections but keeps count and currentMusic.
     */
    public void clear() {
        if (CollectionUtils.isNotEmpty(musicList)) {
            musicList.clear();
        }
        if (CollectionUtils.isNotEmpty(musicById)) {
            musicById.clear();
        }
        if (CollectionUtils.isNotEmpty(musicIds)) {
            musicIds.clear();
        }
    }
}
