/*
 * Static lookup tables that turn a scene key into a drawable or string resource id, one table for
 * each place a scene is drawn: list rows, linkage lists, state-based icons, the new large pictures
 * and their style captions. Each method handles keys 0 through 10 with its own switch. Any other
 * key gets a fixed fallback resource, so callers always receive a usable id. getSceneIconByState
 * puts an on/off state check in front of getSceneIcon.
 */
package com.zenlavex.homemate.scenelinkage.scene;

import com.smarthome.gynoid.R;

/**
 * 场景图标映射
 */
public class SceneIconMapper {

    /**
     * States 1 and 0 override the key. For example, appState 1 with sceneKey 4 still gives the
     * full-lights icon. Any other state falls through to the key lookup, so appState 2 with
     * sceneKey 4 returns scene_icon_entertainment.
     */
    public static int getSceneIconByState(int appState, int sceneKey) {
        if (appState == 1) {
            return R.drawable.scene_icon_full_lights;
        } else if (appState == 0) {
            return R.drawable.scene_icon_light_closed;
        } else {
            return getSceneIcon(sceneKey);
        }
    }

    /**
     * Starts from scene_list_scene, so any key outside 0..10, such as 11 or -1, keeps that
     * fallback.
     */
    public static int getSceneListIcon(int value) {
        int resId = R.drawable.scene_list_scene;
        switch (value) {
            case 0:
                resId = R.drawable.scene_list_backhome;
                break;
            case 1:
                resId = R.drawable.scene_list_goaway;
                break;
            case 2:
                resId = R.drawable.scene_list_getup;
                break;
            case 3:
                resId = R.drawable.scene_list_sleep;
                break;
            case 4:
                resId = R.drawable.scene_icon_recreation;
                break;
            case 5:
                resId = R.drawable.scene_list_relax;
                break;
            case 6:
                resId = R.drawable.scene_list_meetting;
                break;
            case 7:
                resId = R.drawable.scene_list_dinner;
                break;
            case 8:
                resId = R.drawable.scene_list_recreation;
                break;
            case 9:
                resId = R.drawable.scene_list_full_on;
                break;
            case 10:
                resId = R.drawable.scene_list_full_off;
                break;
            // A key that no case matches leaves the initial fallback in place.
            default:
                break;
        }
        return resId;
    }

    /**
     * The fallback is linkage_list_scene, shared with getLinkageListIcon, so an unknown key looks
     * the same in both places. Keys 9 and 10 return the same drawables that getSceneIconByState
     * uses for states 1 and 0.
     */
    public static int getSceneIcon(int value) {
        int resId = R.drawable.linkage_list_scene;
        switch (value) {
            case 0:
                resId = R.drawable.scene_icon_go_home;
                break;
            case 1:
                resId = R.drawable.scene_icon_go_away;
                break;
            case 2:
                resId = R.drawable.scene_icon_morning;
                break;
            case 3:
                resId = R.drawable.scene_icon_night;
                break;
            case 4:
                resId = R.drawable.scene_icon_entertainment;
                break;
            case 5:
                resId = R.drawable.scene_icon_leisure;
                break;
            case 6:
                resId = R.drawable.scene_icon_parlor;
                break;
            case 7:
                resId = R.drawable.scene_icon_dining;
                break;
            case 8:
                resId = R.drawable.scene_icon_movie;
                break;
            case 9:
                resId = R.drawable.scene_icon_full_lights;
                break;
            case 10:
                resId = R.drawable.scene_icon_light_closed;
                break;
            default:
                break;
        }
        return resId;
    }


    /**
     * SceneIconAdapter calls this for every grid cell. Key 11 is the last choice the icon picker
     * lists, and it has no case here, so it shows scene_pic_common_new.
     */
    public static int getScenePicNewIcon(int sceneKey) {
        int resId = R.drawable.scene_pic_common_new;
        switch (sceneKey) {
            case 0:
                resId = R.drawable.scene_pic_go_home_new;
                break;
            case 1:
                resId = R.drawable.scene_pic_go_away_new;
                break;
            case 2:
                resId = R.drawable.scene_pic_morning_new;
                break;
            case 3:
                resId = R.drawable.scene_pic_night_new;
                break;
            case 4:
                resId = R.drawable.scene_pic_entertainment_new;
                break;
            case 5:
                resId = R.drawable.scene_pic_leisure_new;
                break;
            case 6:
                resId = R.drawable.scene_pic_parlor_new;
                break;
            case 7:
                resId = R.drawable.scene_pic_dining_new;
                break;
            case 8:
                resId = R.drawable.scene_pic_movie_new;
                break;
            case 9:
                resId = R.drawable.scene_pic_full_lights_new;
                break;
            case 10:
                resId = R.drawable.scene_pic_light_closed_new;
                break;
            default:
                break;
        }
        return resId;
    }

    /**
     * Caption partner to getScenePicNewIcon. Both switch on the same keys 0..10, so key 11 pairs
     * common_style with scene_pic_common_new. A new key must be added to both methods, or the
     * picture and the caption will disagree.
     */
    public static int getStyleResId(int sceneKey) {
        int styleResId = R.string.common_style;
        switch (sceneKey) {
            case 0:
                styleResId = R.string.go_home_style;
                break;
            case 1:
                styleResId = R.string.go_away_style;
                break;
            case 2:
                styleResId = R.string.morning_style;
                break;
            case 3:
                styleResId = R.string.night_style;
                break;
            case 4:
                styleResId = R.string.entertainment_style;
                break;
            case 5:
                styleResId = R.string.leisure_style;
                break;
            case 6:
                styleResId = R.string.parlor_style;
                break;
            case 7:
                styleResId = R.string.dining_style;
                break;
            case 8:
                styleResId = R.string.movie_style;
                break;
            case 9:
                styleResId = R.string.full_lights_style;
                break;
            case 10:
                styleResId = R.string.light_closed_style;
                break;
            default:
                break;
        }
        return styleResId;
    }


    /**
     * Follows the same key range and fallback pattern as getSceneIcon. Key 9 uses a home lamp
     * drawable instead of a linkage_list one.
     */
    public static int getLinkageListIcon(int value) {
        int resId = R.drawable.linkage_list_scene;
        switch (value) {
            case 0:
                resId = R.drawable.linkage_list_backhome;
                break;
            case 1:
                resId = R.drawable.linkage_list_goaway;
                break;
            case 2:
                resId = R.drawable.linkage_list_getup;
                break;
            case 3:
                resId = R.drawable.linkage_list_sleep;
                break;
            case 4:
                resId = R.drawable.linkage_list_entertainment;
                break;
            case 5:
                resId = R.drawable.linkage_list_relax;
                break;
            case 6:
                resId = R.drawable.linkage_list_meetting;
                break;
            case 7:
                resId = R.drawable.linkage_list_dinner;
                break;
            case 8:
                resId = R.drawable.linkage_list_recreation;
                break;
            case 9:
                resId = R.drawable.home_icon_lamp_off;
                break;
            case 10:
                resId = R.drawable.linkage_list_full_off;
                break;
            default:
                break;
        }
        return resId;
    }

}
