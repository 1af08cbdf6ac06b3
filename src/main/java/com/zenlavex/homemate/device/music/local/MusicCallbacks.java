/*
 * Declares three listener interfaces for local music screens: progress of a Wi-Fi transfer;
 * changes in a list's count, empty state and select mode; and user actions on tracks such as play,
 * favourite, select and delete. It holds no state or behaviour.
 */
package com.zenlavex.homemate.device.music.local;

import com.zenlavex.homemate.model.device.music.Music;

import java.util.List;

public interface MusicCallbacks {
    interface WifiTransferListener {
        void onWifiTransfer(int state, String url, int errorCode);
    }

    interface ListStateListener {
        void onStateChanged(int currentCount, boolean empty, boolean selectMode);
    }

    interface MusicActionListener {
        void playLocalMusic(Music music);

        void playAllLocalMusic();

        void playFavoriteMusic(Music music);

        void playAllFavoriteMusic();

        void playClassifyMusic(Music music);

        void playAllClassifyMusic();

        void collection(Music music);

        void collectionBatch(List<Music> musics);

        void dislike(Music music);

        void selectMusic(Music music);

        void selectAllMusic();

        void selectNoneMusic();

        void delete(List<Music> musics);
    }
}
