/*
 * Turns each WidgetUpdateEvent on the default EventBus into a redraw of both widget kinds: the
 * factories of WidgetViewsService are reloaded, then every placed scenes widget and single-device
 * widget is told its grid data changed.
 */
package com.zenlavex.homemate.common.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

import com.zenlavex.homemate.common.appwidget.app.ScenesWidgetProvider;
import com.zenlavex.homemate.common.appwidget.app.SingleDeviceWidgetProvider;
import com.zenlavex.homemate.common.appwidget.app.WidgetViewsService;
import com.zenlavex.homemate.common.log.Logger2;
import com.smarthome.gynoid.R;

import de.greenrobot.event.EventBus;

/**
 * Redraws the home screen widgets on each WidgetUpdateEvent. Registered once, by the first widget
 * provider update or widget service start.
 */
public class WidgetUpdateSubscriber {

    /**
     * Set once and never cleared, so later register calls do nothing.
     */
    private static WidgetUpdateSubscriber instance;

    private final Context context;

    /**
     * Holds the application context, since the static instance outlives any activity or service
     * that registers it.
     */
    private WidgetUpdateSubscriber(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so that two first calls cannot both create and register an instance.
     */
    public static synchronized void register(Context context) {
        if (instance == null) {
            instance = new WidgetUpdateSubscriber(context.getApplicationContext());
            EventBus.getDefault().register(instance);
        }
    }

    /**
     * EventBus delivers this on the main thread, by the method's name; the factory reload comes
     * before the grids are told to read again.
     */
    public void onEventMainThread(WidgetUpdateEvent event) {
        Logger2.getWidgetLogger().logDebug("update widgets, type " + event.getType());
        WidgetViewsService.reload();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        if (appWidgetManager == null) {
            return;
        }
        int[] sceneWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, ScenesWidgetProvider.class));
        appWidgetManager.notifyAppWidgetViewDataChanged(sceneWidgetIds, R.id.gv_widget_scenes);
        int[] deviceWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, SingleDeviceWidgetProvider.class));
        appWidgetManager.notifyAppWidgetViewDataChanged(deviceWidgetIds, R.id.gv_widget_devices);
    }
}
