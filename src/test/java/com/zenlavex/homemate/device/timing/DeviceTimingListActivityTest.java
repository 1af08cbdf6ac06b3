/*
 * Robolectric tests that open the timer screens (DeviceTimingListActivity and
 * TimingCountdownActivity) for seeded devices and for a scene, then follow the intents they start
 * into BaseTimingCreateActivity and the action pickers. Results are checked both in the local DAOs
 * and in the rows held by the server. setUp signs in, loads the data and starts a server, and
 * tearDown stops it, so each test gets its own server. Saves finish asynchronously, so each test
 * asserts the boolean that HomeData.await returns for a condition. Lists are measured and laid out
 * by hand at 480x800 before rows are touched, because a ListView has no row views until it is laid
 * out.
 */
package com.zenlavex.homemate.device.timing;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.smarthome.gynoid.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.dao.CountdownDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.SceneDao2;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.device.midea.MideaAirControlActivity;
import com.zenlavex.homemate.device.midea.MideaValueConverter;
import com.zenlavex.homemate.device.rfhub.SelectActionActivity;
import com.zenlavex.homemate.view.custom.SwitchButton;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The timers of a device, as its control or settings screen opens them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTimingListActivityTest {
    /**
     * Id of the light's one seeded timer, which the list tests open, save and switch; SCENE_NO is
     * the scene whose timer page is tested.
     */
    private static final String TIMING_ID = "t0000000000000000000000000000001";
    private static final String SCENE_NO = "sc000000000000000000000000000001";

    /**
     * Started in setUp and stopped in tearDown; tests read its stored rows through getData() to
     * see what a save sent.
     */
    private StandInMain server;

    @Before
    public void setUp() throws Exception {
        // Local data is loaded before the server is started, and the server instance is kept in
        // the field so tearDown can stop it.
        HomeData.signInAndLoad();
        server = HomeData.startServer();
    }

    @After
    public void tearDown() throws Exception {
        // @After also runs when a test fails, so every server started in setUp is stopped.
        server.stop();
    }

    /**
     * Looks the device up in DeviceDao and passes it as the "device" extra; setup() drives the
     * activity through its lifecycle up to resumed, so its list is filled when it is returned.
     */
    private DeviceTimingListActivity open(String deviceId) {
        Device device = DeviceDao.getInstance().getDeviceById(deviceId);
        return Robolectric.buildActivity(DeviceTimingListActivity.class,
                new Intent().putExtra("device", device)).setup().get();
    }

    @Test
    public void listsTheDevicesTimersAndOpensOneToModify() {
        DeviceTimingListActivity activity = open(HomeData.LIGHT_ID);
        ListView list = (ListView) activity.findViewById(R.id.lvTiming);
        // Without measure and layout the ListView creates no row views, and getChildAt(0) below
        // would be null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getAdapter().getCount());
        // The click goes through the list's item listener, and the activity then starts the
        // editor; Robolectric records the intent instead of launching it, and
        // getNextStartedActivity returns it.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseTimingCreateActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(BaseTimingCreateActivity.EDIT_MODIFY, started.getIntExtra("edit_type", -1));
        // The editor receives the whole Timing as a serializable extra, so the edit works on the
        // listed object rather than on an id.
        assertEquals(TIMING_ID, ((Timing) started.getSerializableExtra("timing")).getTimingId());
    }

    /** Saved twice from the row, the timer keeps the name of its action, not the row's text. */
    @Test
    public void aTimerEditedTwiceKeepsItsActionName() throws Exception {
        DeviceTimingListActivity activity = open(HomeData.LIGHT_ID);
        ListView list = (ListView) activity.findViewById(R.id.lvTiming);
        // Each pass opens, saves and closes the editor; onResume at the top of a pass reloads the
        // list, so the second pass opens the timer as the first save left it.
        for (int i = 0; i < 2; i++) {
            activity.onResume();
            list.measure(0, 0);
            list.layout(0, 0, 480, 800);
            list.performItemClick(list.getChildAt(0), 0, 0);
            // The recorded intent is turned into a real editor here, because Robolectric does not
            // launch started activities itself.
            final BaseTimingCreateActivity editing = Robolectric.buildActivity(BaseTimingCreateActivity.class,
                    shadowOf(activity).getNextStartedActivity()).setup().get();
            // right_tv is the editor's save control; the editor finishes only after the save
            // completes, and the await polls for that.
            editing.findViewById(R.id.right_tv).performClick();
            assertTrue(HomeData.await(editing::isFinishing));
        }
        // The name is read from the server's stored row, not the local DAO, so it shows what the
        // second save actually sent.
        assertEquals("Lights off", server.getData().find("timing", TIMING_ID).optString("name"));
    }

    @Test
    public void switchPausesTheTimer() throws Exception {
        DeviceTimingListActivity activity = open(HomeData.LIGHT_ID);
        ListView list = (ListView) activity.findViewById(R.id.lvTiming);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // The row's onOffButton toggles the timer's pause flag; the await reads TimingDao under
        // HUB_UID until isPause reaches 0.
        list.getChildAt(0).findViewById(R.id.onOffButton).performClick();
        assertTrue(HomeData.await(() -> new TimingDao().findByTimingId(HomeData.HUB_UID, TIMING_ID).getIsPause() == 0));
    }

    @Test
    public void deviceWithoutTimersOffersToAddOne() {
        DeviceTimingListActivity activity = open(HomeData.SOCKET_ID);
        // The socket has no timers, so the add control carries the plain add text.
        assertEquals(activity.getString(R.string.device_timing_add),
                ((android.widget.TextView) activity.findViewById(R.id.tvAddTimer)).getText().toString());
        activity.findViewById(R.id.tvAddTimer).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseTimingCreateActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(BaseTimingCreateActivity.EDIT_ADD, started.getIntExtra("edit_type", -1));
    }

    /** A scene without timers (the scene row's Timers): the empty page says so above its Add timer. */
    @Test
    public void aScenesEmptyTimerPageSaysSoAboveAddTimer() {
        // visible() is called in addition to setup() so the views are placed; the getTop/getBottom
        // comparison below needs real positions.
        DeviceTimingListActivity activity = Robolectric.buildActivity(DeviceTimingListActivity.class,
                new Intent().putExtra("scene", new SceneDao2().findActiveScene(SCENE_NO))).setup().visible().get();
        TextView action = (TextView) activity.findViewById(R.id.textViewAction);
        assertEquals(activity.getString(R.string.timer_list_empty), action.getText().toString());
        // Using >= allows the add control to sit directly under the text or further down, but
        // never above it.
        assertTrue(activity.findViewById(R.id.tvAddTimer).getTop() >= action.getBottom());
    }

    /**
     * A scene's timers (the scene list's timing menu): one is added, runs the scene ("scene
     * control" under the family) and is listed, then opened and deleted.
     */
    @Test
    public void aScenesTimerIsAddedAndDeleted() throws Exception {
        Scene scene = new SceneDao2().findActiveScene(SCENE_NO);
        final DeviceTimingListActivity activity = Robolectric.buildActivity(DeviceTimingListActivity.class,
                new Intent().putExtra("scene", scene)).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.lvTiming);
        // The scene starts with no timers; the test ends by checking that the count is back to 0
        // after the add and the delete.
        assertEquals(0, list.getAdapter().getCount());
        activity.findViewById(R.id.tvAddTimer).performClick();
        BaseTimingCreateActivity adding = Robolectric.buildActivity(BaseTimingCreateActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        adding.findViewById(R.id.right_tv).performClick();
        assertTrue(HomeData.await(adding::isFinishing));
        // findSceneByDevice keys scene timers by family id and scene number; index 0 is the one
        // just added, since the list was empty before.
        Timing timing = new TimingDao().findSceneByDevice(HomeData.FAMILY_ID, SCENE_NO).get(0);
        assertEquals("scene control", timing.getCommand());
        // A scene timer that was just added is stored with isPause 1.
        assertEquals(1, timing.getIsPause());

        activity.onResume();
        assertEquals(1, list.getAdapter().getCount());
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // The value is captured before the click so the await only checks that it changed,
        // whichever way it flips; it must be final to be used inside the lambda.
        final int paused = timing.getIsPause();
        list.getChildAt(0).findViewById(R.id.onOffButton).performClick();
        assertTrue(HomeData.await(() -> new TimingDao().findSceneByDevice(HomeData.FAMILY_ID, SCENE_NO).get(0).getIsPause() != paused));
        list.performItemClick(list.getChildAt(0), 0, 0);
        BaseTimingCreateActivity deleting = Robolectric.buildActivity(BaseTimingCreateActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // The editor opened from a row is in modify mode and shows tvDelete; after it finishes,
        // onResume reloads the list, which is empty again.
        deleting.findViewById(R.id.tvDelete).performClick();
        assertTrue(HomeData.await(deleting::isFinishing));
        activity.onResume();
        assertEquals(0, list.getAdapter().getCount());
    }

    /**
     * The Midea AC's timer: its action is set on the AC's own panel (heat, not sent to the device)
     * and saved with the timer.
     */
    @Test
    public void aMideaAcTimerGetsItsActionOnTheAcPanel() throws Exception {
        // The seeded AC that the class comment refers to; the timer is looked up below under the
        // uid "midea0000001".
        String mideaId = "d0000000000000000000000000000017";
        DeviceTimingListActivity activity = open(mideaId);
        activity.findViewById(R.id.tvAddTimer).performClick();
        BaseTimingCreateActivity adding = Robolectric.buildActivity(BaseTimingCreateActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // llActionSwitch opens the device's action picker; for this AC the picker is its full
        // control panel.
        adding.findViewById(R.id.llActionSwitch).performClick();
        Intent picking = shadowOf(adding).getNextStartedActivity();
        assertEquals(MideaAirControlActivity.class.getName(), picking.getComponent().getClassName());
        MideaAirControlActivity panel = Robolectric.buildActivity(MideaAirControlActivity.class, picking).setup().get();
        panel.findViewById(R.id.irBtn_line_1_3).performClick();
        // In picker mode, going back stores the chosen action as the panel's result; receiveResult
        // hands that result to the editor, because Robolectric does not deliver results between
        // built activities.
        panel.onBackPressed();
        shadowOf(adding).receiveResult(picking, Activity.RESULT_OK, shadowOf(panel).getResultIntent());
        adding.findViewById(R.id.right_tv).performClick();
        assertTrue(HomeData.await(adding::isFinishing));
        Timing timing = new TimingDao().findByUidAndDevice("midea0000001", mideaId).get(0);
        assertEquals("mode setting", timing.getCommand());
        // The timer's value2 decodes to warm mode, while the AC's own status still decodes to
        // cold, so pressing the key in picker mode sent nothing to the device.
        assertEquals(MideaValueConverter.MODE_WARM, MideaValueConverter.getMode(timing.getValue2()));
        assertEquals(MideaValueConverter.MODE_COLD,
                MideaValueConverter.getMode(DeviceStatusDao.getInstance().getStatusById(mideaId).getValue2()));
    }

    /** A clothes horse's timer set to its Down key: its code goes with cmd 55 and its row names it. */
    @Test
    public void aClothesHorseTimerGoesDown() throws Exception {
        DeviceTimingListActivity activity = open("d0000000000000000000000000000008");
        activity.findViewById(R.id.tvAddTimer).performClick();
        BaseTimingCreateActivity adding = Robolectric.buildActivity(BaseTimingCreateActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        adding.findViewById(R.id.llActionSwitch).performClick();
        Intent picking = shadowOf(adding).getNextStartedActivity();
        SelectActionActivity picker = Robolectric.buildActivity(SelectActionActivity.class, picking).setup().get();
        ViewGroup rows = (ViewGroup) picker.findViewById(R.id.actionGroup);
        // Rows are matched by their "Down" text rather than by position, so the test does not
        // depend on the order of the picker's rows.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i) instanceof TextView && "Down".equals(((TextView) rows.getChildAt(i)).getText().toString())) {
                rows.getChildAt(i).performClick();
            }
        }
        shadowOf(adding).receiveResult(picking, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        adding.findViewById(R.id.right_tv).performClick();
        assertTrue(HomeData.await(adding::isFinishing));
        // Builds order plus pluseNum for each clothes-horse row in the family's timing table on
        // the server; a second matching row would be appended and fail the equality check.
        String sent = "";
        for (JSONObject row : server.getData().rows("timing", HomeData.FAMILY_ID, 0)) {
            sent += "clotheshorse".equals(row.optString("uid")) ? row.optString("order") + row.optInt("pluseNum") : "";
        }
        assertEquals("raw protocol control10", sent);
        activity.onResume();
        ListView list = (ListView) activity.findViewById(R.id.lvTiming);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // The row's bound-action view names the key that was chosen.
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.av_bindaction)).getText().toString().contains("Down"));
    }

    /**
     * The seed's RF lamp's countdowns (its timer screen's Countdown tab): each row names its action,
     * one whose time has run out (off) is switched on and counts down again, switched off is kept off,
     * one deleted (long press, Delete) is gone from the screen opened again.
     */
    @Test
    public void countdownsNameTheirActionAndAreSwitchedOffAndDeleted() throws Exception {
        Intent intent = new Intent().putExtra("device", DeviceDao.getInstance().getDeviceById("d0000000000000000000000000000068"));
        TimingCountdownActivity activity = Robolectric.buildActivity(TimingCountdownActivity.class, intent).setup().get();
        // Tab index 1 is the Countdown tab; the screen opens on the timer tab, which the next test
        // uses.
        activity.onTabSelected(1);
        // The list has no id of its own here, so it is reached as the second child of the add
        // control's parent.
        ListView list = (ListView) ((ViewGroup) activity.findViewById(R.id.tvAddTimer).getParent()).getChildAt(1);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("Countdown: On", ((TextView) list.getChildAt(0).findViewById(R.id.actionView)).getText().toString());
        // Switching on a countdown whose time has run out restarts it; the await waits until
        // CountdownDao shows a start time above 0.
        list.getChildAt(0).findViewById(R.id.cbIsPaused).performClick();
        assertTrue(HomeData.await(() -> new CountdownDao().getCountdown("cd000000000000000000000000000001").getStartTime() > 0));
        // The rows are laid out again so they rebind to the reloaded countdown and the switch
        // shows its new state.
        list.layout(0, 0, 480, 800);
        assertTrue(((SwitchButton) list.getChildAt(0).findViewById(R.id.cbIsPaused)).isOn());
        // A second click switches the countdown off, and it is stored with isPause 0.
        list.getChildAt(0).findViewById(R.id.cbIsPaused).performClick();
        assertTrue(HomeData.await(() -> new CountdownDao().getCountdown("cd000000000000000000000000000001").getIsPause() == 0));
        // The long-click listener is called directly for row 1; it opens a popup menu, which the
        // application shadow keeps as the latest popup window.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.title_list);
        // The popup's list is never laid out, so a view for item 0 (Delete) is built with getView
        // before the click.
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        // The await waits until the deleted countdown is gone from the local store.
        assertTrue(HomeData.await(() -> new CountdownDao().getCountdown("cd000000000000000000000000000002") == null));
        // A newly built screen reads the store again, so the count shows the deletion persisted
        // and is not just hidden in the old list.
        TimingCountdownActivity reopened = Robolectric.buildActivity(TimingCountdownActivity.class, intent).setup().get();
        reopened.onTabSelected(1);
        assertEquals(1, ((ListView) ((ViewGroup) reopened.findViewById(R.id.tvAddTimer).getParent()).getChildAt(1)).getCount());
        // The countdown that was switched off is also stored with isPause 0 on the server.
        assertEquals(0, server.getData().find("countdown", "cd000000000000000000000000000001").optInt("isPause"));
    }

    /** The RF lamp's timer tab (its Timer menu): a timer added there is switched off from its row (cmd 58). */
    @Test
    public void anRfLampsTimerIsSwitchedOffOnItsTimerTab() throws Exception {
        // Same RF lamp as above; without onTabSelected the screen stays on its timer tab.
        Intent intent = new Intent().putExtra("device", DeviceDao.getInstance().getDeviceById("d0000000000000000000000000000068"));
        TimingCountdownActivity activity = Robolectric.buildActivity(TimingCountdownActivity.class, intent).setup().get();
        activity.findViewById(R.id.tvAddTimer).performClick();
        BaseTimingCreateActivity adding = Robolectric.buildActivity(BaseTimingCreateActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // The timer is saved with the editor's defaults; only its row's switch is tested.
        adding.findViewById(R.id.right_tv).performClick();
        assertTrue(HomeData.await(adding::isFinishing));
        // onResume reloads the tab's list so the new timer has a row.
        activity.onResume();
        ListView list = (ListView) ((ViewGroup) activity.findViewById(R.id.tvAddTimer).getParent()).getChildAt(1);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).findViewById(R.id.onOffButton).performClick();
        // The timer is looked up by the hub uid and the lamp's id; after one click from its row it
        // must reach isPause 0.
        assertTrue(HomeData.await(() -> new TimingDao().findByUidAndDevice("rfhub0000001", "d0000000000000000000000000000068").get(0).getIsPause() == 0));
    }

    @Test
    public void closesWithoutADevice() {
        // Built without a "device" extra, the activity is already finishing by the end of setup.
        assertTrue(Robolectric.buildActivity(DeviceTimingListActivity.class).setup().get().isFinishing());
    }
}
