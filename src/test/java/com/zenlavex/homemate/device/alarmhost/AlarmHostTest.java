package com.zenlavex.homemate.device.alarmhost;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.ServerResponseHandler;
import com.zenlavex.homemate.core.reconnect.ReconnectManager;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.model.base.CommandCache;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.util.ActivityUtil;
import com.zenlavex.homemate.util.Md5Util;
import com.smarthome.gynoid.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.server.StandInMain;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Alarm host: the screen the home page opens for it, its start/stop buttons and the sounding state
 * a status report shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmHostTest {

    /**
     * The uid every device made by open carries; start alarm must echo it in its uid field.
     */
    private static final String UID = "e1f2a3b4c5d6";
    private static final String ALARM_HOST_ID = "d0000000000000000000000000000021";

    /** Commands the controller hands to the socket layer (CommandCache) during this test. */
    private static final List<CommandRequest> SENT = new CopyOnWriteArrayList<>();

    @Before
    public void recordSentCommands() throws Exception {
        // the send path drops a command from the cache once it is sent or fails, on its own thread
        SENT.clear();
        // Reflection replaces the static field itself, hence the null target; it runs before each
        // test so no command is queued into the old map.
        Field field = CommandCache.class.getDeclaredField("commandMap");
        field.setAccessible(true);
        field.set(null, new ConcurrentHashMap<Long, CommandRequest>() {
            @Override
            public CommandRequest put(Long key, CommandRequest value) {
                // The subclass only observes puts; super.put keeps the cache working for the send
                // path.
                SENT.add(value);
                return super.put(key, value);
            }
        });
    }

    /**
     * Returns the first recorded request for that device with that order, or null; requests
     * without a JSON body are skipped.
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

    private static AlarmHostActivity open(String deviceId) {
        Device device = new Device();
        device.setDeviceId(deviceId);
        device.setUid(UID);
        // Type 115 is what routes handleDeviceClick to AlarmHostActivity, as asserted below.
        device.setDeviceType(115);
        device.setDeviceName("Siren");
        DeviceDao.getInstance().saveDevice(device);
        // Stores a status row for the new device next to its device row.
        DeviceStatusDao.getInstance().insertIfAbsent(device);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtil.handleDeviceClick(home, device);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(AlarmHostActivity.class.getName(), intent.getComponent().getClassName());
        AlarmHostActivity activity = Robolectric.buildActivity(AlarmHostActivity.class, intent).setup().get();
        // Runs the work posted during setup before the test taps anything.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    @Test
    public void startSendsStartAlarmAndReportShowsItSounding() throws Exception {
        AlarmHostActivity activity = open("siren-1");
        // Before any report the status icon is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.iv_alarm_status).getVisibility());

        activity.findViewById(R.id.btn_start_alarm).performClick();
        JSONObject start = sent("siren-1", "start alarm");
        assertNotNull("start alarm sent", start);
        assertEquals(UID, start.getString("uid"));

        // The report sets value1 to 1, the value the screen shows as sounding.
        JSONObject report = new JSONObject().put("cmd", 42).put("status", 0).put("uid", UID)
                .put("deviceId", "siren-1").put("statusType", 0).put("value1", 1);
        // the report reaches the screen at once (posted on the main thread); no idle() here:
        // the sounding rings repeat their animation forever
        new ServerResponseHandler(RuntimeEnvironment.getApplication()).handleMessage(report, "s", report.toString(), 0);
        // Sounding shows the status icon and hides the wave circle.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_alarm_status).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_wave_circle).getVisibility());
    }

    @Test
    public void stopSendsStopAlarm() throws Exception {
        AlarmHostActivity activity = open("siren-2");
        activity.findViewById(R.id.btn_stop_alarm).performClick();
        assertNotNull("stop alarm sent", sent("siren-2", "stop alarm"));
    }

    /** Start alarm on the seed's alarm host: the stand-in reports it sounding (value1 1), which the screen shows. */
    @Test
    public void startAtTheStandInShowsItSounding() throws Exception {
        HomeData.signInAndLoad();
        StandInMain server = HomeData.startServer();
        try {
            LoginManager login = LoginManager.getInstance(RuntimeEnvironment.getApplication());
            login.login(LoginParam.getLoginServerParam(HomeData.USER_NAME, Md5Util.md5Hex("demo1234"), HomeData.FAMILY_ID));
            // Waits until login is no longer pending and the connection is up and logged in before
            // tapping start.
            assertTrue(HomeData.await(() -> !login.isLoginPending() && ReconnectManager.getInstance().isConnectedAndLoggedIn()));
            Intent intent = new Intent().putExtra("device", DeviceDao.getInstance().getDeviceById(ALARM_HOST_ID));
            AlarmHostActivity activity = Robolectric.buildActivity(AlarmHostActivity.class, intent).setup().get();
            activity.findViewById(R.id.btn_start_alarm).performClick();
            // the state the screen draws from (refreshAlarmState), as the report stores it; the main
            // looper is not run, as the sounding rings would repeat their animation forever
            for (int i = 0; i < 300 && DeviceStatusDao.getInstance().getStatusById(ALARM_HOST_ID).getValue1() != 1; i++) {
                Thread.sleep(100);
            }
            assertEquals(1, DeviceStatusDao.getInstance().getStatusById(ALARM_HOST_ID).getValue1());
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running for later
            // tests.
            server.stop();
        }
    }
}
