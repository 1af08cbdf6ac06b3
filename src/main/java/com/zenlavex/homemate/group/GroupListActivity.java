/*
 * Lists the current family's device groups, ordered by floor and room. Each onResume runs
 * loadGroups, which shows a progress bar, reads floors, rooms and the groups in each room on a
 * background executor, sorts each room's groups and posts the combined list to the UI handler. The
 * handler rebuilds displayItems as a title row followed by one row per group, showing its
 * floor-and-room name and member count, and hands them to the adapter. Tapping a row opens device
 * settings for that group, and the bar's right button opens the add-member screen.
 */
package com.zenlavex.homemate.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.base.FloorItem;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.group.DeviceGroup;
import com.zenlavex.homemate.bo.group.GroupDevices;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.support.ExecutorManager;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.DeviceGroupDao;
import com.zenlavex.homemate.dao.GroupMemberDao;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.group.multitype.adapter.MultiTypeAdapter;
import com.zenlavex.homemate.group.multitype.item.DeviceGroupItem;
import com.zenlavex.homemate.group.multitype.item.TitleItem;
import com.zenlavex.homemate.group.multitype.visitable.Visitable;
import com.zenlavex.homemate.model.family.FamilyCache;
import com.zenlavex.homemate.roomfloor.manager.RoomManagerDao;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceSorter;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组列表界面
 */
public class GroupListActivity extends BaseActivity {

    private NavigationBar navigationBar;
    private static final int REFRESH_WHAT = 1;
    private RecyclerViewEmptySupport recyclerView;
    private View emptyView;
    private TextView emptyTipView;

    /**
     * The adapter is built on this same list; the handler clears and refills it in place before
     * passing it back through setItems.
     */
    private List<Visitable> displayItems = new ArrayList<Visitable>();
    private List<DeviceGroup> groups = new ArrayList<DeviceGroup>();
    private MultiTypeAdapter groupAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list);
        emptyView = findViewById(R.id.ll_empty_device);
        navigationBar = (NavigationBar) findViewById(R.id.bar);
        emptyTipView = (TextView) findViewById(R.id.tvEmptyTip);
        emptyTipView.setText(getResources().getString(R.string.group_empty_error));
        recyclerView = (RecyclerViewEmptySupport) findViewById(R.id.recycleView);
        //设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setEmptyView(emptyView);
        // Must run after recyclerView is looked up, since initAdapter attaches the adapter to it;
        // the null check keeps a repeated call from replacing the adapter.
        initAdapter();
    }

    private void initAdapter() {
        if (groupAdapter == null) {
            groupAdapter = new MultiTypeAdapter(displayItems);
            groupAdapter.setOnItemClickListener(new MultiTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, int position) {
                    // Relies on the row view's tag holding the DeviceGroup, which is wrapped as a
                    // device by GroupDevices.createGroupDevice and sent with is_set_group_member
                    // set to true.
                    DeviceGroup deviceGroup = (DeviceGroup) itemView.getTag();
                    Logger2.getViewLogger().logDebug("Click group:" + deviceGroup);
                    final Intent intent = new Intent(GroupListActivity.this, BaseDeviceSettingActivity.class);
                    intent.putExtra("device", GroupDevices.createGroupDevice(deviceGroup));
                    intent.putExtra("is_set_group_member", true);
                    startActivity(intent);
                }
            });
            recyclerView.setAdapter(groupAdapter);
        }
    }

    /**
     * Created on the main thread along with the activity, so results posted from the background
     * task are handled where the views can be updated.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REFRESH_WHAT) {
                navigationBar.cancelLoadProgressBar();
                groups = (List<DeviceGroup>) msg.obj;
                if (displayItems == null) {
                    displayItems = new ArrayList<Visitable>();
                } else {
                    displayItems.clear();
                }
                // The title row is added only when groups exist: three groups give four rows,
                // while no groups leave the list empty.
                if (CollectionUtils.isNotEmpty(groups)) {
                    displayItems.add(new TitleItem(getResources().getString(R.string.color_temperature_group)));
                    for (DeviceGroup group : groups) {
                        // Floor-and-room names and member counts are looked up here, once per
                        // group, on the handler's thread.
                        String floorAndRoomName = RoomFloorUtils.getFloorAndRoomName(group.getRoomId(), FamilyCache.getCurrentFamilyId());
                        int memberCount = GroupMemberDao.getInstance().countMembers(group.getGroupId());
                        displayItems.add(new DeviceGroupItem(group, group.getGroupName(), floorAndRoomName, memberCount));
                    }
                }
                groupAdapter.setItems(displayItems);
            }
        }
    };

    private void loadGroups() {
        navigationBar.showLoadProgressBar();
        ExecutorManager.getInstance().submitRunningTask(new Runnable() {
            @Override
            public void run() {
                //根据楼层房间排序
                List<DeviceGroup> groups = new ArrayList<DeviceGroup>();
                //获取所有的楼层
                List<FloorItem> floorRoomGroup = RoomManagerDao.getInstance().getFloorRoomGroups(familyId, true);
                // A null floor result still posts an empty list, so the screen clears instead of
                // keeping old rows.
                if (floorRoomGroup != null) {
                    // Groups are fetched room by room inside each floor, so the final order
                    // follows floors and rooms, and DeviceSorter orders groups only within a
                    // single room.
                    for (FloorItem floorItem : floorRoomGroup) {
                        List<Room> rooms = floorItem.getRooms();
                        for (Room room : rooms) {
                            List<DeviceGroup> roomGroups = DeviceGroupDao.getInstance().getGroupsByRoom(FamilyCache
                                    .getCurrentFamilyId(), room.getRoomId(), 4, true);
                            roomGroups = DeviceSorter.sortGroups(roomGroups);
                            groups.addAll(roomGroups);
                        }
                    }
                }
                // An earlier result that has not yet been delivered is removed before sending, so
                // when loads overlap the handler applies only the newest result still in the
                // queue.
                Message msg = handler.obtainMessage(REFRESH_WHAT);
                msg.obj = groups;
                //刷新
                handler.removeMessages(REFRESH_WHAT);
                handler.sendMessage(msg);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up groups created or changed on other screens, such as
        // the add-member screen opened from the bar.
        loadGroups();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBarRightClick(View rightBtn) {
        super.onBarRightClick(rightBtn);
        //添加群组
        startActivity(new Intent(this, AddGroupMemberActivity.class));
    }
}
