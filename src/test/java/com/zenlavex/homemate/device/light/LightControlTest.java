/*
 * Robolectric tests drive the light screens the way the app reaches them: a device is saved
 * through DeviceDao and DeviceStatusDao, the home page's click handler chooses the activity, and
 * the test builds that activity from the intent it started. Each CommandRequest the controllers
 * queue is recorded by swapping CommandCache's static map for one that copies every put into SENT,
 * so assertions can look a command up by device id and order. Three @Before methods reset static
 * state that outlives a test: the recorded commands, EventBus's main-thread poster and ClickUtil's
 * last-click time. Tests that need a server load seeded data through HomeData, start a local
 * server, poll with HomeData.await and stop it in a finally block.
 */
package com.zenlavex.homemate.device.light;

import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.core.ServerResponseHandler;
import com.zenlavex.homemate.core.reconnect.ReconnectManager;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.device.light.action.ColorfulPopActionActivity;
import com.zenlavex.homemate.model.base.CommandCache;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.util.ActivityUtil;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.Md5Util;
import com.smarthome.gynoid.R;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInMain;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Light control: the screen the home page opens for a light, its power button and its status.
 */
@RunWith(RobolectricTestRunner.class)
public class LightControlTest {

    /**
     * Every device saveDevice creates carries this uid, so tests compare the uid in a command or a
     * returned Action against it.
     */
    private static final String UID = "a1b2c3d4e5f6";

    /**
     * Stores a device under the given id and type with the fixed uid and name, then gives it a
     * status row. A test that needs a different starting state calls saveStatus afterwards, as the
     * dark colour light test does. Distinct ids per test keep the rows of one test from matching
     * another's sentCommand lookups.
     */
    private static Device saveDevice(String deviceId, int deviceType) {
        Device device = new Device();
        device.setDeviceId(deviceId);
        device.setUid(UID);
        device.setDeviceType(deviceType);
        device.setDeviceName("Lamp");
        DeviceDao.getInstance().saveDevice(device);
        // new status row: value1 0 (on), value2 128
        DeviceStatusDao.getInstance().insertIfAbsent(device);
        // The returned object is what callers pass to openFromHome, intent extras or fragment
        // arguments.
        return device;
    }

    /** The command the controller queued for deviceId, as the socket layer gets it. */
    /** Commands the controller hands to the socket layer (CommandCache) during this test. */
    private static final List<CommandRequest> SENT = new CopyOnWriteArrayList<>();

    /**
     * Runs before each test so SENT holds only the commands of the current test.
     */
    @Before
    public void recordSentCommands() throws Exception {
        // the send path drops a command from the cache once it is sent or fails, on its own thread
        SENT.clear();
        // commandMap is static (set is called with a null target), so the replacement is seen by
        // every CommandCache user in the process, and commands an earlier test left pending are
        // dropped with the old map.
        Field field = CommandCache.class.getDeclaredField("commandMap");
        field.setAccessible(true);
        // Only put is overridden; super.put still stores the entry so the send path can find and
        // remove it as before.
        field.set(null, new ConcurrentHashMap<Long, CommandRequest>() {
            @Override
            public CommandRequest put(Long key, CommandRequest value) {
                // The request is recorded before it is stored, so the record survives even if the
                // send thread removes the entry at once. SENT is a CopyOnWriteArrayList so the
                // test thread can iterate it while that thread adds.
                SENT.add(value);
                return super.put(key, value);
            }
        });
    }

    /**
     * Scans SENT in the order commands were queued and returns the first whose JSON body has both
     * the device id and the order, or null if none does. optString gives an empty string for a
     * missing key, so requests without these fields never match. For example, after a power click
     * on a lit light, ("light-dim-1", "off") finds the off command; if several match, the earliest
     * wins.
     */
    private static CommandRequest sentCommand(String deviceId, String order) {
        for (CommandRequest request : SENT) {
            JSONObject json = request.getJsonObject();
            // Requests without a JSON body are skipped rather than dereferenced.
            if (json != null && deviceId.equals(json.optString("deviceId")) && order.equals(json.optString("order"))) {
                return request;
            }
        }
        return null;
    }

