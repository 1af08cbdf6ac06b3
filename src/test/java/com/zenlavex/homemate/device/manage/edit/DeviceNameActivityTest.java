/*
 * Drives the device-name screen the way a user reaches it. rename() opens the socket's settings,
 * taps the name row and builds the started name screen from the captured intent. It then types a
 * name and taps save. setUp signs in and starts a server before each test, and tearDown stops it,
 * so each test works against its own server. The tests check three outcomes: the stored name with
 * RESULT_OK, a toast refusing a blank name, and a cancelled finish for a name the screen treats as
 * unchanged.
 */
package com.zenlavex.homemate.device.manage.edit;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.user.LoginActivityTest;
import com.smarthome.gynoid.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Renaming a device from its settings, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DeviceNameActivityTest {
    private StandInMain server;

    @Before
    public void setUp() throws Exception {
        // Runs before the server starts, so the loaded data is in place when rename() looks the
        // socket up in DeviceDao.
        HomeData.signInAndLoad();
        server = HomeData.startServer();
    }

    /** The name screen as the device's settings open it, with the name typed and saved. */
    private DeviceNameActivity rename(String name) {
        BaseDeviceSettingActivity settings = Robolectric.buildActivity(BaseDeviceSettingActivity.class, new Intent()
                .putExtra("device", DeviceDao.getInstance().getDeviceById(HomeData.SOCKET_ID))).setup().get();
        settings.findViewById(R.id.deviceNameLayout).performClick();
        // The name row's click only records the intent. That intent is taken from the settings'
        // shadow and built into a real name screen, so the screen gets the extras the settings put
        // on it.
        DeviceNameActivity activity = Robolectric.buildActivity(DeviceNameActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        ((EditText) activity.findViewById(R.id.deviceNameEditText)).setText(name);
        // Save is tapped here, so callers see the state right after the click. Any server round
        // trip may still be pending.
        activity.findViewById(R.id.saveButton).performClick();
        return activity;
    }

    @After
    public void tearDown() throws Exception {
        // Stops the server setUp started, so the next test can start its own.
        server.stop();
    }

    @Test
    public void renameSendsTheNewNameAndHandsItBack() throws Exception {
        final DeviceNameActivity activity = rename("Desk socket");
        // The save reaches the server asynchronously. await polls until the screen finishes, and
        // only then are the stored name and the result code checked.
        assertTrue(HomeData.await(() -> activity.isFinishing()));
        assertEquals("Desk socket", server.getData().find("device", HomeData.SOCKET_ID).getString("deviceName"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void emptyNameIsRefusedWithAWord() {
        // A single space is refused as empty, so the name is judged after trimming, and the screen
        // stays open.
        DeviceNameActivity activity = rename(" ");
        assertFalse(activity.isFinishing());
        assertEquals("Name cannot be empty", LoginActivityTest.toastText());
    }

    @Test
    public void unchangedNameSendsNothing() {
        // The test expects this name, trailing space included, to count as the socket's current
        // one. Nothing is sent, and the screen finishes with RESULT_CANCELED rather than
        // RESULT_OK.
        DeviceNameActivity activity = rename("Bedside socket ");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
