package com.zenlavex.homemate.common.appwidget.app;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.smarthome.gynoid.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.group.GroupDevices;
import com.zenlavex.homemate.core.reconnect.ReconnectManager;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceGroupDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.WidgetItemDao;
import com.zenlavex.homemate.event.PropertyReportEvent;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.scenelinkage.SceneItemInfo;
import com.zenlavex.homemate.util.Md5Util;
import com.zenlavex.homemate.device.home.HomeData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.greenrobot.event.EventBus;
import stubs.server.StandInMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen widgets: the device chosen in WidgetSelectDeviceActivity becomes the single-device
 * widget's row and shows its reported state; a scene tapped on the scenes widget runs.
 */
@RunWith(RobolectricTestRunner.class)
public class SingleDeviceWidgetTest {

    @Test
    public void chosenDeviceIsListedWithItsName() {
        Application app = RuntimeEnvironment.getApplication();
        Device device = new Device();
        device.setDeviceId("device-1");
        device.setDeviceName("Hall light");
        device.setDeviceType(0);
        device.setRoomId("room-1");
        DeviceDao.getInstance().saveDevice(device);

        // The shadow creates a widget instance bound to the provider and inflated from its layout,
        // and returns its id, which every intent and lookup below uses.
        int widgetId = shadowOf(AppWidgetManager.getInstance(app))
                .createWidget(SingleDeviceWidgetProvider.class, R.layout.appwidget_devices);
        // What WidgetSelectDeviceActivity sends when a device is chosen for the widget.
        Intent chosen = new Intent(SingleDeviceWidgetProvider.ACTION_UPDATE_UI);
        chosen.putExtra("device", device);
        chosen.putExtra("extra_appwidget_id", widgetId);
        // Calling onReceive directly delivers the chosen device at once on this thread, with no
        // broadcast queue in between.
        new SingleDeviceWidgetProvider().onReceive(app, chosen);

        Intent adapter = WidgetViewsService.deviceIntent(app, widgetId);
        WidgetViewsService service = Robolectric.buildService(WidgetViewsService.class, adapter).create().get();
        RemoteViewsService.RemoteViewsFactory factory = service.onGetViewFactory(adapter);
        // As a widget host would, the test calls onCreate on the factory before asking for its
        // count and rows.
        factory.onCreate();
        assertEquals(1, factory.getCount());
        RemoteViews row = factory.getViewAt(0);
        // apply inflates the row's RemoteViews into real views under a throwaway parent, so the
        // name text and icon can be checked like normal views.
        View view = row.apply(app, new FrameLayout(app));
        assertEquals("Hall light", ((TextView) view.findViewById(R.id.name)).getText().toString());
        assertTrue(view.findViewById(R.id.icon) instanceof ImageView);
    }

    /**
     * A device group picked on the configure screen (it lists the rooms' groups as devices of type
     * -2) is the widget's row with the group's name.
     */
    @Test
    public void chosenGroupIsListedWithItsName() throws Exception {
        HomeData.signInAndLoad();
        Application app = RuntimeEnvironment.getApplication();
        // The seeded group, made into a Device, travels in the same device extra as a plain
        // device.
        Device group = GroupDevices.createGroupDevice(DeviceGroupDao.getInstance().getGroup("g0000000000000000000000000000002"));
        int widgetId = shadowOf(AppWidgetManager.getInstance(app))
                .createWidget(SingleDeviceWidgetProvider.class, R.layout.appwidget_devices);
        Intent chosen = new Intent(SingleDeviceWidgetProvider.ACTION_UPDATE_UI);
        chosen.putExtra("device", group);
        chosen.putExtra("extra_appwidget_id", widgetId);
        new SingleDeviceWidgetProvider().onReceive(app, chosen);

        Intent adapter = WidgetViewsService.deviceIntent(app, widgetId);
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(WidgetViewsService.class, adapter)
                .create().get().onGetViewFactory(adapter);
        factory.onCreate();
        assertEquals(1, factory.getCount());
        View view = factory.getViewAt(0).apply(app, new FrameLayout(app));
        assertEquals("Bedroom lights", ((TextView) view.findViewById(R.id.name)).getText().toString());
    }

