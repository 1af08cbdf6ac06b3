package com.zenlavex.homemate.device.control;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.FrequentlyModeDao;
import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.device.manage.PercentCurtainSetPercentActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ControlDeviceEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.base.CommandCache;
import com.zenlavex.homemate.user.LoginActivityTest;
import com.zenlavex.homemate.util.ActivityUtil;
import com.smarthome.gynoid.R;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInMain;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Curtains: the screen the home page opens for a curtain and the command its buttons send.
 */
@RunWith(RobolectricTestRunner.class)
public class CurtainControlTest {

    /**
     * The uid given to every device these tests create, and the one the posted answer and the sent
     * JSON carry.
     */
    private static final String UID = "c1d2e3f4a5b6";

    /** Commands the controller hands to the socket layer (CommandCache) during this test. */
    private static final List<CommandRequest> SENT = new CopyOnWriteArrayList<>();

    @Before
    public void recordSentCommands() throws Exception {
        // the send path drops a command from the cache once it is sent or fails, on its own thread
        SENT.clear();
        // commandMap is static, so it is set on null. The replacement stays in place until the
        // next @Before replaces it again.
        Field field = CommandCache.class.getDeclaredField("commandMap");
        field.setAccessible(true);
        // Only put is overridden, so the map still behaves as a ConcurrentHashMap, while SENT
        // keeps each command even after the send path removes it from the map.
        field.set(null, new ConcurrentHashMap<Long, CommandRequest>() {
            @Override
            public CommandRequest put(Long key, CommandRequest value) {
                SENT.add(value);
                return super.put(key, value);
            }
        });
    }

    /** The commands the screen's mode request (FrequentlyModeRequest) sends. */
    private static List<JSONObject> recordRequests(PercentCurtainSetPercentActivity edit) throws Exception {
        List<JSONObject> requests = new CopyOnWriteArrayList<>();
        // modeRequest is a private field of the page, so it is reached by reflection. The map must
        // be in place before the page's save click.
        Field modeRequest = PercentCurtainSetPercentActivity.class.getDeclaredField("modeRequest");
        modeRequest.setAccessible(true);
        Field commands = BaseRequest.class.getDeclaredField("mSerialCommands");
        commands.setAccessible(true);
        // Replaces that request's per-serial map so each command it registers is captured as JSON
        // in order, which makes saves.get(0) the first save sent.
        commands.set(modeRequest.get(edit), new ConcurrentHashMap<Long, CommandRequest>() {
            @Override
            public CommandRequest put(Long key, CommandRequest value) {
                requests.add(value.getJsonObject());
                return super.put(key, value);
            }
        });
        return requests;
    }

    /**
     * Returns the first recorded command whose JSON has both the given deviceId and order, or null
     * when none matches, skipping commands without JSON. If a device got the same order twice, the
     * earliest one is returned.
     */
    private static JSONObject sent(String deviceId, String order) {
        for (CommandRequest request : SENT) {
            JSONObject json = request.getJsonObject();
            if (json != null && deviceId.equals(json.optString("deviceId")) && order.equals(json.optString("order"))) {
                return json;
            }
        }
        return null;
    }

    /**
     * Saves a minimal curtain and its status row, then opens it through the home's click path.
     */
    private static CurtainCommonActivity open(String deviceId, int deviceType) {
        Device device = new Device();
        device.setDeviceId(deviceId);
        device.setUid(UID);
        device.setDeviceType(deviceType);
        device.setDeviceName("Curtain");
        DeviceDao.getInstance().saveDevice(device);
        DeviceStatusDao.getInstance().insertIfAbsent(device);
        return open(device);
    }

