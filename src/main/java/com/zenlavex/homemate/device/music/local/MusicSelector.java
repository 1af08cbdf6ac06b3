/*
 * Caches a set of tracks by music id in insertion order, records which one is current, and carries
 * favourite state on each cached Music. Tracks are added once per id, favourite ids are applied
 * from query results or from other Music lists, and clearFavorite writes a blanked favourite
 * through MusicDao. getCount and getMusicList both read the same map, so they always agree.
 */
package com.zenlavex.homemate.device.music.local;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.MusicDao;
import com.zenlavex.homemate.model.device.music.Music;
import com.zenlavex.homemate.model.music.bo.QueryFavorite;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MusicSelector {
    private Map<String, Music> musicById = new LinkedHashMap<>();
    private Music currentMusic;

    public MusicSelector() {
        musicById.clear();
    }

    public Music getCurrentMusic() {
        return currentMusic;
    }

    public void setCurrentMusic(Music currentMusic) {
        this.currentMusic = currentMusic;
    }

    /**
     * Matches only by non-empty, equal ids; a null track or a blank id on either side gives false.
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
     * The first Music for an id is kept, and later objects with the same id are skipped. A null or
     * empty list only logs.
     */
    public void addMusics(List<Music> musics) {
        if (CollectionUtils.isNotEmpty(musics)) {
            for (Music music : musics) {
                if (!musicById.containsKey(music.getMusicId())) {
                    musicById.put(music.getMusicId(), music);
                }
            }
        } else {
            Logger2.getCommLogger().logError("music is null.");
        }
    }

    /**
     * Only ids already cached are updated; e.g. results for ids A and C against a cache of A and B
     * set A's favourite id and skip C. Putting the same key again keeps the entry's place in the
     * order.
     */
    public void applyFavorites(List<QueryFavorite> queryFavorites) {
        if (CollectionUtils.isNotEmpty(queryFavorites)) {
            for (QueryFavorite favorite : queryFavorites) {
                String musicId = favorite.getMusicId();
                Music music = musicById.get(musicId);
                if (music != null) {
                    music.setFavoriteMusicId(favorite.getFavoriteMusicId());
                    musicById.put(music.getMusicId(), music);
                }
            }
        } else {
            Logger2.getCommLogger().logError("queryFavorites is null.");
        }
    }

    /**
     * Copies favoriteMusicId from each given Music onto the cached one with the same id, leaving
     * the given objects untouched.
     */
    public void updateFavorites(List<Music> musics) {
        if (CollectionUtils.isNotEmpty(musics)) {
            for (Music music : musics) {
                Music cache = musicById.get(music.getMusicId());
                if (cache != null) {
                    cache.setFavoriteMusicId(music.getFavoriteMusicId());
                    musicById.put(cache.getMusicId(), cache);
                }
            }
        } else {
            Logger2.getCommLogger().logError("music is null.");
        }
    }

    /**
     * An empty favourite id makes isFavorite false for this track, and the change is saved through
     * MusicDao. Unknown ids are ignored.
     */
    public void clearFavorite(String id) {
        Music music = musicById.get(id);
        if (music != null) {
            music.setFavoriteMusicId("");
            MusicDao.getInstance().insertOrUpdateMusic(music);
        }
    }

    public boolean isFavorite(Music music) {
        return music != null && !StringUtil.isEmpty(music.getFavoriteMusicId());
    }

    /**
     * Returns a new list in insertion order, so callers can change it freely.
     */
    public List<Music> getMusicList() {
        Collection<Music> musics = musicById.values();
        return new ArrayList<>(musics);
    }

    public int getCount() {
        Collection<Music> musics = musicById.values();
        return new ArrayList<>(musics).size();
    }

    /**
     * Keeps currentMusic.
     */
    public void clear() {
        if (CollectionUtils.isNotEmpty(musicById)) {
            musicById.clear();
        }
    }
}