    /**
     * A tap on a group's widget row (its fill-in carries the groupId) switches the group: the seed's
     * Bedroom lights, both off, go on at the server.
     */
    @Test
    public void tappedGroupSwitchesOnAtTheServer() throws Exception {
        HomeData.signInAndLoad();
        StandInMain standIn = HomeData.startServer();
        try {
            Application app = RuntimeEnvironment.getApplication();
            LoginManager.getInstance(app).login(
                    LoginParam.getLoginServerParam(HomeData.USER_NAME, Md5Util.md5Hex("demo1234"), HomeData.FAMILY_ID));
            // The tap's command goes over the logged-in connection, so the test waits for it
            // before tapping.
            assertTrue(HomeData.await(() -> ReconnectManager.getInstance().isConnectedAndLoggedIn()));
            Intent tap = new Intent(SingleDeviceWidgetProvider.ACTION_DEVICE_CLICK);
            // The click carries only an id, and a group's id here makes the provider switch the
            // whole group.
            tap.putExtra("deviceId", "g0000000000000000000000000000002");
            new SingleDeviceWidgetProvider().onReceive(app, tap);
            assertTrue(HomeData.await(() -> standIn.getData().find("deviceStatus", "s0000000000000000000000000000005").optInt("value1") == 0
                    && standIn.getData().find("deviceStatus", "s0000000000000000000000000000006").optInt("value1") == 0));
        } finally {
            standIn.stop();
        }
    }

    /**
     * While SingleDeviceWidgetManageService runs (ViCenterService starts it), a state report of the
     * widget's device (cmd 42, as ServerResponseHandler posts it) puts the new state on the widget.
     */
    @Test
    public void reportedStateReachesTheWidget() {
        Application app = RuntimeEnvironment.getApplication();
        Device device = new Device();
        device.setDeviceId("device-2");
        device.setUid("hub-1");
        device.setDeviceName("Desk lamp");
        DeviceDao.getInstance().saveDevice(device);
        DeviceStatus on = new DeviceStatus();
        on.setStatusId("status-2");
        on.setDeviceId("device-2");
        on.setUid("hub-1");
        on.setOnline(1);
        // The stored status, with online 1, is in place before the widget takes the device.
        DeviceStatusDao.getInstance().updateStatus(on);
        int widgetId = shadowOf(AppWidgetManager.getInstance(app))
                .createWidget(SingleDeviceWidgetProvider.class, R.layout.appwidget_devices);
        Intent chosen = new Intent(SingleDeviceWidgetProvider.ACTION_UPDATE_UI);
        chosen.putExtra("device", device);
        chosen.putExtra("extra_appwidget_id", widgetId);
        new SingleDeviceWidgetProvider().onReceive(app, chosen);
        Intent adapter = WidgetViewsService.deviceIntent(app, widgetId);
        // Building the factory is enough to store the widget's item; the status check that follows
        // does not call onCreate.
        Robolectric.buildService(WidgetViewsService.class, adapter).create().get().onGetViewFactory(adapter);
        assertEquals("1", new WidgetItemDao().findDeviceItem(widgetId).getStatus());

        // The manage service must exist before the report is posted, because it carries the report
        // to the widget item.
        Robolectric.buildService(SingleDeviceWidgetManageService.class).create();
        // The stored status changes first, so the status attached to the event, read back just
        // after, is the new one.
        DeviceStatusDao.getInstance().saveStatus("hub-1", device, 1, 0, 0, 0, 0, 1, 0);
        EventBus.getDefault().post(new PropertyReportEvent(42, 1, 0, "hub-1", "device-2", 0, 0, 0, 1, 0, 0, 0, 0,
                null, device, DeviceStatusDao.getInstance().getStatusById("device-2")));
        // The item's status follows the report, going from "1" to "0".
        assertEquals("0", new WidgetItemDao().findDeviceItem(widgetId).getStatus());
    }

