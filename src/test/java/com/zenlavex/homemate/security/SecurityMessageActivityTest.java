package com.zenlavex.homemate.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.smarthome.gynoid.R;
import com.zenlavex.homemate.bo.MessageSecurity;
import com.zenlavex.homemate.device.home.HomeData;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInMain;

/**
 * The security records' filter button, which the records fragment binds to its bar's right item,
 * opens the filter.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityMessageActivityTest {

    @Test
    public void filterButtonOpensTheFilter() {
        SecurityMessageActivity records = Robolectric.buildActivity(SecurityMessageActivity.class).setup().get();
        records.findViewById(R.id.right_iv).performClick();
        assertEquals(SecurityMessageFilterActivity.class.getName(),
                shadowOf(records).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The records page lists the family's security messages that the server pages out (cmd
     * 172); the filter by a device (cmd 250) narrows them to that device's.
     */
    @Test
    public void messagesAreListedAndTheFilterNarrowsThem() throws Exception {
        HomeData.signInAndLoad();
        StandInMain server = HomeData.startServer();
        try {
            SecurityMessageActivity records = Robolectric.buildActivity(SecurityMessageActivity.class).setup().get();
            ListView all = (ListView) records.findViewById(R.id.statusRecordListView);
            assertTrue(HomeData.await(() -> messages(all) == 3));

            Intent filter = new Intent(RuntimeEnvironment.getApplication(), SecurityMessageActivity.class)
                    .putExtra(SecurityMessageActivity.EXTRA_IS_FILTER, true)
                    .putStringArrayListExtra(SecurityMessageActivity.EXTRA_SELECTED_DEVICE,
                            new ArrayList<>(Arrays.asList("d0000000000000000000000000000027")));
            SecurityMessageActivity filtered = Robolectric.buildActivity(SecurityMessageActivity.class, filter).setup().get();
            ListView some = (ListView) filtered.findViewById(R.id.statusRecordListView);
            assertTrue(HomeData.await(() -> messages(some) == 2));
        } finally {
            server.stop();
        }
    }

    /** The messages among a list's rows (the others are its date headers). */
    private static int messages(ListView list) {
        int count = 0;
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            count += list.getAdapter().getItem(i) instanceof MessageSecurity ? 1 : 0;
        }
        return count;
    }
}
