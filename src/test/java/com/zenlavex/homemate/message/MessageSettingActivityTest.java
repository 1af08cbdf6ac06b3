package com.zenlavex.homemate.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.smarthome.gynoid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The message settings open the timer message settings.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageSettingActivityTest {

    @Test
    public void timerMessageSettingsOpenFromTheSettings() {
        MessageSettingActivity settings = Robolectric.buildActivity(MessageSettingActivity.class).setup().get();
        settings.findViewById(R.id.timingMessageSettingItem).performClick();
        assertEquals(TimingMessageSettingActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
