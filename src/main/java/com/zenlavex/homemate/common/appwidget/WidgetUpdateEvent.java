package com.zenlavex.homemate.common.appwidget;

/**
 * Posted on the default EventBus when the data the app widgets show has changed (account,
 * language, devices, scenes), so the widgets are redrawn.
 */
public class WidgetUpdateEvent {
    private final int type;

    public WidgetUpdateEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