    /**
     * A tap on a scene of a placed scenes widget (the host lays out the factory's rows in the
     * widget's grid; a row's tap sends the provider's template intent filled in by the row) runs
     * the scene on the server (cmd 197); its row shows the result.
     */
    @Test
    public void tappedSceneRunsOnTheServer() throws Exception {
        HomeData.signInAndLoad();
        StandInMain standIn = HomeData.startServer();
        try {
            Application app = RuntimeEnvironment.getApplication();
            LoginManager.getInstance(app).login(
                    LoginParam.getLoginServerParam(HomeData.USER_NAME, Md5Util.md5Hex("demo1234"), HomeData.FAMILY_ID));
            assertTrue(HomeData.await(() -> ReconnectManager.getInstance().isConnectedAndLoggedIn()));
            Intent adapter = WidgetViewsService.sceneIntent(app);
            // The cast exposes getSceneItems, the factory's own scene list, so the test can later
            // watch the very item the tapped row shows.
            SceneWidgetFactory factory = (SceneWidgetFactory) Robolectric.buildService(WidgetViewsService.class, adapter)
                    .create().get().onGetViewFactory(adapter);
            SceneItemInfo scene = factory.getSceneItems().get(0);

            int widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(ScenesWidgetProvider.class, R.layout.appwidget_scenes);
            // getViewFor gives the widget's inflated layout as a host would show it.
            View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId);
            GridView grid = (GridView) widget.findViewById(R.id.gv_widget_scenes);
            // This adapter plays the host: each position applies the factory's row for that index
            // inside its own frame.
            grid.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return factory.getCount();
                }

                @Override
                public Object getItem(int position) {
                    return null;
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    RemoteViews row = factory.getViewAt(position);
                    // The flag lets the row keep its fill-in intent, which the framework attaches
                    // only to rows of a widget collection. The grid's item click then fills the
                    // provider's template with it.
                    row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
                    FrameLayout frame = new FrameLayout(app);
                    frame.addView(row.apply(app, frame));
                    return frame;
                }
            });
            // The grid only creates child views once measured and laid out; without this,
            // getChildAt(0) below would be null.
            widget.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
            widget.layout(0, 0, 500, 500);
            // An item click on position 0 goes through the grid's template click handling, as a
            // real tap on the first scene would.
            grid.performItemClick(grid.getChildAt(0), 0, 0);
            // The test waits until the scene item behind that row shows progress with state 1.
            assertTrue(HomeData.await(() -> scene.showProgress && scene.progressState == 1));
        } finally {
            standIn.stop();
        }
    }

    /**
     * The widget host opens the configure screen (res/xml/appwidget_single_device_info.xml names it)
     * for a new widget: it lists the home's devices, and the one tapped goes to that widget.
     */
    @Test
    public void configureScreenSendsTheTappedDeviceToTheWidget() throws Exception {
        HomeData.signInAndLoad();
        Application app = RuntimeEnvironment.getApplication();
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
        configure.setClass(app, WidgetSelectDeviceActivity.class);
        // 7 is the id the widget host would pass, and it must come back unchanged in the
        // broadcast.
        configure.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
        WidgetSelectDeviceActivity screen = Robolectric.buildActivity(WidgetSelectDeviceActivity.class, configure)
                .setup().get();
        ListView devices = (ListView) screen.findViewById(R.id.devices_lv);
        Device first = (Device) devices.getAdapter().getItem(0);
        // performClick on a row made by the adapter goes through the row view's own click
        // listener, not the ListView's item click.
        devices.getAdapter().getView(0, null, devices).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        // The last broadcast sent is the one the tap produced. It must name the provider
        // explicitly and carry the same widget id and the first listed device.
        Intent sent = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(SingleDeviceWidgetProvider.class.getName(), sent.getComponent().getClassName());
        assertEquals(7, sent.getIntExtra("extra_appwidget_id", -1));
        assertEquals(first.getDeviceId(), ((Device) sent.getSerializableExtra("device")).getDeviceId());
    }
}
