/*
 * Maps a tab descriptor string of the form "id|name" to a bottom-tab color, icon and title. Each
 * method first returns a default for an empty string or one that doesn't split into the expected
 * parts. It then matches the name after "id" against known tab names. An unknown prefix or name
 * falls through to the same default as malformed input.
 */
package com.zenlavex.homemate.common.main;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.smarthome.gynoid.R;

public class MainTabHelper {
    /**
     * Every branch, the defaults included, returns the same color selector, so the descriptor
     * never changes the tab color.
     */
    public static ColorStateList getTabColor(Context context, String info) {
        if (TextUtils.isEmpty(info))
            return context.getResources().getColorStateList(R.color.main_bottom_tab_font_selector);

        // split takes a regex, so the bar must be escaped, since an unescaped "|" would split
        // between every character. Example: "id|scene_default" gives ["id", "scene_default"].
        String[] array = info.split("\\|");

        // Exactly two parts are required here, so "id" alone or "id|x|y" gets the default.
        if (array.length != 2) {
            return context.getResources().getColorStateList(R.color.main_bottom_tab_font_selector);
        }
        if (array[0].equals("id")) {
            if (array[1].equals("home_default")) {
                return context.getResources().getColorStateList(R.color.main_bottom_tab_font_selector);
            } else if (array[1].equals("scene_default")) {
                return context.getResources().getColorStateList(R.color.main_bottom_tab_font_selector);
            } else if (array[1].equals("secure_default")) {
                return context.getResources().getColorStateList(R.color.main_bottom_tab_font_selector);
            } else if (array[1].equals("my_default")) {
                return context.getResources().getColorStateList(R.color.main_bottom_tab_font_selector);
            } else if (array[1].equals("voice_default")) {
                return context.getResources().getColorStateList(R.color.main_bottom_tab_font_selector);
            }
        }
        return context.getResources().getColorStateList(R.color.main_bottom_tab_font_selector);
    }

    /**
     * Defaults to the personal-tab icon for empty, short or unknown descriptors.
     */
    public static Drawable getTabIcon(Context context, String info) {
        if (TextUtils.isEmpty(info))
            return context.getResources().getDrawable(R.drawable.main_bottom_tab_personal_selector);

        String[] array = info.split("\\|");

        // Unlike the color and title lookups, extra parts are accepted: "id|home_default|x" still
        // yields the home icon, while getTabTitle returns an empty string for it.
        if (array.length < 2) {
            return context.getResources().getDrawable(R.drawable.main_bottom_tab_personal_selector);
        }
        if (array[0].equals("id")) {
            if (array[1].equals("home_default")) {
                return context.getResources().getDrawable(R.drawable.main_bottom_tab_home_selector);
            } else if (array[1].equals("scene_default")) {
                return context.getResources().getDrawable(R.drawable.main_bottom_tab_scene_selector);
            } else if (array[1].equals("secure_default")) {
                return context.getResources().getDrawable(R.drawable.main_bottom_tab_security_selector);
            } else if (array[1].equals("my_default")) {
                return context.getResources().getDrawable(R.drawable.main_bottom_tab_personal_selector);
            } else if (array[1].equals("voice_default")) {
                return context.getResources().getDrawable(R.drawable.home_tab_voice_selector);
            } else if (array[1].equals("store")) {
                return context.getResources().getDrawable(R.drawable.main_bottom_tab_shop_selector);
            }
        }
        return context.getResources().getDrawable(R.drawable.main_bottom_tab_personal_selector);
    }

    /**
     * Returns an empty string rather than a resource when nothing matches, so callers get a blank
     * label, not a default tab name.
     */
    public static String getTabTitle(Context context, String info) {
        if (TextUtils.isEmpty(info))
            return "";

        String[] array = info.split("\\|");

        if (array.length != 2) {
            return "";
        }
        if (array[0].equals("id")) {
            if (array[1].equals("home_default")) {
                return context.getResources().getString(R.string.main_bottom_tab_home);
            } else if (array[1].equals("scene_default")) {
                return context.getResources().getString(R.string.main_bottom_tab_smart_scene);
            } else if (array[1].equals("secure_default")) {
                return context.getResources().getString(R.string.main_bottom_tab_security);
            } else if (array[1].equals("my_default")) {
                return context.getResources().getString(R.string.main_bottom_tab_personal);
            } else if (array[1].equals("voice_default")) {
                return context.getResources().getString(R.string.main_bottom_tab_voice);
            }
        }
        return "";
    }
}
