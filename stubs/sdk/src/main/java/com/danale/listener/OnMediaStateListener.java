// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): told of the player's media state changes.
package com.danale.listener;

import com.danale.player.listener.MediaState;

public interface OnMediaStateListener {
    void onVideoStateChange(String id, MediaState mediaState);

    void onAudioStateChange(MediaState mediaState);

    void onTalkStateChange(MediaState mediaState);

    void onRecordStateChange(MediaState mediaState, int recordTime, String filePath);

    void onCaptureStateChange(MediaState mediaState, String filePath);
}
