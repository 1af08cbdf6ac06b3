package com.zenlavex.homemate.ble.record;

import android.os.Looper;

import com.zenlavex.homemate.bo.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Syncing a Bluetooth lock's unlock records when no lock is connected (Robolectric's Bluetooth
 * shadows have no lock in range).
 */
@RunWith(RobolectricTestRunner.class)
public class BleRecordCollectorTest {

    /** The read of records is not sent: the listener gets 201 (not connected) and no records. */
    @Test
    public void recordSyncWithoutLinkReportsNotConnected() throws Exception {
        final List<Object> results = new ArrayList<>();
        BleRecordCollector collector = new BleRecordCollector();
        collector.setListener(new BleRecordCollector.RecordsListener() {
            @Override
            public void onRecordsLoaded(int result, List<BleLockRecord> bleLockRecords) {
                results.add(result);
                results.add(bleLockRecords);
            }
        });
        Device device = new Device();
        device.setDeviceId("lock-1");
        device.setBlueExtAddr("AA:BB:CC:DD:EE:FF");
        collector.start(device);
        for (int i = 0; i < 30 && results.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        collector.stop();
        assertEquals(201, results.get(0));
        assertTrue(((List<?>) results.get(1)).isEmpty());
    }
}
