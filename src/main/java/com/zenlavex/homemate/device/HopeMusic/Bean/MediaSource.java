package com.zenlavex.homemate.device.HopeMusic.Bean;

/**
 * The audio sources of a music panel. The screens and the panel number them alike, from 0.
 */
public final class MediaSource {
    /**
     * Number of sources a panel has.
     */
    private static final int COUNT = 4;

    private MediaSource() {
    }

    /**
     * The protocol code of a source chosen on screen; an unknown number gives the first source.
     */
    public static int code(int source) {
        return source >= 0 && source < COUNT ? source : 0;
    }
}
