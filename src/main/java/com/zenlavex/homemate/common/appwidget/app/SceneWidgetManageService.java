package com.zenlavex.homemate.common.appwidget.app;

import com.zenlavex.homemate.event.ViewEvent;

/**
 * Keeps the scenes widgets current: a load or change of the scenes (added, renamed, deleted, or
 * those of another family) redraws them.
 */
public class SceneWidgetManageService extends WidgetManageService {

    public void onEventMainThread(ViewEvent event) {
        if (isTableChanged(event, "scene", "family")) {
            updateWidgets(event);
        }
    }
}
