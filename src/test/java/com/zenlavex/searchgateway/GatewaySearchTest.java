/*
 * Exercises gateway discovery end to end, and the message parser's frame checks, under
 * Robolectric. A socket on the search port plays the hub. A background thread reads one query,
 * parses it with MessageParser and answers with a pkFrame reply that echoes the query's serial.
 * Meanwhile the main thread keeps draining the main looper until GatewaySearcher reports the hub.
 * A second test drives MdnsSearcher's timer on Robolectric's clock, and a third corrupts a built
 * query frame one field at a time.
 */
package com.zenlavex.searchgateway;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.zenlavex.searchgateway.bo.GatewayInfo;
import com.zenlavex.searchgateway.mdns.MdnsSearcher;
import com.zenlavex.searchgateway.protocol.AesCrypto;
import com.zenlavex.searchgateway.protocol.MessageParser;
import com.zenlavex.searchgateway.protocol.ProtocolBuilder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The gateway search's UDP query, answered by a hub on loopback, and the frame rules of its parser. */
@RunWith(RobolectricTestRunner.class)
public class GatewaySearchTest {

    @Test
    public void searchIsAnsweredByAHubOnLoopback() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final DatagramSocket hub = bindSearchPort();
        String hubIp = hub.getLocalAddress().getHostAddress();
        // The phone's Wi-Fi address: the search also goes to it, where the hub listens.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(hub.getLocalAddress());
        // Registering the info on the WifiManager shadow is what makes getConnectionInfo return
        // it, so the searcher sees the hub's address as the phone's own.
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

