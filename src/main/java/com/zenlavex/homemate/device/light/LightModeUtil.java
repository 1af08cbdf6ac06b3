package com.zenlavex.homemate.device.light;

import com.smarthome.gynoid.R;

/**
 * Icon and name of each light mode picture shown in LightModeAdapter (the indices 0..8 of
 * LightModePicUtil).
 */
public class LightModeUtil {

    private static final int[] NAMES = {
            R.string.colorful_theme_nature,
            R.string.colorful_theme_quietness,
            R.string.colorful_theme_romance,
            R.string.colorful_theme_dinner,
            R.string.colorful_theme_movie,
            R.string.colorful_theme_relaxation,
            R.string.colorful_theme_elegant,
            R.string.colorful_theme_nightlight,
            R.string.colorful_theme_jubilant,
    };

    public static int getIcon(int mode) {
        return LightModePicUtil.getPicResId(mode);
    }

    /**
     * The string resource of the mode's name; a mode outside 0..8 gives the first name.
     */
    public static int getName(int mode) {
        if (mode < 0 || mode >= NAMES.length) {
            return NAMES[0];
        }
        return NAMES[mode];
    }
}
