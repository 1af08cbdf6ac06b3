/*
 * Checks the Security tab's list adapter without laying out a RecyclerView: each test builds an
 * item list whose position 0 is a SecurityStateItem, with any devices following from position 1,
 * then calls createHolder with that position's view type and bindHolder by hand, using a bare
 * FrameLayout as parent. Clicks are then performed on views found in the holder's itemView, and
 * the outcome is read from a listener set on the adapter or from the activity's recorded started
 * intents. Visibility is judged by walking parents up to the row root rather than through a
 * window.
 */
package com.zenlavex.homemate.security.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.smarthome.gynoid.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.device.alarmhost.AlarmHostActivity;
import com.zenlavex.homemate.security.manager.SecurityPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The Security tab's header: each mode names itself, and a tap on its word selects that mode. */
@RunWith(RobolectricTestRunner.class)
public class SectionListAdapterTest {

    @Test
    public void modeWordsShowAndTheirTapSelectsTheMode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<Object> items = new ArrayList<Object>();
        items.add(new SecurityStateItem());
        SectionListAdapter adapter = new SectionListAdapter(activity, new RecyclerView(activity), items, null);
        // The start value -1 is none of the expected modes, so a click that never reaches the
        // listener fails the check.
        final int[] selected = {-1};
        adapter.setModeListener(new SectionListAdapter.ModeListener() {
            @Override
            public void onModeSelected(int mode) {
                selected[0] = mode;
            }
        });
        SectionListAdapter.SectionHolder header = adapter.createHolder(new FrameLayout(activity), adapter.getItemViewType(0));
        adapter.bindHolder(header, 0);
        int[] words = {R.id.home_tv, R.id.out_tv, R.id.disarm_tv};
        // Words and modes pair by index: home_tv gives 1, out_tv gives 2 and disarm_tv gives 0.
        int[] modes = {1, 2, 0};
        for (int i = 0; i < words.length; i++) {
            TextView word = (TextView) header.itemView.findViewById(words[i]);
            assertFalse(word.getText().toString().isEmpty());
            ((View) word.getParent()).performClick();
            assertEquals(modes[i], selected[0]);
        }
    }

    /** The unlock button sits in the row's unlock area, so only a lock's row shows it. */
    @Test
    public void onlyALockRowShowsTheUnlockButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<Object> items = new ArrayList<Object>();
        items.add(new SecurityStateItem());
        // Devices of types 114 and 21 fill positions 1 and 2; the row of type 114 must hide the
        // unlock button and the row of type 21 must show it.
        for (int type : new int[]{114, 21}) {
            Device device = new Device();
            device.setDeviceId("d" + type);
            device.setUid("hub000000001");
            device.setDeviceName("device " + type);
            device.setDeviceType(type);
            items.add(device);
        }
        SectionListAdapter adapter = new SectionListAdapter(activity, new RecyclerView(activity), items, null);
        boolean[] shown = new boolean[2];
        for (int i = 1; i <= 2; i++) {
            SectionListAdapter.SectionHolder row = adapter.createHolder(new FrameLayout(activity), adapter.getItemViewType(i));
            adapter.bindHolder(row, i);
            View view = row.itemView.findViewById(R.id.unlock_ib);
            shown[i - 1] = true;
            // Every view from the button up to, but not including, the row root must be VISIBLE,
            // so a hidden button or a hidden area around it both count as not shown; stopping at
            // the root keeps the check free of any window.
            for (; view != row.itemView; view = (View) view.getParent()) {
                shown[i - 1] &= view.getVisibility() == View.VISIBLE;
            }
        }
        assertFalse(shown[0]);
        assertTrue(shown[1]);
    }

    /**
     * A row's name and status sit in the row's tap target, so a tap on the alarm host's row opens
     * the alarm host, as the Security tab's presenter routes it.
     */
    @Test
    public void aTapOnTheAlarmHostRowOpensTheAlarmHost() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<Object> items = new ArrayList<Object>();
        items.add(new SecurityStateItem());
        Device host = new Device();
        host.setDeviceId("alarm-1");
        host.setUid("alarmhost001");
        host.setDeviceName("Alarm host");
        host.setDeviceType(115);
        items.add(host);
        SectionListAdapter adapter = new SectionListAdapter(activity, new RecyclerView(activity), items, null);
        adapter.setItemClickListener(new SectionListAdapter.ItemClickListener() {
            @Override
            public void onItemClick2(View view) {
                // The listener forwards to the presenter with this activity, so any page the
                // presenter starts is recorded on it.
                SecurityPresenter.getInstance3().onDeviceClick(activity, view);
            }
        });
        SectionListAdapter.SectionHolder row = adapter.createHolder(new FrameLayout(activity), adapter.getItemViewType(1));
        adapter.bindHolder(row, 1);
        View tapped = row.itemView.findViewById(R.id.deviceName_tv);
        // Climbs from the name text to its first clickable ancestor, the row's tap target,
        // stopping if a parent is not a View.
        while (!tapped.isClickable() && tapped.getParent() instanceof View) {
            tapped = (View) tapped.getParent();
        }
        tapped.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // A tap there must start the alarm host page.
        assertEquals(AlarmHostActivity.class.getName(), started.getComponent().getClassName());
    }
}
