package com.zenlavex.homemate.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.prefs.TipsStore;
import com.zenlavex.homemate.smartscene.SceneSlideTipActivity;

/**
 * The scene guide: shown once (TipsStore's guide flag) as the full-screen SceneSlideTipActivity
 * over the scene tab.
 */
public class GuideManager {
    private static final GuideManager instance = new GuideManager();

    private GuideManager() {
    }

    public static GuideManager getInstance() {
        return instance;
    }

    public boolean needShowSceneGuide(Context context) {
        return !TipsStore.isTipGuide();
    }

    /**
     * Opens the guide and marks it shown.
     *
     * @param anchor  the bar the guide points at
     * @param offsetY its distance from the top of the screen
     */
    public void showSceneGuide(Activity activity, View anchor, int offsetY) {
        Logger2.getUiLogger().logDebug("showSceneGuide offsetY:" + offsetY + ",anchor:" + anchor);
        TipsStore.setTipGuide(true);
        activity.startActivity(new Intent(activity, SceneSlideTipActivity.class));
    }

    /**
     * Closes the guide if it is open.
     */
    public void dismissGuide() {
        ActivityStackManager.getInstance().finishActivitiesByName(SceneSlideTipActivity.class.getName());
    }
}
