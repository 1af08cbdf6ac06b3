/*
 * Tests appliance controls: the fresh-air quick panel, the AC's quick view and control screen, the
 * VRV AC, the water purifier and its filter pages, and the use points counted by TriggerManager.
 * Before each test, CommandCache's static commandMap is replaced by a map that also records each
 * put into SENT. This lets tests without a server read what the controllers handed over, through
 * sentOrders. save writes a device and its status directly into the DAOs, and showPanel hosts a
 * DialogFragment in a blank activity and runs pending work so its views are bound. Tests that need
 * device reports sign in with the seeded data and start a server themselves, stopping it in a
 * finally block because the class has no @After.
 */
package com.zenlavex.homemate.device.xinfeng;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.DeviceUseStatisticsDao;
import com.zenlavex.homemate.device.midea.MideaAcFragment;
import com.zenlavex.homemate.device.midea.MideaAirControlActivity;
import com.zenlavex.homemate.device.midea.MideaValueConverter;
import com.zenlavex.homemate.device.midea.fan.MideaFanFragment;
import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.device.trigger.TriggerManager;
import com.zenlavex.homemate.device.vrv.VrvControlActivity;
import com.zenlavex.homemate.device.water.PinkeFilterBuyActivity;
import com.zenlavex.homemate.device.water.WaterControlActivity;
import com.zenlavex.homemate.device.water.WaterFilterStateActivity;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.model.base.CommandCache;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.ActivityUtil;
import com.smarthome.gynoid.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.StandInMain;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Appliances: the fresh-air panel, the Midea air conditioner's quick view, the water purifier and
 * its filters, and the use points that the home page's device taps add up.
 */
@RunWith(RobolectricTestRunner.class)
public class AppliancesTest {

    /**
     * The uid shared by every device that save writes, and the uid under which use points are
     * dropped at the end.
     */
    private static final String UID = "appl00000001";
    /** Commands the controllers hand to the socket layer (CommandCache) during this test. */
    private static final List<CommandRequest> SENT = new CopyOnWriteArrayList<>();

    @Before
    public void recordSentCommands() throws Exception {
        // SENT is static and outlives each test, so it is emptied before the map is swapped again.
        SENT.clear();
        // The static commandMap is replaced through reflection with an anonymous subclass; only
        // calls that go through put are recorded, and each call still stores the entry as before.
        Field field = CommandCache.class.getDeclaredField("commandMap");
        field.setAccessible(true);
        field.set(null, new ConcurrentHashMap<Long, CommandRequest>() {
            @Override
            public CommandRequest put(Long key, CommandRequest value) {
                SENT.add(value);
                return super.put(key, value);
            }
        });
    }

    /**
     * Reduces the recorded commands for one device to "order:value1" strings in send order, for
     * example "off:1". Requests without a JSON body or for other devices are skipped, and a
     * missing value1 reads as 0 through optInt.
     */
    private static List<String> sentOrders(String deviceId) {
        List<String> orders = new ArrayList<>();
        for (CommandRequest request : SENT) {
            JSONObject json = request.getJsonObject();
            if (json != null && deviceId.equals(json.optString("deviceId"))) {
                orders.add(json.optString("order") + ":" + json.optInt("value1"));
            }
        }
        return orders;
    }

    /**
     * Saves the device under UID with the name "D" plus its type (for example "D108").
     * insertIfAbsent makes sure a status row exists before saveStatus writes the four values into
     * it.
     */
    private static Device save(String deviceId, int deviceType, String model, int value1, int value2, int value3, int value4) {
        Device device = new Device();
        device.setDeviceId(deviceId);
        device.setUid(UID);
        device.setDeviceType(deviceType);
        device.setDeviceName("D" + deviceType);
        device.setModel(model);
        DeviceDao.getInstance().saveDevice(device);
        DeviceStatusDao.getInstance().insertIfAbsent(device);
        DeviceStatusDao.getInstance().saveStatus(UID, device, value1, value2, value3, value4, 0, 1, 0);
        return device;
    }

    /** The quick-control dialog the home page shows for the device. */
    private static <T extends DialogFragment> T showPanel(T panel, Device device) {
        // A blank activity is enough to host the dialog. executePendingTransactions commits the
        // show at once, and idling the main looper runs the posted work that binds the dialog's
        // views.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        args.putSerializable("device", device);
        panel.setArguments(args);
        panel.show(home.getFragmentManager(), "");
        home.getFragmentManager().executePendingTransactions();
        shadowOf(getMainLooper()).idle();
        return panel;
    }

