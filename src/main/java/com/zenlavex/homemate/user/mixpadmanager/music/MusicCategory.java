package com.zenlavex.homemate.user.mixpadmanager.music;

/**
 * A music category of the classify list: its name and picture.
 */
public class MusicCategory {
    private final int nameResId;
    private final int imageResId;

    public MusicCategory(int nameResId, int imageResId) {
        this.nameResId = nameResId;
        this.imageResId = imageResId;
    }

    public int getNameResId() {
        return nameResId;
    }

    public int getImageResId() {
        return imageResId;
    }
}
