/*
 * Groups the callback interfaces through which the music module reports its results: favorite
 * queries and changes, music events, song list loading, player state, playback control, playback
 * progress and generic events. Each one is a nested interface that callers implement.
 * MusicEventCallback extends ProgressListener, so any implementer of it must also supply
 * onProgress.
 */
package com.zenlavex.homemate.device.music;

import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.device.music.Music;
import com.zenlavex.homemate.model.device.music.Song;
import com.zenlavex.homemate.model.music.bo.QueryFavorite;

import java.util.List;

/**
 * 音乐模块的统一回调接口定义
 */
public interface MusicCallbacks {

    /**
     * 收藏回调
     */
    interface FavoriteCallback {
        /**
         * 查询收藏状态结果
         * @param queryFavorite 收藏信息
         * @param isFavorite 是否已收藏
         */
        void queryCollectionResult(int result,QueryFavorite queryFavorite, boolean isFavorite);

        /**
         * Batch form of queryCollectionResult. In MusicFavoriteManager the list is null when the
         * status is non-zero, the raw data is empty, parsing fails or the request itself fails; in
         * that last case the status is the error code.
         */
        void queryCollectionBatchResult(int result,List<QueryFavorite> queryFavorites);

        /**
         * 收藏结果
         */
        void collectionResult(int result,QueryFavorite queryFavorite, boolean isFavorite);

        /**
         * Reports a batch add. In MusicFavoriteManager both lists are null with status 1 when the
         * response cannot be read. A parsed response gives status 0 and an empty list for any
         * count that is zero.
         */
        void collectionBatchResult(int result,List<FavoriteDetail> successDetails,List<FavoriteDetail> failDetails);

    }

    /**
     * 音乐事件回调接口
     */
    interface MusicEventCallback extends ProgressListener {
        void onStatusChanged(int mode);

        void onSelected(int selectedCount);

        /**
         * 收藏状态变化
         *
         * @param isFavorite 是否已收藏
         */
        void onFavoriteStateChanged(boolean isFavorite, int length);

        /**
         * 音乐列表改变
         *
         * @param musicList 音乐列表
         */
        void onListUpdated(List<String> musicList);

        /**
         * 发生错误
         *
         * @param errorId 错误码
         */
        void onError(int errorId);

        void onCountChanged(int size);

        /**
         * 收藏状态变化
         */
        void onFavoriteChanged(QueryFavorite favorite, boolean isFavorite);
    }

    /**
     * 歌曲加载回调
     */
    interface SongCallback {
        /**
         * 当列表加载完成时
         * @param songs 歌曲列表
         */
        void onSongsLoaded(int status, List<Song> songs);

        /**
         * 加载结果 (成功/失败)
         */
        void onLoadResult(int status, boolean isLoadMore);

        /**
         * 当列表有新增歌曲时
         * @param songs 歌曲列表
         */
        void onSongsAdded(int status, List<Song> songs);

        void onSongChanged(Song currentSong, int playMode);
    }

    /**
     * 播放器状态回调
     */
    interface PlayCallback {
        void onPlayModeChanged(int newMode);

        void onPositionChanged(int position, int duration);
    }

    /**
     * 音乐播放回调
     */
    interface MusicPlayCallback {
        void onReady();

        void onMusicError(Music music, int errorCode);

        /***
         * 当前播放的音乐发生改变
         */
        void onMusicChanged(Music currentMusic);

        void onDurationChanged(long duration);

        void onStart();
    }

    /**
     * 播放控制回调
     */
    interface PlayerControlCallback {
        void onPlay();

        void onVolumeChanged(int powerValue);

        void onPowerChanged(int powerState);

        void onPause();

        void onStop();

        void onSeek(int seekValue);

        void onNext();

        void onModeChanged(int mode);
    }

    /**
     * 进度回调
     */
    interface ProgressListener {
        /**
         * Inherited by MusicEventCallback, so music event listeners also receive progress updates.
         */
        void onProgress(Music music, long progress);
    }

    /**
     * 事件回调
     */
    interface EventCallback {
        void onEvent(BaseEvent event);
    }
}
