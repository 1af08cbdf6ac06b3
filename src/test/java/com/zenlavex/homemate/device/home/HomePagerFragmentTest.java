package com.zenlavex.homemate.device.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.smarthome.gynoid.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.device.control.TemperatureAndHumidityActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.model.control.DeviceController;
import com.zenlavex.homemate.model.device.group.DeviceGroupController;
import com.zenlavex.homemate.prefs.SessionIdStore;
import com.zenlavex.homemate.user.mixpadmanager.music.MusicManagerActivity;
import com.zenlavex.homemate.user.mixpadmanager.music.MusicNotActiveDialog;
import com.zenlavex.homemate.user.mixpadmanager.music.MusicServiceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import stubs.server.StandInMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A room's page of the home pager, set up as HomeFragment sets up each page. */
@RunWith(RobolectricTestRunner.class)
public class HomePagerFragmentTest {
    private StandInMain server;
    /**
     * Control results in order of arrival. JUnit builds a new instance for each test, so the list
     * starts empty every time.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * Every value the page passes to its device-list listener, in order.
     */
    private final List<Boolean> hasDevices = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        HomeData.signInAndLoad();
        server = HomeData.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** The living room's page with its device cards laid out. */
    private RecyclerView livingRoomCards(Activity activity) throws Exception {
        // The page gets this room as its serialized "room" argument.
        Room room = RoomDao.getInstance().findRoomById("r0000000000000000000000000000001");
        HomeData.keepRoomImages();
        HomePagerFragment fragment = new HomePagerFragment();
        fragment.setControlCallback(new DeviceController(activity) {
            @Override
            public void onControlDeviceResult(String uid, String deviceId, int result) {
                results.add(deviceId + ":" + result);
            }
        }, new HashSet<String>());
        fragment.setDeviceGroupController(new DeviceGroupController(activity));
        fragment.setDeviceListListener(hasDevices::add);
        Bundle arguments = new Bundle();
        arguments.putSerializable("room", room);
        fragment.setArguments(arguments);
        // commitNow runs the add at once, so the fragment's view exists for the lookups below.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        RecyclerView cards = (RecyclerView) fragment.getView().findViewById(R.id.deviceGridView);
        // The grid has no height in the plain activity. Laying it out at 480 by 3200 pixels binds
        // its first cards.
        cards.measure(0, 0);
        cards.layout(0, 0, 480, 3200);
        return cards;
    }

    /**
     * Reads the grid's current children without laying it out again, and returns null when no card
     * has the name.
     */
    private static View card(RecyclerView cards, String deviceName) {
        for (int i = 0; i < cards.getChildCount(); i++) {
            View name = cards.getChildAt(i).findViewById(R.id.nameTextView);
            if (name instanceof TextView && deviceName.contentEquals(((TextView) name).getText())) {
                return cards.getChildAt(i);
            }
        }
        return null;
    }

    /** A sensor's card opens the sensor's own screen (its readings); its settings are the long press's. */
    @Test
    public void sensorCardOpensItsScreen() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final RecyclerView cards = livingRoomCards(activity);
        assertTrue(HomeData.await(() -> {
            // The grid is laid out again on each poll, since cards can arrive after the first
            // layout.
            cards.layout(0, 0, 480, 3200);
            return card(cards, "Temperature sensor") != null;
        }));
        card(cards, "Temperature sensor").performClick();
        assertEquals(TemperatureAndHumidityActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The MixPad's music card, its service never activated: the MixPad may have it for free
     * (MusicServiceManager asks), so the free-activation dialog shows; confirming activates it and
     * opens the music screen.
     */
    @Test
    public void mixPadMusicCardOffersFreeActivationThatOpensTheMusicScreen() throws Exception {
        server.stop();
        server = HomeData.startServer(true);
        SessionIdStore.saveServerSessionId2("session-1");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final RecyclerView cards = livingRoomCards(activity);
        assertTrue(HomeData.await(() -> row(cards, "MixPad music") != null));
        row(cards, "MixPad music").performClick();
        final FragmentManager fragments = activity.getFragmentManager();
        // The music card's dialog is looked up by its fragment tag "MUSIC".
        assertTrue(HomeData.await(() -> fragments.findFragmentByTag("MUSIC") instanceof MusicNotActiveDialog));

        AlertDialog dialog = (AlertDialog) ((MusicNotActiveDialog) fragments.findFragmentByTag("MUSIC")).getDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final Intent[] started = new Intent[1];
        // The lambda keeps the intent it reads, because getNextStartedActivity removes it from the
        // queue.
        assertTrue(HomeData.await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null));
        assertEquals(MusicManagerActivity.class.getName(), started[0].getComponent().getClassName());
        // Defaulting to -1 tells a missing status extra apart from the expected 1.
        assertEquals(1, started[0].getIntExtra(MusicServiceManager.EXTRA_MUSIC_STATUS, -1));
    }

