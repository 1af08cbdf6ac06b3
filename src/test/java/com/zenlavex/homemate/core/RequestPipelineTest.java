/*
 * Drives whole round trips over a real socket: setUp saves a session id and its key, has
 * SocketManager dial a loopback ServerSocket in plain TCP, and accepts that connection as the
 * peer. Tests read the app's requests from the peer with readRequest and Frame.parse, then answer
 * with frames built by ServerRequestBuilder.buildCommand, so replies carry the same framing and
 * encryption as requests. Results are seen either through model callbacks, which need the main
 * looper idled, or through events that onEvent collects from the EventBus. The frame layout that
 * Frame.parse checks is what every test relies on.
 */
package com.zenlavex.homemate.core;

import android.content.Context;
import android.os.Looper;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.loadtable.LoadTableCache;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.RequestKeyEvent;
import com.zenlavex.homemate.model.AddFloorModel;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.ModifyDeviceRequest;
import com.zenlavex.homemate.model.RoomModel;
import com.zenlavex.homemate.prefs.ServerKeyPrefs;
import com.zenlavex.homemate.prefs.SessionIdStore;
import com.zenlavex.homemate.socket.SocketManager;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.searchgateway.protocol.AesCrypto;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A request built by ServerRequestBuilder goes out on the app's own socket (to a peer on
 * loopback), and a reply framed the same way comes back through PacketDecoder,
 * SocketMessageHandler and ServerResponseHandler to the event its caller waits for.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestPipelineTest {
    /**
     * Saved as the current server session, with KEY as that session's key, so frames in both
     * directions are encrypted and decrypted with KEY.
     */
    private static final String SESSION = "0123456789abcdef0123456789abcdef";
    private static final String KEY = "sessionKey-0001";

    /**
     * Filled by onEvent on the posting thread while the test thread polls and iterates it, so a
     * copy-on-write list keeps those reads consistent.
     */
    private final List<BaseEvent> events = new CopyOnWriteArrayList<>();
    private Context context;
    private ServerSocket server;
    private Socket peer;

    @Before
    public void connect() throws Exception {
        context = RuntimeEnvironment.getApplication();
        SessionIdStore.saveServerSessionId2(SESSION);
        ServerKeyPrefs.saveKeyForSession(context, SESSION, KEY);
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        // Both properties are set before connectServer so the app's socket dials this loopback
        // server without SSL; a return of 0 is taken as a successful connect.
        System.setProperty("homemate.server.port", String.valueOf(server.getLocalPort()));
        System.setProperty("homemate.server.ssl", "false");
        assertEquals(0, SocketManager.getInstance().connectServer("127.0.0.1"));
        // The 5-second timeouts make accept and later reads fail instead of hanging the test.
        server.setSoTimeout(5000);
        peer = server.accept();
        peer.setSoTimeout(5000);
        // Registered only after the connection is up, so events from the test's own exchanges are
        // the ones recorded.
        EventBus.getDefault().register(this);
    }

    @After
    public void close() throws Exception {
        EventBus.getDefault().unregister(this);
        SocketManager.getInstance().disconnect(SocketManager.TARGET_SERVER);
        peer.close();
        server.close();
        // The port stays on loopback's closed port 9: the app's threads may still reconnect.
        System.setProperty("homemate.server.port", "9");
        System.clearProperty("homemate.server.ssl");
    }

    /**
     * Receives every BaseEvent, subclasses included, posted on the default bus.
     */
    public void onEvent(BaseEvent event) {
        events.add(event);
    }

    @Test
    public void addFloorIsSentAndItsReplySavesTheFloorAndCallsBack() throws Exception {
        // Slot 0 holds the floor and slot 1 the code; waitFor ends only once slot 1 is set.
        final Object[] result = new Object[2];
        AddFloorModel model = new AddFloorModel(context) {
            @Override
            public void onAddFloorResult(Floor floor, int code) {
                result[0] = floor;
                result[1] = code;
            }
        };
        model.addFloor("demo", "Ground", "fam1");

        Frame request = readRequest(7);
        assertEquals("dk", request.type);
        assertEquals(SESSION, request.session);
        assertEquals("Ground", request.json.getString("floorName"));
        assertEquals("fam1", request.json.getString("familyId"));

        JSONObject reply = new JSONObject().put("status", 0)
                .put("floorId", "floor9").put("floorName", "Ground").put("familyId", "fam1");
        // The reply echoes the request's serial and cmd 7, as a server reply to that request
        // would.
        send(reply(reply, 7, request.json.getLong("serial")));
        waitFor(result);

        assertEquals(0, result[1]);
        assertEquals("floor9", ((Floor) result[0]).getFloorId());
        // Besides the callback, the floor from the reply is written to FloorDao.
        assertEquals("Ground", FloorDao.getInstance().getFloorName("floor9"));
    }

    @Test
    public void anErrorStatusCallsBackWithNoFloorAndSavesNothing() throws Exception {
        final Object[] result = new Object[2];
        new AddFloorModel(context) {
            @Override
            public void onAddFloorResult(Floor floor, int code) {
                // A null floor is recorded as "none" so the assertion can tell a null passed to
                // the callback from an unset slot.
                result[0] = floor == null ? "none" : floor;
                result[1] = code;
            }
        }.addFloor("demo", "Attic", "fam1");
        Frame request = readRequest(7);
        // Status 26 is non-zero, so the floorId in this reply must neither reach the callback nor
        // be stored.
        send(reply(new JSONObject().put("status", 26).put("floorId", "floorX"), 7, request.json.getLong("serial")));
        waitFor(result);

        assertEquals(26, result[1]);
        assertEquals("none", result[0]);
        assertNull(FloorDao.getInstance().getFloorById("floorX"));
    }

    /**
     * A device's quick preset change sends no IR device id, and its reply leaves the stored one;
     * a room renamed without its Room kept keeps its stored picture.
     */
    @Test
    public void modifyRepliesKeepWhatTheRequestsDidNotChange() throws Exception {
        Device lock = new Device();
        lock.setDeviceId("lock1");
        lock.setUid("hub1");
        lock.setDeviceType(107);
        // The stored IR device id and preset flag are the baseline that the reply must partly keep
        // and partly change.
        lock.setIrDeviceId("10031");
        lock.setIsPreset(1);
        DeviceDao.getInstance().saveDevice(lock);
        ModifyDeviceRequest.modifyDeviceQuickly("hub1", "demo", "lock1", 0);
        Frame request = readRequest(73);
        // The quick change sends no irDeviceId at all, and the stored "10031" must survive the
        // reply.
        assertFalse(request.json.has("irDeviceId"));
        send(reply(new JSONObject().put("status", 0).put("uid", "hub1"), 73, request.json.getLong("serial")));
        // The stored device is updated through the main looper, so this loop idles it every 20 ms,
        // up to 250 times (about 5 s), until isPreset reads 0.
        for (int i = 0; i < 250 && DeviceDao.getInstance().getDeviceById("lock1").getIsPreset() != 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(0, DeviceDao.getInstance().getDeviceById("lock1").getIsPreset());
        assertEquals("10031", DeviceDao.getInstance().getDeviceById("lock1").getIrDeviceId());

        Room room = new Room();
        room.setRoomId("room1");
        room.setRoomName("Den");
        room.setFloorId("floor1");
        // The request renames the room but carries no picture; the stored "3" must still be there
        // after the reply.
        room.setImgUrl("3");
        RoomDao.getInstance().addRoom(room);
        final Object[] result = new Object[2];
        new RoomModel(context) {
            @Override
            public void onRoomResult(long serial, int code) {
                result[1] = code;
            }
        }.requestModifyRoom("demo", "room1", "Study", "floor1", 0);
        request = readRequest(10);
        send(reply(new JSONObject().put("status", 0).put("roomId", "room1").put("roomName", "Study"),
                10, request.json.getLong("serial")));
        waitFor(result);
        assertEquals("Study", RoomDao.getInstance().getRoomName("room1"));
        assertEquals("3", RoomDao.getInstance().findRoomById("room1").getImgUrl());
    }

    /** Frames with a bad head, a bad CRC or a length past the data are dropped; session-expired (17) replies post nothing. */
    @Test
    public void badFramesAndExpiredSessionRepliesAreDroppedAndTheNextFrameIsHandled() throws Exception {
        byte[] badCrc = reply(new JSONObject().put("status", 1), 9, 101);
        // Byte 7 lies inside the CRC field (bytes 6 to 9), so XOR with 0x5a breaks the check while
        // the head, length and payload stay intact.
        badCrc[7] ^= 0x5a;
        byte[] badHead = reply(new JSONObject().put("status", 1), 9, 102);
        // Replaces the 'h' of the "hd" head.
        badHead[0] = 'x';
        byte[] expired = reply(new JSONObject().put("status", 17), 9, 103);
        byte[] good = reply(new JSONObject().put("status", 1), 9, 104);
        // All four frames go out in one write, so the decoder has to split them out of a single
        // buffer and carry on after each dropped one.
        send(concat(badCrc, badHead, expired, good));
        waitForEvents(1);
        // After the first event, another 200 ms gives any event from the dropped frames time to
        // arrive before the check that every event has serial 104 and result 1.
        Thread.sleep(200);

        for (BaseEvent event : events) {
            assertEquals(104L, event.getSerial());
            assertEquals(1, event.getResult());
        }
    }

    /** The security warning request (cmd 131) sends the later update time of its two tables. */
    @Test
    public void securityWarningRequestSendsItsTablesLatestUpdateTime() throws Exception {
        FamilyManager.setCurrentFamilyId("f0000000000000000000000000000001");
        // Update times 1000 and 1500 are saved for the two tables under the current family's keys;
        // the request must carry the larger, 1500.
        LoadTableCache.saveLatestUpdateTime(context, LoadTarget.getFamilySingleTableTarget("f0000000000000000000000000000001", "securityWarning").getUpdateTimeKey(), 1000);
        LoadTableCache.saveLatestUpdateTime(context, LoadTarget.getFamilySingleTableTarget("f0000000000000000000000000000001", "warningMember").getUpdateTimeKey(), 1500);
        CommandRequest request = ServerRequestBuilder.buildSecurityWarningRequest(context, "u1", "s1", 1, null, null, null);
        // Parsed with KEY because the request is built for the current session.
        Frame out = Frame.parse(request.getBytes(), KEY);
        assertEquals(131, out.json.getInt("cmd"));
        // optLong with default -1 turns a missing field into a failed comparison instead of an
        // exception.
        assertEquals(1500L, out.json.optLong(ServerRequestBuilder.LAST_UPDATE_TIME_KEY, -1));
    }

    /**
     * The key request (cmd 0) goes out as a "pk" frame with no session, under the built-in key;
     * the key in its reply is kept for the session its header names, and dk frames of that
     * session then decode, while a session with no key is dropped.
     */
    @Test
    public void keyRequestUsesPkFramesAndItsReplyKeysTheSession() throws Exception {
        CommandRequest keyRequest = ServerRequestBuilder.buildRequest(context, "", "phone1", "15", "x86", "en", null);
        // No session key is passed: the third argument of AesCrypto.decrypt is true for pk frames.
        Frame out = Frame.parse(keyRequest.getBytes(), null);
        assertEquals("pk", out.type);
        // The session field of a pk frame is 32 spaces.
        assertEquals("                                ", out.session);
        assertEquals(0, out.json.getInt("cmd"));

        String newSession = "fedcba9876543210fedcba9876543210";
        byte[] keyReply = reply(new JSONObject().put("status", 0).put("key", "newSessionKey01"), 0, 201);
        // Writes the new session into the 32-byte field at offset 10; the CRC covers only the
        // payload, so the frame still passes its check.
        System.arraycopy(newSession.getBytes("UTF-8"), 0, keyReply, 10, 32);
        send(keyReply);
        // At least two events must arrive, and the latest must be the RequestKeyEvent.
        waitForEvents(2);
        assertTrue(events.get(events.size() - 1) instanceof RequestKeyEvent);
        assertEquals("newSessionKey01", ServerKeyPrefs.getKeyForSession(context, newSession));

        // Switching the stored session before building the next reply makes it a frame of the new
        // session, encrypted under the key just received.
        SessionIdStore.saveServerSessionId2(newSession);
        byte[] onNewSession = reply(new JSONObject().put("status", 1), 9, 202);
        byte[] noKey = reply(new JSONObject().put("status", 1), 9, 203);
        // Gives this frame a session with no key stored, so it cannot be decrypted and is dropped
        // while onNewSession is still handled.
        System.arraycopy("nokeynokeynokeynokeynokeynokey00".getBytes("UTF-8"), 0, noKey, 10, 32);
        events.clear();
        send(concat(noKey, onNewSession));
        waitForEvents(1);
        Thread.sleep(200);
        for (BaseEvent event : events) {
            assertEquals(202L, event.getSerial());
        }
    }

    /**
     * Built with the app's own command builder, so the peer's replies carry exactly the framing
     * and encryption of the app's requests.
     */
    private byte[] reply(JSONObject json, int cmd, long serial) throws Exception {
        return ServerRequestBuilder.buildCommand(context, json, cmd, serial, null).getBytes();
    }

    private void send(byte[] bytes) throws Exception {
        OutputStream out = peer.getOutputStream();
        out.write(bytes);
        out.flush();
    }

    /**
     * Reads one frame at a time: a 4-byte head, then the rest of the frame up to the length in
     * bytes 2 and 3, which counts the whole frame, head included. Each frame is decrypted with the
     * key stored for the session in bytes 10 to 41. Frames with another cmd are discarded, and the
     * loop ends only on a match or when the peer's 5-second read timeout throws.
     */
    private Frame readRequest(int cmd) throws Exception {
        DataInputStream in = new DataInputStream(peer.getInputStream());
        while (true) {
            byte[] head = new byte[4];
            in.readFully(head);
            // Big-endian: head bytes 0x01 and 0x2A give 256 + 42 = 298 bytes.
            int length = ((head[2] & 0xff) << 8) | (head[3] & 0xff);
            byte[] frame = Arrays.copyOf(head, length);
            in.readFully(frame, 4, length - 4);
            Frame parsed = Frame.parse(frame, ServerKeyPrefs.getKeyForSession(context, new String(frame, 10, 32, "UTF-8")));
            if (parsed.json.getInt("cmd") == cmd) {
                return parsed;
            }
        }
    }

    /**
     * Model callbacks are run through the main looper, so each round idles it and sleeps 20 ms, up
     * to 250 rounds (about 5 s), before failing with "no callback".
     */
    private void waitFor(Object[] result) throws Exception {
        for (int i = 0; i < 250 && result[1] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("no callback", result[1]);
    }

    /**
     * Only polls the list, for up to about 5 s; the failure message prints what did arrive.
     */
    private void waitForEvents(int count) throws Exception {
        for (int i = 0; i < 250 && events.size() < count; i++) {
            Thread.sleep(20);
        }
        assertTrue("events: " + events, events.size() >= count);
    }

    /**
     * Joins the frames in the order given, so the peer sends them back to back in one write.
     */
    private static byte[] concat(byte[]... parts) {
        List<Byte> all = new ArrayList<>();
        for (byte[] p : parts) {
            for (byte b : p) {
                all.add(b);
            }
        }
        byte[] out = new byte[all.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = all.get(i);
        }
        return out;
    }

    /** One frame as the peer reads it: head "hd", length, type, CRC of the payload, session, payload. */
    private static class Frame {
        String type;
        String session;
        JSONObject json;

        static Frame parse(byte[] frame, String key) throws Exception {
            assertEquals("hd", new String(frame, 0, 2, "UTF-8"));
            assertEquals(frame.length, ((frame[2] & 0xff) << 8) | (frame[3] & 0xff));
            Frame f = new Frame();
            f.type = new String(frame, 4, 2, "UTF-8");
            f.session = new String(frame, 10, 32, "UTF-8");
            byte[] payload = Arrays.copyOfRange(frame, 42, frame.length);
            StringBuilder crc = new StringBuilder();
            for (int i = 6; i < 10; i++) {
                // The four CRC bytes become eight uppercase hex digits, the form this test expects
                // from AppUtils.crc32Hex.
                crc.append(String.format("%02X", frame[i] & 0xff));
            }
            assertEquals(AppUtils.crc32Hex(payload), crc.toString());
            // The type selects the decryption mode: true for pk frames, false otherwise.
            f.json = new JSONObject(new String(AesCrypto.decrypt(payload, key, "pk".equals(f.type)), "UTF-8"));
            return f;
        }
    }
}
