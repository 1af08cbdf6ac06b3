/*
 * Runs scenes from the scenes widget. Each placement gets a layout whose grid is filled by
 * WidgetViewsService's scene factory, plus a shared click template. A tapped item's fill-in intent
 * adds its sceneId, and the broadcast returns here. That scene is marked in progress on the
 * factory and the run command is sent for the current family. When the answer arrives, the scene's
 * final state is set.
 */
package com.zenlavex.homemate.common.appwidget.app;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.zenlavex.homemate.api.SceneLinkageApi;
import com.zenlavex.homemate.common.appwidget.WidgetUpdateSubscriber;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.control.listener.ExtendedResultListener;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.smarthome.gynoid.R;

/**
 * Home screen widget with the scenes of the family (those chosen for it, else all). Tapping a
 * scene runs it; the scene shows loading, then success or failure for a while.
 */
public class ScenesWidgetProvider extends AppWidgetProvider {

    public static final String ACTION_SCENE_CLICK = "action_scene_widget_click";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class handles the standard widget broadcasts first; only the click action is
        // handled below.
        super.onReceive(context, intent);
        if (ACTION_SCENE_CLICK.equals(intent.getAction())) {
            final String sceneNo = intent.getStringExtra("sceneId");
            Logger2.getWidgetLogger().logDebug("widget runs scene " + sceneNo);
            if (sceneNo == null) {
                return;
            }
            SceneWidgetFactory factory = WidgetViewsService.getSceneFactory();
            if (factory != null) {
                factory.startProgress(sceneNo);
            }
            // Result 0 becomes state 1 and any other result becomes state 2. The factory is looked
            // up again at that point, so the state goes to whichever factory exists when the
            // answer arrives.
            SceneLinkageApi.setControlScene(FamilyManager.getCurrentFamilyId(), sceneNo, new ExtendedResultListener() {
                @Override
                public void onResultReturn(BaseEvent baseEvent) {
                    SceneWidgetFactory sceneFactory = WidgetViewsService.getSceneFactory();
                    if (sceneFactory != null) {
                        sceneFactory.startProgressWithState(sceneNo, baseEvent.getResult() == 0 ? 1 : 2);
                    }
                }
            });
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // The subscriber is registered here as well as by the services, so later
        // WidgetUpdateEvents redraw this widget even with no service started.
        WidgetUpdateSubscriber.register(context);
        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_scenes);
            views.setRemoteAdapter(R.id.gv_widget_scenes, WidgetViewsService.sceneIntent(context));
            Intent clickIntent = new Intent(context, ScenesWidgetProvider.class);
            clickIntent.setAction(ACTION_SCENE_CLICK);
            // Request code 0 and the same intent for every placement give one shared broadcast.
            // FLAG_MUTABLE lets each item's fill-in intent add its sceneId.
            PendingIntent template = PendingIntent.getBroadcast(context, 0, clickIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            views.setPendingIntentTemplate(R.id.gv_widget_scenes, template);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.gv_widget_scenes);
    }
}
