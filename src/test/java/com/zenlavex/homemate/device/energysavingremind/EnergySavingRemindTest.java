package com.zenlavex.homemate.device.energysavingremind;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.smarthome.gynoid.R;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The energy-saving reminder's settings, as the message settings open them: the reminder (on
 * until a record says otherwise) is saved when the page is left, and a tap on its switch turns it
 * over until a failed save turns it back.
 */
@RunWith(RobolectricTestRunner.class)
public class EnergySavingRemindTest {

    @Before
    public void signIn() throws Exception {
        HomeData.signInAndLoad();
    }

    private static EnergySavingRemindSettingActivity open() {
        return Robolectric.buildActivity(EnergySavingRemindSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EnergySavingRemindSettingActivity.class)).setup().get();
    }

    /** Leaving the page with the reminder on sends its times to the server; the page closes on the answer. */
    @Test
    public void leavingSavesThroughServer() throws Exception {
        StandInMain server = HomeData.startServer();
        try {
            EnergySavingRemindSettingActivity activity = open();
            activity.onBackPressed();
            assertFalse(activity.isFinishing());
            assertTrue(HomeData.await(activity::isFinishing));
        } finally {
            server.stop();
        }
    }

    /** With no network the save fails at once: the switch, turned off by the tap, is turned on again with the error shown. */
    @Test
    public void failedSaveTurnsSwitchBack() throws Exception {
        java.lang.reflect.Field field = EventBus.class.getDeclaredField("mainThreadPoster");
        field.setAccessible(true);
        android.os.Handler poster = (android.os.Handler) field.get(EventBus.getDefault());
        poster.sendMessage(poster.obtainMessage());
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        EnergySavingRemindSettingActivity activity = open();
        ListView list = (ListView) activity.findViewById(R.id.devicesEnergySetListView);
        SwitchButton reminder = (SwitchButton) list.getAdapter().getView(0, null, list).findViewById(R.id.switchButton);
        assertTrue(reminder.isOn());
        reminder.performClick();
        assertTrue(HomeData.await(() -> ShadowToast.getLatestToast() != null));
        assertTrue(reminder.isOn());
        assertNotNull(ShadowToast.getLatestToast());
    }

    /** The reminder's switch is labelled; turned off through the server (cmd 97), the reminder period with its start and end times is hidden, and shows again when turned on. */
    @Test
    public void switchedOffReminderHidesItsPeriod() throws Exception {
        StandInMain server = HomeData.startServer();
        try {
            EnergySavingRemindSettingActivity activity = open();
            android.view.ViewGroup header = (android.view.ViewGroup) activity.findViewById(R.id.switchButton).getParent();
            assertEquals(activity.getString(R.string.message_setting_energy_remind), ((TextView) header.getChildAt(0)).getText().toString());
            android.view.View start = activity.findViewById(R.id.timeStartLinearLayout);
            assertTrue(start.isShown());
            activity.findViewById(R.id.switchButton).performClick();
            assertTrue(HomeData.await(() -> !start.isShown()));
            assertFalse(activity.findViewById(R.id.timeEndTextView).isShown());
            activity.findViewById(R.id.switchButton).performClick();
            assertTrue(HomeData.await(start::isShown));
        } finally {
            server.stop();
        }
    }

    /**
     * The reminder screen, as the home's reminder text opens it: how many devices are left on, one
     * row each, and its title bar's item opens the reminder's settings.
     */
    @Test
    public void reminderListsTheDevicesLeftOnAndOpensItsSettings() {
        EnergySavingRemindActivity activity = Robolectric.buildActivity(EnergySavingRemindActivity.class).setup().get();
        ListView devices = (ListView) activity.findViewById(R.id.lv_energy_devices);
        assertEquals(String.format(activity.getString(R.string.energy_remind_tips4), devices.getAdapter().getCount()),
                ((TextView) activity.findViewById(R.id.tv_energy_remind_count)).getText().toString());
        activity.findViewById(R.id.right_iv).performClick();
        assertEquals(EnergySavingRemindSettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
