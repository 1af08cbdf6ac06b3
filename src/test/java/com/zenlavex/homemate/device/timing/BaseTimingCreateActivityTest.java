package com.zenlavex.homemate.device.timing;

import android.content.Intent;

import com.smarthome.gynoid.R;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.device.home.HomeData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInMain;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A device timer opened from its list (DeviceTimingListActivity's intents), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BaseTimingCreateActivityTest {
    /**
     * Seeded timer under HomeData.HUB_UID; the add test excludes it so that only a new row counts.
     */
    private static final String TIMING_ID = "t0000000000000000000000000000001";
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

    private static Intent intent(int editType) {
        // edit_type chooses add or modify mode; both tests use the seeded light and timing type 0.
        return new Intent().putExtra("device", DeviceDao.getInstance().getDeviceById(HomeData.LIGHT_ID))
                .putExtra("edit_type", editType).putExtra("timing_type", 0);
    }

    @Test
    public void deleteOnTheModifyScreenDeletesTheTimer() throws Exception {
        // The timer comes from the local TimingDao. If the seed lacks it, the extra would be null.
        final BaseTimingCreateActivity activity = Robolectric.buildActivity(BaseTimingCreateActivity.class,
                intent(BaseTimingCreateActivity.EDIT_MODIFY)
                        .putExtra("timing", new TimingDao().findByTimingId(HomeData.HUB_UID, TIMING_ID))).setup().get();
        activity.findViewById(R.id.tvDelete).performClick();
        // The test polls until the activity finishes, which is its cue that the delete request
        // completed.
        assertTrue(HomeData.await(() -> activity.isFinishing()));
        assertNull(server.getData().find("timing", TIMING_ID));
    }

    @Test
    public void saveOnTheAddScreenAddsATimerForTheDevice() throws Exception {
        final BaseTimingCreateActivity activity = Robolectric.buildActivity(BaseTimingCreateActivity.class,
                intent(BaseTimingCreateActivity.EDIT_ADD)).setup().get();
        // Passes hour 7 and minute 30 directly, with no picker view.
        activity.onTimeChanged(null, 7, 30);
        activity.onBarRightClick(null);
        assertTrue(HomeData.await(() -> activity.isFinishing()));
        boolean added = false;
        for (JSONObject row : server.getData().rows("timing", HomeData.FAMILY_ID, 0)) {
            // Accumulates with OR, so one matching row is enough. A row matches if it is not the
            // seeded timer, belongs to the light, is set for 7:30 and has a non-empty order.
            added |= !TIMING_ID.equals(row.optString("timingId")) && HomeData.LIGHT_ID.equals(row.optString("deviceId"))
                    && row.optInt("hour") == 7 && row.optInt("minute") == 30 && row.optString("order").length() > 0;
        }
        // The failure message is the server's timing rows, so a failing run shows what was stored.
        assertTrue(server.getData().rows("timing", HomeData.FAMILY_ID, 0).toString(), added);
    }
}
