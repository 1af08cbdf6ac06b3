package com.zenlavex.homemate.device.light;

import com.smarthome.gynoid.R;

/**
 * Pictures of the light modes: SelectLightModePicActivity offers the pictures 0..8, and a
 * frequent mode keeps the chosen index in its "pic" field.
 */
public class LightModePicUtil {

    private static final int[] PICS = {
            R.drawable.colorful_light_theme_natural,
            R.drawable.colorful_light_theme_quiet,
            R.drawable.colorful_light_theme_romantic,
            R.drawable.colorful_light_theme_dinner,
            R.drawable.colorful_light_theme_film,
            R.drawable.colorful_light_theme_casual,
            R.drawable.colorful_light_theme_elegant,
            R.drawable.colorful_light_theme_nightlight,
            R.drawable.colorful_light_theme_parties,
    };

    /**
     * The drawable of picture pic; an index outside 0..8 gives the first picture.
     */
    public static int getPicResId(int pic) {
        if (pic < 0 || pic >= PICS.length) {
            return PICS[0];
        }
        return PICS[pic];
    }
}
