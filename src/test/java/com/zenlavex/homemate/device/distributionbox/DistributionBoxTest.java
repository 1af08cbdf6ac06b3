/*
 * Robolectric tests of the distribution box screens, its circuit screens and their settings.
 * saveBox writes a family and a device of type 104 straight into the DAOs, and open sends that
 * device through ActivityUtil.handleDeviceClick as the home page would, returning whatever the box
 * screen then starts. Most tests build an activity directly with a "device" extra. They set what
 * it reads beforehand (general_gate and enable_shutdown settings, controller data fields, server
 * answers) and check which views show and which screen starts. Tests that need the seeded home
 * call HomeData.signInAndLoad instead of saveBox.
 */
package com.zenlavex.homemate.device.distributionbox;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.core.ServerResponseHandler;
import com.zenlavex.homemate.core.load.loadtable.LoadTableManager;
import com.zenlavex.homemate.dao.ControllerDataDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.device.distributionbox.controller.ControllerActivity;
import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.user.LoginActivityTest;
import com.zenlavex.homemate.util.ActivityUtil;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.view.custom.MyListView;
import com.smarthome.gynoid.R;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Set;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Distribution box: the home page opens its screen, which asks a family member to set the main
 * break first, and lists its controllers again when the server answers their new order.
 */
@RunWith(RobolectricTestRunner.class)
public class DistributionBoxTest {

    /**
     * Makes "user-1" the current user and the creator of "family-1" (user type 1), sets that
     * family as current, then stores the device. Each call saves the same family again, so a test
     * can call it more than once. The ext address is "ext-" plus the id, so two saved devices
     * share a box only when a test copies one's ext address onto the other. The tests use endpoint
     * 0 for a main box and endpoints 1 to 4 for circuits.
     */
    private static Device saveBox(String deviceId, int endpoint) {
        UserAccountStore.setCurrentUserId2(RuntimeEnvironment.getApplication(), "user-1");
        Family family = new Family();
        family.setFamilyId("family-1");
        family.setCreator("user-1");
        family.setUserType(1);
        FamilyDao.getInstance().saveBo(family);
        FamilyManager.setCurrentFamilyId("family-1");
        Device device = new Device();
        device.setDeviceId(deviceId);
        device.setUid("f1a2b3c4d5e6");
        device.setDeviceType(104);
        device.setEndpoint(endpoint);
        device.setExtAddr("ext-" + deviceId);
        device.setDeviceName("Box");
        DeviceDao.getInstance().saveDevice(device);
        return device;
    }

