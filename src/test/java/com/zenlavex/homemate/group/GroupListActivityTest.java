package com.zenlavex.homemate.group;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.smarthome.gynoid.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.ResponseParser;
import com.zenlavex.homemate.core.load.loadtable.LoadTableUpdater;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceGroupDao;
import com.zenlavex.homemate.dao.GroupMemberDao;
import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInMain;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The family's device groups, as the personal page opens them. */
@RunWith(RobolectricTestRunner.class)
public class GroupListActivityTest {
    private static final String GROUP_ID = "g0000000000000000000000000000001";

    @Before
    public void setUp() throws Exception {
        HomeData.signInAndLoad();
        JSONArray groups = new JSONArray().put(new JSONObject().put("groupId", GROUP_ID)
                .put("familyId", HomeData.FAMILY_ID).put("groupName", "All lights")
                .put("roomId", "r0000000000000000000000000000001").put("groupType", 4).put("delFlag", 0));
        LoadTableUpdater.saveAndGetTime(RuntimeEnvironment.getApplication(), HomeData.HUB_UID, "deviceGroup",
                ResponseParser.parseTableRecords(RuntimeEnvironment.getApplication(), HomeData.HUB_UID, "deviceGroup", groups));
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

    /**
     * A group of two lights made from the group list, against the stand-in: named, its two lights
     * checked and saved, it is stored on the server with both members and listed in their room.
     */
    @Test
    public void groupOfTwoLightsIsMade() throws Exception {
        StandInMain server = HomeData.startServer();
        try {
            Device lamp = new Device();
            lamp.setDeviceId("d0000000000000000000000000000009");
            lamp.setUid(HomeData.HUB_UID);
            lamp.setDeviceType(0);
            lamp.setDeviceName("Floor lamp");
            lamp.setRoomId("r0000000000000000000000000000001");
            DeviceDao.getInstance().saveDevice(lamp);
            final GroupListActivity list = Robolectric.buildActivity(GroupListActivity.class).setup().get();
            list.onBarRightClick(null);
            AddGroupMemberActivity add = Robolectric.buildActivity(AddGroupMemberActivity.class,
                    shadowOf(list).getNextStartedActivity()).setup().get();
            ((EditText) add.findViewById(R.id.et_group_name)).setText("Living lights");
            add.findViewById(R.id.ll_add_group_member).performClick();
            final GroupMemberManagerActivity members = Robolectric.buildActivity(GroupMemberManagerActivity.class,
                    shadowOf(add).getNextStartedActivityForResult().intent).setup().get();
            ListView devices = (ListView) members.findViewById(R.id.lv_group_member);
            for (int i = 0; i < devices.getCount(); i++) {
                String name = (String) devices.getItemAtPosition(i);
                if (name.equals("Ceiling light") || name.equals("Floor lamp")) {
                    devices.performItemClick(null, i, i);
                }
            }
            members.findViewById(R.id.saveButton).performClick();
            assertTrue(HomeData.await(members::isFinishing));
            JSONObject group = server.getData().rows("deviceGroup", HomeData.FAMILY_ID, 0).get(0);
            assertEquals("Living lights", group.getString("groupName"));
            assertEquals(2, server.getData().rows("groupMember", HomeData.FAMILY_ID, 0).size());
            final RecyclerView rows = (RecyclerView) Robolectric.buildActivity(GroupListActivity.class).setup().get()
                    .findViewById(R.id.recycleView);
            assertTrue(HomeData.await(() -> rows.getAdapter().getItemCount() == 3));
        } finally {
            server.stop();
            // the app's database outlives the test: the lamp and the group go
            DeviceDao.getInstance().deleteDevice("d0000000000000000000000000000009");
            for (JSONObject made : server.getData().rows("deviceGroup", HomeData.FAMILY_ID, 0)) {
                DeviceGroupDao.getInstance().deleteByGroupId(made.getString("groupId"));
                GroupMemberDao.getInstance().deleteByGroupId(made.getString("groupId"));
            }
        }
    }
}
