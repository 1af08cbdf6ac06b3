/*
 * Tests ClotheShorseControl in Robolectric. Before each test, reflection swaps the control's
 * pending-command map for a recording map, so every command it queues is captured in sent. The
 * listener set in the instance initializer collects each event's result code. The motor test saves
 * a device and sends "up". It checks the captured command, then feeds a cmd 99 status report
 * through ServerResponseHandler and idles the main looper before reading the listener and the
 * status table. The second test checks that a control with no value sends nothing and reports
 * exactly one result.
 */
package com.zenlavex.homemate.model.clotheshorse;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.ServerResponseHandler;
import com.zenlavex.homemate.dao.ClotheShorseStatusDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Clothes horse control: the command it sends, the answer through the device's status report, and
 * a control with no value.
 */
@RunWith(RobolectricTestRunner.class)
public class ClotheShorseControlTest {

    /**
     * The same uid goes into the saved device, the sent command and the faked status report, so
     * all three refer to one device record.
     */
    private static final String UID = "b1c2d3e4f5a6";

    private final List<Integer> results = new ArrayList<>();
    private final ClotheShorseControl control = new ClotheShorseControl(RuntimeEnvironment.getApplication());

    {
        // An instance initializer runs after the field initializers above it, so control and
        // results already exist here. Each event appends its result, which gives the tests both a
        // count and the codes.
        control.setEventDataListener(event -> results.add(event.getResult()));
    }

    /** Commands the control hands to the socket layer during this test. */
    private final List<CommandRequest> sent = new CopyOnWriteArrayList<>();

    @Before
    public void recordSentCommands() throws Exception {
        // the send path may drop a command from the pending map on its own thread
        Field field = BaseRequest.class.getDeclaredField("mSerialCommands");
        field.setAccessible(true);
        // Overriding put records each command before storing it, so sent keeps it even after the
        // command has left the map.
        field.set(control, new ConcurrentHashMap<Long, CommandRequest>() {
            @Override
            public CommandRequest put(Long key, CommandRequest value) {
                sent.add(value);
                return super.put(key, value);
            }
        });
    }

    @Test
    public void motorCommandIsAnsweredByTheStatusReport() throws Exception {
        Device device = new Device();
        device.setDeviceId("horse-1");
        device.setUid(UID);
        device.setDeviceType(84);
        DeviceDao.getInstance().saveDevice(device);

        control.sendControl("user", UID, "horse-1", "up", "", "", "", "", "", "");
        // sent is read straight after sendControl with no waiting, so the command must reach the
        // map before sendControl returns.
        CommandRequest request = sent.get(0);
        assertEquals(98, request.getCmd());
        assertEquals("up", request.getJsonObject().getString("motorCtrl"));
        assertEquals("horse-1", request.getJsonObject().getString("deviceId"));

        // The report uses cmd 99 with status 0 and motorState "up", which the last assert reads
        // back from ClotheShorseStatusDao.
        JSONObject report = new JSONObject().put("cmd", 99).put("status", 0).put("uid", UID)
                .put("deviceId", "horse-1").put("motorState", "up").put("motorPosition", 40);
        new ServerResponseHandler(RuntimeEnvironment.getApplication()).handleMessage(report, "s", report.toString(), 0);
        // Idling runs whatever the handler posted to the main looper, so the listener result and
        // stored status exist before the asserts.
        shadowOf(getMainLooper()).idle();
        assertEquals(1, results.size());
        assertEquals(0, (int) results.get(0));
        assertEquals("up", new ClotheShorseStatusDao().queryStatus("horse-1").getMotorState());
    }

    @Test
    public void controlWithoutAnyValueFailsWithoutSending() throws Exception {
        // The seven value arguments after the deviceId are all empty, so no command reaches the
        // map, and the listener still gets one failure code.
        control.sendControl("user", UID, "horse-2", "", "", "", "", "", "", "");
        shadowOf(getMainLooper()).idle();
        assertTrue(sent.isEmpty());
        assertEquals(1, results.size());
        assertEquals(10260, (int) results.get(0));
    }
}
