package com.zenlavex.homemate.common.appwidget.app;

import com.zenlavex.homemate.event.ViewEvent;

/**
 * Keeps the widgets current when the security (arm, disarm) of the family is loaded or changed.
 */
public class SecurityWidgetManageService extends WidgetManageService {

    public void onEventMainThread(ViewEvent event) {
        if (!event.tableNames.isEmpty() && isTableChanged(event, "security")) {
            updateWidgets(event);
        }
    }
}
