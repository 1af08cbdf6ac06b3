package com.zenlavex.homemate.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.smarthome.gynoid.R;
import com.zenlavex.homemate.bo.MessageCommon;
import com.zenlavex.homemate.bo.MessageSecurity;
import com.zenlavex.homemate.common.cache.SharedPrefsCache;
import com.zenlavex.homemate.dao.MessageSecurityDao;
import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.model.message.UserMessageManager;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.StandInMain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The security records' filter button, which the records fragment binds to its bar's right item,
 * opens the filter; the filter's clear text unpicks its choice.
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

    /**
     * The records page lists the family's security messages that the server pages out (cmd
     * 172); the filter by a device (cmd 250) narrows them to that device's.
     */
    @Test
    public void messagesAreListedAndTheFilterNarrowsThem() throws Exception {
        HomeData.signInAndLoad();
        StandInMain server = HomeData.startServer();
        try {
            ActivityController<SecurityMessageActivity> recordsScreen = Robolectric.buildActivity(SecurityMessageActivity.class).setup();
            SecurityMessageActivity records = recordsScreen.get();
            ListView all = (ListView) records.findViewById(R.id.statusRecordListView);
            assertTrue(HomeData.await(() -> messages(all) == 3));

            // the filter screen: the door sensor picked and confirmed; its choice comes back to the records
            records.findViewById(R.id.right_iv).performClick();
            Intent filter = shadowOf(records).getNextStartedActivity();
            SecurityMessageFilterActivity chooser = Robolectric.buildActivity(SecurityMessageFilterActivity.class, filter).setup().get();
            ListView devices = (ListView) chooser.findViewById(R.id.listview);
            assertTrue(HomeData.await(() -> row(devices, "Door sensor") != null));
            row(devices, "Door sensor").performClick();
            chooser.findViewById(R.id.right_tv).performClick();
            recordsScreen.pause();
            shadowOf(records).receiveResult(filter, SecurityMessageFilterActivity.RESULT_FILTER, shadowOf(chooser).getResultIntent());
            recordsScreen.resume();
            ListView some = (ListView) records.getFragmentManager().findFragmentById(R.id.messageContentsFl).getView()
                    .findViewById(R.id.statusRecordListView);
            assertTrue(HomeData.await(() -> messages(some) == 2));
        } finally {
            server.stop();
        }
    }

    /**
     * The messages were cleared at sequence 3 (the clear keeps that sequence under the family id)
     * and message 1 is stored: the query of the newest messages asks only for those after 3, so
     * the cleared 2 and 3 do not come back.
     */
    @Test
    public void clearedMessagesStayClearedWhenNewOnesAreAsked() throws Exception {
        HomeData.signInAndLoad();
        MessageSecurityDao store = new MessageSecurityDao();
        store.deleteByFamily(HomeData.FAMILY_ID);
        MessageSecurity kept = new MessageSecurity();
        kept.setMessageSecurityId("ms000000000000000000000000000001");
        kept.setFamilyId(HomeData.FAMILY_ID);
        kept.setSequence(1);
        store.saveBo(kept);
        SharedPrefsCache.putInt(HomeData.FAMILY_ID, 3);
        StandInMain server = HomeData.startServer();
        try {
            ReflectionHelpers.setStaticField(UserMessageManager.class, "instance", null);
            UserMessageManager manager = UserMessageManager.getInstance(RuntimeEnvironment.getApplication());
            List<Integer> results = new ArrayList<>();
            manager.addListener(new UserMessageManager.UserMessageListener() {
                @Override
                public void onQuerySuccess(List<MessageSecurity> messageSecurities, List<MessageCommon> messageCommons) {
                    results.add(0);
                }

                @Override
                public void onQueryFail(int result) {
                    results.add(result);
                }
            });
            manager.queryMessageSecurity(HomeData.FAMILY_ID);
            assertTrue(HomeData.await(() -> !results.isEmpty()));
            assertEquals(Integer.valueOf(0), results.get(0));
            assertEquals(1, store.findLatest(HomeData.FAMILY_ID).getSequence());
        } finally {
            server.stop();
        }
    }

    /** Reopened with a day and a device chosen, the filter's bar shows its clear text, which unpicks both: confirmed, nothing filters. */
    @Test
    public void clearTextUnpicksTheChosenDayAndDevice() {
        Intent chosen = new Intent(RuntimeEnvironment.getApplication(), SecurityMessageFilterActivity.class)
                .putStringArrayListExtra("selectedDevice", new ArrayList<>(Collections.singletonList(HomeData.LIGHT_ID)))
                .putStringArrayListExtra("selectedDate", new ArrayList<>(Collections.singletonList("2026-12-17")));
        SecurityMessageFilterActivity chooser = Robolectric.buildActivity(SecurityMessageFilterActivity.class, chosen).setup().get();
        TextView clear = (TextView) chooser.findViewById(R.id.left_tv);
        assertTrue(clear.isShown());
        assertEquals(chooser.getString(R.string.message_clear), clear.getText().toString());
        clear.performClick();
        chooser.findViewById(R.id.right_tv).performClick();
        assertFalse(shadowOf(chooser).getResultIntent().getBooleanExtra("isFilter", true));
    }

    /** The row of a list that shows the text. */
    private static android.view.View row(ListView list, String text) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            if (row instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) row).getText())) {
                return row;
            }
        }
        return null;
    }

    /** The messages among a list's rows (the others are its date headers). */
    private static int messages(ListView list) {
        int count = 0;
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            count += list.getAdapter().getItem(i) instanceof MessageSecurity ? 1 : 0;
        }
        return count;
    }
}
