/*
 * Receives video, audio, talk, record and capture state, plus single clicks, from the presenter;
 * DanaleVideoPresenterImpl calls every method on the main thread.
 */
package com.zenlavex.homemate.device.danale;

import com.danale.base.IBaseView;
import com.danale.player.listener.MediaState;

public interface DanalePlayerView extends IBaseView {
    void showVideoState(String channelId, MediaState mediaState);

    void showAudioState(MediaState mediaState);

    void showTalkState(MediaState mediaState);

    void showRecordState(MediaState mediaState, String formatTime, String filePath);

    void showCaptureState(MediaState mediaState, String filePath);

    void onSingleClick(String id);
}