        // One-slot arrays let the lambda and the anonymous searcher store results, since captured
        // locals must be effectively final.
        final JSONObject[] query = new JSONObject[1];
        Thread responder = new Thread(() -> {
            try {
                byte[] buffer = new byte[2048];
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                // Blocks for the first datagram, up to the 5 s timeout set in bindSearchPort. On
                // timeout the exception is only printed, query stays null, and the first assertion
                // below fails with a NullPointerException.
                hub.receive(packet);
                // The buffer is trimmed to the received length so the parser sees only the frame,
                // not the rest of the 2048 bytes.
                query[0] = MessageParser.parseMessage(Arrays.copyOf(buffer, packet.getLength()), "127.0.0.1", 0);
                // The reply echoes the query's serial and carries the uid, model and port that the
                // assertions expect back.
                JSONObject reply = new JSONObject().put("cmd", 0x56).put("serial", query[0].getLong("serial"))
                        .put("status", 0).put("uid", "hub42").put("model", "hubModel").put("servicePort", 8088);
                byte[] frame = pkFrame(reply);
                hub.send(new DatagramPacket(frame, frame.length, packet.getSocketAddress()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        responder.start();

        final GatewayInfo[] found = new GatewayInfo[1];
        GatewaySearcher searcher = new GatewaySearcher(context) {
            @Override
            protected void onGatewayDiscovered(GatewayInfo gatewayInfo) {
                found[0] = gatewayInfo;
            }

            @Override
            public void onGatewaysFound(List<GatewayInfo> gatewayInfos) {
            }
        };
        try {
            searcher.startSearch();
            // Up to 250 rounds of 20 ms, about 5 s. Each round runs whatever was posted to the
            // paused main looper, which Robolectric does not run on its own, and the loop stops
            // early once a gateway is reported.
            for (int i = 0; i < 250 && found[0] == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } finally {
            // Stopping the search and closing the hub in finally frees this address's port even
            // when the wait fails.
            searcher.stopSearch3();
            hub.close();
        }
        assertEquals(0x56, query[0].getInt("cmd"));
        assertNotNull("no gateway found", found[0]);
        assertEquals("hub42", found[0].uid);
        assertEquals("hubModel", found[0].model);
        assertEquals(hubIp, found[0].ip);
        assertEquals(8088, found[0].port);
    }

    @Test
    public void mdnsSearchStartedAgainGetsItsFullWindow() {
        final int[] finishes = new int[1];
        MdnsSearcher.MdnsCallback callback = new MdnsSearcher.MdnsCallback() {
            @Override
            public void onMdnsFound(GatewayInfo gatewayInfo) {
            }

            @Override
            public void onMdnsFinish(List<GatewayInfo> gatewayInfos) {
                finishes[0]++;
            }
        };
        MdnsSearcher mdns = new MdnsSearcher();
        mdns.startSearch(RuntimeEnvironment.getApplication(), callback);
        // The clock moves 2 s, then the search restarts and the clock moves 1.5 s more: 3.5 s
        // after the first start but only 1.5 s after the second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        mdns.startSearch(RuntimeEnvironment.getApplication(), callback);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("the first search's timer ended the second", 0, finishes[0]);
        // Two more seconds put the clock 3.5 s past the second start, by which the restarted
        // search must have finished exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, finishes[0]);
    }

    @Test
    public void parserDropsFramesWithABadHeadLengthOrCrc() throws Exception {
        byte[] good = ProtocolBuilder.buildQueryGatewayCmd(RuntimeEnvironment.getApplication(), null, 77);
        assertEquals(77, MessageParser.parseMessage(good, "127.0.0.1", 10000).getLong("serial"));

        // Byte 1 is the second head byte. Bytes 2 and 3 hold the big-endian frame length, here set
        // to 30, below the 42 bytes pkFrame writes before the payload. Byte 9 is the CRC's last
        // byte, whose lowest bit is flipped.
        byte[] badHead = good.clone();
        badHead[1] = 'x';
        byte[] shortLength = good.clone();
        shortLength[2] = 0;
        shortLength[3] = 30;
        byte[] badCrc = good.clone();
        badCrc[9] ^= 0x01;
        assertNull(MessageParser.parseMessage(badHead, "127.0.0.1", 10000));
        assertNull(MessageParser.parseMessage(shortLength, "127.0.0.1", 10000));
        assertNull(MessageParser.parseMessage(badCrc, "127.0.0.1", 10000));
    }

    /**
     * The search port is fixed (10000), so the hub listens on a loopback address of its own
     * (127.x.y.z, all loopback on Linux), free of other runs' stand-ins on 127.0.0.1.
     */
    private static DatagramSocket bindSearchPort() throws Exception {
        java.util.Random random = new java.util.Random();
        for (int i = 0; ; i++) {
            String ip = "127." + (1 + random.nextInt(250)) + "." + random.nextInt(250) + "." + (2 + random.nextInt(250));
            // Created unbound so that address reuse can be set before bind.
            DatagramSocket socket = new DatagramSocket(null);
            try {
                // the app's own UdpChannel holds *:10000 (with address reuse) in this process
                socket.setReuseAddress(true);
                socket.bind(new InetSocketAddress(ip, 10000));
                socket.setSoTimeout(5000);
                return socket;
            } catch (java.net.BindException e) {
                socket.close();
                // After the 41st failed bind (i from 0 to 40, 250 ms apart, about 10 s) the
                // exception is rethrown.
                if (i == 40) {
                    throw e;
                }
                Thread.sleep(250);
            }
        }
    }

    /** A "pk" reply as the hub frames it: head, length, type, CRC32 of the payload, 32-space session, payload. */
    private static byte[] pkFrame(JSONObject reply) throws Exception {
        // The CRC below covers these encrypted bytes, not the JSON text.
        byte[] payload = AesCrypto.encrypt(reply.toString().getBytes("UTF-8"), null, true);
        byte[] frame = new byte[ProtocolBuilder.HEAD_LENGTH + payload.length];
        frame[0] = 'h';
        frame[1] = 'd';
        // Bytes 2 and 3 hold the whole frame's length, head included, big-endian: a 170-byte frame
        // gives 0x00, 0xAA, so a frame must stay under 65536 bytes.
        frame[2] = (byte) (frame.length >> 8);
        frame[3] = (byte) frame.length;
        frame[4] = 'p';
        frame[5] = 'k';
        CRC32 crc = new CRC32();
        crc.update(payload);
        long value = crc.getValue();
        for (int i = 0; i < 4; i++) {
            // The 32-bit CRC is written big-endian, with shifts 24, 16, 8 and 0 for bytes 6 to 9.
            frame[6 + i] = (byte) (value >> (24 - 8 * i));
        }
        // Bytes 10 to 41 (toIndex 42 is exclusive) are the session. The payload starts at 42, so
        // HEAD_LENGTH must be at least 42 for the copy to fit.
        Arrays.fill(frame, 10, 42, (byte) ' ');
        System.arraycopy(payload, 0, frame, 42, payload.length);
        return frame;
    }
}
