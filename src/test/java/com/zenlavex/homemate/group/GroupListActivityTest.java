package com.zenlavex.homemate.group;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.smarthome.gynoid.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.group.GroupDevices;
import com.zenlavex.homemate.dao.DeviceGroupDao;
import com.zenlavex.homemate.dao.GroupMemberDao;
import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.model.GetDeviceDesc;
import com.zenlavex.homemate.model.control.CtrlCmdFactory;
import com.zenlavex.homemate.model.device.group.DeviceGroupController;
import com.zenlavex.homemate.util.AppUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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

    private static boolean lightOn(StandInMain server, String deviceId) {
        for (JSONObject status : server.getData().rows("deviceStatus", null, 0)) {
            if (deviceId.equals(status.optString("deviceId"))) {
                return status.optInt("value1") == 0;
            }
        }
        return false;
    }

    /** The group made by the test, as the server holds it. */
    private static JSONObject made(StandInMain server) throws Exception {
        for (JSONObject group : server.getData().rows("deviceGroup", HomeData.FAMILY_ID, 0)) {
            if ("Living lights".equals(group.getString("groupName"))) {
                return group;
            }
        }
        return null;
    }

    /** The lights' model descriptions, as the app's service fetches them at start. */
    private static void loadDescriptions() throws Exception {
        final int[] descs = {-1};
        new GetDeviceDesc() {
            @Override
            public void onGetDeviceDescsResult(int result, String message) {
                descs[0] = result;
            }
        }.startGetDeviceDescs(AppUtils.getAppName(RuntimeEnvironment.getApplication()), 0);
        assertTrue(HomeData.await(() -> descs[0] == 0));
    }

    /** The seed group's settings, as the group list opens them. */
    private static BaseDeviceSettingActivity settings() {
        return Robolectric.buildActivity(BaseDeviceSettingActivity.class, new Intent().putExtra("device",
                GroupDevices.createGroupDevice(DeviceGroupDao.getInstance().getGroup(GROUP_ID)))).setup().get();
    }

    /** The seed group's member screen, as its settings' "Devices in group" row opens it. */
    private static ListView members() {
        BaseDeviceSettingActivity settings = settings();
        settings.findViewById(R.id.group_device_tv).performClick();
        return (ListView) Robolectric.buildActivity(GroupMemberManagerActivity.class,
                shadowOf(settings).getNextStartedActivityForResult().intent).setup().get().findViewById(R.id.lv_group_member);
    }

    /**
     * The seed group's members changed (Bedside lamp ticked, the colour temperature light
     * unticked) and saved are so on reopening; the group deleted from its settings leaves the stored groups.
     */
    @Test
    public void groupMembersChangedAndGroupDeleted() throws Exception {
        StandInMain server = HomeData.startServer(true);
        try {
            loadDescriptions();
            ListView devices = members();
            // the two lights of the list: Bedside lamp ticked, the colour temperature light (a member) unticked
            devices.performItemClick(null, 0, 0);
            devices.performItemClick(null, 1, 1);
            Activity screen = (Activity) devices.getContext();
            screen.findViewById(R.id.saveButton).performClick();
            assertTrue(HomeData.await(screen::isFinishing));
            ListView reopened = members();
            int lamp = reopened.getItemAtPosition(0).equals("Bedside lamp") ? 0 : 1;
            assertTrue(reopened.getCount() == 2 && reopened.isItemChecked(lamp) && !reopened.isItemChecked(1 - lamp));

            BaseDeviceSettingActivity settings = settings();
            settings.findViewById(R.id.deleteBtn).performClick();
            ViewGroup root = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
            ((ViewGroup) root.getChildAt(root.getChildCount() - 1)).getChildAt(1).performClick();
            assertTrue(HomeData.await(settings::isFinishing));
            // the group list's rows are the stored groups
            assertNull(DeviceGroupDao.getInstance().getGroup(GROUP_ID));
        } finally {
            server.stop();
            GroupMemberDao.getInstance().deleteByGroupId(GROUP_ID);
        }
    }

    /** The seed group renamed from its settings' Group name row: saved as the group's name (cmd 311), it shows there. */
    @Test
    public void groupRenamedFromItsSettings() throws Exception {
        StandInMain server = HomeData.startServer(true);
        try {
            BaseDeviceSettingActivity settings = settings();
            settings.findViewById(R.id.deviceNameLayout).performClick();
            Activity naming = Robolectric.buildActivity(com.zenlavex.homemate.device.manage.edit.DeviceNameActivity.class,
                    shadowOf(settings).getNextStartedActivityForResult().intent).setup().get();
            ((EditText) naming.findViewById(R.id.deviceNameEditText)).setText("Night lights");
            naming.findViewById(R.id.saveButton).performClick();
            assertTrue(HomeData.await(naming::isFinishing));
            assertEquals("Night lights", DeviceGroupDao.getInstance().getGroup(GROUP_ID).getGroupName());
            assertEquals("Night lights", server.getData().find("deviceGroup", GROUP_ID).getString("groupName"));
        } finally {
            server.stop();
            com.zenlavex.homemate.bo.group.DeviceGroup group = DeviceGroupDao.getInstance().getGroup(GROUP_ID);
            group.setGroupName("Bedroom lights");
            DeviceGroupDao.getInstance().saveGroup(group);
        }
    }

    /**
     * A group of two lights made from the group list, against the stand-in: named, its two lights
     * checked and saved, it is stored on the server with both members and listed in their room;
     * switched on, both lights go on.
     */
    @Test
    public void groupOfTwoLightsIsMade() throws Exception {
        StandInMain server = HomeData.startServer(true);
        try {
            loadDescriptions();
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
                if (name.equals("Bedside lamp") || name.equals("Colour temperature light")) {
                    devices.performItemClick(null, i, i);
                }
            }
            members.findViewById(R.id.saveButton).performClick();
            assertTrue(HomeData.await(members::isFinishing));
            JSONObject group = made(server);
            assertEquals("r0000000000000000000000000000002", group.getString("roomId"));
            int memberRows = 0;
            for (JSONObject member : server.getData().rows("groupMember", null, 0)) {
                memberRows += group.getString("groupId").equals(member.getString("groupId")) ? 1 : 0;
            }
            assertEquals(2, memberRows);
            final RecyclerView rows = (RecyclerView) Robolectric.buildActivity(GroupListActivity.class).setup().get()
                    .findViewById(R.id.recycleView);
            assertTrue(HomeData.await(() -> rows.getAdapter().getItemCount() == 3));

            // switched on as the home's group card does it: both lights (off in the seed) go on
            new DeviceGroupController(list).controlDeviceGroup(CtrlCmdFactory.buildOnParam(group.getString("groupId"), 0));
            assertTrue(HomeData.await(() -> lightOn(server, "d0000000000000000000000000000031")
                    && lightOn(server, "d0000000000000000000000000000005")));
        } finally {
            server.stop();
            // the app's database outlives the test: the group goes
            JSONObject made = made(server);
            if (made != null) {
                DeviceGroupDao.getInstance().deleteByGroupId(made.getString("groupId"));
                GroupMemberDao.getInstance().deleteByGroupId(made.getString("groupId"));
            }
        }
    }
}