    private static CurtainCommonActivity open(Device device) {
        // A plain Activity stands in for the home. handleDeviceClick starts the device's screen
        // from it, and the started intent is read back through the shadow.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtil.handleDeviceClick(home, device);
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Fails when the device type routes to a screen other than the common curtain screen.
        assertEquals(CurtainCommonActivity.class.getName(), intent.getComponent().getClassName());
        // no layout pass: view_custom_curtain_layout puts custom_icon straight in a LinearLayout,
        // while CustomCurtainView.setCurtainImageSize gives it RelativeLayout params (measure fails)
        CurtainCommonActivity activity = Robolectric.buildActivity(CurtainCommonActivity.class, intent)
                .create().start().postCreate(null).resume().get();
        // Advances the main looper by one second so posts the screen delays at start have run
        // before any command is checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    /** Visible with all its parents (the screens here have no layout pass). */
    private static boolean shown(View view) {
        // Climbs the parents recursively. A view counts as shown only if it and every View
        // ancestor are VISIBLE, and the climb stops at the first parent that isn't a View.
        // Example: a VISIBLE button inside a GONE row gives false.
        return view.getVisibility() == View.VISIBLE && (!(view.getParent() instanceof View) || shown((View) view.getParent()));
    }

    @Test
    public void openButtonSendsFullOpen() throws Exception {
        CurtainCommonActivity activity = open("curtain-37", 37);
        activity.findViewById(R.id.action_on_icon).performClick();
        JSONObject open = sent("curtain-37", "open");
        assertNotNull("open sent", open);
        // A full open carries 100 in value1, the same field that carries the percent in the facade
        // test below.
        assertEquals(100, open.getInt("value1"));
        assertEquals(UID, open.getString("uid"));
    }

    /** The control facade's percent call opens the curtain to that percent. */
    @Test
    public void facadePercentSendsThePercent() throws Exception {
        open("curtain-40", 37);
        // The curtain is opened first so the device and its status exist. The facade's command
        // then shows up in SENT with no click at all.
        DeviceControlApi.setCurtainPercent(UID, "curtain-40", 0, 40, null);
        JSONObject open = sent("curtain-40", "open");
        assertNotNull("open sent", open);
        assertEquals(40, open.getInt("value1"));
    }

    /** Two facade commands before any answer: the first one's answer goes to the first caller. */
    @Test
    public void facadeAnswerGoesToItsCaller() throws Exception {
        open("curtain-41", 37);
        List<BaseEvent> first = new CopyOnWriteArrayList<>();
        List<BaseEvent> second = new CopyOnWriteArrayList<>();
        // Each call gets its own listener, and both commands are sent before any answer is posted.
        DeviceControlApi.setCurtainPercent(UID, "curtain-41", 0, 30, first::add);
        DeviceControlApi.setCurtainPercent(UID, "curtain-41", 0, 60, second::add);
        // Finds the serial of the 30 percent command. If none was recorded, -1 remains and the
        // assertions below fail.
        long serial = -1;
        for (CommandRequest request : SENT) {
            JSONObject json = request.getJsonObject();
            if (json != null && "curtain-41".equals(json.optString("deviceId")) && json.optInt("value1") == 30) {
                serial = request.getSerial();
            }
        }
        // Posts an answer carrying the first command's serial on the default EventBus, the way the
        // socket layer would. Idling the main looper lets its delivery reach the listeners.
        EventBus.getDefault().post(new ControlDeviceEvent(UID, 15, serial, 0));
        shadowOf(getMainLooper()).idle();
        assertEquals(1, first.size());
        assertEquals(serial, first.get(0).getSerial());
        // The second caller may still receive events, but none carrying the first command's
        // serial.
        for (BaseEvent event : second) {
            assertNotEquals(serial, event.getSerial());
        }
    }

    /** A second-group motor: its screen shows no Toggle key, its limit setting (limits and direction) does. */
    @Test
    public void toggleKeyShowsOnlyInLimitSetting() throws Exception {
        // A desc with deviceFlag 2 is saved under model motor-2, and the device below uses that
        // model, which puts it in the second group.
        DeviceDesc desc = new DeviceDesc();
        desc.setDeviceDescId("desc-motor-2");
        desc.setModel("motor-2");
        desc.setSource("");
        desc.setDeviceFlag(2);
        new DeviceDescDao().saveBo(desc);
        Device device = new Device();
        device.setDeviceId("curtain-34");
        device.setUid(UID);
        device.setDeviceType(34);
        device.setModel("motor-2");
        DeviceDao.getInstance().saveDevice(device);
        DeviceStatusDao.getInstance().insertIfAbsent(device);
        CurtainCommonActivity activity = open(device);
        assertFalse("no Toggle in normal use", shown(activity.findViewById(R.id.unitView_btn)));
        // Copies the opened screen's intent and adds limit_set, so the same device opens in limit
        // setting mode.
        Intent limit = new Intent(activity.getIntent()).putExtra("limit_set", true);
        CurtainCommonActivity limitSetting = Robolectric.buildActivity(CurtainCommonActivity.class, limit)
                .create().start().postCreate(null).resume().get();
        assertTrue("Toggle in limit setting", shown(limitSetting.findViewById(R.id.unitView_btn)));
    }

    /** A curtain's settings show Set position only where the fragment shows its row, and there it sends toggle. */
    @Test
    public void setPositionShowsOnlyWithItsRow() throws Exception {
        // A desc is saved for motor-1 only. The second settings page's model gets no desc saved
        // here.
        DeviceDesc desc = new DeviceDesc();
        desc.setDeviceDescId("desc-motor-1");
        desc.setModel("motor-1");
        desc.setSource("");
        desc.setDeviceFlag(1);
        new DeviceDescDao().saveBo(desc);
        // On the settings page, unitView_btn is the Set position button.
        View hidden = settings("curtain-first", "motor-1").findViewById(R.id.unitView_btn);
        assertFalse("no Set position without its row", shown(hidden));
        View button = settings("curtain-special", "cbf2ad4b5fd24f568ecabec7f07b0531").findViewById(R.id.unitView_btn);
        assertTrue("Set position in its row", shown(button));
        button.performClick();
        // Set position sends the device's toggle order, found in SENT like the screen commands.
        assertNotNull("toggle sent", sent("curtain-special", "toggle"));
    }

    /**
     * Saves a type 34 curtain with the given model and opens its settings the way the home does,
     * by building BaseDeviceSettingActivity from the started intent.
     */
    private static Activity settings(String deviceId, String model) {
        Device device = new Device();
        device.setDeviceId(deviceId);
        device.setUid(UID);
        device.setDeviceType(34);
        device.setModel(model);
        DeviceDao.getInstance().saveDevice(device);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtil.openDeviceSetting(home, device);
        return Robolectric.buildActivity(BaseDeviceSettingActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /**
     * The seed's bedroom curtain: its mode page (title bar with a back arrow) refuses an empty
     * name; a mode edited there is sent (cmd 104) with the account and the device's uid, kept by
     * the stand-in and here, and its button on the curtain's screen shows the new name and opens
     * to the new position.
     */
    @Test
    public void editedModeIsKeptByTheServerAndItsButtonRunsIt() throws Exception {
        HomeData.signInAndLoad();
        StandInMain server = HomeData.startServer();
        try {
            Device curtain = DeviceDao.getInstance().getDeviceById("d0000000000000000000000000000007");
            Intent intent = new Intent().putExtra("device", curtain)
                    .putExtra("frequentlyMode", new FrequentlyModeDao().getMode(curtain.getDeviceId(), 3));
            PercentCurtainSetPercentActivity edit = Robolectric.buildActivity(PercentCurtainSetPercentActivity.class, intent).setup().get();
            // Must run after setup has created the page's request and before the first save click.
            List<JSONObject> saves = recordRequests(edit);
            assertTrue(shown(edit.findViewById(R.id.left_iv)));
            // The form is the content's first child. Its children 1, 3 and 4 are the name field,
            // the position bar and the save button in layout order, so reordering the layout
            // breaks these lookups.
            ViewGroup form = (ViewGroup) ((ViewGroup) edit.findViewById(android.R.id.content)).getChildAt(0);
            ((EditText) form.getChildAt(1)).setText(" ");
            form.getChildAt(4).performClick();
            assertEquals(edit.getString(R.string.frequently_mode_name_null_error), LoginActivityTest.toastText());
            assertFalse(edit.isFinishing());
            ((EditText) form.getChildAt(1)).setText("Evening");
            ((SeekBar) form.getChildAt(3)).setProgress(30);
            form.getChildAt(4).performClick();
            // The page finishes asynchronously after the save, so the test waits for it.
            assertTrue(HomeData.await(edit::isFinishing));
            JSONObject saved = saves.get(0);
            assertEquals(HomeData.USER_NAME, saved.getString("userName"));
            assertEquals(HomeData.HUB_UID, saved.getString("uid"));
            assertEquals("Evening", server.getData().find("frequentlyMode", "fm000000000000000000000000000003").getString("name"));

            // The curtain's screen is opened after the save so it shows the updated mode.
            CurtainCommonActivity activity = open(curtain);
            TextView mode = activity.findViewById(R.id.frequentlyModeThree);
            assertEquals("Evening", mode.getText().toString());
            mode.performClick();
            JSONObject open = sent(curtain.getDeviceId(), "open");
            assertNotNull("mode's open sent", open);
            assertEquals(30, open.getInt("value1"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void rollerShutterType3SendsMirroredOrder() throws Exception {
        // Type 3 mirrors its orders: the open icon sends close and sends no open.
        CurtainCommonActivity activity = open("curtain-3", 3);
        activity.findViewById(R.id.action_on_icon).performClick();
        assertNotNull("type 3 open sends close", sent("curtain-3", "close"));
        assertNull(sent("curtain-3", "open"));
    }

    @Test
    public void stopButtonSendsStop() throws Exception {
        CurtainCommonActivity activity = open("curtain-39", 39);
        activity.findViewById(R.id.action_stop_icon).performClick();
        JSONObject stop = sent("curtain-39", "stop");
        assertNotNull("stop sent", stop);
        assertEquals(50, stop.getInt("value1"));
    }
}
