/*
 * Keeps the playback status of each device uid in a process-wide map and mirrors it to shared
 * preferences as JSON, one key per uid. Writers store to both at once, and getStatus reads the map
 * first and falls back to parsing the preferences copy. isPlaying and isStatusActive count a
 * status as playing only while its status is 1 and its end time lies in the future.
 */
package com.zenlavex.homemate.model.music;

import android.text.TextUtils;

import com.zenlavex.homemate.common.support.GsonProvider;
import com.zenlavex.homemate.common.cache.SharedPrefsCache;
import com.zenlavex.homemate.model.music.bo.MusicServiceStatus;
import com.zenlavex.homemate.model.music.bo.MusicStatus;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 缓存当前音乐播放
 */
public class MusicStatusCache {
    private static final String CACHE_KEY = "musicServiceStatus";
    /**
     * In-memory copy; entries appear only through saveStatus, so a value read back from
     * preferences is parsed again on every call.
     */
    private static Map<String, MusicStatus> statusMap;

    static {
        statusMap = new HashMap<>(3);
    }

    public static synchronized void saveStatus(String uid, MusicStatus musicStatus) {
        // An empty uid or a null status is skipped without any write.
        if (!TextUtils.isEmpty(uid) && musicStatus != null) {
            statusMap.put(uid, musicStatus);
            SharedPrefsCache.putString(keyFor(uid), GsonProvider.getInstance().getGson().toJson(musicStatus));
        }
    }

    /**
     * Not synchronized itself; each element is saved through the synchronized saveStatus, so
     * another thread may see the batch partly written.
     */
    public static void saveAllStatus(MusicServiceStatus musicServiceStatus) {
        if (musicServiceStatus != null) {
            List<MusicStatus> data = musicServiceStatus.getData();
            if (CollectionUtils.isNotEmpty(data)) {
                for (MusicStatus status : data) {
                    saveStatus(status.getUid(), status);
                }
            }
        }
    }

    public static synchronized MusicStatus getStatus(String uid) {
        MusicStatus musicStatus = null;
        if (!TextUtils.isEmpty(uid)) {
            if (statusMap.containsKey(uid)) {
                musicStatus = statusMap.get(uid);
            } else {
                String json = SharedPrefsCache.getString2(keyFor(uid));
                // No stored string gives null.
                if (json != null) {
                    musicStatus = GsonProvider.getInstance().getGson().fromJson(json, MusicStatus.class);
                }
            }
        }
        return musicStatus;
    }

    public static boolean isPlaying(String uid) {
        return isStatusActive(getStatus(uid));
    }

    public static boolean isStatusActive(MusicStatus status) {
        if (status == null) return false;
        if (status.getStatus() == 1) {
            // Times are compared in seconds. Example: now 1000 s and end 1200 s gives true; an end
            // of 1000 s gives false.
            return status.getEndTimeSec() > System.currentTimeMillis() / 1000;
        }
        return false;
    }

    public static synchronized void removeStatus(String uid) {
        statusMap.remove(uid);
        SharedPrefsCache.removeDefaultKey(keyFor(uid));
    }

    public static synchronized void clearAll() {
        statusMap.clear();
        // Removes every key that starts with the base name, which covers all the per-uid keys
        // built by keyFor.
        SharedPrefsCache.removeDefaultKeysByPrefix(CACHE_KEY);
    }

    private static String keyFor(String uid) {
        return CACHE_KEY + "_" + uid;
    }
}
