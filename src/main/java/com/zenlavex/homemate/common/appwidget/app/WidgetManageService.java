package com.zenlavex.homemate.common.appwidget.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zenlavex.homemate.common.appwidget.WidgetUpdateEvent;
import com.zenlavex.homemate.common.appwidget.WidgetUpdateSubscriber;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.event.ViewEvent;

import de.greenrobot.event.EventBus;

/**
 * A widget service that ViCenterService starts by action (its *_WIDGET_SERVICE constants). While it
 * runs, each change of the data its widgets show becomes a WidgetUpdateEvent, on which
 * WidgetUpdateSubscriber (registered here) reloads the widget factories and redraws the widgets.
 */
public abstract class WidgetManageService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        Logger2.getWidgetLogger().logDebug(getClass().getSimpleName() + " created");
        WidgetUpdateSubscriber.register(getApplicationContext());
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * True for a full load (no table named) and for a change of one of the tables.
     */
    protected static boolean isTableChanged(ViewEvent event, String... tables) {
        if (event.tableNames == null || event.tableNames.isEmpty()) {
            return true;
        }
        for (String table : tables) {
            if (event.tableNames.contains(table)) {
                return true;
            }
        }
        return false;
    }

    protected void updateWidgets(Object reason) {
        Logger2.getWidgetLogger().logDebug(getClass().getSimpleName() + " updates widgets on " + reason);
        EventBus.getDefault().post(new WidgetUpdateEvent(0));
    }
}
