/*
 * Holds a local track library together with a multi-select state, both keyed by music id in
 * insertion-ordered maps, so lists come back in the order tracks were first added. The selection
 * is a subset map: toggleSelect, selectAll and clearSelection change it, and removeMusics drops
 * tracks from both maps and deletes them through MusicDao. Favourite state lives on each cached
 * Music as its favoriteMusicId, filled from query results or from other Music lists and read by
 * isFavorite. count is a separate counter that only setCount and removeMusics change.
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

public class LocalMusicStore {
    /**
     * Keyed by id, so two Music objects with the same id count as one selection.
     */
    private Map<String, Music> selectedMusics = new LinkedHashMap<>();
    private Map<String, Music> musicById = new LinkedHashMap<>();
    private int count = 0;
    private Music currentMusic;

    public LocalMusicStore() {
        musicById.clear();
        selectedMusics.clear();
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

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
     * Toggling a different Music object that shares an id with a selected one deselects that id. A
     * null argument only logs.
     */
    public void toggleSelect(Music music) {
        if (music != null) {
            if (isSelected(music)) {
                selectedMusics.remove(music.getMusicId());
            } else {
                selectedMusics.put(music.getMusicId(), music);
            }
        } else {
            Logger2.getCommLogger().logError("music is null.");
        }
    }

    /**
     * Each entry lowers count by one, even an entry whose id is empty and so is neither removed
     * nor deleted. For example, three tracks where one has an empty id remove two and lower count
     * by three. Deletion through MusicDao happens track by track inside the loop.
     */
    public void removeMusics(List<Music> musics) {
        if (CollectionUtils.isNotEmpty(musics)) {
            for (Music music : musics) {
                if (!StringUtil.isEmpty(music.getMusicId())) {
                    musicById.remove(music.getMusicId());
                    selectedMusics.remove(music.getMusicId());
                    MusicDao.getInstance().deleteByMusicId(music.getMusicId());
                }
                setCount(getCount() - 1);
            }
        }
    }

    /**
     * Replaces any current selection with every track in the library, in library order; afterwards
     * the selection size equals getMusicCount().
     */
    public void selectAll() {
        if (selectedMusics != null) {
            if (selectedMusics.size() > 0) {
                selectedMusics.clear();
            }
        }
        List<Music> musicList = getMusicList();
        for (int i = 0; i < musicList.size(); i++) {
            Music music = musicList.get(i);
            selectedMusics.put(music.getMusicId(), music);
        }
    }

    public void clearSelection() {
        if (selectedMusics != null) {
            if (selectedMusics.size() > 0) {
                selectedMusics.clear();
            }
        }
    }

    public boolean isSelected(Music music) {
        if (music != null) {
            return selectedMusics.containsKey(music.getMusicId());
        }
        return false;
    }

    /**
     * Returns a copy in selection order, so callers may change it without affecting the selection.
     */
    public List<Music> getSelectedMusics() {
        Collection<Music> musics = selectedMusics.values();
        return new ArrayList<>(musics);
    }

    /**
     * A track whose id is already present is ignored, so the first Music object for an id stays
     * cached. A null or empty list does nothing and, unlike applyFavorites, logs nothing.
     */
    public void addMusics(List<Music> musics) {
        if (CollectionUtils.isNotEmpty(musics)) {
            for (Music music : musics) {
                if (!musicById.containsKey(music.getMusicId())) {
                    musicById.put(music.getMusicId(), music);
                }
            }
        }
    }

    /**
     * Copies each result's favoriteMusicId onto the cached Music with the same id, and skips ids
     * not in the library. The put stores the same object again under its existing key, which keeps
     * its position in the insertion-ordered map.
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
     * Works like applyFavorites, but the favourite ids come from another set of Music objects and
     * are copied onto the cached instances.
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
     * Blanking favoriteMusicId makes isFavorite return false for this track, and the change is
     * written through MusicDao. An unknown id does nothing.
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

    public List<Music> getMusicList() {
        Collection<Music> musics = musicById.values();
        return new ArrayList<>(musics);
    }


    public void setCurrentMusic(Music currentMusic) {
        this.currentMusic = currentMusic;
    }

    /**
     * Equals musicById.size(); copying into a list does not change the result.
     */
    public int getMusicCount() {
        Collection<Music> musics = musicById.values();
        return new ArrayList<>(musics).size();
    }

    /**
     * Leaves count and currentMusic as they are.
     */
    public void clear() {
        if (CollectionUtils.isNotEmpty(musicById)) {
            musicById.clear();
        }
        if (CollectionUtils.isNotEmpty(selectedMusics)) {
            selectedMusics.clear();
        }
    }
}
