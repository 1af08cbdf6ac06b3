package com.zenlavex.homemate.device.music;

import android.content.Intent;
import android.widget.TextView;

import com.smarthome.gynoid.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.device.music.local.WiFiTransferSongsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Songs over Wi-Fi to a MixPad, against the stand-in server: the music screen's transfer button
 * opens the MixPad's upload service and the transfer screen with the address it names, which
 * then shows the MixPad's free storage.
 */
@RunWith(RobolectricTestRunner.class)
public class WiFiTransferTest {
    private StandInMain server;

    @Before
    public void setUp() throws Exception {
        HomeData.signInAndLoad();
        server = HomeData.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void transferButtonOpensTheTransferScreenWithTheMixPadsAddressAndFreeStorage() throws Exception {
        Device mixPad = new Device();
        mixPad.setDeviceId("mixpad-1");
        mixPad.setUid(HomeData.HUB_UID);
        mixPad.setDeviceName("MixPad");
        DeviceDao.getInstance().saveDevice(mixPad);
        HMMusicActivity music = Robolectric.buildActivity(HMMusicActivity.class,
                new Intent().putExtra("device", mixPad)).setup().get();

        music.findViewById(R.id.tv_change_music).performClick();
        final Intent[] started = new Intent[1];
        assertTrue(HomeData.await(() -> (started[0] = shadowOf(music).getNextStartedActivity()) != null));
        assertEquals(WiFiTransferSongsActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("http://127.0.0.1:8090", started[0].getStringExtra("address"));

        WiFiTransferSongsActivity transfer = Robolectric.buildActivity(WiFiTransferSongsActivity.class, started[0])
                .setup().get();
        final TextView capacity = (TextView) transfer.findViewById(R.id.tv_capacity);
        assertEquals("http://127.0.0.1:8090", ((TextView) transfer.findViewById(R.id.tv_ip_address)).getText().toString());
        final String free = transfer.getString(R.string.transfer_music_tips_capacity, "200MB");
        assertTrue(HomeData.await(() -> free.contentEquals(capacity.getText())));
    }
}
