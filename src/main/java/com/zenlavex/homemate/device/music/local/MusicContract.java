/*
 * Pairs a callback for upload URLs and state values with a play and pause control interface.
 */
package com.zenlavex.homemate.device.music.local;

public interface MusicContract {

    interface MusicCallback {
        void onUrlReady(String url);

        void onStateChanged(int state);
    }

    interface PlaybackControl {
        void play();

        void pause();
    }
}