    @Test
    public void freshAirPanelShowsItsStatusAndSwitchesOff() {
        // on, low fan (bits 28-29 = 1), PM2.5 80
        Device device = save("xf-1", 108, "m", 0, 1 << 28, 80, 600);
        XinFengPanelFragment panel = showPanel(new XinFengPanelFragment(), device);
        View root = panel.getDialog().getWindow().getDecorView();
        assertEquals("80", ((TextView) root.findViewById(R.id.tv_xinfeng_pm)).getText().toString());
        assertTrue(root.findViewById(R.id.btn_speedLow).isSelected());

        root.findViewById(R.id.btn_power).performClick();
        // One tap on the power key of a unit that is on sends exactly one command: off with value1
        // 1.
        assertEquals("[off:1]", sentOrders("xf-1").toString());
    }

    /** A flag 3 fresh air (no CO2 sensor): its panel shows the PM2.5 row and no CO2 row. */
    @Test
    public void freshAirWithoutCo2SensorShowsNoCo2Row() {
        // The description's model matches the device's model "xf-flag3", so the panel finds flag 3
        // for it.
        DeviceDesc desc = new DeviceDesc();
        desc.setDeviceDescId("desc-xf-3");
        desc.setModel("xf-flag3");
        desc.setSource("");
        desc.setDeviceFlag(3);
        new DeviceDescDao().saveBo(desc);
        Device device = save("xf-3", 108, "xf-flag3", 0, 1 << 28, 80, 600);
        XinFengPanelFragment panel = showPanel(new XinFengPanelFragment(), device);
        View root = panel.getDialog().getWindow().getDecorView();
        // isShown checks visibility up the whole view chain, not just the view's own flag.
        assertTrue(root.findViewById(R.id.tv_xinfeng_pm).isShown());
        assertFalse(root.findViewById(R.id.tv_xinfeng_co2).isShown());
        assertFalse(root.findViewById(R.id.tv_xinfeng_co2_concentration).isShown());
    }

    @Test
    public void freshAirModeKeyOnASwitchedOffUnitSwitchesItOnFirst() {
        // value1 1 marks the unit as off, in contrast to the 0 used for "on" above; value3 is 0,
        // and the PM2.5 then reads "NA".
        Device device = save("xf-2", 108, "m", 1, 0, 0, 0);
        XinFengPanelFragment panel = showPanel(new XinFengPanelFragment(), device);
        View root = panel.getDialog().getWindow().getDecorView();
        assertEquals("NA", ((TextView) root.findViewById(R.id.tv_xinfeng_pm)).getText().toString());

        root.findViewById(R.id.btn_auto_mode).performClick();
        // The mode key on an off unit sends two commands in order: first on, then the operate
        // mode.
        assertEquals("[on:0, operate mode:0]", sentOrders("xf-2").toString());
    }

    @Test
    public void mideaQuickViewOpensTheFullControlScreen() {
        Device device = save("midea-1", 19999002, "m", 1, 0, 0, 0);
        MideaAcFragment panel = showPanel(new MideaAcFragment(), device);
        View root = panel.getDialog().getWindow().getDecorView();
        root.findViewById(R.id.ivMore).performClick();
        // The quick view starts the screen through the application context, so it is the
        // application's shadow that records the intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MideaAirControlActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("midea-1", ((Device) intent.getSerializableExtra("device")).getDeviceId());
        // is_home_click tells the control screen it was opened from the home page's quick view.
        assertTrue(intent.getBooleanExtra("is_home_click", false));
    }

    /** The Midea fan's quick panel, closed with its cancel, leaves nothing listening for the fan's reports. */
    @Test
    public void closedFanPanelStopsListeningForReports() {
        Device device = save("fan-1", 19999001, "m", 1, 0, 2, 0x1005A);
        MideaFanFragment panel = showPanel(new MideaFanFragment(), device);
        // The panel's private controller and the manager's private listener set are read so the
        // test can check both registrations directly.
        Object controller = ReflectionHelpers.getField(panel, "controller");
        Set<?> listeners = ReflectionHelpers.getField(PropertyReportManager.getInstance(RuntimeEnvironment.getApplication()),
                "newPropertyListeners");
        assertTrue(listeners.contains(panel) && listeners.contains(controller));

        // view_top acts as the panel's cancel. The pending transaction and the looper are run so
        // the dismissal and its cleanup finish before the listener set is checked.
        panel.getDialog().getWindow().getDecorView().findViewById(R.id.view_top).performClick();
        panel.getFragmentManager().executePendingTransactions();
        shadowOf(getMainLooper()).idle();
        assertFalse(listeners.contains(panel));
        assertFalse(listeners.contains(controller));
    }

