/*
 * Checks, without a network, that requests of each family are built correctly and that their
 * replies turn into the right events. The session method stores one session id for both the server
 * and the hub, plus an AES key for that session. ServerRequestBuilder can then encrypt frames with
 * that key, and ServerResponseHandler can handle replies under that session. roundTrip decrypts a
 * built frame and checks its cmd and one field. It then feeds back a status-0 reply with the same
 * cmd and serial, and picks the event of the requested class from those the handler posts on
 * EventBus.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.core.ServerResponseHandler;
import com.zenlavex.homemate.event.AddRoomEvent;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.DeleteCountdownEvent;
import com.zenlavex.homemate.event.DeleteDeviceEvent;
import com.zenlavex.homemate.event.DeleteIrKeyEvent;
import com.zenlavex.homemate.event.DeleteLinkageEvent;
import com.zenlavex.homemate.event.DeleteSceneEvent;
import com.zenlavex.homemate.event.DeleteTimerEvent;
import com.zenlavex.homemate.event.GetSecurityCallCountEvent;
import com.zenlavex.homemate.event.lock.AuthClearRecordEvent;
import com.zenlavex.homemate.prefs.ServerKeyPrefs;
import com.zenlavex.homemate.prefs.SessionIdStore;
import com.zenlavex.searchgateway.protocol.AesCrypto;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

/**
 * One request of each family, built as its model builds it (cmd and fields in the encrypted
 * frame), and its reply handled by ServerResponseHandler into the event its model waits for.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestFamiliesTest {
    private static final String SESSION = "0123456789abcdef0123456789abcdef";
    private static final String KEY = "familyKey-00001";
    private static final String HUB = "hub0001";

    /**
     * Filled from EventBus through onEvent and cleared before each reply; the copy-on-write list
     * lets a posting thread add events while roundTrip reads them.
     */
    private final List<BaseEvent> events = new CopyOnWriteArrayList<>();
    private Context context;
    private ServerResponseHandler handler;

    @Before
    public void session() {
        context = RuntimeEnvironment.getApplication();
        SessionIdStore.saveServerSessionId2(SESSION);
        // The hub gets the same session as the server, so requests built for HUB are also
        // encrypted with the KEY that roundTrip decrypts with.
        SessionIdStore.saveGatewaySessionId2(HUB, SESSION);
        ServerKeyPrefs.saveKeyForSession(context, SESSION, KEY);
        handler = new ServerResponseHandler(context);
        // Registering subscribes onEvent to every BaseEvent the handler posts; the unregister in
        // the After method keeps the default bus from holding this instance into later tests.
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(BaseEvent event) {
        events.add(event);
    }

    @Test
    public void roomsAndDevices() throws Exception {
        AddRoomEvent room = roundTrip(ServerRequestBuilder.buildAddRoom(context, "demo", "Kitchen", "floor1", 2),
                8, "roomName", "Kitchen", ok().put("roomId", "room7").put("roomName", "Kitchen"), AddRoomEvent.class);
        assertEquals("room7", room.getRoom().getRoomId());

        roundTrip(ServerRequestBuilder.buildDeleteDevice(context, HUB, "demo", "dev1", null),
                18, "deviceId", "dev1", ok().put("uid", HUB), DeleteDeviceEvent.class);
    }

    @Test
    public void scenesLinkagesTimersAndCountdowns() throws Exception {
        DeleteSceneEvent scene = roundTrip(ServerRequestBuilder.buildDeleteScene(context, "demo", "scene3", 1),
                193, "sceneNo", "scene3", ok().put("sceneNo", "scene3"), DeleteSceneEvent.class);
        assertEquals("scene3", scene.getSceneNo());

        DeleteLinkageEvent linkage = roundTrip(ServerRequestBuilder.buildDeleteLinkage(context, HUB, "demo", "link5"),
                166, "linkageId", "link5", ok().put("linkageId", "link5"), DeleteLinkageEvent.class);
        assertEquals("link5", linkage.getLinkageId());

        Timing timing = new Timing();
        timing.setTimingId("timing2");
        roundTrip(ServerRequestBuilder.buildDeleteTimer(context, HUB, "demo", timing),
                57, "timingId", "timing2", ok(), DeleteTimerEvent.class);

        roundTrip(ServerRequestBuilder.buildDeleteCountdown(context, HUB, "demo", "cd4"),
                111, "countdownId", "cd4", ok().put("countdownId", "cd4"), DeleteCountdownEvent.class);
    }

    @Test
    public void locksIrMusicAndSecurity() throws Exception {
        roundTrip(ServerRequestBuilder.buildClearRecord(context, "demo", HUB, 1, "lock1"),
                114, "deviceId", "lock1", ok().put("uid", HUB), AuthClearRecordEvent.class);

        DeleteIrKeyEvent ir = roundTrip(ServerRequestBuilder.buildDeleteIrKey(context, HUB, "demo", "ir1", "kk1", 1),
                65, "kkIrId", "kk1", ok().put("deviceIrId", "ir1").put("kkIrId", "kk1"), DeleteIrKeyEvent.class);
        assertEquals("ir1", ir.getDeviceIrId());

        // The music request is built without a context. Its id list appears in the frame as the
        // string form of the array, and its reply comes back as a plain BaseEvent whose payload
        // keeps the uid.
        BaseEvent music = roundTrip(ServerRequestBuilder.createMusicRequest(HUB, new JSONArray().put("m1")),
                290, "musicIdList", "[\"m1\"]", ok().put("uid", HUB), BaseEvent.class);
        assertEquals(HUB, music.getPayloadJson().getString("uid"));

        GetSecurityCallCountEvent security = roundTrip(ServerRequestBuilder.buildSecurityCallCount(context, "fam1"),
                132, "familyId", "fam1", ok().put("leftCount", 7), GetSecurityCallCountEvent.class);
        // The reply's leftCount is read back through the event's parsed object: 7 is sent and 7 is
        // expected.
        assertEquals(7, security.getSecLeftCallCount().getLeftCount());
    }

    private static JSONObject ok() throws Exception {
        // Each reply starts from status 0; roundTrip adds cmd and serial, and callers add the
        // fields their event reads.
        return new JSONObject().put("status", 0);
    }

    /** Checks the sent frame's cmd and field, hands the reply to the handler, returns the event of the given class. */
    private <T extends BaseEvent> T roundTrip(CommandRequest request, int cmd, String field, Object value,
                                              JSONObject reply, Class<T> eventClass) throws Exception {
        byte[] frame = request.getBytes();
        assertNotNull("no bytes for cmd " + cmd, frame);
        // The first 42 bytes of the frame are left out, and the rest is decrypted with KEY into
        // the JSON body.
        JSONObject sent = new JSONObject(new String(AesCrypto.decrypt(Arrays.copyOfRange(frame, 42, frame.length), KEY, false), "UTF-8"));
        assertEquals(cmd, sent.getInt("cmd"));
        // The raw value is compared with equals, so a field sent as a number or an array would not
        // match an expected string.
        assertEquals(value, sent.get(field));

        long serial = sent.getLong("serial");
        events.clear();
        // The reply carries the request's serial, so the event comes out with that same serial,
        // which the loop below checks.
        handler.handleMessage(reply.put("cmd", cmd).put("serial", serial), SESSION, "127.0.0.1", 10002);
        for (BaseEvent event : events) {
            // The class must match exactly, so asking for BaseEvent skips its subclasses and finds
            // only a plain BaseEvent.
            if (event.getClass() == eventClass) {
                assertEquals(serial, event.getSerial());
                assertEquals(0, event.getResult());
                return eventClass.cast(event);
            }
        }
        // fail throws, so the return after it is never reached; it only completes the method's
        // return path.
        fail("cmd " + cmd + ": no " + eventClass.getSimpleName() + " in " + events);
        return null;
    }
}
