package com.lib.smartlib.tcp;

import com.lib.smartlib.tcp.beans.MessageType2;
import com.lib.smartlib.tcp.beans.TcpMessage;
import com.lib.smartlib.tcp.mina.MinaCodecFactory;
import com.lib.smartlib.tcp.utils.MessageCodec;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.DefaultTransportMetadata;
import org.apache.mina.core.session.IoSessionConfig;
import org.apache.mina.filter.codec.ProtocolCodecSession;
import org.junit.Test;

import java.net.SocketAddress;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The TCP library's MINA codec: a message round-trips through its encoder and decoder. */
public class TcpCodecTest {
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
        TcpMessage first = MessageCodec.Companion.createMessage(0x7E7D, 1234567L, MessageType2.DEVICE_MSG, "7E7D0AFF");
        TcpMessage second = MessageCodec.Companion.createMessage(2, 0L, MessageType2.APP_MSG, "0102");
        byte[] one = encode(first);
        byte[] two = encode(second);
        for (int i = 1; i < one.length - 1; i++) {
            assertTrue("unescaped delimiter at " + i, one[i] != 0x7E);
        }

        byte[] stream = new byte[one.length + two.length];
        System.arraycopy(one, 0, stream, 0, one.length);
        System.arraycopy(two, 0, stream, one.length, two.length);
        int split = one.length + 5;
        decode(Arrays.copyOfRange(stream, 0, split));
        assertEquals(1, session.getDecoderOutputQueue().size());
        decode(Arrays.copyOfRange(stream, split, stream.length));

        TcpMessage a = (TcpMessage) session.getDecoderOutputQueue().poll();
        TcpMessage b = (TcpMessage) session.getDecoderOutputQueue().poll();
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
        msg.setBody("AB");
        factory.getEncoder(session).encode(session, msg, session.getEncoderOutput());
        assertTrue(session.getEncoderOutputQueue().isEmpty());
    }

    private byte[] encode(TcpMessage msg) throws Exception {
        factory.getEncoder(session).encode(session, msg, session.getEncoderOutput());
        IoBuffer buffer = (IoBuffer) session.getEncoderOutputQueue().poll();
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        return bytes;
    }

    private void decode(byte[] bytes) throws Exception {
        factory.getDecoder(session).decode(session, IoBuffer.wrap(bytes), session.getDecoderOutput());
    }
}
