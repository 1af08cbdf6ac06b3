package com.zenlavex.homemate.skin.theme;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.zenlavex.homemate.theme.ThemeDrawableFactory;

/**
 * The app's theme color (the topic color of the app settings) and drawables tinted with it.
 */
public class ThemeManager {
    private static final ThemeManager INSTANCE = new ThemeManager();

    private ThemeManager() {
    }

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    public int getThemeColor() {
        return ThemeDrawableFactory.getInstance().getTopicColor();
    }

    /**
     * Tints the drawable with the theme color in place and returns it; null stays null.
     */
    public Drawable tintDrawable(Drawable drawable) {
        if (drawable != null) {
            drawable.setColorFilter(getThemeColor(), PorterDuff.Mode.SRC_ATOP);
        }
        return drawable;
    }
}