    /**
     * The seed's Midea AC (on, cooling to 26 °C) on its control screen, against the stand-in: the
     * power key turns it off and the device's report shows it off; the heat key sets its mode.
     */
    @Test
    public void mideaKeysReachTheDeviceAndItsReportShows() throws Exception {
        // This test needs device reports, so it loads the seeded data and starts its own server;
        // the finally block stops the server even when an assertion fails.
        HomeData.signInAndLoad();
        StandInMain server = HomeData.startServer();
        try {
            final String mideaId = "d0000000000000000000000000000017";
            final MideaAirControlActivity activity = Robolectric.buildActivity(MideaAirControlActivity.class,
                    new Intent().putExtra("device", DeviceDao.getInstance().getDeviceById(mideaId))).setup().get();
            activity.findViewById(R.id.iv_power).performClick();
            // The off state is shown only after the device's report comes back, which the await
            // waits for.
            assertTrue(HomeData.await(() -> activity.findViewById(R.id.iv_close_state).getVisibility() == View.VISIBLE));
            // After the report, bit 0 of the stored status's value1 is 0.
            assertEquals(0, DeviceStatusDao.getInstance().getStatusById(mideaId).getValue1() & 1);
            activity.findViewById(R.id.irBtn_line_1_3).performClick();
            assertTrue(HomeData.await(() -> ((TextView) activity.findViewById(R.id.tv_state_content)).getText().toString()
                    .contains(activity.getString(R.string.conditioner_hot))));
        } finally {
            server.stop();
        }
    }

    /** Chosen as a timer's action, the Midea AC's heat key names the action after its mode. */
    @Test
    public void mideaKeyChosenAsAnActionIsNamedAfterItsMode() {
        // The device is saved locally with a status row and no server, so the key press only
        // builds an action.
        Device device = save("midea-2", 19999002, "midea-standin", 1, (27 << 8) | 3, 2, 2600);
        MideaAirControlActivity activity = Robolectric.buildActivity(MideaAirControlActivity.class,
                new Intent().putExtra("device", device).putExtra("is_action", true)).setup().get();
        activity.findViewById(R.id.irBtn_line_1_3).performClick();
        // With is_action set, going back returns the chosen Action in the result intent instead of
        // leaving it on the device.
        activity.onBackPressed();
        Action action = (Action) shadowOf(activity).getResultIntent().getSerializableExtra("action");
        assertEquals("Mode Heat", action.getActionName());
    }

    /** A Midea AC's action edited before the AC has reported any state: the panel shows the action. */
    @Test
    public void mideaActionEditedBeforeTheAcReportsShowsTheActionsMode() {
        // The device is saved without any status row, so the panel has no reported state to draw
        // from.
        Device device = new Device();
        device.setDeviceId("midea-3");
        device.setUid(UID);
        device.setDeviceType(19999002);
        DeviceDao.getInstance().saveDevice(device);
        Action action = new Action();
        action.setValue1(1);
        action.setValue2(MideaValueConverter.MODE_WARM);
        MideaAirControlActivity activity = Robolectric.buildActivity(MideaAirControlActivity.class, new Intent()
                .putExtra("device", device).putExtra("is_action", true).putExtra("action", action)).setup().get();
        // The heat text comes from the Action's value2 (MODE_WARM), which the panel shows in place
        // of the missing status.
        assertTrue(((TextView) activity.findViewById(R.id.tv_state_content)).getText().toString()
                .contains(activity.getString(R.string.conditioner_hot)));
    }

    /**
     * The seed's VRV AC (off) on its control screen, against the stand-in: switched on, set to
     * cool and high wind, each shown as the device reports it.
     */
    @Test
    public void vrvKeysReachTheDeviceAndItsReportShows() throws Exception {
        HomeData.signInAndLoad();
        StandInMain server = HomeData.startServer();
        try {
            final VrvControlActivity activity = Robolectric.buildActivity(VrvControlActivity.class, new Intent()
                    .putExtra("device", DeviceDao.getInstance().getDeviceById("d0000000000000000000000000000018"))).setup().get();
            final TextView state = (TextView) activity.findViewById(R.id.tv_state_content);
            // The seeded VRV AC starts off, so the state text starts as the closed string.
            assertEquals(activity.getString(R.string.closed), state.getText().toString());
            activity.findViewById(R.id.iv_power).performClick();
            // The wait is for any text other than closed, since the exact on text depends on the
            // reported mode.
            assertTrue(HomeData.await(() -> !activity.getString(R.string.closed).equals(state.getText().toString())));
            activity.findViewById(R.id.irBtn_line_1_2).performClick();
            // Each key is checked only after its report updates the state text, so the steps run
            // in order.
            assertTrue(HomeData.await(() -> state.getText().toString().startsWith(activity.getString(R.string.conditioner_cold))));
            activity.findViewById(R.id.irBtn_line_2_4).performClick();
            assertTrue(HomeData.await(() -> state.getText().toString().contains(activity.getString(R.string.conditioner_high_wind))));
        } finally {
            server.stop();
        }
    }

