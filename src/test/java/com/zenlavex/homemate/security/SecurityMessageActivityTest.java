package com.zenlavex.homemate.security;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.smarthome.gynoid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
