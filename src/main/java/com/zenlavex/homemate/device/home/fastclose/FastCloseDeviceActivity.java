/*
 * Shows the devices of one room that the helper finds switched on, grouped by kind, for the
 * quick-close screen. It reads the title and room id from the intent. It then builds a
 * FastCloseDeviceHelper that reports loading state to the navigation bar and hands back groups,
 * which fill the list through a FastCloseAdapter. While the activity lives, it listens for device
 * status reports and refreshes cached statuses when a report concerns a listed device.
 */
package com.zenlavex.homemate.device.home.fastclose;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zenlavex.homemate.control.listener.DeviceStatusListener;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import java.util.List;

/**
 * 快捷关
 */
public class FastCloseDeviceActivity extends BaseActivity implements DeviceStatusListener {

    /**
     * Intent extra keys that callers use to pass the screen title and the room to show.
     */
    public static final String TITLE_KEY = "key_title";
    public static final String ROOM_ID_KEY = "key_room_id";
    private NavigationBar navigationBar;
    private ListView listView;
    private FastCloseAdapter adapter;
    private String title;
    private String roomId;
    private FastCloseDeviceHelper deviceHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_close_device);
        //接收传递的值
        title = getIntent().getStringExtra(TITLE_KEY);
        roomId = getIntent().getStringExtra(ROOM_ID_KEY);
        //错误值时关闭当前使用页面
        if (StringUtil.isEmpty(roomId)) {
            // finish only schedules closing, so the rest of onCreate still runs.
            finish();
        }
        //注册设备状态监听
        PropertyReportManager.getInstance(this).addDeviceStatusListener(this);
        initViews();
    }

    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        listView = (ListView) findViewById(R.id.activity_fast_close_device_listview);
        navigationBar.setCenterTitleText(title);
        navigationBar.setBarLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // familyId comes from BaseActivity. Every loadDevices call, including reloads after a
        // failed command, ends in onGroupsLoaded.
        deviceHelper = new FastCloseDeviceHelper(this, familyId, roomId, new FastCloseDeviceHelper.ControlCallback() {
            @Override
            public void onLoadingStart() {
                navigationBar.showLoadProgressBar();
            }

            @Override
            public void onLoadingEnd() {
                navigationBar.cancelLoadProgressBar();
            }

            @Override
            public void onGroupsLoaded(List<FastCloseGroup> groups) {
                // Groups are rebuilt as a new list on each load, so a fresh adapter replaces the
                // old one.
                adapter = new FastCloseAdapter(FastCloseDeviceActivity.this, groups, deviceHelper);
                listView.setAdapter(adapter);
            }
        });
        // loadDevices runs on this thread and calls onGroupsLoaded before it returns.
        deviceHelper.loadDevices();
    }

    @Override
    public void onDeviceStatusChanged(Device device, DeviceStatus status, PayloadData payloadData) {
        // Status reports can still arrive while the activity is closing.
        if (isFinishing()) {
            return;
        }
        if (device != null) {
            // Matching is by device id, ignoring case. Only statuses are reloaded, so a device
            // that turns off stays listed until the next loadDevices.
            for (Device d : deviceHelper.devices) {
                if (d.getDeviceId().equalsIgnoreCase(device.getDeviceId())) {
                    deviceHelper.loadDeviceStatuses();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    return;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered here so the manager stops calling back into a destroyed activity.
        PropertyReportManager.getInstance(this).removeDeviceStatusListener(this);
        super.onDestroy();
    }
}
