/*
 * Reads from the device store the devices that match the passed device's uid and type 67, shows
 * them through a RoomDeviceAdapter, and opens a device's control screen when its row is tapped.
 * Both onCreate and onResume build the list through loadDevices, so changes made on screens opened
 * from here show up on return.
 */
package com.zenlavex.homemate.device.magiccube;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.device.hub.RoomDeviceAdapter;
import com.zenlavex.homemate.util.ActivityUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices added under an RF hub (the "device" extra), that is every device of the hub's uid
 * but the hub itself (type 67), with their rooms. A tap opens the device's control screen. The
 * list is read again on each resume.
 */
public class RemoteControlListActivity extends BaseControlActivity {
    /**
     * Device type of the RF hub itself.
     */
    private static final int TYPE_RF_HUB = 67;

    /**
     * Kept as a field so that onResume can set the title each time the screen comes back.
     */
    private NavigationBar navigationBar;
    private RoomDeviceAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is built in code: the bar sits on top and the list sits below it.
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        navigationBar = new NavigationBar(this);
        navigationBar.setBarLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        content.addView(navigationBar);
        final ListView listView = new ListView(this);
        // A height of 0 with weight 1 lets the list take all the height left under the bar.
        content.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(content);

        // The same "allRoom" value is passed here and in onResume's updateDevices, so the list is
        // grouped the same way on both paths.
        adapter = new RoomDeviceAdapter(this, loadDevices(), "allRoom");
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The device is read from the row view's tag, not from the position, so a row
                // without a Device tag does nothing when tapped.
                Object item = view.getTag(R.id.tag_device);
                if (item instanceof Device) {
                    ActivityUtil.openDeviceControl(RemoteControlListActivity.this, (Device) item);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no device the title is left unchanged, but the list is still refreshed.
        if (device != null) {
            navigationBar.setCenterTitleText(device.getDeviceName());
        }
        adapter.updateDevices(loadDevices(), "allRoom");
    }

    private List<Device> loadDevices() {
        // With no device this returns an empty list, so the adapter always gets a non-null list.
        return device == null ? new ArrayList<Device>() : DeviceDao.getInstance().queryDevicesByUidAndType(device.getUid(), TYPE_RF_HUB);
    }
}