    /**
     * A long press on a card opens the device's settings (RoomDevicePresenter.onLongClick) and is
     * consumed, so no click switches the device when the finger lifts.
     */
    @Test
    public void aLongPressOnACardOpensTheDevicesSettings() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final RecyclerView cards = livingRoomCards(activity);
        assertTrue(HomeData.await(() -> row(cards, "Ceiling light") != null));
        // performLongClick returns true only when a long-click listener consumed the press.
        assertTrue(row(cards, "Ceiling light").performLongClick());
        // Idling 300 ms lets the settings start posted by the long press run.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseDeviceSettingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(HomeData.LIGHT_ID, ((Device) started.getSerializableExtra("device")).getDeviceId());
    }

    @Test
    public void showsTheRoomsCardsAndATapSwitchesTheDevice() throws Exception {
        // Nothing is awaited here. The names are read from the cards that livingRoomCards has
        // already laid out.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView cards = livingRoomCards(activity);
        List<String> names = new ArrayList<>();
        View light = null;
        for (int i = 0; i < cards.getChildCount(); i++) {
            View name = cards.getChildAt(i).findViewById(R.id.nameTextView);
            if (name instanceof TextView) {
                names.add(((TextView) name).getText().toString());
                if ("Ceiling light".contentEquals(((TextView) name).getText())) {
                    light = cards.getChildAt(i);
                }
            }
        }
        // containsAll ignores both the order and any other cards in the room.
        assertTrue(names.toString(), names.containsAll(java.util.Arrays.asList("Ceiling light", "Curtain", "IR blaster", "Temperature sensor")));
        // the page tells its listener that the room has devices
        assertEquals(java.util.Collections.singleton(true), new HashSet<>(hasDevices));
        // the stand-in switches the light and reports it (cmd 42): shown off, then a second tap turns it on
        light.performClick();
        assertTrue(HomeData.await(() -> results.contains(HomeData.LIGHT_ID + ":0")));
        assertTrue(HomeData.await(() -> activity.getString(R.string.device_off).equals(status(cards, "Ceiling light"))));
        // row lays the grid out again, so this taps the card as it was rebound after the status
        // change.
        row(cards, "Ceiling light").performClick();
        assertTrue(HomeData.await(() -> activity.getString(R.string.device_on).equals(status(cards, "Ceiling light"))));
    }

    /** A curtain's card opens its quick-control dialog: open, stop and close, no frequent-mode row (the curtain screen's). */
    @Test
    public void aCurtainsDialogShowsItsButtonsWithoutTheModeRow() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final RecyclerView cards = livingRoomCards(activity);
        // The curtain's card must be bound before it can be tapped.
        assertTrue(HomeData.await(() -> row(cards, "Curtain") != null));
        // a tap soon after the previous test's is dropped as a fast click, so it is tapped until taken
        assertTrue(HomeData.await(() -> row(cards, "Curtain").performClick()
                && activity.getFragmentManager().findFragmentByTag("") != null));
        // The quick-control dialog fragment is shown under the empty tag, so that tag finds it.
        Dialog dialog = ((DialogFragment) activity.getFragmentManager().findFragmentByTag("")).getDialog();
        assertTrue(dialog.findViewById(R.id.tv_control_on).isShown());
        assertFalse(dialog.findViewById(R.id.frequentlyModeOne).isShown());
    }

    /** After the curtain's dialog is closed, a device with no quick-control dialog (the light) opens none. */
    @Test
    public void aDeviceWithoutADialogOpensNoneAfterACurtainsDialogClosed() throws Exception {
        // The curtain's dialog is opened here as in the test above.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final RecyclerView cards = livingRoomCards(activity);
        final FragmentManager fragments = activity.getFragmentManager();
        assertTrue(HomeData.await(() -> row(cards, "Curtain") != null));
        assertTrue(HomeData.await(() -> row(cards, "Curtain").performClick() && fragments.findFragmentByTag("") != null));
        ((DialogFragment) fragments.findFragmentByTag("")).dismiss();
        // Executing the pending transactions removes the dismissed dialog now, so the null check
        // below cannot see it.
        fragments.executePendingTransactions();

        HomePagerFragment page = (HomePagerFragment) fragments.findFragmentById(android.R.id.content);
        // Removing the light from the page must open no dialog, since the light has none.
        page.removeDevice(DeviceDao.getInstance().getDeviceById(HomeData.LIGHT_ID));
        fragments.executePendingTransactions();
        // A fragment under the empty tag here would mean a dialog had been opened for the light.
        assertNull(fragments.findFragmentByTag(""));
    }

    /** The VRV AC's card, the unit off, opens its quick-control dialog showing it off: no status icons. */
    @Test
    public void aVrvAcsDialogShowsItOff() throws Exception {
        // The VRV AC starts off in the seed, so its dialog must show the unit off.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final RecyclerView cards = livingRoomCards(activity);
        assertTrue(HomeData.await(() -> row(cards, "VRV AC") != null));
        assertTrue(HomeData.await(() -> row(cards, "VRV AC").performClick()
                && activity.getFragmentManager().findFragmentByTag("") != null));
        Dialog dialog = ((DialogFragment) activity.getFragmentManager().findFragmentByTag("")).getDialog();
        // The status row must be INVISIBLE exactly; GONE would fail this assertion.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.ll_fast_control_magic_cube_ac_status).getVisibility());
    }

    /**
     * Measures and lays the grid out at 480 by 4000 pixels before each search, so cards bound
     * since the last layout are found. Returns null when no card has the name.
     */
    private static View row(RecyclerView cards, String name) {
        cards.measure(0, 0);
        cards.layout(0, 0, 480, 4000);
        for (int i = 0; i < cards.getChildCount(); i++) {
            View text = cards.getChildAt(i).findViewById(R.id.nameTextView);
            if (text instanceof TextView && name.contentEquals(((TextView) text).getText())) {
                return cards.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Returns null when no card has the name, so a poll keeps waiting instead of failing.
     */
    private static String status(RecyclerView cards, String name) {
        View row = row(cards, name);
        return row == null ? null : ((TextView) row.findViewById(R.id.statusTextView)).getText().toString();
    }
}
