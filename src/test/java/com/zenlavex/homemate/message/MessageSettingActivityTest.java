package com.zenlavex.homemate.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.smarthome.gynoid.R;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.view.custom.CustomItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The message settings name their rows, open the timer message settings, and show the
 * drink-water switch only with its row.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageSettingActivityTest {

    @Test
    public void timerMessageSettingsOpenFromTheSettings() {
        MessageSettingActivity settings = Robolectric.buildActivity(MessageSettingActivity.class).setup().get();
        assertFalse(((CustomItemView) settings.findViewById(R.id.timingMessageSettingItem)).getLeftText().isEmpty());
        settings.findViewById(R.id.timingMessageSettingItem).performClick();
        assertEquals(TimingMessageSettingActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    /** A home without a water purifier (type 101; the seed's one removed): its row, and the switch whose state it loads, are hidden. */
    @Test
    public void drinkWaterSwitchIsHiddenWithItsRowWithoutAPurifier() throws Exception {
        HomeData.signInAndLoad();
        DeviceDao.getInstance().deleteDevice("d0000000000000000000000000000020");
        MessageSettingActivity settings = Robolectric.buildActivity(MessageSettingActivity.class).setup().get();
        assertFalse(settings.findViewById(R.id.onOffButton).isShown());
    }
}
