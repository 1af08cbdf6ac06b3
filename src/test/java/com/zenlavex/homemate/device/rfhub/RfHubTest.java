/*
 * Drives the RF hub screens and the RF devices under it, mostly without a server. save() writes a
 * device with the shared UID to DeviceDao and DeviceStatusDao. openFromHome() asserts and opens
 * the screen the home page picks for that device. The Before step replaces CommandCache's command
 * map, so each command put into it is also recorded in SENT. rfCodes() then reads a device's
 * value1 codes out of SENT in put order, and the button tests compare these with expected lists.
 * Tests that must save at the server sign in, start a server themselves and stop it in finally.
 */
package com.zenlavex.homemate.device.rfhub;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.device.magiccube.RemoteControlListActivity;
import com.zenlavex.homemate.device.timing.BaseTimingCreateActivity;
import com.zenlavex.homemate.device.timing.DeviceTimingListActivity;
import com.zenlavex.homemate.model.base.CommandCache;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.ActivityUtil;
import com.smarthome.gynoid.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.server.StandInMain;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * RF hub: its screen opens the matching steps, where a light is added under it with the brand
 * picked for its type, and its list of added devices, each opening its control; the buttons of an
 * RF lamp and clothes horse send the RF code of their tag, as does a timer saved with the action
 * its screen opens with, whose row names it, and one set to Off is named Off; the action picker of an RF device hands back the
 * chosen action and shows each of a curtain's rows on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RfHubTest {

    /**
     * Every device save() writes gets this uid.
     */
    private static final String UID = "a1b2c3d4e5f6";

    /** Commands handed to the socket layer (CommandCache) during this test. */
    private static final List<CommandRequest> SENT = new CopyOnWriteArrayList<>();

    @Before
    public void recordSentCommands() throws Exception {
        // Set first, so the screens and DAOs used in the test see a current family.
        FamilyManager.setCurrentFamilyId("family-1");
        // SENT is static, so it is emptied before each test; otherwise codes from earlier tests
        // would show up in rfCodes.
        SENT.clear();
        // commandMap is a private static field, so it is replaced by reflection and set with a
        // null target. The new map still stores each entry through super.put, so CommandCache
        // keeps working while every put is recorded.
        Field field = CommandCache.class.getDeclaredField("commandMap");
        field.setAccessible(true);
        field.set(null, new ConcurrentHashMap<Long, CommandRequest>() {
            @Override
            public CommandRequest put(Long key, CommandRequest value) {
                SENT.add(value);
                return super.put(key, value);
            }
        });
    }

    /**
     * Writes a fresh device with the given id and type under UID, named "RF " plus the type. For
     * example, save("rfsw-1", 77) is named "RF 77". A status row is also added through
     * insertIfAbsent.
     */
    private static Device save(String deviceId, int type) {
        Device device = new Device();
        device.setDeviceId(deviceId);
        device.setUid(UID);
        device.setDeviceType(type);
        device.setDeviceName("RF " + type);
        DeviceDao.getInstance().saveDevice(device);
        DeviceStatusDao.getInstance().insertIfAbsent(device);
        return device;
    }

    /** The screen the home page opens for the device, started with the intent it builds. */
    private static Activity openFromHome(Device device, Class<? extends Activity> expected) {
        // A plain activity is enough for handleDeviceClick to start the device's screen from.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtil.handleDeviceClick(home, device);
        // The click only records the intent. The assertion checks which screen the home page chose
        // before that screen is built from the same intent.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(expected, intent).setup().get();
        // Runs the work posted to the main thread, so the screen has finished loading before the
        // test touches it.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    @Test
    public void hubAddOpensMatchingWithTheHub() {
        // The home page must open RfHubControlActivity for a device of type 67.
        Activity hub = openFromHome(save("rfhub-1", 67), RfHubControlActivity.class);
        hub.findViewById(R.id.deviceAdd).performClick();
        Intent match = shadowOf(hub).getNextStartedActivity();
        assertEquals(MatchBrandActivity.class.getName(), match.getComponent().getClassName());
        // The matching screen must receive the hub itself as its device extra.
        assertEquals("rfhub-1", ((Device) match.getSerializableExtra("device")).getDeviceId());
        // Only checks that the matching screen starts with that extra and runs its queued work
        // without throwing.
        Robolectric.buildActivity(MatchBrandActivity.class, match).setup();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void backKeyGoesFromTheBrandsToTheKindsAndThenCloses() {
        Intent intent = new Intent().putExtra("device", save("rfhub-4", 67));
        Activity match = Robolectric.buildActivity(MatchBrandActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        // This click moves the pager from page 0 to page 1.
        match.findViewById(R.id.add_socket_tv).performClick();
        ViewPager pages = (ViewPager) match.findViewById(R.id.viewpager);
        assertEquals(1, pages.getCurrentItem());
        // The first back key steps the pager back to page 0 instead of closing the screen; the
        // second, on page 0, finishes it.
        match.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, pages.getCurrentItem());
        match.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(match.isFinishing());
    }

    @Test
    public void aDeviceInTheHubsListOpensItsControl() {
        Device lamp = save("rflist-1", 77);
        // save names it "RF 77"; the rename, saved again, gives the list a unique name to look
        // for.
        lamp.setDeviceName("Listed lamp");
        DeviceDao.getInstance().saveDevice(lamp);
        Activity hub = openFromHome(save("rfhub-2", 67), RfHubControlActivity.class);
        hub.findViewById(R.id.ll_device_added_num).performClick();
        Activity list = Robolectric.buildActivity(RemoteControlListActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        // The list has no id of its own, so it is taken as the second child of the layout's root.
        ListView rows = (ListView) ((ViewGroup) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        // Each row is built straight from the adapter and matched by its name text, so the click
        // does not depend on which rows have views.
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if ("Listed lamp".equals(((TextView) row.findViewById(R.id.tv_device_name)).getText().toString())) {
                rows.performItemClick(row, i, 0);
            }
        }
        Intent control = shadowOf(list).getNextStartedActivity();
        assertEquals(RfControlActivity.class.getName(), control.getComponent().getClassName());
        assertEquals("rflist-1", ((Device) control.getSerializableExtra("device")).getDeviceId());
    }

    @Test
    public void lightIsAddedUnderTheHubWithTheBrandPickedForItsType() throws Exception {
        // This test needs the server to add the light, so it signs in and starts one itself. The
        // finally block stops it even when an assertion fails.
        HomeData.signInAndLoad();
        StandInMain server = HomeData.startServer();
        try {
            Device hub = DeviceDao.getInstance().getDeviceById("d0000000000000000000000000000067");
            Activity match = Robolectric.buildActivity(MatchBrandActivity.class, new Intent().putExtra("device", hub)).setup().get();
            match.findViewById(R.id.add_socket_tv).performClick();
            RecyclerView brands = (RecyclerView) match.findViewById(R.id.brand_list_rv);
            // Measuring and laying out give the RecyclerView a size, so it creates its item views;
            // without this, getChildAt(0) would be null.
            brands.measure(0, 0);
            brands.layout(0, 0, 1000, 1000);
            TextView first = (TextView) brands.getChildAt(0).findViewById(R.id.deviceBrandTextView);
            assertEquals("Light with status", first.getText().toString());
            first.performClick();
            // next sends the add with the picked brand. The save happens asynchronously, hence the
            // await for the second device.
            match.findViewById(R.id.next).performClick();
            assertTrue(HomeData.await(() -> DeviceDao.getInstance().queryDevicesByUidAndType("rfhub0000001", 67).size() == 2));
            Device light = DeviceDao.getInstance().queryDevicesByUidAndType("rfhub0000001", 67).get(1);
            assertEquals(77, light.getDeviceType());
            assertEquals("Light with status", light.getCompany());
        } finally {
            server.stop();
        }
    }

    /** The RF codes ("rf control" value1) sent for the device. */
    private static List<String> rfCodes(String deviceId) throws Exception {
        List<String> codes = new ArrayList<>();
        // Walks SENT in the order commands were put and keeps those for the device. A command
        // whose JSON is null is skipped.
        for (CommandRequest request : SENT) {
            JSONObject json = request.getJsonObject();
            if (json != null && deviceId.equals(json.optString("deviceId"))) {
                // Any other order sent for the device fails the test here instead of being
                // silently left out.
                assertEquals("rf control", json.getString("order"));
                codes.add(json.getString("value1"));
            }
        }
        return codes;
    }

    @Test
    public void buttonsSendTheRfCodeOfTheirTag() throws Exception {
        Activity lamp = openFromHome(save("rfsw-1", 77), RfControlActivity.class);
        lamp.findViewById(R.id.on).performClick();
        lamp.findViewById(R.id.off).performClick();
        // On then off send codes 0 then 1, in click order, compared as the list's toString.
        assertEquals("[0, 1]", rfCodes("rfsw-1").toString());

        Activity airer = openFromHome(save("rfairer-1", 52), RfControlActivity.class);
        airer.findViewById(R.id.airer_up).performClick();
        airer.findViewById(R.id.airer_down).performClick();
        // The first argument is only the failure message; the two codes follow the two clicks in
        // order.
        assertEquals("as the home page's quick control sends them", "[381005, 381007]", rfCodes("rfairer-1").toString());
    }

    @Test
    public void lampControlRecreatedAfterRotationStillSendsTheOnCode() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtil.handleDeviceClick(home, save("rfsw-2", 77));
        ActivityController<RfControlActivity> lamp = Robolectric.buildActivity(RfControlActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        // recreate destroys and rebuilds the activity as a rotation does. The rebuilt screen must
        // still send this device's On code.
        lamp.recreate();
        shadowOf(getMainLooper()).idle();
        lamp.get().findViewById(R.id.on).performClick();
        // Only the click after recreate sends anything, so exactly one code is expected.
        assertEquals("[0]", rfCodes("rfsw-2").toString());
    }

    @Test
    public void timerSavedAsItOpensIsAddedWithTheOnCodeShown() throws Exception {
        HomeData.signInAndLoad();
        StandInMain server = HomeData.startServer();
        try {
            Intent intent = new Intent().putExtra("device", save("rftimer-1", 77));
            Activity timer = Robolectric.buildActivity(BaseTimingCreateActivity.class, intent).setup().get();
            // Saving without changing anything keeps the action the screen opened with.
            timer.findViewById(R.id.right_tv).performClick();
            assertTrue(HomeData.await(() -> timer.isFinishing()));
            String added = "";
            // Scans the family's timing rows kept by the server. If no row is for this device,
            // added stays "" and the check below fails.
            for (JSONObject row : server.getData().rows("timing", HomeData.FAMILY_ID, 0)) {
                if ("rftimer-1".equals(row.optString("deviceId"))) {
                    added = row.optString("order") + " " + row.optInt("value1");
                }
            }
            // The row's order and value1 joined by a space: the rf control order with code 0.
            assertEquals("rf control 0", added);
            ListView rows = (ListView) Robolectric.buildActivity(DeviceTimingListActivity.class, intent).setup().get()
                    .findViewById(R.id.lvTiming);
            // Laid out at 480x800 so the ListView creates a view for its first row, which
            // getChildAt(0) needs.
            rows.measure(0, 0);
            rows.layout(0, 0, 480, 800);
            assertEquals("Action: On", ((TextView) rows.getChildAt(0).findViewById(R.id.av_bindaction)).getText().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void timerSetToOffIsAddedNamedOff() throws Exception {
        HomeData.signInAndLoad();
        StandInMain server = HomeData.startServer();
        try {
            Intent intent = new Intent().putExtra("device", save("rftimer-2", 77));
            Activity timer = Robolectric.buildActivity(BaseTimingCreateActivity.class, intent).setup().get();
            ArrayList<View> off = new ArrayList<>();
            // Off is found by its text anywhere in the window, and the first match is tapped.
            timer.getWindow().getDecorView().findViewsWithText(off, "Off", View.FIND_VIEWS_WITH_TEXT);
            off.get(0).performClick();
            timer.findViewById(R.id.right_tv).performClick();
            assertTrue(HomeData.await(() -> timer.isFinishing()));
            ListView rows = (ListView) Robolectric.buildActivity(DeviceTimingListActivity.class, intent).setup().get()
                    .findViewById(R.id.lvTiming);
            rows.measure(0, 0);
            rows.layout(0, 0, 480, 800);
            assertEquals("Action: Off", ((TextView) rows.getChildAt(0).findViewById(R.id.av_bindaction)).getText().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void actionPickerReturnsTheChosenAction() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtil.startSelectAction(caller, 5, 0, save("rfclothes-1", 52), null);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(SelectActionActivity.class.getName(), intent.getComponent().getClassName());
        SelectActionActivity picker = Robolectric.buildActivity(SelectActionActivity.class, intent).setup().get();
        LinearLayout rows = (LinearLayout) picker.findViewById(R.id.actionGroup);
        // Rows are taken by position in actionGroup. Tapping one must finish the picker with
        // RESULT_OK and the chosen Action in the action extra.
        TextView close = (TextView) rows.getChildAt(2);
        close.performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Action chosen = (Action) shadowOf(picker).getResultIntent().getSerializableExtra("action");
        assertEquals("off", chosen.getCommand());
        assertEquals(1, chosen.getValue1());
    }

    @Test
    public void curtainPickerShowsEachRowOnTheScreen() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtil.startSelectAction(caller, 5, 0, save("curtain-1", 34), null);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        SelectActionActivity picker = Robolectric.buildActivity(SelectActionActivity.class, intent).setup().get();
        LinearLayout rows = (LinearLayout) picker.findViewById(R.id.actionGroup);
        // getGlobalVisibleRect returns false when no part of the view is visible on screen, so
        // this fails for a row pushed off the screen or hidden.
        assertTrue("Off is on the screen", rows.getChildAt(2).getGlobalVisibleRect(new Rect()));
        // The fifth row, by position, is the one whose tap must hand back the stop command.
        TextView pause = (TextView) rows.getChildAt(4);
        assertTrue("Pause is on the screen", pause.getGlobalVisibleRect(new Rect()));
        pause.performClick();
        Action chosen = (Action) shadowOf(picker).getResultIntent().getSerializableExtra("action");
        assertEquals("stop", chosen.getCommand());
    }
}
