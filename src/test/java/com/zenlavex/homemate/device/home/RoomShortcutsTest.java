/*
 * Robolectric tests of a room's shortcuts: the fast-close page, which lists the room's devices
 * that are on and sends "off" to one, and the common-scene picker, which saves the scenes ticked
 * for a room. Each test starts from the HomeData seed loaded in setUp. setUp also swaps
 * CommandCache's static command map for one that copies each request stored through put into SENT,
 * so a test can look for a sent command without a socket. ListViews and RecyclerViews are measured
 * and laid out by hand at fixed sizes, because rows only exist after layout and the tests reach
 * rows by position, tag or screen point.
 */
package com.zenlavex.homemate.device.home;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.kookong.app.data.IrData;
import com.smarthome.gynoid.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceUseStatisticsDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.device.home.fastclose.FastCloseDeviceActivity;
import com.zenlavex.homemate.device.trigger.TriggerManager;
import com.zenlavex.homemate.device.trigger.TriggerStatistics;
import com.zenlavex.homemate.model.base.CommandCache;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.AllOneStore;
import com.zenlavex.homemate.bo.CommandRequest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a room page offers besides its devices: closing all that is on, and its common scenes. */
@RunWith(RobolectricTestRunner.class)
public class RoomShortcutsTest {
    /**
     * Id of the seeded room the tests use as the living room; the fast-close intents pass it as
     * the room id and the scene tests read its Room from RoomDao.
     */
    private static final String LIVING_ROOM = "r0000000000000000000000000000001";
    /**
     * The only scene expected in the living room's saved list after the picker's first row is
     * ticked and saved.
     */
    private static final String SCENE_NO = "sc000000000000000000000000000001";
    /** Commands the app hands to its socket layer (CommandCache) during the test. */
    private static final List<CommandRequest> SENT = new CopyOnWriteArrayList<>();

    /**
     * Runs before every test, so each starts from the freshly loaded seed and an empty SENT.
     */
    @Before
    public void setUp() throws Exception {
        HomeData.signInAndLoad();
        // SENT is static and outlives a test, so a command left from an earlier test could
        // otherwise satisfy a later test's wait.
        SENT.clear();
        // commandMap is a private static field, so reflection replaces it; field.set with a null
        // target only works because the field is static.
        Field field = CommandCache.class.getDeclaredField("commandMap");
        field.setAccessible(true);
        // Only requests stored through put are copied into SENT; other map methods on this
        // subclass behave as in ConcurrentHashMap.
        field.set(null, new ConcurrentHashMap<Long, CommandRequest>() {
            @Override
            public CommandRequest put(Long key, CommandRequest value) {
                SENT.add(value);
                // Still stores the request, so code that later looks pending commands up by key
                // finds them as before.
                return super.put(key, value);
            }
        });
    }

