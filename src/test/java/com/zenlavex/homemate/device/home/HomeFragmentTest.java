package com.zenlavex.homemate.device.home;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.smarthome.gynoid.R;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.JsonDataParser;
import com.zenlavex.homemate.dao.AppNaviTabDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.device.manage.add.DeviceAddListActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.trigger.TriggerManager;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.view.custom.pullextend.PullExtendLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StandInMain;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab of MainActivity: the signed-in family's rooms and devices, and the way to add one. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * Runs before each test. The seed tables must be loaded before MainActivity is built, since
     * the home tab reads rooms, devices and families from them; no server runs at this point.
     */
    @Before
    public void setUp() throws Exception {
        // signInAndLoad points the server port at a freshly freed port where nothing listens, so a
        // test that needs replies must call startServer after this.
        HomeData.signInAndLoad();
        // The bottom bar's tabs as GetAppInfo saves them from the server's app info.
        new AppNaviTabDao().saveAll(JsonDataParser.parseAppNaviTabs(new JSONArray()
                .put(new JSONObject().put("naviTabId", "tab1").put("factoryId", AppConstants.APP_SOURCE)
                        .put("sequence", 0).put("verCode", 0).put("viewId", "id|home_default"))));
    }

    /**
     * Room images are created before the activity is built, because the room pages look for them
     * when they are made.
     */
    @Test
    public void homeTabShowsTheRoomsDevices() throws Exception {
        HomeData.keepRoomImages();
        // setup() takes the activity through create, start and resume. The following looper run
        // carries out posted and delayed main-thread work, so the fragments and pager pages exist
        // before views are read.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        // The skeleton layout leaves the room pager no height, so its pages are laid out here
        // at a phone's size.
        ViewGroup pager = (ViewGroup) activity.findViewById(R.id.devicesViewPager);
        // texts is cleared and refilled on each poll, from the decor view and from every pager
        // page, so nothing from an earlier poll lingers.
        List<String> texts = new ArrayList<>();
        // A page whose room is not the stored current one loads its devices on the executor.
        HomeData.await(() -> {
            texts.clear();
            collect(activity.getWindow().getDecorView(), texts);
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                // Each page is measured with EXACTLY specs of 480 by 1600 pixels and laid out at
                // that size on every poll, so its lists create child views. At zero height no
                // device name would ever be collected.
                page.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
                page.layout(0, 0, 480, 1600);
                collect(page, texts);
            }
            // If await times out after about 30 s, its false result is ignored here; the assertion
            // below then fails and prints the collected texts.
            return texts.contains("Ceiling light");
        });
        assertTrue(texts.toString(), texts.contains("Living room") && texts.contains("Ceiling light"));
        activity.findViewById(R.id.addDeviceImageView).performClick();
        // getNextStartedActivity removes the start it returns from Robolectric's queue, so this
        // reads the first activity started by the click.
        assertEquals(DeviceAddListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A home whose rooms hold devices shows no Add device text, neither on its pages nor under them. */
    @Test
    public void aHomeWithDevicesShowsNoAddDeviceText() {
        // No server runs here; the assertions depend only on the tables loaded in setUp.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        List<View> addTexts = new ArrayList<>();
        findAll(activity.getWindow().getDecorView(), R.id.scanQRCodeAddDeviceText, addTexts);
        // The test needs more than one view with this id, so that both the text inside the pages
        // and the one beneath them are checked.
        assertTrue(addTexts.size() > 1);
        for (View text : addTexts) {
            // isShown is false when the view or any ancestor is not visible, so a text inside a
            // hidden container also counts as hidden.
            assertFalse(text.isShown());
        }
    }

    /**
     * A depth-first walk that adds every view with the id, the root included, in tree order.
     * Unlike findViewById it does not stop at the first match, and each room page inflates the
     * same ids.
     */
    private static void findAll(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findAll(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /**
     * Only a server reply moves FamilyManager's current family, so the switch is confirmed by
     * polling rather than right after the click.
     */
    @Test
    public void familyMenuListsTheFamiliesAndSwitchesToTheChosenOne() throws Exception {
        StandInMain server = HomeData.startServer();
        try {
            String holidayHomeId = "f0000000000000000000000000000002"; // the seed's second family
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();

            // a home without a picture shows the house, so that the chooser has something to tap
            assertNotNull(((ImageView) activity.findViewById(R.id.familyIcon)).getDrawable());
            activity.findViewById(R.id.familyIcon).performClick();
            ListView families = null;
            // The chooser opens in a window of its own, outside the activity's view tree, so every
            // window root known to WindowManagerGlobal is searched; the last match is kept.
            for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
                if (window.findViewById(R.id.familyList) != null) {
                    families = (ListView) window.findViewById(R.id.familyList);
                }
            }
            // The seed holds two families, so the adapter must list exactly two.
            assertEquals(2, families.getAdapter().getCount());
            // getView with a null convertView builds a new row for position 1 straight from the
            // adapter's data, rather than reading a laid-out child.
            View row = families.getAdapter().getView(1, null, families);
            assertEquals("Holiday home", ((TextView) row.findViewById(R.id.familyName)).getText().toString());
            // performItemClick with position 1 and id 1 calls the list's item-click listener as a
            // tap on that row would.
            families.performItemClick(row, 1, 1);
            assertTrue(HomeData.await(() -> holidayHomeId.equals(FamilyManager.getCurrentFamilyId())));
        } finally {
            server.stop();
        }
    }

    /** No home-switch tip shows before a switch; after one, "Switched to Holiday home" shows and goes again. */
    @Test
    public void theHomeSwitchTipShowsOnlyForAWhileAfterASwitch() throws Exception {
        StandInMain server = HomeData.startServer();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
            TextView tip = (TextView) activity.findViewById(R.id.familyTipsText);
            // Before any switch, both the tip text and its icon must be hidden.
            assertFalse(tip.isShown() || activity.findViewById(R.id.familyTipsIcon).isShown());
            activity.findViewById(R.id.familyIcon).performClick();
            ListView families = familyList();
            families.performItemClick(families.getAdapter().getView(1, null, families), 1, 1);
            // The tip must first appear and then disappear. Each round of await idles the main
            // looper by 100 ms of real time, so a delayed hide runs within its 30 s.
            assertTrue(HomeData.await(() -> tip.isShown()));
            assertEquals("Switched to Holiday home", tip.getText().toString());
            assertTrue(HomeData.await(() -> !tip.isShown()));
        } finally {
            server.stop();
        }
    }

    /** The chooser, opened again in the same main screen, lists a home renamed meanwhile by its new name. */
    @Test
    public void familyMenuOpenedAgainShowsARenamedHome() throws Exception {
        // No server runs here. The rename is written straight to the family table between two
        // openings of the chooser.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        activity.findViewById(R.id.familyIcon).performClick();
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        ListView families = familyList();
        List<String> names = new ArrayList<>();
        collect(families, names);
        assertTrue(names.toString(), names.contains("Home"));
        // A Back key down and up, sent to the chooser window's root, close it as the hardware key
        // would.
        families.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        families.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();

        // The rename bypasses the server, so the chooser's second list must read the table again
        // instead of reusing its first rows.
        FamilyDao.getInstance().updateFamilyName("Town house", HomeData.FAMILY_ID);
        // This second tap on the icon comes just after the first. The reset keeps it from being
        // dropped as a fast click.
        ClickUtil.reset();
        activity.findViewById(R.id.familyIcon).performClick();
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        names.clear();
        collect(familyList(), names);
        assertTrue(names.toString(), names.contains("Town house") && !names.contains("Home"));
    }

    /**
     * Returns the first window that holds the family list, or null when no window does.
     */
    private static ListView familyList() {
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (window.findViewById(R.id.familyList) != null) {
                return (ListView) window.findViewById(R.id.familyList);
            }
        }
        return null;
    }

    /** The page's spinner is hidden once the home has loaded, and shows for a tapped device only until its answer. */
    @Test
    public void homeSpinnerShowsOnlyWhileATappedDevicesRequestRuns() throws Exception {
        // The spinner must be hidden once the page has loaded, before any tap.
        StandInMain server = HomeData.startServer();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
            View spinner = activity.findViewById(R.id.progressBar);
            assertFalse(spinner.isShown());
            // the room pages' card lists, laid out at a phone's size (the skeleton layout gives them no height)
            List<View> lists = new ArrayList<>();
            findAll(activity.findViewById(R.id.devicesViewPager), R.id.deviceGridView, lists);
            View light = null;
            for (View list : lists) {
                // measure(0, 0) passes UNSPECIFIED specs. The layout at 480 by 3200 pixels lets
                // the grid bind enough cards to include the light's.
                list.measure(0, 0);
                list.layout(0, 0, 480, 3200);
                for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
                    View name = ((ViewGroup) list).getChildAt(i).findViewById(R.id.nameTextView);
                    // contentEquals compares the name with the view's CharSequence without first
                    // turning it into a String.
                    if (name instanceof TextView && "Ceiling light".contentEquals(((TextView) name).getText())) {
                        light = ((ViewGroup) list).getChildAt(i);
                    }
                }
            }
            light.performClick();
            // This is checked straight after the click, with no looper run in between, so the
            // click itself must show the spinner. await then waits for the answer that hides it.
            assertTrue(spinner.isShown());
            assertTrue(HomeData.await(() -> !spinner.isShown()));
        } finally {
            server.stop();
        }
    }

    @Test
    public void pullingTheHomePageDownShowsTheFrequentlyUsedDevices() throws Exception {
        // A home-page trigger is recorded for the light, so the frequently used header has an
        // entry to show.
        TriggerManager.getInstance().recordTrigger(TriggerManager.HOME_PAGE_TRIGGER,
                DeviceDao.getInstance().getDeviceById(HomeData.LIGHT_ID));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        View pull = activity.findViewById(R.id.pull_extend);
        int[] at = new int[2];
        pull.getLocationInWindow(at);
        // The gesture starts at the pull view's centre, in window coordinates.
        float x = at[0] + pull.getWidth() / 2f;
        float y = at[1] + pull.getHeight() / 2f;
        View root = activity.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves go down by a thirtieth of the decor view's height each, and the lift comes a
        // third of that height below the start. For example, with a height of 900 the moves reach
        // 30, 60 and so on up to 300, and the lift is at 300.
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE, x, y + root.getHeight() * i / 30f, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, x, y + root.getHeight() / 3f, 0));
        List<String> texts = new ArrayList<>();
        assertTrue(HomeData.await(() -> {
            texts.clear();
            collect(((ViewGroup) pull).getChildAt(0), texts); // the header above the room pages
            // The header must be open and must also list the light, which was recorded above.
            return ((PullExtendLayout) pull).isHeaderOpen() && texts.contains("Ceiling light");
        }));
    }

    /**
     * On a phone's screen (the start's) each card spans its column with its gear in the top right,
     * where the card's touch code gives the gear its touches; a tap at the card's centre opens no
     * settings, a tap on the gear does.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void aTapAtACardsCentreOpensNoSettingsAndOneOnItsGearDoes() throws Exception {
        // The qualifiers give a 411dp by 891dp screen, so the cards get real phone widths when
        // they lay out.
        StandInMain server = HomeData.startServer();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
            List<String> names = new ArrayList<>();
            forEachCard(activity, card -> {
                View gear = card.findViewById(R.id.iv_home_setting);
                if (gear.getVisibility() == View.VISIBLE) {
                    String name = ((TextView) card.findViewById(R.id.nameTextView)).getText().toString();
                    names.add(name);
                    // The gear must sit in the card's top right: its left edge at two thirds of
                    // the card width or more, its bottom at two fifths of the card height or less.
                    // With a 180 by 150 card, that is left at 120 or more and bottom at 60 or
                    // less.
                    assertTrue(name, gear.getLeft() >= card.getWidth() * 2 / 3 && gear.getBottom() <= card.getHeight() * 2 / 5);
                    assertFalse(name, tapOpensSettings(activity, card, card.getWidth() / 2f, card.getHeight() / 2f));
                    // the music card's gear opens its music service instead
                    assertEquals(name, !name.equals("MixPad music"),
                            tapOpensSettings(activity, card, gear.getLeft() + gear.getWidth() / 2f, gear.getTop() + gear.getHeight() / 2f));
                }
            });
            // Only cards whose gear was visible are named, so both lights must have had one.
            assertTrue(names.toString(), names.contains("Ceiling light") && names.contains("Bedside lamp"));
        } finally {
            server.stop();
        }
    }

    /** A plain device's card shows no group status; the Bedroom lights group's card shows its own. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void onlyTheGroupsCardShowsTheGroupStatus() throws Exception {
        // No server runs here; the group status comes from the seeded tables alone.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        List<String> withStatus = new ArrayList<>();
        forEachCard(activity, card -> {
            if (card.findViewById(R.id.ll_group_status_view).isShown()) {
                withStatus.add(((TextView) card.findViewById(R.id.nameTextView)).getText().toString());
            }
        });
        // Exactly one card across all room pages may show the group status.
        assertEquals(java.util.Collections.singletonList("Bedroom lights"), withStatus);
    }

    /** Hands each device card of the room pages to check, scrolled into sight as a finger would. */
    private static void forEachCard(MainActivity activity, java.util.function.Consumer<View> check) {
        // For each grid, the test scrolls to every adapter position and idles the looper 50 ms so
        // the holder is bound, then takes its itemView. Items without a name view are skipped.
        List<View> lists = new ArrayList<>();
        findAll(activity.findViewById(R.id.devicesViewPager), R.id.deviceGridView, lists);
        for (View list : lists) {
            RecyclerView grid = (RecyclerView) list;
            for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
                grid.scrollToPosition(i);
                ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
                View card = grid.findViewHolderForAdapterPosition(i).itemView;
                if (card.findViewById(R.id.nameTextView) != null) {
                    check.accept(card);
                }
            }
        }
    }

    /**
     * Sends a down, then an up 50 ms later, at x and y in the card's own coordinates, and runs the
     * UI tasks. It then empties Robolectric's started-activity queue, so starts from one tap are
     * never counted for the next.
     */
    private static boolean tapOpensSettings(MainActivity activity, View card, float x, float y) {
        ClickUtil.reset();
        long down = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.runUiThreadTasks();
        boolean settings = false;
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            settings |= BaseDeviceSettingActivity.class.getName().equals(started.getComponent().getClassName());
        }
        return settings;
    }

    /**
     * Depth-first, this adds the text of every TextView in tree order. Subclasses of TextView,
     * such as buttons, are included.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
