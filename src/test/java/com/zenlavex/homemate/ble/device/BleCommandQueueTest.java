/*
 * Checks the lock frame round trip in memory: frames from BleCommandBuilder go into the shared
 * BleCommandQueue as raw received bytes. The queue reassembles them and has them parsed into
 * BleEvent or BlePropertyEvent posts on the default EventBus. A Collector registered around each
 * test records those posts. The last test reads the frame bytes directly to pin the header, length
 * field and trailing CRC.
 */
package com.zenlavex.homemate.ble.device;

import com.zenlavex.homemate.bo.lock.BleEvent;
import com.zenlavex.homemate.bo.lock.BlePropertyEvent;
import com.zenlavex.homemate.bo.lock.LockCommand;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Frames that BleCommandBuilder writes come back through BleCommandQueue's reassembly and
 * BleMessageParser as the events the lock screens listen for.
 */
@RunWith(RobolectricTestRunner.class)
public class BleCommandQueueTest {

    /**
     * Greenrobot EventBus hands each post to the onEvent method whose parameter type matches, so
     * the two lists keep command events and property reports apart.
     */
    public static class Collector {
        public final List<BleEvent> bleEvents = new ArrayList<>();
        public final List<BlePropertyEvent> propertyEvents = new ArrayList<>();

        public void onEvent(BleEvent event) {
            bleEvents.add(event);
        }

        public void onEvent(BlePropertyEvent event) {
            propertyEvents.add(event);
        }
    }

    private final Collector collector = new Collector();

    @Before
    public void setUp() {
        EventBus.getDefault().register(collector);
    }

    @After
    public void tearDown() {
        // Each test makes a fresh collector, and unregistering keeps earlier ones off the
        // process-wide default bus, so counts start at zero.
        EventBus.getDefault().unregister(collector);
    }

    /** A frame split into 20-byte BLE packets, after stray bytes, gives one event with its cmd and serial. */
    @Test
    public void frameSplitIntoPacketsIsReassembledAndParsed() throws Exception {
        LockCommand command = BleCommandBuilder.buildQueryMemberInfo(5);
        byte[] frame = command.getBytes();
        // The frame opens with 0xAA 0x55, so the stray 0xAA sits before another 0xAA rather than
        // 0x55, and the queue must skip both stray bytes to find the real start.
        byte[] stream = new byte[frame.length + 2];
        stream[0] = 0x01;
        stream[1] = (byte) 0xAA;
        System.arraycopy(frame, 0, stream, 2, frame.length);

        BleCommandQueue queue = BleCommandQueue.getInstance();
        for (int i = 0; i < stream.length; i += 20) {
            queue.onDataReceived("AA:BB", Arrays.copyOfRange(stream, i, Math.min(stream.length, i + 20)));
            // Every chunk but the last must leave the frame incomplete: a 45-byte stream splits
            // into 0-19, 20-39 and 40-44, and no event may appear after the first two.
            if (i + 20 < stream.length) {
                assertEquals(0, collector.bleEvents.size());
            }
        }

        assertEquals(1, collector.bleEvents.size());
        BleEvent event = collector.bleEvents.get(0);
        assertEquals(command.getSerial(), event.getSerial());
        JSONObject json = new JSONObject(event.getPayloadJson());
        assertEquals(7, json.getInt("cmd"));
        assertEquals(5, json.getInt("userId"));
    }

    /** Two frames in one packet give two events; a frame with a wrong CRC gives none. */
    @Test
    public void backToBackFramesParsedAndBadCrcDropped() {
        byte[] first = BleCommandBuilder.buildStatus().getBytes();
        byte[] second = BleCommandBuilder.buildSync().getBytes();
        byte[] both = new byte[first.length + second.length];
        System.arraycopy(first, 0, both, 0, first.length);
        System.arraycopy(second, 0, both, first.length, second.length);
        BleCommandQueue.getInstance().onDataReceived("AA:BB", both);
        assertEquals(2, collector.bleEvents.size());

        byte[] bad = BleCommandBuilder.buildStatus().getBytes();
        // Flipping bit 0 of the last byte changes the low byte of the big-endian CRC, so the check
        // fails and neither kind of event may be posted.
        bad[bad.length - 1] ^= 0x01;
        BleCommandQueue.getInstance().onDataReceived("AA:BB", bad);
        assertEquals(2, collector.bleEvents.size());
        assertTrue(collector.propertyEvents.isEmpty());
    }

    /** The lock's property reports (0xa1-0xa4) go out as property events, with the frame's serial. */
    @Test
    public void propertyCmdPostsPropertyEvent() {
        // Cmd 0xa4 falls in the property range, so the parser posts a BlePropertyEvent with cmd
        // 0xa4 and serial 321, and no BleEvent.
        byte[] report = BleCommandBuilder.buildAck(0xa4, 321).getBytes();
        BleCommandQueue.getInstance().onDataReceived("AA:BB", report);
        assertEquals(1, collector.propertyEvents.size());
        assertEquals(0xa4, collector.propertyEvents.get(0).getCmd());
        assertEquals(321, collector.propertyEvents.get(0).getSerial());
        assertTrue(collector.bleEvents.isEmpty());
    }

    /** The frame's CRC is the CRC32 of all bytes before it, big-endian, as the lock checks it. */
    @Test
    public void frameCarriesHeaderLengthAndCrc() {
        byte[] frame = BleCommandBuilder.buildQueryDeviceInfo().getBytes();
        assertEquals((byte) 0xAA, frame[0]);
        assertEquals((byte) 0x55, frame[1]);
        // Bytes 2 and 3 hold the whole frame's length, header and CRC included, low byte first: a
        // 40-byte frame would give 40 and 0.
        assertEquals(frame.length, (frame[2] & 0xff) | ((frame[3] & 0xff) << 8));
        assertEquals(0x80, frame[8] & 0xff);
        long crc = BleChecksum.calculate(Arrays.copyOfRange(frame, 0, frame.length - 4));
        int n = frame.length;
        // Unlike the length, the CRC is stored high byte first in the last four bytes and covers
        // every byte before them, indices 0 to n-5 of an n-byte frame.
        long written = ((frame[n - 4] & 0xffL) << 24) | ((frame[n - 3] & 0xffL) << 16)
                | ((frame[n - 2] & 0xffL) << 8) | (frame[n - 1] & 0xffL);
        assertEquals(crc, written);
    }
}