    /**
     * Handles the device click from a plain Activity and asserts that the click starts
     * DistributionBoxActivity. It then builds that activity from the same intent and returns the
     * next intent the box screen starts, which is null if it starts none.
     */
    private static Intent open(Device device) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtil.handleDeviceClick(home, device);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(DistributionBoxActivity.class.getName(), intent.getComponent().getClassName());
        DistributionBoxActivity activity = Robolectric.buildActivity(DistributionBoxActivity.class, intent).setup().get();
        // Runs work the box screen posted to the main looper during setup, so an intent it starts
        // from there is recorded before it is read.
        shadowOf(getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void mainBoxWithoutMainBreakOpensMainBreakSetting() {
        // Endpoint 0 with no general_gate setting stored, so the box has no main break yet.
        Intent next = open(saveBox("box-main", 0));
        assertEquals(SetMainBreakActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("box-main", ((Device) next.getSerializableExtra("device")).getDeviceId());
        // The "from" extra tells the main break page that it was opened by the box screen, not by
        // the box's settings.
        assertEquals("DistributionBoxActivity", next.getStringExtra("from"));
    }

    /** The server's answer to a controller sort (cmd 154) redraws the list from the stored controller data. */
    @Test
    public void sortAnswerRedrawsControllers() throws Exception {
        // Called first, so that a main-thread event posted while this test runs is delivered, as
        // the helper's comment explains.
        letEventBusDeliver();
        Device box = saveBox("box-ctl", 3);
        // A second controller, given the first one's ext address and saved again, so both belong
        // to the same box.
        Device second = saveBox("box-ctl2", 4);
        second.setExtAddr(box.getExtAddr());
        DeviceDao.getInstance().saveDevice(second);
        // Only box-ctl has controller data at this point, and the list asserted below holds one
        // row. So the list shows only controllers that have stored data.
        ControllerDataDao.getInstance().saveField("box-ctl", "mainsVoltage", 220);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DistributionBoxActivity.class).putExtra("device", box);
        DistributionBoxActivity activity = Robolectric.buildActivity(DistributionBoxActivity.class, intent).setup().get();
        MyListView list = (MyListView) activity.findViewById(R.id.controllerList);
        assertEquals(1, list.getAdapter().getCount());
        // The second controller's data is stored after the list is drawn, so only a reload can add
        // its row.
        ControllerDataDao.getInstance().saveField("box-ctl2", "mainsVoltage", 221);
        // A success answer (status 0) to command 154, carrying the box's uid, which both saved
        // devices share.
        JSONObject json = new JSONObject().put("cmd", 154).put("status", 0).put("serial", 0).put("uid", box.getUid());
        new ServerResponseHandler(RuntimeEnvironment.getApplication()).handleMessage(json, "s", json.toString(), 0);
        // Lets the redraw triggered by the answer run on the main looper before the row count is
        // read.
        shadowOf(getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void controllerEndpointOpensNoMainBreakSetting() {
        Intent next = open(saveBox("box-ctl", 3));
        // Passes both when nothing is started and when some other screen is started; it fails only
        // for the main break page.
        assertFalse(next != null && SetMainBreakActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    /** A family member's box screen shows the bar's settings button, and tapping it opens the box's settings. */
    @Test
    public void settingsButtonOpensDeviceSettings() {
        Device box = saveBox("box-set", 3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DistributionBoxActivity.class).putExtra("device", box);
        DistributionBoxActivity activity = Robolectric.buildActivity(DistributionBoxActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        View bar = activity.findViewById(R.id.navigationBar);
        // Index 0 in its parent puts the navigation bar above the rest of the page.
        assertEquals(0, ((android.view.ViewGroup) bar.getParent()).indexOfChild(bar));
        View settings = bar.findViewById(R.id.right_iv);
        // isShown alone holds for a view with no size, so width and height are checked to be sure
        // the button was laid out.
        assertTrue(settings.isShown() && settings.getWidth() > 0 && settings.getHeight() > 0);
        settings.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseDeviceSettingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("box-set", ((Device) next.getSerializableExtra("device")).getDeviceId());
    }

    /** The box's screen closed, its readings part no longer hears of table loads. */
    @Test
    public void closedBoxScreenLeavesNoReadingsListener() {
        Device box = saveBox("box-closed", 3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DistributionBoxActivity.class).putExtra("device", box);
        ActivityController<DistributionBoxActivity> screen = Robolectric.buildActivity(DistributionBoxActivity.class, intent).setup();
        android.app.Fragment readings = screen.get().getFragmentManager().findFragmentById(R.id.fragmentContent);
        assertTrue(readings instanceof DistributionBoxV2DataFragment);
        // Reads the manager's private listener set by reflection. The same set object is checked
        // again after destroy, so the test relies on the field holding the live set.
        Set<?> listeners = ReflectionHelpers.getField(LoadTableManager.getInstance(RuntimeEnvironment.getApplication()), "tableListeners");
        assertTrue(listeners.contains(readings));
        // Takes the screen through pause, stop and destroy, which must remove the readings
        // fragment from the set.
        screen.pause().stop().destroy();
        assertFalse(listeners.contains(readings));
    }

    /** A circuit's screen (its row on the box's screen) has its bar, with the menu button, on the screen. */
    @Test
    public void circuitScreenShowsItsBarButton() {
        Device circuit = saveBox("box-circuit", 3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ControllerActivity.class).putExtra("device", circuit);
        ControllerActivity activity = Robolectric.buildActivity(ControllerActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        View menu = activity.findViewById(R.id.navigationBar).findViewById(R.id.right_iv);
        // getGlobalVisibleRect returns true only when some part of the view lies within the
        // visible screen.
        assertTrue(menu.isShown() && menu.getGlobalVisibleRect(new Rect()));
    }

    /** A circuit reporting undervoltage and overcurrent at once refuses the switch with the undervoltage tip. */
    @Test
    public void circuitWithTwoProtectionAlarmsRefusesTheSwitch() {
        Device circuit = saveBox("box-alarms", 3);
        // A mask of 0x05 sets bits 0 and 2, the two alarms the test names. The expected toast
        // shows that the undervoltage tip takes precedence when both are set.
        ControllerDataDao.getInstance().saveField("box-alarms", "mainsAlarmMask", 0x05);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ControllerActivity.class).putExtra("device", circuit);
        ControllerActivity activity = Robolectric.buildActivity(ControllerActivity.class, intent).setup().get();
        ClickUtil.reset();
        activity.findViewById(R.id.onOff).performClick();
        // LoginActivityTest.toastText gives the text of the latest toast shown by the app.
        assertEquals(activity.getString(R.string.controllor_voltage_lack_tip), LoginActivityTest.toastText());
    }

    /** The seed's box: a circuit picked as main break, not yet saved, stays picked while the app is in the background. */
    @Test
    public void pickedMainBreakStaysPickedAfterTheAppComesBack() throws Exception {
        HomeData.signInAndLoad();
        Device box = DeviceDao.getInstance().getDeviceById("d0000000000000000000000000000022");
        Device garage = DeviceDao.getInstance().getDeviceById("d0000000000000000000000000000023");
        // Reuses the seeded Kitchen circuit under a new id and name, so that the copy keeps its
        // ext address and becomes a second circuit of the same box.
        garage.setDeviceId("d0000000000000000000000000000099");
        garage.setDeviceName("Garage circuit");
        DeviceDao.getInstance().saveDevice(garage);
        DeviceSetting gate = new DeviceSetting();
        gate.setDeviceId(box.getDeviceId());
        gate.setParamId("general_gate");
        // Kitchen (…023) is stored locally as the saved main break, so picking Garage below is an
        // unsaved change that differs from it.
        gate.setParamValue("d0000000000000000000000000000023");
        DeviceSettingDao.getInstance().insert6(gate);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetMainBreakActivity.class).putExtra("device", box);
        ActivityController<SetMainBreakActivity> screen = Robolectric.buildActivity(SetMainBreakActivity.class, intent).setup();
        ListView list = (ListView) screen.get().findViewById(R.id.list_iv);
        // A ListView creates no child rows until it is measured and laid out. Without this,
        // getChildCount would be 0 and no row could be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        for (int i = 0; i < list.getChildCount(); i++) {
            if ("Garage circuit".equals(((TextView) list.getChildAt(i).findViewById(R.id.controllerName)).getText().toString())) {
                list.getChildAt(i).findViewById(R.id.mCheckBox).performClick();
            }
        }
        shadowOf(getMainLooper()).idle();
        // Sends the page to the background and brings it back without recreating it, as happens
        // when the app is left and reopened.
        screen.pause().stop().restart().start().resume();
        // each row as the list draws it again, e.g. on a scroll: only the picked circuit is checked
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row from its own state. The check
            // therefore reads the pick the adapter holds, not the state of the row that was
            // clicked.
            View row = list.getAdapter().getView(i, null, list);
            String name = ((TextView) row.findViewById(R.id.controllerName)).getText().toString();
            // The row's name is the assertion message. For example, "Kitchen circuit" must come
            // back unchecked even though it is the saved main break.
            assertEquals(name, "Garage circuit".equals(name), ((CheckBox) row.findViewById(R.id.mCheckBox)).isChecked());
        }
    }

    /** A circuit with its network lock on shows no switch on its screen; with the lock off the switch is back. */
    @Test
    public void lockedCircuitShowsNoSwitch() {
        Device circuit = saveBox("box-locked", 3);
        DeviceSetting lock = new DeviceSetting();
        lock.setDeviceId("box-locked");
        lock.setParamId("enable_shutdown");
        lock.setParamValue("1");
        // enable_shutdown set to "1" is the circuit's network lock.
        DeviceSettingDao.getInstance().insert6(lock);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ControllerActivity.class).putExtra("device", circuit);
        ActivityController<ControllerActivity> screen = Robolectric.buildActivity(ControllerActivity.class, intent).setup();
        assertFalse(screen.get().findViewById(R.id.onOff).isShown());
        lock.setParamValue("0");
        // The same setting object is stored again with "0". The pause and resume below make the
        // screen read it again.
        DeviceSettingDao.getInstance().insert6(lock);
        screen.pause().resume();
        assertTrue(screen.get().findViewById(R.id.onOff).isShown());
    }

    /** A circuit's settings show its network lock and overcurrent protection as switches. */
    @Test
    public void circuitSettingsShowSwitches() {
        Device circuit = saveBox("box-protect", 3);
        // A circuit on endpoint 3 with no general_gate pointing at it, so the network lock and
        // overcurrent rows are expected.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseDeviceSettingActivity.class).putExtra("device", circuit);
        BaseDeviceSettingActivity activity = Robolectric.buildActivity(BaseDeviceSettingActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.cv_power_check).findViewById(R.id.rightCheck).isShown());
        assertTrue(activity.findViewById(R.id.cv_electric_check).findViewById(R.id.rightCheck).isShown());
    }

    /** The main breaker's settings leave the circuit rows (network lock, overcurrent protection, current value) out. */
    @Test
    public void mainBreakerSettingsLeaveCircuitRowsOut() {
        Device box = saveBox("box-gate", 0);
        Device circuit = saveBox("box-gate-circuit", 3);
        // The circuit shares the box's ext address, and the general_gate setting below names it,
        // which makes it this box's main breaker.
        circuit.setExtAddr(box.getExtAddr());
        DeviceDao.getInstance().saveDevice(circuit);
        DeviceSetting gate = new DeviceSetting();
        gate.setDeviceId("box-gate");
        gate.setParamId("general_gate");
        gate.setParamValue("box-gate-circuit");
        DeviceSettingDao.getInstance().insert6(gate);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseDeviceSettingActivity.class).putExtra("device", circuit);
        BaseDeviceSettingActivity activity = Robolectric.buildActivity(BaseDeviceSettingActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        assertFalse(activity.findViewById(R.id.cv_power_check).isShown());
        assertFalse(activity.findViewById(R.id.cv_electric_check).isShown());
        // The current value row is hidden as well as both switch rows.
        assertFalse(activity.findViewById(R.id.curretnProtectTv).isShown());
    }

    /** The seed's box, its Kitchen circuit set as the main breaker: the main breaker's settings show the self-check row. */
    @Test
    public void seededMainBreakerSettingsShowSelfCheck() throws Exception {
        HomeData.signInAndLoad();
        DeviceSetting gate = new DeviceSetting();
        // The gate is stored only locally; no server is started, so the settings read it from the
        // DAO.
        gate.setDeviceId("d0000000000000000000000000000022");
        gate.setParamId("general_gate");
        gate.setParamValue("d0000000000000000000000000000023");
        DeviceSettingDao.getInstance().insert6(gate);
        Device circuit = DeviceDao.getInstance().getDeviceById("d0000000000000000000000000000023");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseDeviceSettingActivity.class).putExtra("device", circuit);
        BaseDeviceSettingActivity activity = Robolectric.buildActivity(BaseDeviceSettingActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        assertFalse(activity.findViewById(R.id.cv_power_check).isShown());
        // Unlike the main breaker in the previous test, the seeded one also shows the self-check
        // row.
        assertTrue(activity.findViewById(R.id.cv_self_check).isShown());
    }

    /** The box's settings opened from its screen (not on its first edit) leave the main breaker row out. */
    @Test
    public void boxSettingsLeaveMainBreakerOut() {
        Device box = saveBox("box-settings", 0);
        // The intent carries only the device, with no "from" extra such as the box screen adds
        // when it opens the main break page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseDeviceSettingActivity.class).putExtra("device", box);
        BaseDeviceSettingActivity activity = Robolectric.buildActivity(BaseDeviceSettingActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.cv_remind_type).isShown());
        assertFalse(activity.findViewById(R.id.set_main_break).isShown());
    }

