package com.zenlavex.homemate.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.smarthome.gynoid.R;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.reconnect.ReconnectManager;
import com.zenlavex.homemate.dao.MessageCommonDao;
import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullRefreshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import stubs.server.StandInMain;

/** The common messages (the home's message icon) list the family's messages that the server pages out (cmd 172). */
@RunWith(RobolectricTestRunner.class)
public class CommonMessageActivityTest {

    @Test
    public void commonMessagesAreListed() throws Exception {
        HomeData.signInAndLoad();
        StandInMain server = HomeData.startServer();
        try {
            CommonMessageActivity messages = Robolectric.buildActivity(CommonMessageActivity.class).setup().get();
            ListView all = (ListView) messages.findViewById(R.id.lv_message_content);
            // Subtracting header and footer views leaves only the message rows, so 2 means the two
            // messages the server pages out for the family.
            assertTrue(HomeData.await(() -> all.getCount() - all.getHeaderViewsCount() - all.getFooterViewsCount() == 2));
        } finally {
            server.stop();
        }
    }

    /** Filtered, the all-messages list holds the home's two messages once, also after the screen comes back from another one. */
    @Test
    public void filteredMessagesAreListedOnceAfterAResume() throws Exception {
        HomeData.signInAndLoad();
        StandInMain server = HomeData.startServer();
        try {
            ActivityController<CommonMessageActivity> screen = Robolectric.buildActivity(CommonMessageActivity.class).setup();
            // Delivers a filter result as the filter screen would return it, with empty device and
            // date selections, so the filtered pages load.
            screen.get().onActivityResult(CommonMessageActivity.FILTER_REQUEST_CODE, 1, new Intent()
                    .putStringArrayListExtra("selectedDevice", new ArrayList<String>())
                    .putStringArrayListExtra("selectedDate", new ArrayList<String>()));
            ListView all = null;
            // Finds the filter fragment whose type argument is MESSAGE_ALL; if none matches, all
            // stays null and the wait below throws.
            for (Fragment page : screen.get().getSupportFragmentManager().getFragments()) {
                if (page instanceof CommonMessageFilterFragment && page.getArguments()
                        .getSerializable("key_common_message_type") == CommonMessageType.MESSAGE_ALL) {
                    all = (ListView) page.getView().findViewById(R.id.lv_message_content);
                }
            }
            // The lambda can capture only an effectively final variable, and all is reassigned in
            // the loop above.
            final ListView list = all;
            assertTrue(HomeData.await(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2));
            // Takes the screen through leaving and coming back; the exact count below checks that
            // any reload on restart or resume does not add the rows a second time.
            screen.pause().stop().restart().start().resume();
            // A fixed wait of about three seconds (30 rounds, each advancing the main looper 100
            // ms and sleeping 100 ms of real time) lets background loads post their results; await
            // cannot be used here because the expected count already holds before any duplicate
            // would appear.
            for (int i = 0; i < 30; i++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(100);
            }
            assertEquals(2, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        } finally {
            server.stop();
        }
    }

    /** Opening the messages and leaving them keeps the home's stored messages, now read. */
    @Test
    public void openingAndLeavingKeepsTheStoredMessagesRead() throws Exception {
        HomeData.signInAndLoad();
        // Runs the whole lifecycle through destroy with no server, so only the messages already
        // stored are involved.
        Robolectric.buildActivity(CommonMessageActivity.class).setup().pause().stop().destroy();
        assertNotNull(MessageCommonDao.getInstance().findLatest(HomeData.USER_ID, HomeData.FAMILY_ID));
        // Zero unread after leaving shows that opening the screen marked the stored messages read.
        assertEquals(0, MessageCommonDao.getInstance().countUnread(HomeData.USER_ID, HomeData.FAMILY_ID));
    }

    /** A home without messages (the seed's Holiday home) shows the empty view, which says so, in place of the tabs. */
    @Test
    public void aHomeWithoutMessagesSaysSo() throws Exception {
        HomeData.signInAndLoad();
        // Switches to the seed's second family before the screen is built, so the screen loads
        // that family's empty message set.
        com.zenlavex.homemate.model.family.FamilyManager.setCurrentFamilyId("f0000000000000000000000000000002");
        CommonMessageActivity messages = Robolectric.buildActivity(CommonMessageActivity.class).setup().get();
        android.view.ViewGroup empty = (android.view.ViewGroup) messages.findViewById(R.id.rl_empty);
        assertTrue(empty.isShown());
        // The empty view's first child holds the text that is checked.
        assertEquals(messages.getString(R.string.no_data), ((android.widget.TextView) empty.getChildAt(0)).getText().toString());
    }

    /** A device's change that the server pushes (cmd 82) is kept among the messages, so the list its notification opens holds it. */
    @Test
    public void aPushedDeviceChangeIsListed() throws Exception {
        HomeData.signInAndLoad();
        StandInMain server = HomeData.startServer();
        try {
            // One pushed change before the screen opens gives a third row beside the family's two
            // messages.
            server.deviceChanged(HomeData.LIGHT_ID, 1);
            CommonMessageActivity messages = Robolectric.buildActivity(CommonMessageActivity.class).setup().get();
            ListView all = (ListView) messages.findViewById(R.id.lv_message_content);
            assertTrue(HomeData.await(() -> all.getCount() - all.getHeaderViewsCount() - all.getFooterViewsCount() == 3));
        } finally {
            server.stop();
        }
    }

    /**
     * Opened from the home's icon after two changes pushed to the signed-in app, the messages load
     * the family's messageType table (cmd 4) and have the Timer reminders tab (the category of infoType 1) listing both.
     */
    @Test
    public void pushedChangesHaveTheirTab() throws Exception {
        HomeData.signInAndLoad();
        StandInMain server = HomeData.startServer();
        try {
            // Starting the main screen connects the app; the wait below holds the pushes back
            // until it is connected and logged in.
            Robolectric.buildActivity(MainActivity.class).setup();
            assertTrue(HomeData.await(() -> ReconnectManager.getInstance().isConnectedAndLoggedIn()));
            // Two changes, on and then off; each call is expected to return 1.
            assertEquals(1, server.deviceChanged(HomeData.LIGHT_ID, 1));
            assertEquals(1, server.deviceChanged(HomeData.LIGHT_ID, 0));
            CommonMessageActivity messages = Robolectric.buildActivity(CommonMessageActivity.class).setup().get();
            ViewPager pager = (ViewPager) messages.findViewById(R.id.vpMessageContent);
            String timers = messages.getString(R.string.message_type_timing_remind);
            // The tabs are built only after the messageType table loads, so the wait covers both
            // the count of four and the Timer reminders title at index 3.
            assertTrue(HomeData.await(() -> pager.getAdapter().getCount() == 4 && timers.equals(pager.getAdapter().getPageTitle(3))));
            pager.setCurrentItem(3);
            // getCurrentFragment is read after setCurrentItem(3), so it gives the Timer reminders
            // tab.
            PullRefreshView tab = (PullRefreshView) ((CommonMessagePagerAdapter) pager.getAdapter()).getCurrentFragment().getView().findViewById(R.id.lv_message_content);
            assertTrue(HomeData.await(() -> tab.getCount() - tab.getHeaderViewsCount() - tab.getFooterViewsCount() == 2));
        } finally {
            server.stop();
        }
    }

    /**
     * Opened from a device change's notification, the list of its category (a typed tab, paged by
     * classifiedSequence) takes a second pushed change once, beside the first, when it is pulled.
     */
    @Test
    public void aSecondPushedChangeIsListedOnceOnItsTab() throws Exception {
        HomeData.signInAndLoad();
        StandInMain server = HomeData.startServer();
        try {
            server.deviceChanged(HomeData.LIGHT_ID, 1);
            // A push of infoType 1 passed as the infoPushMsg extra opens the screen on that
            // category's tab, which holds the one change sent just before.
            InfoPushMsg push = new InfoPushMsg();
            push.setInfoType(1);
            CommonMessageActivity messages = Robolectric.buildActivity(CommonMessageActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), CommonMessageActivity.class).putExtra("infoPushMsg", push)).setup().get();
            CommonMessagePagerAdapter tabs = (CommonMessagePagerAdapter) ((ViewPager) messages.findViewById(R.id.vpMessageContent)).getAdapter();
            PullRefreshView tab = (PullRefreshView) tabs.getCurrentFragment().getView().findViewById(R.id.lv_message_content);
            assertTrue(HomeData.await(() -> tab.getCount() - tab.getHeaderViewsCount() - tab.getFooterViewsCount() == 1));
            server.deviceChanged(HomeData.LIGHT_ID, 0);
            // The pull fetches the page that includes the second change.
            tab.startRefresh();
            // Waiting for at least 2, not exactly 2, lets a duplicated result of 3 also end the
            // wait; the exact check after it then fails on that duplicate.
            assertTrue(HomeData.await(() -> tab.getCount() - tab.getHeaderViewsCount() - tab.getFooterViewsCount() >= 2));
            assertEquals(2, tab.getCount() - tab.getHeaderViewsCount() - tab.getFooterViewsCount());
        } finally {
            server.stop();
        }
    }
}
