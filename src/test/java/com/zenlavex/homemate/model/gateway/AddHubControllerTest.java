/*
 * Tests AddHubController.addHub. Reflection reaches the controller's private bindRequest and swaps
 * its pending-command map for one that records each bind command into sent. answer() feeds a cmd
 * 215 reply carrying the command's serial, a status and extra fields through
 * ServerResponseHandler. It then idles the main looper so the HubOperationListener outcomes are
 * recorded as "uid:ok" or "uid:code". One test checks the bind command carries the uid and the
 * current family id, and that a success reply saves the hub's device. The other checks that status
 * 117 counts as success for a hub but as failure for an alarm host.
 */
package com.zenlavex.homemate.model.gateway;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.core.ServerResponseHandler;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.family.FamilyManager;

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
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding a hub found on the LAN: the bind request and how its answer reaches the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AddHubControllerTest {

    private final List<String> outcomes = new ArrayList<>();
    private final AddHubController controller = new AddHubController(RuntimeEnvironment.getApplication());

    {
        // Outcomes are kept as "uid:ok" or "uid:code" strings in arrival order, so a whole
        // sequence is checked with one toString comparison.
        controller.setListener(new HubOperationListener() {
            @Override
            public void onSuccess(String uid) {
                outcomes.add(uid + ":ok");
            }

            @Override
            public void onFailure(String uid, int result) {
                outcomes.add(uid + ":" + result);
            }
        });
    }

    /**
     * Builds the LAN-found hub bean, with only the uid differing between tests.
     */
    private static HubBaseBean hub(String uid) {
        HubBaseBean hub = new HubBaseBean();
        hub.setUid(uid);
        hub.setIp("127.0.0.1");
        hub.setPort(8088);
        return hub;
    }

    /** Bind commands handed to the socket layer during this test. */
    private final List<CommandRequest> sent = new CopyOnWriteArrayList<>();

    @Before
    public void recordSentCommands() throws Exception {
        // the send path may drop a command from the pending map on its own thread
        Field bind = AddHubController.class.getDeclaredField("bindRequest");
        bind.setAccessible(true);
        Field commands = BaseRequest.class.getDeclaredField("mSerialCommands");
        commands.setAccessible(true);
        // The map replaced is bindRequest's own, not the controller's, because bind commands are
        // queued through that request object.
        commands.set(bind.get(controller), new ConcurrentHashMap<Long, CommandRequest>() {
            @Override
            public CommandRequest put(Long key, CommandRequest value) {
                sent.add(value);
                return super.put(key, value);
            }
        });
    }

    /** The last bind command sent. */
    private CommandRequest bindCommand() {
        // Returns the most recent command, or null when none was sent. The second test calls it
        // after each addHub to get that call's own serial.
        return sent.isEmpty() ? null : sent.get(sent.size() - 1);
    }

    private static void answer(long serial, int status, JSONObject extra) throws Exception {
        // extra is changed in place, and cmd, serial and status overwrite any same-named keys it
        // already had.
        JSONObject json = extra.put("cmd", 215).put("serial", serial).put("status", status);
        new ServerResponseHandler(RuntimeEnvironment.getApplication()).handleMessage(json, "s", json.toString(), 0);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void bindSendsFamilyAndSavesTheHubDevice() throws Exception {
        FamilyManager.setCurrentFamilyId("family-7");
        controller.addHub(hub("hub000000001"), false);
        CommandRequest bind = bindCommand();
        assertNotNull("bind sent", bind);
        assertEquals(215, bind.getCmd());
        assertEquals("hub000000001", bind.getJsonObject().getString("uid"));
        assertEquals("family-7", bind.getJsonObject().getString("familyId"));

        // The reply carries the gateway and device objects, and the device with deviceId hub-dev-1
        // is what the last assert finds in DeviceDao.
        JSONObject reply = new JSONObject().put("uid", "hub000000001")
                .put("gateway", new JSONObject().put("uid", "hub000000001").put("model", "hub-model"))
                .put("device", new JSONObject().put("deviceId", "hub-dev-1").put("deviceType", 45).put("deviceName", "Hub"));
        answer(bind.getSerial(), 0, reply);
        assertEquals("[hub000000001:ok]", outcomes.toString());
        assertNotNull(DeviceDao.getInstance().getDeviceById("hub-dev-1"));
    }

    @Test
    public void alreadyBoundCountsAsSuccessForAHubButNotForAnAlarmHost() throws Exception {
        FamilyManager.setCurrentFamilyId("family-7");
        controller.addHub(hub("hub000000002"), false);
        // For the hub (alarm flag false), status 117 gives "hub000000002:ok".
        answer(bindCommand().getSerial(), 117, new JSONObject().put("uid", "hub000000002"));
        controller.addHub(hub("alarm0000001"), true);
        // The same 117 for the alarm host (flag true) is passed to onFailure, so it is recorded as
        // "alarm0000001:117".
        answer(bindCommand().getSerial(), 117, new JSONObject().put("uid", "alarm0000001"));
        assertEquals("[hub000000002:ok, alarm0000001:117]", outcomes.toString());
    }
}
