/*
 * Connects a music device's song-upload service and its capacity query to a MusicCallback. The
 * constructor builds two request objects, and their result hooks pass results to the listener. An
 * open result becomes an http URL through onUrlReady, and a capacity result goes to
 * onStateChanged. play and pause open or close the service for the device uid, and release sends a
 * capacity query.
 */
package com.zenlavex.homemate.device.music.local;

import android.content.Context;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.model.music.MusicCapacityRequest;
import com.zenlavex.homemate.model.music.MusicOpenRequest;

public class LocalMusicPresenter implements MusicContract.PlaybackControl {

    private Context context;
    private Device device;
    private MusicContract.MusicCallback listener;

    private MusicOpenRequest musicService;
    private MusicCapacityRequest playService;

    public LocalMusicPresenter(Context context, Device device, MusicContract.MusicCallback listener) {
        this.context = context;
        this.device = device;
        this.listener = listener;
        initMusicService();
        initPlayService();
    }

    private void initMusicService() {
        // The request is subclassed once per presenter, so each open result reaches only this
        // presenter's listener.
        musicService = new MusicOpenRequest() {
            @Override
            public void onOpenResult(int cmd, String ip, int port) {
                super.onOpenResult(cmd, ip, port);
                if (listener != null) {
                    // The URL is built from scheme, ip and port with no path. A null listener
                    // drops the result without error.
                    listener.onUrlReady("http://" + ip + ":" + port);
                }
            }
        };
    }

    private void initPlayService() {
        playService = new MusicCapacityRequest() {
            @Override
            public void onCapacityResult(int result, int capacity) {
                super.onCapacityResult(result, capacity);
                if (listener != null) {
                    listener.onStateChanged(capacity);
                }
            }
        };
    }

    public void release() {
        // The reply comes back asynchronously in onCapacityResult and reaches the listener as
        // onStateChanged.
        playService.queryCapacity(device.getUid());
    }

    /**
     * Opens the MixPad's song upload service (its address comes back through onUrlReady).
     */
    @Override
    public void play() {
        musicService.setOpen(device.getUid(), MusicOpenRequest.STATE_OPEN);
    }

    /**
     * Closes the song upload service.
     */
    @Override
    public void pause() {
        musicService.setOpen(device.getUid(), MusicOpenRequest.STATE_CLOSED);
    }
}
