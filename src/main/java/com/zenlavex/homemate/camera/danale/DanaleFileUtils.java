package com.zenlavex.homemate.camera.danale;

import com.zenlavex.homemate.application.ViHomeApplication;

import java.io.File;

/**
 * Files kept for cameras: the cover image (last frame) of each camera, by uid.
 */
public class DanaleFileUtils {
    private static final String COVER_DIR = "danale" + File.separator + "cover";

    /**
     * The cover image of the camera, or "" when none is stored.
     */
    public static String getCoverImagePath(String uid) {
        File dir = ViHomeApplication.getContext().getExternalFilesDir(COVER_DIR);
        if (dir == null || uid == null) {
            return "";
        }
        File cover = new File(dir, uid + ".jpg");
        return cover.exists() ? cover.getAbsolutePath() : "";
    }
}
