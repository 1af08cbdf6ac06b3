package com.zenlavex.homemate.message;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.smarthome.gynoid.R;
import com.zenlavex.homemate.device.home.HomeData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInMain;

/** The common messages (the home's message icon) list the family's messages that the server pages out (cmd 172). */
@RunWith(RobolectricTestRunner.class)
public class CommonMessageActivityTest {

    @Test
    public void commonMessagesAreListed() throws Exception {
        HomeData.signInAndLoad();
        StandInMain server = HomeData.startServer();
        try {
            CommonMessageActivity messages = Robolectric.buildActivity(CommonMessageActivity.class).setup().get();
            ListView all = (ListView) messages.findViewById(R.id.lv_message_content);
            assertTrue(HomeData.await(() -> all.getCount() - all.getHeaderViewsCount() - all.getFooterViewsCount() == 2));
        } finally {
            server.stop();
        }
    }

    /** A device's change that the server pushes (cmd 82) is kept among the messages, so the list its notification opens holds it. */
    @Test
    public void aPushedDeviceChangeIsListed() throws Exception {
        HomeData.signInAndLoad();
        StandInMain server = HomeData.startServer();
        try {
            server.deviceChanged(HomeData.LIGHT_ID, 1);
            CommonMessageActivity messages = Robolectric.buildActivity(CommonMessageActivity.class).setup().get();
            ListView all = (ListView) messages.findViewById(R.id.lv_message_content);
            assertTrue(HomeData.await(() -> all.getCount() - all.getHeaderViewsCount() - all.getFooterViewsCount() == 3));
        } finally {
            server.stop();
        }
    }
}
