package com.smarthome.gynoid;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The build's resource step: aapt keeps the ids that the code names as numbers, and Robolectric reads them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuildResourcesTest {
    @Test
    public void appNameKeepsItsNumberAndResolves() {
        assertEquals(2131755803, R.string.app_name);
        assertFalse(RuntimeEnvironment.getApplication().getString(2131755803).isEmpty());
    }
}
