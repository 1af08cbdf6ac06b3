package com.zenlavex.homemate.device.clotheshorse;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.smarthome.gynoid.R;
import com.zenlavex.homemate.dao.ClotheShorseCountdownDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.view.custom.CustomItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInMain;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The seed's clothes horse, its screen and its settings' times, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ClotheShorseActivityTest {
    private static final String CLOTHES_HORSE_ID = "d0000000000000000000000000000008";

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

    private static Intent intent() {
        return new Intent().putExtra("device", DeviceDao.getInstance().getDeviceById(CLOTHES_HORSE_ID));
    }

    /**
     * Up at first (its motor counts 100 at the top): it goes down, then up again, each key
     * disabled at its end as the status report (cmd 99) says; its lighting switches on.
     */
    @Test
    public void goesDownAndUpAndLights() throws Exception {
        final ClotheShorseActivity activity = Robolectric.buildActivity(ClotheShorseActivity.class, intent()).setup().get();
        final View up = activity.findViewById(R.id.tv_clotheshorse_up);
        final View down = activity.findViewById(R.id.tv_clotheshorse_down);
        assertFalse(up.isEnabled());
        down.performClick();
        assertTrue(HomeData.await(() -> up.isEnabled() && !down.isEnabled()));
        up.performClick();
        assertTrue(HomeData.await(() -> !up.isEnabled() && down.isEnabled()));
        activity.findViewById(R.id.airer_lighting).performClick();
        assertTrue(HomeData.await(() -> activity.findViewById(R.id.airer_lighting).isSelected()));
    }

    /** With no countdown stored yet, its settings still open, their times to come with the device's report. */
    @Test
    public void settingsOpenBeforeAnyCountdownIsKnown() {
        new ClotheShorseCountdownDao().deleteByColumn("deviceId", CLOTHES_HORSE_ID);
        BaseDeviceSettingActivity settings = Robolectric.buildActivity(BaseDeviceSettingActivity.class, intent()).setup().get();
        shadowOf(getMainLooper()).idle();
        assertTrue(settings.getFragmentManager().findFragmentById(R.id.fragmentContent) instanceof ClotheShorseSetFragment);
    }

    /** A heat drying time set in its settings comes back as its countdown (cmd 102) and shows. */
    @Test
    public void aTimeSetComesBackAsItsCountdown() throws Exception {
        BaseDeviceSettingActivity settings = Robolectric.buildActivity(BaseDeviceSettingActivity.class, intent()).setup().get();
        shadowOf(getMainLooper()).idle();
        ClotheShorseSetFragment fragment = (ClotheShorseSetFragment) settings.getFragmentManager().findFragmentById(R.id.fragmentContent);
        final CustomItemView heatDrying = (CustomItemView) settings.findViewById(R.id.itemHeatDryingTime);
        fragment.timeResult(heatDrying, 3, 0);
        assertTrue(HomeData.await(() -> "03:00".equals(((TextView) heatDrying.findViewById(R.id.rightText)).getText().toString())));
        assertEquals(180, new ClotheShorseCountdownDao().queryCountdown(CLOTHES_HORSE_ID).getHeatDryingTime());
    }
}
