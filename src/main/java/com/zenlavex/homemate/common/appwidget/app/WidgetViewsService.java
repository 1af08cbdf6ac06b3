package com.zenlavex.homemate.common.appwidget.app;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViewsService;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.WidgetItem;
import com.zenlavex.homemate.bo.group.GroupDevices;
import com.zenlavex.homemate.common.appwidget.WidgetUpdateSubscriber;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceGroupDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.SceneDao2;
import com.zenlavex.homemate.dao.WidgetItemDao;
import com.zenlavex.homemate.scenelinkage.SceneItemInfo;
import com.zenlavex.homemate.util.SceneUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands the home screen widgets their rows: SceneWidgetFactory for the scenes widget (one factory
 * that all scenes widgets share, so a scene's run progress shows on each) and a DeviceWidgetFactory
 * for each single-device widget. reload() puts fresh data into the live factories.
 */
public class WidgetViewsService extends RemoteViewsService {

    private static final String EXTRA_WIDGET_TYPE = "widget_type";
    private static final String TYPE_SCENES = "scenes";
    private static final String TYPE_DEVICES = "devices";

    private static SceneWidgetFactory sceneFactory;
    private static final Map<Integer, DeviceWidgetFactory> deviceFactories = new HashMap<>();
    /**
     * Scenes whose run result the scenes widget is showing; shared with the factory.
     */
    private static final List<String> progressSceneNos = new ArrayList<>();

    /**
     * The adapter intent of the scenes widgets.
     */
    public static Intent sceneIntent(Context context) {
        Intent intent = new Intent(context, WidgetViewsService.class);
        intent.putExtra(EXTRA_WIDGET_TYPE, TYPE_SCENES);
        return intent;
    }

    /**
     * The adapter intent of one single-device widget; its data makes it differ from the intents
     * of the other widgets, so each gets its own factory.
     */
    public static Intent deviceIntent(Context context, int appWidgetId) {
        Intent intent = new Intent(context, WidgetViewsService.class);
        intent.putExtra(EXTRA_WIDGET_TYPE, TYPE_DEVICES);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        return intent;
    }

    public static SceneWidgetFactory getSceneFactory() {
        return sceneFactory;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        WidgetUpdateSubscriber.register(getApplicationContext());
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        Context context = getApplicationContext();
        if (TYPE_DEVICES.equals(intent.getStringExtra(EXTRA_WIDGET_TYPE))) {
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            DeviceWidgetFactory factory = new DeviceWidgetFactory(context);
            factory.setWidgetItems(loadDeviceItems(appWidgetId));
            synchronized (deviceFactories) {
                deviceFactories.put(appWidgetId, factory);
            }
            return factory;
        }
        sceneFactory = new SceneWidgetFactory(context, loadSceneItems(), progressSceneNos);
        return sceneFactory;
    }

    /**
     * Puts fresh scenes and devices into the factories that widgets use now.
     */
    public static void reload() {
        if (sceneFactory != null) {
            sceneFactory.setSceneItems(loadSceneItems());
        }
        synchronized (deviceFactories) {
            for (Map.Entry<Integer, DeviceWidgetFactory> entry : deviceFactories.entrySet()) {
                entry.getValue().setWidgetItems(loadDeviceItems(entry.getKey()));
            }
        }
    }

    /**
     * The scenes chosen for the widget; all scenes of the current family while none is chosen.
     */
    static List<SceneItemInfo> loadSceneItems() {
        List<Scene> scenes = new ArrayList<>();
        SceneDao2 sceneDao = new SceneDao2();
        for (WidgetItem item : new WidgetItemDao().listItems(WidgetItemDao.TABLE_SCENE)) {
            Scene scene = item.getSceneNo() != null ? sceneDao.findActiveScene(item.getSceneNo()) : null;
            if (scene != null) {
                scenes.add(scene);
            }
        }
        if (scenes.isEmpty()) {
            scenes = SceneUtil.getAllScenes();
        }
        List<SceneItemInfo> items = new ArrayList<>();
        for (Scene scene : scenes) {
            SceneItemInfo info = new SceneItemInfo();
            info.scene = scene;
            items.add(info);
        }
        Logger2.getWidgetLogger().logDebug("widget scenes:" + items.size());
        return items;
    }

    /**
     * The device item of a single-device widget with the device's (or group's) name and on/off state
     * now; an empty list when the widget has no device or the device is gone.
     */
    static List<WidgetItem> loadDeviceItems(int appWidgetId) {
        List<WidgetItem> items = new ArrayList<>();
        WidgetItemDao widgetItemDao = new WidgetItemDao();
        WidgetItem item = widgetItemDao.findDeviceItem(appWidgetId);
        if (item == null) {
            return items;
        }
        Device device = DeviceDao.getInstance().getDeviceById(item.getDeviceId());
        if (device == null && item.getDeviceType() == -2) {
            device = GroupDevices.createGroupDevice(DeviceGroupDao.getInstance().getGroup(item.getDeviceId()));
        }
        if (device == null) {
            return items;
        }
        widgetItemDao.saveDeviceItem(appWidgetId, device, getStatus(device));
        item = widgetItemDao.findDeviceItem(appWidgetId);
        if (item != null) {
            items.add(item);
        }
        return items;
    }

    /**
     * The widget's on/off text of a device: "1" on, "0" off. A device status holds 0 for on.
     */
    static String getStatus(Device device) {
        DeviceStatus status = DeviceStatusDao.getInstance().getStatusById(device.getDeviceId());
        return status != null && status.getValue1() == 0 ? "1" : "0";
    }
}