    /**
     * The seed's water purifier (off) against the stand-in: its power key switches it on, which
     * enables its modes; the water temperature shows.
     */
    @Test
    public void waterPurifierModesTakeTapsOnceItIsOn() throws Exception {
        HomeData.signInAndLoad();
        StandInMain server = HomeData.startServer();
        try {
            final WaterControlActivity activity = Robolectric.buildActivity(WaterControlActivity.class, new Intent()
                    .putExtra("device", DeviceDao.getInstance().getDeviceById("d0000000000000000000000000000020"))).setup().get();
            // The boiling mode is disabled while the purifier is off and becomes enabled once the
            // power report arrives.
            assertFalse(activity.findViewById(R.id.tv_water_boiling).isEnabled());
            activity.findViewById(R.id.tv_water_power).performClick();
            assertTrue(HomeData.await(() -> activity.findViewById(R.id.tv_water_boiling).isEnabled()));
            // The temperature text reads 25 once the device has been switched on.
            assertEquals("25", ((TextView) activity.findViewById(R.id.tv_temp)).getText().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void waterPurifierShowsFilterLifeAndOpensTheFilterShop() {
        // filter 1 at 90 %, filter 2 at 50 %, no filters 3 and 4
        Device device = save("water-1", 0, "847d7a23c3234e978e57e446d7bf917d", 0, 0, (50 << 8) | 90, 0);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // handleDeviceClick picks the control screen from the device, and it starts
        // WaterControlActivity for this model.
        ActivityUtil.handleDeviceClick(home, device);
        Intent control = shadowOf(home).getNextStartedActivity();
        assertEquals(WaterControlActivity.class.getName(), control.getComponent().getClassName());
        // The control screen is built only to check that it opens with this intent.
        Robolectric.buildActivity(WaterControlActivity.class, control).setup();

        WaterFilterStateActivity filters = Robolectric.buildActivity(WaterFilterStateActivity.class,
                new Intent().putExtra("device", device)).setup().get();
        // The filter page has no ids: the content's first child holds one row per filter, and its
        // second child opens the shop.
        LinearLayout content = (LinearLayout) ((android.view.ViewGroup) filters.findViewById(android.R.id.content)).getChildAt(0);
        LinearLayout rows = (LinearLayout) content.getChildAt(0);
        // Two rows, because filters 3 and 4 are absent from value3 and get no row.
        assertEquals(2, rows.getChildCount());
        // Each row reads as the filter number, a colon and its life percentage.
        assertEquals("1: 90%", ((TextView) rows.getChildAt(0)).getText().toString());
        assertEquals("2: 50%", ((TextView) rows.getChildAt(1)).getText().toString());

        content.getChildAt(1).performClick();
        Intent shop = shadowOf(filters).getNextStartedActivity();
        assertEquals(PinkeFilterBuyActivity.class.getName(), shop.getComponent().getClassName());
        Robolectric.buildActivity(PinkeFilterBuyActivity.class, shop).setup();
    }

    @Test
    public void usePointsAddUpAndADeletedHubDropsThem() throws Exception {
        String userId = "u-points";
        // The current user id is set so that points are stored and queried under "u-points".
        UserAccountStore.setCurrentUserId2(RuntimeEnvironment.getApplication(), userId);
        Device light = save("lamp-1", 0, "m", 0, 0, 0, 0);
        TriggerManager.getInstance().recordTrigger(TriggerManager.HOME_PAGE_TRIGGER, light);
        TriggerManager.getInstance().recordTrigger(TriggerManager.FAST_PAGE_TRIGGER, light);
        TriggerManager.getInstance().recordTrigger("widgetPageTrigger", light);
        // The three triggers, from the home page, the fast page and the widget page, add up to 15
        // points for the lamp.
        assertEquals(15, DeviceUseStatisticsDao.getInstance().queryStatistics(userId, UID, "lamp-1").getIntegral());

        // a device-delete answer that names no device (the hub itself) drops the uid's points
        TriggerManager.getInstance().onCommandResult(18, 0, 1L, new JSONObject().put("uid", UID));
        // With the uid's points dropped, the query finds no row and returns null.
        assertNull(DeviceUseStatisticsDao.getInstance().queryStatistics(userId, UID, "lamp-1"));
    }
}