    /**
     * Reproduces a tap on the home page: handleDeviceClick runs against a plain activity,
     * Robolectric records the intent instead of launching it, and the test checks that it targets
     * SingleLightActivity. It then builds that activity from the same intent and runs setup
     * (create, start, resume), so the page shows its state and sends whatever it sends on resume.
     */
    private static SingleLightActivity openFromHome(Device device) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtil.handleDeviceClick(home, device);
        // getNextStartedActivity consumes the recorded intent; if the click started nothing it
        // returns null and the next line fails.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SingleLightActivity.class.getName(), intent.getComponent().getClassName());
        SingleLightActivity activity = Robolectric.buildActivity(SingleLightActivity.class, intent).setup().get();
        return activity;
    }

    /**
     * Reaches into the default EventBus instance: it empties the private queue of its main-thread
     * poster and then clears its handlerActive flag.
     */
    @Before
    public void freshMainThreadPoster() throws Exception {
        // EventBus outlives each test's main looper: a delivery an earlier test left queued keeps
        // its main-thread poster marked active, and events posted from other threads never arrive
        Field posterField = EventBus.class.getDeclaredField("mainThreadPoster");
        // The field names are read by reflection, so a missing field fails the setup with
        // NoSuchFieldException instead of letting the test run with the stale poster.
        posterField.setAccessible(true);
        Object poster = posterField.get(EventBus.getDefault());
        Field queueField = poster.getClass().getDeclaredField("queue");
        queueField.setAccessible(true);
        Object queue = queueField.get(poster);
        Method poll = queue.getClass().getDeclaredMethod("poll");
        poll.setAccessible(true);
        while (poll.invoke(queue) != null) {
            // drop deliveries meant for earlier tests
        }
        // The flag is cleared only after the queue is empty, so the next post schedules a fresh
        // handler message and no stale delivery rides along with it.
        Field active = poster.getClass().getDeclaredField("handlerActive");
        active.setAccessible(true);
        active.setBoolean(poster, false);
    }

    @Before
    public void forgetLastClick() throws Exception {
        // ClickUtil drops a click within 500 ms of the last one, and the clock restarts with each test
        Field last = ClickUtil.class.getDeclaredField("lastClickTime");
        // lastClickTime is static; with 0 stored, the first click of a test is not measured
        // against a time recorded by an earlier test.
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    @Test
    public void powerClickOnLitLightSendsOffAndReportTurnsItOff() throws Exception {
        // The new status row (value1 0) makes this light start as on.
        Device device = saveDevice("light-dim-1", 0);
        SingleLightActivity activity = openFromHome(device);
        View power = activity.findViewById(R.id.iv_power);
        // The power view's tag holds the on state the page derived from the stored status.
        assertEquals(Boolean.TRUE, power.getTag());

        power.performClick();
        CommandRequest off = sentCommand("light-dim-1", "off");
        assertNotNull("off command sent", off);
        // Besides the order, the command code and the uid are checked, which is what the socket
        // layer needs to route it.
        assertEquals(15, off.getCmd());
        assertEquals(UID, off.getJsonObject().getString("uid"));
        // "off" carries the stored brightness on as value2
        assertEquals(128, off.getJsonObject().getInt("value2"));

        // The report sets value1 to 1, the opposite of the 0 the row started with, so the page
        // must switch from on to off; value2 200 is not asserted.
        JSONObject report = new JSONObject().put("cmd", 42).put("status", 0).put("uid", UID)
                .put("deviceId", "light-dim-1").put("statusType", 0).put("value1", 1).put("value2", 200);
        // The report is fed straight to the handler on the test thread, as if it had come from the
        // server, without any socket.
        new ServerResponseHandler(RuntimeEnvironment.getApplication()).handleMessage(report, "s", report.toString(), 0);
        // The handler's view update is posted to the main looper, so the looper is idled before
        // the tag is checked: tag TRUE from value1 0 becomes FALSE from value1 1.
        shadowOf(getMainLooper()).idle();
        assertEquals(Boolean.FALSE, power.getTag());
        assertEquals(1, DeviceStatusDao.getInstance().getStatusById("light-dim-1").getValue1());
    }

    /** A dimmer's page shows its level bar alone, no colour temperature bar that sets nothing. */
    @Test
    public void dimmerPageShowsNoColourTemperatureBar() throws Exception {
        // isShown is true only when the view and every ancestor are visible and attached, so each
        // bar is checked as the user would see it.
        SingleLightActivity activity = openFromHome(saveDevice("light-dim-2", 0));
        assertTrue(activity.findViewById(R.id.dimerLightBar).isShown());
        assertFalse(activity.findViewById(R.id.colorLightBar).isShown());
    }

    @Test
    public void powerClickOnDarkColourLightSendsOn() throws Exception {
        Device device = saveDevice("light-ct-1", 38);
        // saveStatus replaces the default row saveDevice wrote, so the page opens with the light
        // dark and its power tag FALSE.
        DeviceStatusDao.getInstance().saveStatus(UID, device, 1, -1, -1, -1, 0, 1, 0);
        SingleLightActivity activity = openFromHome(device);
        View power = activity.findViewById(R.id.iv_power);
        assertEquals(Boolean.FALSE, power.getTag());

        power.performClick();
        assertNotNull("on command sent", sentCommand("light-ct-1", "on"));
    }

    /** A colourful light (type 116): its colour bar sends the hue (value4) with "color control". */
    @Test
    public void colourBarSetsTheColourfulLightsColour() throws Exception {
        Device device = saveDevice("light-rgb-1", 116);
        SingleLightActivity activity = openFromHome(device);
        SeekBar colour = (SeekBar) activity.findViewById(R.id.sb_color);
        // setProgress from code does not call onStopTrackingTouch, which is where the page sends,
        // so the test calls the listener itself through the shadow.
        colour.setProgress(160);
        shadowOf(colour).getOnSeekBarChangeListener().onStopTrackingTouch(colour);
        // the page sends the shown colour once when it resumes; the bar's colour comes last
        CommandRequest sent = SENT.get(SENT.size() - 1);
        assertEquals("color control", sent.getJsonObject().getString("order"));
        // value4 equals the progress set on the bar, 160.
        assertEquals(160, sent.getJsonObject().getInt("value4"));
    }

    /** A lit colourful light (value1 0) shows on, and its power button turns it off. */
    @Test
    public void powerClickOnLitColourfulLightSendsOff() throws Exception {
        Device device = saveDevice("light-rgb-2", 116);
        SingleLightActivity activity = openFromHome(device);
        Button power = (Button) activity.findViewById(R.id.btn_power);
        // This page's power control is a Button whose text shows the state, unlike the dimmer's
        // tagged view.
        assertEquals(activity.getString(R.string.device_on), power.getText().toString());
        power.performClick();
        assertNotNull("off command sent", sentCommand("light-rgb-2", "off"));
    }

    @Test
    public void defaultPowerStateSaveWithoutNetworkReportsFailureAndStays() throws Exception {
        Device device = saveDevice("light-pwr-1", 0);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app's connectivity check report no network.
        shadowOf(cm).setActiveNetworkInfo(null);
        // the light's settings open it with the device
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DefaultPowerStateActivity.class)
                .putExtra("device", device);
        DefaultPowerStateActivity activity = Robolectric.buildActivity(DefaultPowerStateActivity.class, intent).setup().get();
        // The first row's mark is shown on opening, and clicking the second row moves the mark
        // there before saving.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_default_power_state_item01_btn).getVisibility());
        activity.findViewById(R.id.activity_default_power_state_item02).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_default_power_state_item02_btn).getVisibility());

        // The title bar's right text saves the choice and shows the loading animation while the
        // send runs.
        activity.findViewById(R.id.right_tv).performClick();
        View progress = activity.findViewById(R.id.title_page_loading_anim);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Real-time deadline of five seconds: each pass advances the main looper 100 ms of virtual
        // time to run posted callbacks and sleeps 10 ms so background threads can run. The loop
        // stops as soon as the animation is hidden; if the deadline passes, the next assertion
        // fails instead of the test hanging.
        long end = System.nanoTime() + 5_000_000_000L;
        while (progress.getVisibility() == View.VISIBLE && System.nanoTime() < end) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // the failed send reaches the callback: progress ends, the screen stays for a retry
        assertEquals(View.GONE, progress.getVisibility());
        assertFalse(activity.isFinishing());
    }

    /** The seed's colour temperature light: a tapped mode goes to the stand-in, and its report is the page's state. */
    @Test
    public void aTappedModeReachesTheServerAndComesBackAsTheLightsState() throws Exception {
        // Seeded data is loaded before the server starts, and the server is stopped in finally
        // even when an assertion fails.
        HomeData.signInAndLoad();
        StandInMain server = HomeData.startServer();
        try {
            // signed in on the stand-in before the tap: a control sent before the sign-in is refused (status 2)
            LoginManager login = LoginManager.getInstance(RuntimeEnvironment.getApplication());
            login.login(LoginParam.getLoginServerParam(HomeData.USER_NAME, Md5Util.md5Hex("demo1234"), HomeData.FAMILY_ID));
            // await polls until the login has finished and the reconnect manager reports a
            // connected, signed-in session; false fails the test.
            assertTrue(HomeData.await(() -> !login.isLoginPending() && ReconnectManager.getInstance().isConnectedAndLoggedIn()));
            String lightId = "d0000000000000000000000000000005";
            SingleLightActivity activity = openFromHome(DeviceDao.getInstance().getDeviceById(lightId));
            ListView modes = activity.findViewById(R.id.listMode);
            // Position 0 of the mode list is the first seeded mode, Reading, so the tap below
            // picks it.
            assertEquals("Reading", modes.getAdapter().getItem(0));
            // performItemClick with a null view and id 0 calls the list's item click listener as a
            // tap on row 0 would.
            modes.performItemClick(null, 0, 0);
            // the mode Reading: brightness 230, colour temperature 170
            assertTrue(HomeData.await(() -> DeviceStatusDao.getInstance().getStatusById(lightId).getValue3() == 170));
            // The server's own record of the light's status confirms the brightness of the mode
            // reached it.
            assertEquals(230, server.getData().find("deviceStatus", "s0000000000000000000000000000005").getInt("value2"));
            // the page shows the report on the main thread, after the status is stored
            TextView brightness = activity.findViewById(R.id.tv_dimer);
            // The expected text is built with the app's own brightnessToPercent, so the test does
            // not fix the conversion itself.
            String shown = DeviceIconUtil.brightnessToPercent(230) + "%";
            // The await result is ignored so the assertion after it reports the shown and expected
            // texts when they differ.
            HomeData.await(() -> shown.equals(brightness.getText().toString()));
            assertEquals(shown, brightness.getText().toString());
        } finally {
            server.stop();
        }
    }

    /** The seed's Colour light, opened untouched, sends back the colour it holds (not 0/0). */
    @Test
    public void seededColourLightKeepsItsColourOnOpening() throws Exception {
        // No server is started: the colour sent on opening is still recorded in SENT when it is
        // queued.
        HomeData.signInAndLoad();
        String lightId = "d0000000000000000000000000000006";
        openFromHome(DeviceDao.getInstance().getDeviceById(lightId));
        JSONObject sent = sentCommand(lightId, "color control").getJsonObject();
        // value4 200 is the colour the seeded light holds, not 0.
        assertEquals(200, sent.getInt("value4"));
    }

    /** The seed's Colour light is off: opening its page (which sends back its colour) leaves it off. */
    @Test
    public void offColourLightStaysOffWhenItsPageOpens() throws Exception {
        HomeData.signInAndLoad();
        StandInMain server = HomeData.startServer();
        try {
            String lightId = "d0000000000000000000000000000006";
            SingleLightActivity activity = openFromHome(DeviceDao.getInstance().getDeviceById(lightId));
            // the stand-in's report of the colour sent on opening reaches the app
            assertTrue(HomeData.await(() -> DeviceStatusDao.getInstance().getStatusById(lightId).getUpdateTime() > 0));
            // The server still has value1 1 for the light, so the colour sent on opening did not
            // turn it on.
            assertEquals(1, server.getData().find("deviceStatus", "s0000000000000000000000000000006").getInt("value1"));
            // The report's view update is posted to the main looper, so it is run before the
            // button text is read.
            shadowOf(getMainLooper()).idle();
            Button power = (Button) activity.findViewById(R.id.btn_power);
            assertEquals(activity.getString(R.string.device_off), power.getText().toString());
        } finally {
            server.stop();
        }
    }

    /** The seed's smart light: its power-on state saved as off through the stand-in shows off when opened again. */
    @Test
    public void powerOnStateSavedOffShowsOffWhenOpenedAgain() throws Exception {
        HomeData.signInAndLoad();
        StandInMain server = HomeData.startServer();
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), DefaultPowerStateActivity.class)
                    .putExtra("device", DeviceDao.getInstance().getDeviceById("d0000000000000000000000000000005"));
            DefaultPowerStateActivity activity = Robolectric.buildActivity(DefaultPowerStateActivity.class, intent).setup().get();
            activity.findViewById(R.id.activity_default_power_state_item02).performClick();
            activity.findViewById(R.id.right_tv).performClick();
            // With a server, the save succeeds and the screen closes, unlike the network-less test
            // where it stays open.
            assertTrue(HomeData.await(activity::isFinishing));

            // A second screen built from the same intent must read the saved choice: the second
            // row's mark shown, the first row's hidden.
            DefaultPowerStateActivity again = Robolectric.buildActivity(DefaultPowerStateActivity.class, intent).setup().get();
            assertEquals(View.VISIBLE, again.findViewById(R.id.activity_default_power_state_item02_btn).getVisibility());
            assertEquals(View.GONE, again.findViewById(R.id.activity_default_power_state_item01_btn).getVisibility());
        } finally {
            server.stop();
        }
    }

    @Test
    public void smartLightSettingsOpenTheDefaultPowerState() {
        // a colour-temperature light whose model the device descriptions mark as a smart light (flag 2)
        DeviceDesc desc = new DeviceDesc();
        desc.setDeviceDescId("desc-smart-1");
        desc.setModel("smart-model-1");
        desc.setDeviceFlag(2);
        // upsert writes the description row matched by its deviceDescId, so it is inserted or
        // updated under that key.
        DeviceDescDao descDao = new DeviceDescDao();
        descDao.upsert(descDao.toContentValues(desc), "deviceDescId=?", new String[]{"desc-smart-1"});
        Device device = saveDevice("light-smart-1", 38);
        // The model that links the device to the description above is set after saveDevice, so the
        // device is saved again to store it.
        device.setModel("smart-model-1");
        DeviceDao.getInstance().saveDevice(device);

        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        RgbwLightSettingFragment fragment = new RgbwLightSettingFragment();
        Bundle args = new Bundle();
        args.putSerializable("device", device);
        fragment.setArguments(args);
        // commitNow attaches the fragment at once, so getView is not null on the next line.
        settings.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.getView().findViewById(R.id.fragment_rgbw_setting_default_power_state).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(DefaultPowerStateActivity.class.getName(), intent.getComponent().getClassName());
        // The device passed on to DefaultPowerStateActivity is the one the fragment was given,
        // checked by id.
        assertEquals("light-smart-1", ((Device) intent.getSerializableExtra("device")).getDeviceId());
    }

    /** The seed's colour temperature light's settings list its modes first to last: Reading above Night light. */
    @Test
    public void lightSettingsListTheModesInTheirOrder() throws Exception {
        HomeData.signInAndLoad();
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        RgbwLightSettingFragment fragment = new RgbwLightSettingFragment();
        Bundle args = new Bundle();
        args.putSerializable("device", DeviceDao.getInstance().getDeviceById("d0000000000000000000000000000005"));
        fragment.setArguments(args);
        settings.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Idling the main looper runs work the fragment posts while filling its mode rows, before
        // their texts are read.
        shadowOf(getMainLooper()).idle();
        View reading = fragment.getView().findViewById(R.id.modeOne);
        View night = fragment.getView().findViewById(R.id.modeThree);
        assertEquals("Reading", ((TextView) reading.findViewById(R.id.leftText)).getText().toString());
        assertEquals("Night light", ((TextView) night.findViewById(R.id.leftText)).getText().toString());
        // Both rows sit under the same parent, so comparing their child indexes checks the order
        // in which they are listed.
        android.view.ViewGroup list = (android.view.ViewGroup) reading.getParent();
        assertTrue(list.indexOfChild(reading) < list.indexOfChild(night));
    }

    @Test
    public void colourLightActionPickerAnswersTheChosenCommand() {
        // FamilyManager's current family is static state, so it is set before any action screen
        // opens.
        FamilyManager.setCurrentFamilyId("f-actions");
        Device device = saveDevice("light-pop-1", 116);
        Activity scene = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtil.startSelectAction(scene, 3, 0, device, null);
        Intent intent = shadowOf(scene).getNextStartedActivity();
        // The action picker chosen for this device is the ColorfulPopActionActivity.
        assertEquals(ColorfulPopActionActivity.class.getName(), intent.getComponent().getClassName());

        ColorfulPopActionActivity picker = Robolectric.buildActivity(ColorfulPopActionActivity.class, intent).setup().get();
        picker.findViewById(R.id.tv_close).performClick();
        // tv_close answers the caller with RESULT_OK and an Action in the result intent: command
        // off, carrying the light's uid.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Action action = (Action) shadowOf(picker).getResultIntent().getSerializableExtra("action");
        assertEquals("off", action.getCommand());
        assertEquals(UID, action.getUid());
    }

    @Test
    public void newLevelActionShowsTheLightsLevelBesideItsBar() {
        Device device = saveDevice("light-act-1", 0);
        Activity scene = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtil.startSelectAction(scene, 3, 0, device, null);
        Intent intent = shadowOf(scene).getNextStartedActivity();
        Activity action = Robolectric.buildActivity(com.zenlavex.homemate.device.light.action.SingleActionLightActivity.class, intent).setup().get();
        TextView level = action.findViewById(R.id.tv_dimer);
        // The new status row's value2 of 128 appears beside the bar, converted by the app's
        // levelToPercent.
        assertEquals(DeviceIconUtil.levelToPercent(128) + "%", level.getText().toString());
    }

    /** An E1 light (no RGBW type, so no mode rows) has its settings opened and resumed. */
    @Test
    public void e1LightSettingsOpenWithoutModeRows() {
        Device device = saveDevice("light-e1-1", 19);
        // The model is set after saveDevice, so the device is saved again to store it.
        device.setModel("e1b7b3a1a82b4beda41481a3943d941d");
        DeviceDao.getInstance().saveDevice(device);
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        RgbwLightSettingFragment fragment = new RgbwLightSettingFragment();
        Bundle args = new Bundle();
        args.putSerializable("device", device);
        fragment.setArguments(args);
        settings.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // commitNow with a resumed host activity brings the fragment to resumed, so its resume
        // path has run for this light without mode rows.
        assertTrue(fragment.isResumed());
        assertTrue(fragment.getView().findViewById(R.id.cv_off_delay_check).isShown());
    }

    /** The level action's screen, recreated (rotation), keeps a single page. */
    @Test
    public void levelActionScreenKeepsOnePageWhenRecreated() {
        Device device = saveDevice("light-act-2", 0);
        Activity scene = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtil.startSelectAction(scene, 3, 0, device, null);
        Intent intent = shadowOf(scene).getNextStartedActivity();
        Activity action = Robolectric.buildActivity(com.zenlavex.homemate.device.light.action.SingleActionLightActivity.class, intent)
                .setup().recreate().get();
        // A single child in the container means the rebuilt activity did not add a second page on
        // top of the restored one.
        assertEquals(1, ((android.view.ViewGroup) action.findViewById(R.id.fragment_container)).getChildCount());
    }

    /** A light mode's edit screen names the mode's level, and the level picked for it. */
    @Test
    public void lightModeActionRowNamesItsLevel() {
        Device device = saveDevice("light-mode-1", 0);
        FrequentlyMode mode = new FrequentlyMode();
        mode.setCommand("move to level");
        mode.setValue2(255);
        EditLightModeActivity edit = Robolectric.buildActivity(EditLightModeActivity.class, new Intent()
                .putExtra("device", device).putExtra("frequentlyMode", mode)).setup().get();
        TextView row = edit.findViewById(R.id.av_bindaction);
        // The mode's value2 of 255 is shown as Level 100%.
        assertEquals("Level 100%", row.getText().toString());

        // Tapping the action row starts a picker; receiveResult then hands that started intent's
        // result back through onActivityResult.
        edit.findViewById(R.id.llAction).performClick();
        Action picked = new Action();
        picked.setCommand("move to level");
        picked.setValue2(128);
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("action", picked));
        // The picked level 128 is shown as Level 50%, replacing the mode's own value.
        assertEquals("Level 50%", row.getText().toString());
    }

    /** Saving a light mode opened without its device sends nothing, so no loading dialog is left up. */
    @Test
    public void lightModeSavedWithoutADeviceLeavesNoLoadingDialog() {
        FrequentlyMode mode = new FrequentlyMode();
        mode.setName("Reading");
        EditLightModeActivity edit = Robolectric.buildActivity(EditLightModeActivity.class, new Intent()
                .putExtra("frequentlyMode", mode)).setup().get();
        // A null view is passed to the title bar's save handler, which does not need it here.
        edit.onBarRightClick(null);
        // Two seconds of main looper time let any delayed dialog callbacks run before checking
        // that no dialog fragment with that tag is left.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(edit.getFragmentManager().findFragmentByTag("ProgressDialogFragment"));
    }
}
