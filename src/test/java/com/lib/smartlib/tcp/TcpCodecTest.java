/*
 * Checks the TCP library's MINA codec and client in two ways. The codec tests run the encoder and
 * decoder from MinaCodecFactory directly against one in-memory ProtocolCodecSession. The encode
 * and decode helpers turn messages into raw frame bytes and back, and decoded messages collect in
 * the session's decoder output queue, so a test reads them in the order they were decoded. The
 * client test starts a TcpDeviceStandIn on a free loopback port and connects a MinaTcpClient to
 * it. It sorts the client's callbacks into two queues while the device drops the connection.
 */
package com.lib.smartlib.tcp;

import com.lib.smartlib.tcp.beans.MessageType2;
import com.lib.smartlib.tcp.beans.TcpMessage;
import com.lib.smartlib.tcp.mina.MessageSender;
import com.lib.smartlib.tcp.mina.MinaCodecFactory;
import com.lib.smartlib.tcp.mina.connection.MinaTcpClient;
import com.lib.smartlib.tcp.utils.HexCodec;
import com.lib.smartlib.tcp.utils.MessageCodec;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.DefaultTransportMetadata;
import org.apache.mina.core.session.IoSessionConfig;
import org.apache.mina.filter.codec.ProtocolCodecSession;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.net.SocketAddress;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.server.TcpDeviceStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The TCP library's MINA codec: a message round-trips through its encoder and decoder; its client
 * talks to the device stand-in. (Robolectric: the library logs through android.util.Log.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TcpCodecTest {
    /**
     * Shared by the helpers below; JUnit 4 builds a new instance for each test method, so every
     * test starts with fresh, empty encoder and decoder output queues.
     */
    private final MinaCodecFactory factory = new MinaCodecFactory();
    private final ProtocolCodecSession session = new ProtocolCodecSession();

    {
        // a stream transport (TCP), whose reads may split a frame
        session.setTransportMetadata(new DefaultTransportMetadata("mina", "test", false, true,
                SocketAddress.class, IoSessionConfig.class, Object.class));
    }

    /** Delimiter and escape bytes inside the frame are escaped on the wire and restored, across split reads. */
    @Test
    public void messagesRoundTripThroughEncoderAndDecoder() throws Exception {
        // Identifier 0x7E7D and body text 7E7D0AFF both carry the values 0x7E and 0x7D, so this
        // frame needs escaping; the second message has neither value and goes through plain.
        TcpMessage first = MessageCodec.Companion.createMessage(0x7E7D, 1234567L, MessageType2.DEVICE_MSG, "7E7D0AFF");
        TcpMessage second = MessageCodec.Companion.createMessage(2, 0L, MessageType2.APP_MSG, "0102");
        byte[] one = encode(first);
        byte[] two = encode(second);
        // Only the first and last byte of the frame may be 0x7E, so an inner 0x7E would mean a
        // value reached the wire unescaped.
        for (int i = 1; i < one.length - 1; i++) {
            assertTrue("unescaped delimiter at " + i, one[i] != 0x7E);
        }

        byte[] stream = new byte[one.length + two.length];
        System.arraycopy(one, 0, stream, 0, one.length);
        System.arraycopy(two, 0, stream, one.length, two.length);
        // The first read ends five bytes into the second frame, so the decoder must emit the first
        // message at once and keep the partial second one until the next read completes it.
        int split = one.length + 5;
        decode(Arrays.copyOfRange(stream, 0, split));
        assertEquals(1, session.getDecoderOutputQueue().size());
        decode(Arrays.copyOfRange(stream, split, stream.length));

        TcpMessage a = (TcpMessage) session.getDecoderOutputQueue().poll();
        TcpMessage b = (TcpMessage) session.getDecoderOutputQueue().poll();
        // Version and status are compared with whatever createMessage set, since the test never
        // sets them itself.
        assertEquals(0x7E7D, (int) a.getIdentifier());
        assertEquals("01", a.getToken());
        assertEquals(1234567L, (long) a.getDeviceId());
        assertEquals("7E7D0AFF", a.getBody());
        assertEquals(first.getVersion(), a.getVersion());
        assertEquals(first.getStatus(), a.getStatus());
        assertEquals(2, (int) b.getIdentifier());
        assertEquals("00", b.getToken());
        assertEquals("0102", b.getBody());
    }

    /** A message changed after its checksum was computed is not written. */
    @Test
    public void encoderRejectsAMessageChangedAfterItsChecksum() throws Exception {
        TcpMessage msg = MessageCodec.Companion.createMessage(9, 5L, MessageType2.APP_MSG, "AA");
        // Changing the body after createMessage leaves the checksum computed for AA, so the
        // encoder must drop the message and put nothing in its output queue.
        msg.setBody("AB");
        factory.getEncoder(session).encode(session, msg, session.getEncoderOutput());
        assertTrue(session.getEncoderOutputQueue().isEmpty());
    }

    /** Data with an empty text goes out as a frame with an empty body. */
    @Test
    public void emptyDataIsEncodedWithAnEmptyBody() throws Exception {
        decode(encode(MessageCodec.Companion.createMessage(2, 5L, MessageType2.APP_MSG, HexCodec.Companion.encode(""))));
        assertEquals("", ((TcpMessage) session.getDecoderOutputQueue().poll()).getBody());
    }

    /** Data gets the device's reply, heartbeats are answered, and a dropped connection comes back once. */
    @Test
    public void clientGetsTheDevicesRepliesAndReconnectsOnce() throws Exception {
        int port;
        // Binding port 0 lets the system pick a free port; the socket is closed at once so the
        // device can bind that same port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        TcpDeviceStandIn device = new TcpDeviceStandIn();
        device.start("127.0.0.1", port);
        MinaTcpClient client = new MinaTcpClient(1234567L);
        BlockingQueue<String> replies = new LinkedBlockingQueue<>();
        BlockingQueue<String> heartbeats = new LinkedBlockingQueue<>();
        // Identifier 3 marks a heartbeat, which goes to its own queue; each entry reads
        // deviceCode/identifier:message, such as 1234567/2:power=on;level=40.
        client.setCallback((deviceCode, identifier, message) ->
                (identifier == 3 ? heartbeats : replies).add(deviceCode + "/" + identifier + ":" + message));
        try {
            client.connect("127.0.0.1", port);
            MessageSender sender = new MessageSender(client, 1234567L);
            sender.sendData(2, "power=on;level=40");
            assertEquals("1234567/2:power=on;level=40", replies.poll(10, TimeUnit.SECONDS));
            // A short interval makes a heartbeat, answered with an empty message, arrive within
            // the ten-second poll below.
            client.setInterval(1);
            assertEquals("1234567/3:", heartbeats.poll(10, TimeUnit.SECONDS));

            device.dropConnections();
            // Waits up to 100 × 50 ms = 5 s for the client to notice the drop, then up to 100 ×
            // 100 ms = 10 s for it to reconnect on its own.
            for (int i = 0; i < 100 && client.isConnected(); i++) {
                Thread.sleep(50);
            }
            for (int i = 0; i < 100 && !client.isConnected(); i++) {
                Thread.sleep(100);
            }
            // A reply after reconnecting shows that the new connection carries data both ways.
            sender.sendData(5, "power");
            assertEquals("1234567/5:power=on", replies.poll(10, TimeUnit.SECONDS));
            // After 1.5 s the device must report a count of one, so the drop led to a single
            // reconnect and not several.
            Thread.sleep(1500);
            assertEquals(1, device.connectionCount());
        } finally {
            // Stopping both even when an assertion fails keeps their sockets and threads out of
            // later tests.
            client.stop();
            device.stop();
        }
    }

    /**
     * Expects the encoder to write one IoBuffer per message; its bytes from position to limit are
     * copied into a fresh array.
     */
    private byte[] encode(TcpMessage msg) throws Exception {
        factory.getEncoder(session).encode(session, msg, session.getEncoderOutput());
        IoBuffer buffer = (IoBuffer) session.getEncoderOutputQueue().poll();
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        return bytes;
    }

    /**
     * Decoded messages land in the session's decoder output queue; an incomplete frame stays with
     * the decoder until a later call supplies the rest.
     */
    private void decode(byte[] bytes) throws Exception {
        factory.getDecoder(session).decode(session, IoBuffer.wrap(bytes), session.getDecoderOutput());
    }
}
