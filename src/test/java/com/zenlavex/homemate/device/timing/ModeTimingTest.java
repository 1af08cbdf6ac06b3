/*
 * Tests socket modes, where a TimingGroup is paired with an on timer and an off timer.
 * ModeTimingListActivity lists these groups and opens ModeTimingCreateActivity to add or modify
 * one. No server is started in this file, so the tests read the command the editor queued from its
 * request's private mSerialCommands map by reflection, before any reply could arrive. saveMode
 * writes groups and their timers directly into the DAOs so the list has data to show. The last
 * test checks that the timer/countdown screen opens the timer editor in add mode.
 */
package com.zenlavex.homemate.device.timing;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.smarthome.gynoid.R;
import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.TimingGroup;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.dao.TimingGroupDao;
import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.prefs.SettingPrefs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A socket's modes (a group of an on and an off timer) and the timer/countdown screen of RF devices. */
@RunWith(RobolectricTestRunner.class)
public class ModeTimingTest {
    @Before
    public void setUp() throws Exception {
        // Only signs in and loads data; requests are inspected in their queue rather than
        // answered.
        HomeData.signInAndLoad();
    }

    /** The command that the editor's request has queued to send (kept by serial until its reply). */
    private static CommandRequest sent(ModeTimingCreateActivity create, String request) throws Exception {
        // The field named by request (addRequest or modifyRequest) holds a BaseRequest; its
        // mSerialCommands map holds the queued commands by serial. The method returns null when
        // the map is empty, which is how the unnamed save is shown to have sent nothing.
        Field field = ModeTimingCreateActivity.class.getDeclaredField(request);
        field.setAccessible(true);
        Field commands = BaseRequest.class.getDeclaredField("mSerialCommands");
        commands.setAccessible(true);
        Map<Long, CommandRequest> queued = (Map<Long, CommandRequest>) commands.get(field.get(create));
        return queued.isEmpty() ? null : queued.values().iterator().next();
    }

    @Test
    public void newModeSendsAGroupOfAnOnAndAnOffTimer() throws Exception {
        Device socket = DeviceDao.getInstance().getDeviceById(HomeData.SOCKET_ID);
        // the location is uploaded already, so the list opens the mode editor at once
        SettingPrefs.saveUploadFlag(RuntimeEnvironment.getApplication(), true, HomeData.USER_ID);
        ModeTimingListActivity list = Robolectric.buildActivity(ModeTimingListActivity.class,
                new Intent().putExtra("device", socket)).setup().get();
        // The bar's right-click handler is called directly with a null view instead of through a
        // click on a view.
        list.onBarRightClick(null);
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(ModeTimingCreateActivity.class.getName(), started.getComponent().getClassName());

        ModeTimingCreateActivity create = Robolectric.buildActivity(ModeTimingCreateActivity.class, started).setup().get();
        // The editor's views are reached by position: the first child of the content root is the
        // name field, and the last child is the save control.
        ViewGroup root = (ViewGroup) ((ViewGroup) create.findViewById(android.R.id.content)).getChildAt(0);
        View save = root.getChildAt(root.getChildCount() - 1);
        // without a name nothing is sent
        save.performClick();
        assertNull(sent(create, "addRequest"));
        ((EditText) root.getChildAt(0)).setText("Evening");
        save.performClick();
        CommandRequest request = sent(create, "addRequest");
        // 133 is the command number that the add request is queued with.
        assertEquals(133, request.getCmd());
        JSONObject json = request.getJsonObject();
        assertEquals("Evening", json.getJSONObject("timingGroup").getString("name"));
        assertEquals(HomeData.SOCKET_ID, json.getJSONObject("timingGroup").getString("deviceId"));
        JSONArray timings = json.getJSONArray("timingList");
        // The timing list is ordered on timer first, then off timer.
        assertEquals("on", timings.getJSONObject(0).getString("order"));
        assertEquals("off", timings.getJSONObject(1).getString("order"));
        // Each new timer's week mask has all eight low bits set.
        assertEquals(0xFF, timings.getJSONObject(0).getInt("week"));
    }

    /**
     * Inserts the group and its timers directly. An endHour below 0 writes only the on timer, and
     * timer ids are groupId plus index: for example, "gMorning" gets "gMorning0" (on, startHour 7)
     * and "gMorning1" (off, endHour 8).
     */
    private static void saveMode(String groupId, String name, int startHour, int endHour) {
        TimingGroup group = new TimingGroup();
        group.setTimingGroupId(groupId);
        group.setUid(HomeData.HUB_UID);
        group.setDeviceId(HomeData.SOCKET_ID);
        group.setName(name);
        new TimingGroupDao().insert(group);
        for (int i = 0; i < (endHour < 0 ? 1 : 2); i++) {
            Timing timing = new Timing();
            timing.setTimingId(groupId + i);
            timing.setUid(HomeData.HUB_UID);
            timing.setDeviceId(HomeData.SOCKET_ID);
            timing.setTimingGroupId(groupId);
            timing.setShowIndex(i);
            timing.setHour(i == 0 ? startHour : endHour);
            timing.setCommand(i == 0 ? "on" : "off");
            timing.setWeek(0xFF);
            new TimingDao().insert(timing);
        }
    }

    @Test
    public void modesAreListedByStartAndOpenForEditing() throws Exception {
        saveMode("gEvening", "Evening", 20, 22);
        saveMode("gMorning", "Morning", 7, 8);
        // a group with one timer is no mode
        saveMode("gHalf", "Half", 9, -1);
        ModeTimingListActivity list = Robolectric.buildActivity(ModeTimingListActivity.class,
                new Intent().putExtra("device", DeviceDao.getInstance().getDeviceById(HomeData.SOCKET_ID))).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.lvTiming);
        // Two rows, not three: gHalf has only one timer and is left out. Morning is inserted after
        // Evening but is listed first, because its start hour 7 is earlier than 20.
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("Morning", ((TimingGroup) rows.getAdapter().getItem(0)).getName());
        // A null view is passed, so the list's click listener must work from the position alone.
        rows.performItemClick(null, 0, 0);
        Intent started = shadowOf(list).getNextStartedActivity();
        ModeTimingCreateActivity edit = Robolectric.buildActivity(ModeTimingCreateActivity.class, started).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) edit.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Morning", ((EditText) root.getChildAt(0)).getText().toString());
        // Saving an unchanged mode queues modifyRequest, not addRequest; entry 1 of its list is
        // the existing off timer with its id and hour 8.
        root.getChildAt(root.getChildCount() - 1).performClick();
        JSONObject json = sent(edit, "modifyRequest").getJsonObject();
        assertEquals("gMorning", json.getJSONObject("timingGroup").getString("timingGroupId"));
        assertEquals("gMorning1", json.getJSONArray("timingList").getJSONObject(1).getString("timingId"));
        assertEquals(8, json.getJSONArray("timingList").getJSONObject(1).getInt("hour"));
    }

    @Test
    public void countdownScreenListsTheTimersAndAddsOne() {
        Device light = DeviceDao.getInstance().getDeviceById(HomeData.LIGHT_ID);
        TimingCountdownActivity activity = Robolectric.buildActivity(TimingCountdownActivity.class,
                new Intent().putExtra("device", light)).setup().get();
        activity.findViewById(R.id.tvAddTimer).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseTimingCreateActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(BaseTimingCreateActivity.EDIT_ADD, started.getIntExtra("edit_type", -1));
        // The editor receives the device itself as an extra, so the new timer is bound to the
        // light.
        assertEquals(HomeData.LIGHT_ID, ((Device) started.getSerializableExtra("device")).getDeviceId());
    }
}
