package com.zenlavex.homemate.device.HopeMusic.Bean;

/**
 * The sound effects of a music panel. The screens and the panel number them alike, from 0.
 */
public final class SoundEffect {
    /**
     * Number of effects a panel has.
     */
    private static final int COUNT = 6;

    private SoundEffect() {
    }

    /**
     * The protocol code of an effect chosen on screen; an unknown number gives the first effect.
     */
    public static int code(int effect) {
        return effect >= 0 && effect < COUNT ? effect : 0;
    }
}
