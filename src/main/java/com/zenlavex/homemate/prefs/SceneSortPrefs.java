/*
 * Tracks, per family, whether the default scene ordering has already been set. The flags live in
 * the private file "default_scene_alread_sort" under keys formed by "sort_state" plus the family
 * id. isSceneSorted also migrates an older single "sort_state" flag: if it is present and true it
 * is copied to the current family, and it is then removed before the per-family key is read. The
 * check and the migration run under a lock on the "ViHome_SPF" literal, which SmartSceneCache and
 * SocketModeStore also lock on.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.model.family.FamilyManager;

/**
 * 记录场景排序其身的设置。
 */
public class SceneSortPrefs {

    private static final String sceneSortPrefsName = "default_scene_alread_sort";
    private static final String sortStateKey = "sort_state";

    /**
     * 是否初始化过场景的排序
     *
     * @return
     */
    public static boolean isSceneSorted() {
        Context context = ViHomeApplication.getContext();
        if (context == null) {
            return false;
        }
        SharedPreferences preferences = context.getSharedPreferences(sceneSortPrefsName,
                Context.MODE_PRIVATE);
        boolean sortState = false;
        synchronized ("ViHome_SPF") {
            if (preferences.contains(sortStateKey)) {
                sortState = preferences.getBoolean(sortStateKey, false);
                if (sortState) {
                    // Copies a true legacy flag to the current family. apply updates the in-memory
                    // map at once, so the read below already sees the new value.
                    markSceneSorted();
                }
                SharedPreferences.Editor autoScene = preferences.edit();
                // Removing the legacy key means the migration runs only once. A false legacy value
                // is dropped without being copied.
                autoScene.remove(sortStateKey);
                autoScene.apply();
            }
            sortState = preferences.getBoolean(sortStateKey + FamilyManager.getCurrentFamilyId(), false);
        }
        return sortState;
    }

    /**
     * 标记已经设置过场景的排序
     */
    public static void markSceneSorted() {
        setSceneSorted(FamilyManager.getCurrentFamilyId(), true);
    }

    /**
     * 设置场景的排序
     *
     * @param familyId
     * @param sortState 是否已排序
     */
    public static void setSceneSorted(String familyId, boolean sortState) {
        Context context = ViHomeApplication.getContext();
        if (context == null) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences(sceneSortPrefsName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor autoScene = preferences.edit();
        // Key example: family "f1" gives "sort_statef1", with no separator.
        autoScene.putBoolean(sortStateKey + familyId, sortState);
        autoScene.apply();
    }
}
