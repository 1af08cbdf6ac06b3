package com.zenlavex.homemate.device.HopeMusic;

/**
 * What the quick-control dialog knows of a music panel: play status (1 playing, 0 paused), play
 * mode (1 random, 2 loop, 3 single, 4 in order; 0 before the panel reports one), the song id last
 * played and the volume (0 to 15).
 */
public class PlayerStatus {
    private int status;
    private int model;
    private int play;
    private int setvol;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public void setPlay(int play) {
        this.play = play;
    }

    public int getSetvol() {
        return setvol;
    }

    public void setSetvol(int setvol) {
        this.setvol = setvol;
    }
}