    /** A row reused for a circuit with no readings drops the line that the previous circuit showed there. */
    @Test
    public void reusedRowDropsThePreviousCircuitsLine() {
        Device metered = saveBox("box-metered", 1);
        // A second device on endpoint 2. Its type is changed to 64 only in memory, which is enough
        // because the adapter is handed the objects directly.
        Device plain = saveBox("box-plain", 2);
        plain.setDeviceType(64);
        LinkedHashMap<String, Device> devices = new LinkedHashMap<>();
        devices.put("box-metered", metered);
        devices.put("box-plain", plain);
        // Arguments are the uid, the ids in insertion order (so position 0 is the metered device),
        // the id-to-device map, and an empty status map.
        DistributionBoxAdapter adapter = new DistributionBoxAdapter(metered.getUid(), new ArrayList<>(devices.keySet()),
                devices, new LinkedHashMap<String, DeviceStatus>());
        // A FrameLayout serves as the row's parent only to give inflation a context and a parent.
        FrameLayout list = new FrameLayout(Robolectric.buildActivity(Activity.class).setup().get());
        View row = adapter.getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.controllerInfo).getVisibility());
        // Row 0 is passed back as convertView for position 1, so the adapter must hide the info
        // line that the type 104 row had shown.
        assertEquals(View.GONE, adapter.getView(1, row, list).findViewById(R.id.controllerInfo).getVisibility());
    }

    /**
     * EventBus's main-thread poster is a static singleton: when Robolectric empties the main looper
     * between tests while its message waits, it waits for ever; one more message lets it go on.
     */
    private static void letEventBusDeliver() throws Exception {
        // mainThreadPoster is a private field of EventBus, so it is read by reflection from the
        // default instance.
        java.lang.reflect.Field field = EventBus.class.getDeclaredField("mainThreadPoster");
        field.setAccessible(true);
        android.os.Handler poster = (android.os.Handler) field.get(EventBus.getDefault());
        // The message carries no data. Its only purpose is to make the poster's handler run once
        // more on the main looper.
        poster.sendMessage(poster.obtainMessage());
    }
}
