package com.zenlavex.homemate.group;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.smarthome.gynoid.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The family's device groups, as the personal page opens them. */
@RunWith(RobolectricTestRunner.class)
public class GroupListActivityTest {
    /** The seed's group (the bedroom's lights). */
    private static final String GROUP_ID = "g0000000000000000000000000000002";

    @Before
    public void setUp() throws Exception {
        HomeData.signInAndLoad();
    }

    @Test
    public void listsTheGroupsAndOpensOnesSettings() throws Exception {
        final GroupListActivity activity = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycleView);
        assertTrue(HomeData.await(() -> list.getAdapter().getItemCount() == 2));
        // The group row, made and bound by the list's own adapter.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(1));
        adapter.bindViewHolder(holder, 1);
        View groupRow = holder.itemView.findViewById(R.id.ll_content_mulittype);
        groupRow.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseDeviceSettingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(GROUP_ID, ((Device) started.getSerializableExtra("device")).getDeviceId());
        assertTrue(started.getBooleanExtra("is_set_group_member", false));
    }
}
