/*
 * Shows and switches one device or device group per widget placement. A choice broadcast stores
 * the device, with its current status, in WidgetItemDao under the widget id, then redraws that
 * widget. The grid is filled by WidgetViewsService's device factory for that id. A tap returns as
 * a click broadcast that carries the deviceId. Removing a placement deletes its stored items.
 */
package com.zenlavex.homemate.common.appwidget.app;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.group.GroupDevices;
import com.zenlavex.homemate.common.appwidget.WidgetUpdateSubscriber;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceGroupDao;
import com.zenlavex.homemate.dao.WidgetItemDao;
import com.zenlavex.homemate.model.control.CtrlCmdFactory;
import com.zenlavex.homemate.model.control.DeviceController;
import com.zenlavex.homemate.model.device.group.DeviceGroupController;
import com.smarthome.gynoid.R;

/**
 * Home screen widget showing one device chosen in WidgetSelectDeviceActivity, which sends the
 * choice here as "action_single_device_update_ui" with "device" and "extra_appwidget_id". Tapping
 * the device (or device group) switches it over.
 */
public class SingleDeviceWidgetProvider extends AppWidgetProvider {

    public static final String ACTION_UPDATE_UI = "action_single_device_update_ui";
    public static final String ACTION_DEVICE_CLICK = "action_single_device_click";

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        String action = intent.getAction();
        if (ACTION_UPDATE_UI.equals(action)) {
            Device device = (Device) intent.getSerializableExtra("device");
            int appWidgetId = intent.getIntExtra("extra_appwidget_id", AppWidgetManager.INVALID_APPWIDGET_ID);
            Logger2.getWidgetLogger().logDebug("widget " + appWidgetId + " shows " + device);
            // The device and a valid widget id are both needed; a broadcast lacking either is only
            // logged.
            if (device != null && appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                // The status from WidgetViewsService is stored with the item, and updateWidget
                // then has the grid read it again.
                new WidgetItemDao().saveDeviceItem(appWidgetId, device, WidgetViewsService.getStatus(device));
                updateWidget(context, AppWidgetManager.getInstance(context), appWidgetId);
            }
        } else if (ACTION_DEVICE_CLICK.equals(action)) {
            String deviceId = intent.getStringExtra("deviceId");
            // The id is first looked up as a device, and a device found is toggled by its uid.
            // Only when none is found is the id tried as a group.
            Device device = deviceId != null ? DeviceDao.getInstance().getDeviceById(deviceId) : null;
            Logger2.getWidgetLogger().logDebug("widget click " + deviceId + ":" + device);
            if (device != null) {
                DeviceController.newInstance().toggle(device.getUid(), deviceId);
            } else if (deviceId != null && DeviceGroupDao.getInstance().getGroup(deviceId) != null) {
                // A group status value1 of 0 counts as on, so the off command is sent; any other
                // value sends on. For example, value1 1 gives buildOnParam(deviceId, 0).
                boolean on = GroupDevices.buildGroupStatus(deviceId).getValue1() == 0;
                new DeviceGroupController(context).controlDeviceGroup(on ? CtrlCmdFactory.buildOffParam(deviceId, 0)
                        : CtrlCmdFactory.buildOnParam(deviceId, 0));
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // The subscriber is registered here too, so later WidgetUpdateEvents redraw this widget
        // kind.
        WidgetUpdateSubscriber.register(context);
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // Only the stored device items of the removed placements are deleted; other widgets keep
        // theirs.
        new WidgetItemDao().deleteDeviceItems(appWidgetIds);
    }

    /**
     * Shared by the choice broadcast and onUpdate, so both build the same layout, adapter and
     * click template for one placement.
     */
    private static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_devices);
        views.setRemoteAdapter(R.id.gv_widget_devices, WidgetViewsService.deviceIntent(context, appWidgetId));
        Intent clickIntent = new Intent(context, SingleDeviceWidgetProvider.class);
        clickIntent.setAction(ACTION_DEVICE_CLICK);
        // The widget id as request code keeps one click broadcast per placement, since the click
        // intents are otherwise equal and FLAG_UPDATE_CURRENT would make them share one.
        PendingIntent template = PendingIntent.getBroadcast(context, appWidgetId, clickIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        views.setPendingIntentTemplate(R.id.gv_widget_devices, template);
        appWidgetManager.updateAppWidget(appWidgetId, views);
        // This makes this widget's factory reload, so a newly saved item shows.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.gv_widget_devices);
    }
}
