// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): the state of a player's video, audio, talk, recording or capture.
package com.danale.player.listener;

public enum MediaState {
    IDLE, STARTING, STARTED, START_FAIL, RUNNING, STOPPING, STOPPED, STOP_FAIL, TIME_OUT
}
