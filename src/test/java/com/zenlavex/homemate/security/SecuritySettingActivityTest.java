package com.zenlavex.homemate.security;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.smarthome.gynoid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The security settings screen opens the arming timer list and the device arm voice setting
 * (push type 18, the type the screen reads back).
 */
@RunWith(RobolectricTestRunner.class)
public class SecuritySettingActivityTest {

    @Test
    public void timerListAndVoiceSettingOpenFromTheSettings() {
        SecuritySettingActivity settings = Robolectric.buildActivity(SecuritySettingActivity.class).setup().get();
        settings.findViewById(R.id.time_layout).performClick();
        assertEquals(SecurityTimeListActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        settings.findViewById(R.id.rl_device_arm).performClick();
        Intent voice = shadowOf(settings).getNextStartedActivity();
        assertEquals(ArmVoiceSettingActivity.class.getName(), voice.getComponent().getClassName());
        assertEquals(18, voice.getIntExtra("messageType", -1));
    }
}
