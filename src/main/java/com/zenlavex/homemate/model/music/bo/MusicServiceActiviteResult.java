package com.zenlavex.homemate.model.music.bo;

import java.io.Serializable;

/**
 * Whether the music service of a MixPad can still be activated for free (isCanAct 1) and whether
 * the MixPad is the maker's own (isZenlavex 1).
 */
public class MusicServiceActiviteResult implements Serializable {
    private int isCanAct;
    private int isZenlavex;

    public int getIsCanAct() {
        return isCanAct;
    }

    public int getIsZenlavex() {
        return isZenlavex;
    }
}