    /**
     * Lays a list out at 480 by 800 pixels, because a ListView creates its row views only in
     * layout and getChildAt would return null without it; rows that would start below 800 pixels
     * are not created.
     */
    private static ListView laidOut(Activity activity, int id) {
        ListView list = (ListView) activity.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void fastCloseListsTheLitLightAndItsSwitchSendsOff() throws Exception {
        // the home page's header, as HomeFragment fills it after the light was tapped on the home
        // page ("Frequently used" has a row), and its room cells; a tap on the living room
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Records one use of the seeded light from the home page, so the recent statistics queried
        // next hold a row and the header shows its frequently used devices.
        TriggerStatistics.recordUseStatistics(TriggerManager.HOME_PAGE_TRIGGER, DeviceDao.getInstance().getDeviceById(HomeData.LIGHT_ID));
        HomeDeviceAdapter adapter = new HomeDeviceAdapter(home);
        adapter.setData(DeviceUseStatisticsDao.getInstance().queryRecentStatistics(HomeData.FAMILY_ID),
                RoomProfileHelper.loadRoomProfiles(HomeData.FAMILY_ID));
        RecyclerView rooms = new RecyclerView(home);
        rooms.setLayoutManager(new LinearLayoutManager(home));
        rooms.setAdapter(adapter);
        home.setContentView(rooms);
        // 1600 pixels of height make room for the header and the room cells below it, since a
        // RecyclerView with a LinearLayoutManager binds only rows that fit in its height.
        rooms.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rooms.layout(0, 0, 480, 1600);
        // the room row is laid out below the header, within the list's height
        View room = findRoom(rooms, LIVING_ROOM);
        assertNotNull(room);
        room.performClick();
        // Robolectric records the intent of the activity the room's click started instead of
        // starting it.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(FastCloseDeviceActivity.class.getName(), intent.getComponent().getClassName());
        // Built from that intent, so the fast-close page gets the room extras the home page put in
        // it.
        FastCloseDeviceActivity activity = Robolectric.buildActivity(FastCloseDeviceActivity.class, intent).setup().get();
        ListView list = laidOut(activity, R.id.activity_fast_close_device_listview);
        // a header (lights) and the seeded light, which is on; the closed curtain is not listed
        assertEquals(2, list.getAdapter().getCount());
        // Child 0 is the lights' header, so child 1 is the light's row; its button is what sends
        // the close command.
        list.getChildAt(1).findViewById(R.id.activity_fast_close_device_item_btn).performClick();
        // Polls SENT until a request for the light with order "off" arrives; on failure the
        // message lists every request that was sent.
        assertTrue(SENT.toString(), HomeData.await(() -> {
            for (CommandRequest request : SENT) {
                JSONObject json = request.getJsonObject();
                // optString returns an empty string for a missing key, so requests without these
                // fields just fail the match; the null check skips requests that carry no JSON
                // object.
                if (json != null && HomeData.LIGHT_ID.equals(json.optString("deviceId")) && "off".equals(json.optString("order"))) {
                    return true;
                }
            }
            return false;
        }));
    }

    /** An AC remote whose remote id this phone never cached (a fresh install) keeps its stored state when the rooms load. */
    @Test
    public void roomsLoadedAfterAFreshInstallKeepAnAcRemotesState() {
        // Reuses seeded device d…18 under a new id with device type 5 and IR device id 30011, as
        // the AC remote whose remote id this phone never cached.
        Device ac = DeviceDao.getInstance().getDeviceById("d0000000000000000000000000000018");
        ac.setDeviceId("d0000000000000000000000000000099");
        ac.setDeviceType(5);
        ac.setIrDeviceId("30011");
        DeviceDao.getInstance().saveDevice(ac);
        // IR codes with rid 30011, the same id as the device's IR device id, stored for the new
        // device id as they would be after a download.
        IrData codes = new IrData();
        codes.rid = 30011;
        codes.type = 2;
        AllOneStore.saveIrData(codes, ac.getDeviceId());
        // The stored AC state that loading the rooms must leave as it is.
        AllOneStore.setAcState(ac.getDeviceId(), "{\"powerState\":0}");
        RoomProfileHelper.loadRoomProfiles(HomeData.FAMILY_ID);
        // After loadRoomProfiles the state must still be the exact JSON string stored above.
        assertEquals("{\"powerState\":0}", AllOneStore.getAcState(ac.getDeviceId()));
    }

    /** A device row's divider parts it from the row above, so it stands over the device's name. */
    @Test
    public void fastCloseRowsDividerStandsAboveTheDevice() {
        // Opens the fast-close page directly with the title and room id extras, without going
        // through the home page.
        Intent intent = new Intent().putExtra(FastCloseDeviceActivity.TITLE_KEY, "Living room")
                .putExtra(FastCloseDeviceActivity.ROOM_ID_KEY, LIVING_ROOM);
        ListView list = laidOut(Robolectric.buildActivity(FastCloseDeviceActivity.class, intent).setup().get(),
                R.id.activity_fast_close_device_listview);
        // Child 1 is the first device row under the header at child 0.
        View row = list.getChildAt(1);
        // The divider's bottom edge must be at or above the name's top edge, so the line sits
        // between the row above and this device's name.
        assertTrue(row.findViewById(R.id.activity_fast_close_device_item_line).getBottom()
                <= row.findViewById(R.id.activity_fast_close_device_item_text).getTop());
    }

    /** The lights' group is headed Light: it holds the room's lights of every kind, never an RF lamp. */
    @Test
    public void fastCloseLightsAreHeadedLight() {
        Intent intent = new Intent().putExtra(FastCloseDeviceActivity.TITLE_KEY, "Living room")
                .putExtra(FastCloseDeviceActivity.ROOM_ID_KEY, LIVING_ROOM);
        ListView list = laidOut(Robolectric.buildActivity(FastCloseDeviceActivity.class, intent).setup().get(),
                R.id.activity_fast_close_device_listview);
        // Child 0 of the laid-out list is the lights' group header.
        assertEquals("Light", ((TextView) list.getChildAt(0).findViewById(R.id.activity_fast_close_device_item_header_text)).getText().toString());
    }

    /**
     * Depth-first search for the view tagged with the RoomProfile of the given room; it returns
     * the first match in child order, or null when no view carries that tag.
     */
    private static View findRoom(View view, String roomId) {
        if (view.getTag() instanceof RoomProfile && roomId.equals(((RoomProfile) view.getTag()).getRoomId())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findRoom(((ViewGroup) view).getChildAt(i), roomId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void fastCloseWithoutARoomCloses() {
        // Started with no extras, the page must finish itself during setup.
        assertTrue(Robolectric.buildActivity(FastCloseDeviceActivity.class).setup().get().isFinishing());
    }

    @Test
    public void pickedCommonSceneIsSavedForTheRoom() {
        Room room = RoomDao.getInstance().findRoomById(LIVING_ROOM);
        // as the home page's room menu opens it
        List<Scene> common = new RoomScenePresenter(Robolectric.buildActivity(Activity.class).get()).getRoomScenes(LIVING_ROOM);
        EditCommonSceneActivity activity = Robolectric.buildActivity(EditCommonSceneActivity.class, new Intent()
                .putExtra("room_common_scene_list", (Serializable) common).putExtra("room", room)).setup().get();
        ListView list = laidOut(activity, R.id.lv_common_scene);
        // Clicks the first row, which must tick its scene.
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The title bar's right button saves the picks; the test passes null for the clicked view.
        activity.onBarRightClick(null);
        List<String> saved = new ArrayList<>();
        for (Scene scene : new SceneDao().queryScenesByRoom(HomeData.USER_ID, LIVING_ROOM)) {
            saved.add(scene.getSceneNo());
        }
        // Comparing the list's string form checks both that exactly one scene was saved and that
        // it is SCENE_NO.
        assertEquals("[" + SCENE_NO + "]", saved.toString());
    }

    /** A finger on a scene's row (its box included) picks it, as the row's click ticks the box itself. */
    @Test
    public void aTouchedSceneRowIsPickedAndSaved() {
        Room room = RoomDao.getInstance().findRoomById(LIVING_ROOM);
        // An empty common-scene list, so no row starts ticked.
        EditCommonSceneActivity activity = Robolectric.buildActivity(EditCommonSceneActivity.class, new Intent()
                .putExtra("room_common_scene_list", new ArrayList<Scene>()).putExtra("room", room)).setup().get();
        ListView list = laidOut(activity, R.id.lv_common_scene);
        View box = list.getChildAt(0).findViewById(R.id.cb_select_scene);
        int[] at = new int[2];
        // Window coordinates of the first row's check box; touch events sent to the root view are
        // in the same coordinates.
        box.getLocationInWindow(at);
        // The box's center, e.g. a 48 by 48 box at (400, 100) gives (424, 124).
        float x = at[0] + box.getWidth() / 2f, y = at[1] + box.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Sent to the root view, the down and up go through normal touch dispatch to whatever view
        // takes them, not through a direct click on the box.
        list.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up 50 ms after down at the same point, so the pair reads as a tap.
        list.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the work the tap posted to the main looper, such as the click AbsListView posts
        // after the up event.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(((CheckBox) box).isChecked());
        activity.onBarRightClick(null);
        // The one ticked scene is all the room holds after saving.
        assertEquals(1, new SceneDao().queryScenesByRoom(HomeData.USER_ID, LIVING_ROOM).size());
    }

    /** Holiday home has no scenes: its room's scene picker says so, with no stray box beside. */
    @Test
    public void scenePickerOfAHomeWithoutScenesSaysSo() {
        // Switches to the second seeded family, whose room r…3 is used here and which has no
        // scenes.
        FamilyManager.setCurrentFamilyId("f0000000000000000000000000000002");
        Room lounge = RoomDao.getInstance().findRoomById("r0000000000000000000000000000003");
        EditCommonSceneActivity activity = Robolectric.buildActivity(EditCommonSceneActivity.class, new Intent()
                .putExtra("room_common_scene_list", new ArrayList<Scene>()).putExtra("room", lounge)).setup().get();
        ViewGroup empty = (ViewGroup) activity.findViewById(R.id.ll_empty_scene);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No scenes yet", ((TextView) empty.getChildAt(0)).getText().toString());
        // No check box may exist anywhere in the activity when there are no scenes.
        assertNull(activity.findViewById(R.id.cb_select_scene));
    }

    /** The home header: "Frequently used" heads its devices, and its line parts them from the rooms below. */
    @Test
    public void frequentlyUsedTitleHeadsItsDevices() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Same header setup as the fast-close test: one home-page use of the light makes the
        // frequently used row appear.
        TriggerStatistics.recordUseStatistics(TriggerManager.HOME_PAGE_TRIGGER, DeviceDao.getInstance().getDeviceById(HomeData.LIGHT_ID));
        HomeDeviceAdapter adapter = new HomeDeviceAdapter(home);
        adapter.setData(DeviceUseStatisticsDao.getInstance().queryRecentStatistics(HomeData.FAMILY_ID),
                RoomProfileHelper.loadRoomProfiles(HomeData.FAMILY_ID));
        RecyclerView rows = new RecyclerView(home);
        rows.setLayoutManager(new LinearLayoutManager(home));
        rows.setAdapter(adapter);
        home.setContentView(rows);
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 1600);
        // The frequently used title, its device table and the line under them, all found inside
        // the laid-out rows.
        View title = rows.findViewById(R.id.tvRecentUse), devices = rows.findViewById(R.id.tlFast);
        // Checks the vertical order title, then devices, then line, each bottom at or above the
        // next top.
        assertTrue(title.getBottom() <= devices.getTop() && devices.getBottom() <= rows.findViewById(R.id.viewline).getTop());
    }
}
