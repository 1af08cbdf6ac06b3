package com.zenlavex.homemate.constant;

/**
 * Values the music quick-control sends with its commands.
 */
public class MusicConstant {

    /**
     * The play status the play/pause key asks for, by the current status: 0 (paused) asks for 1
     * (playing), 1 asks for 0.
     */
    public static final int[] PLAY_STATUS_VALUES = {1, 0};

    /**
     * The next play mode, by the current one: 1 random, 2 loop, 3 single, 4 in order, then random
     * again; 0 (not reported yet) starts at random.
     */
    public static final int[] PLAY_MODEL_VALUES = {1, 2, 3, 4, 1};
}
