/*
 * Tests DeviceController and DeviceControl.controlPower by recording the commands they put into
 * CommandCache's static map and feeding cmd 15 replies through ServerResponseHandler. SENT is
 * static like the map it records from, and it is cleared before each test. The helper sent() looks
 * a recorded command up by deviceId and order, save() stores a device and its status row, and
 * reply() answers a serial and idles the main looper. The tests cover brightness clamping, success
 * and device-gone replies, a reply for a serial nobody sent, and air conditioner power bits.
 */
package com.zenlavex.homemate.model.control;

import com.zenlavex.homemate.api.DeviceControl;
import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.ServerResponseHandler;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.model.base.CommandCache;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The control commands the controller builds and what it does with the device's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceControllerTest {

    /**
     * Every saved device and every reply uses this uid.
     */
    private static final String UID = "d1e2f3a4b5c6";

    private final List<Object[]> results = new ArrayList<>();

    /**
     * The override stores uid, deviceId and result in that order, so tests read index 1 for the
     * device and index 2 for the result.
     */
    private final DeviceController controller = new DeviceController(RuntimeEnvironment.getApplication()) {
        @Override
        public void onControlDeviceResult(String uid, String deviceId, int result) {
            results.add(new Object[]{uid, deviceId, result});
        }
    };

    /** Commands the controller hands to the socket layer (CommandCache) during this test. */
    private static final List<CommandRequest> SENT = new CopyOnWriteArrayList<>();

    @Before
    public void recordSentCommands() throws Exception {
        // the send path drops a command from the cache once it is sent or fails, on its own thread
        SENT.clear();
        Field field = CommandCache.class.getDeclaredField("commandMap");
        field.setAccessible(true);
        // The target is null because commandMap is static. Each put is copied into SENT before
        // being stored.
        field.set(null, new ConcurrentHashMap<Long, CommandRequest>() {
            @Override
            public CommandRequest put(Long key, CommandRequest value) {
                SENT.add(value);
                return super.put(key, value);
            }
        });
    }

    /**
     * Returns the first command whose JSON has this deviceId and order, or null if none. optString
     * gives "" for a missing key, so such commands never match.
     */
    private static CommandRequest sent(String deviceId, String order) {
        for (CommandRequest request : SENT) {
            JSONObject json = request.getJsonObject();
            if (json != null && deviceId.equals(json.optString("deviceId")) && order.equals(json.optString("order"))) {
                return request;
            }
        }
        return null;
    }

    /**
     * Stores the device in DeviceDao and DeviceStatusDao under UID.
     * deviceGoneReplyDeletesTheDevice needs the DeviceDao row to exist before it can see it
     * removed.
     */
    private static Device save(String deviceId, int deviceType) {
        Device device = new Device();
        device.setDeviceId(deviceId);
        device.setUid(UID);
        device.setDeviceType(deviceType);
        DeviceDao.getInstance().saveDevice(device);
        DeviceStatusDao.getInstance().insertIfAbsent(device);
        return device;
    }

    private static void reply(long serial, int status) throws Exception {
        // The serial ties this cmd 15 reply to the command that was sent, and status is the result
        // the listener should receive.
        JSONObject json = new JSONObject().put("cmd", 15).put("serial", serial).put("status", status).put("uid", UID);
        new ServerResponseHandler(RuntimeEnvironment.getApplication()).handleMessage(json, "s", json.toString(), 0);
        // Idling the main looper lets the listener run before the caller asserts.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void brightnessBelowFiveIsRaisedToFive() throws Exception {
        // A brightness of 3 is below the floor, so the command carries 5 in value2.
        controller.dimmingLight(UID, "dim-low", 3, 0, false, true);
        JSONObject json = sent("dim-low", "fast move to level").getJsonObject();
        assertEquals(5, json.getInt("value2"));

        // Here 2 is raised to 5 in value2, while 40 and 60 pass unchanged into value3 and value4.
        controller.rgbLight(UID, "rgb-low", 2, 40, 60, false);
        json = sent("rgb-low", "color control").getJsonObject();
        assertEquals(5, json.getInt("value2"));
        assertEquals(40, json.getInt("value3"));
        assertEquals(60, json.getInt("value4"));
    }

    @Test
    public void successReplyReachesTheListener() throws Exception {
        save("ctl-ok", 0);
        controller.on(UID, "ctl-ok");
        CommandRequest on = sent("ctl-ok", "on");
        assertNotNull(on);
        reply(on.getSerial(), 0);
        assertEquals(1, results.size());
        assertEquals("ctl-ok", results.get(0)[1]);
        assertEquals(0, results.get(0)[2]);
    }

    @Test
    public void deviceGoneReplyDeletesTheDevice() throws Exception {
        save("ctl-gone", 0);
        controller.off(UID, "ctl-gone");
        // Status 26 reaches the listener, and the device row is removed from DeviceDao.
        reply(sent("ctl-gone", "off").getSerial(), 26);
        assertEquals(26, results.get(0)[2]);
        assertNull(DeviceDao.getInstance().getDeviceById("ctl-gone"));
    }

    @Test
    public void replyForAnotherSerialIsIgnored() throws Exception {
        save("ctl-other", 0);
        controller.on(UID, "ctl-other");
        // Adding 100000 gives a serial no recorded command has, so the success in this reply must
        // not reach the listener.
        reply(sent("ctl-other", "on").getSerial() + 100000, 0);
        // The request's own failure (no socket here) may reach the listener meanwhile; the reply's success may not.
        for (Object[] result : results) {
            assertNotEquals(0, result[2]);
        }
    }

    @Test
    public void airConditionerPowerIsSentInValue1() throws Exception {
        Device ac = save("ac-power", 5);
        // value1: on/off in bits 0-7, mode 1 in bits 8-15
        DeviceControl.controlPower("demo", UID, ac, true, 0x0100, 0, 0, 0, null);
        // Turning on with value1 0x0100 sets bit 0, giving 0x0101 while keeping mode 1 in the high
        // byte.
        assertEquals(0x0101, sent("ac-power", "ac control").getJsonObject().getInt("value1"));
        // The clear is needed because sent() returns the first match, which would otherwise still
        // be the first command.
        SENT.clear();
        DeviceControl.controlPower("demo", UID, ac, false, 0x0101, 0, 0, 0, null);
        // Turning off with 0x0101 clears the low byte, giving 0x0100, and mode 1 stays.
        assertEquals(0x0100, sent("ac-power", "ac control").getJsonObject().getInt("value1"));
    }
}
