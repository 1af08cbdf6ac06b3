/*
 * Reads the room from the intent once. On every resume it asks DeviceDao for the family's panel
 * devices in that room and fills two parallel lists: devices, whose index a tap uses, and names,
 * which the ArrayAdapter shows directly. A tap passes the device at that position to
 * BaseDeviceSettingActivity under "device".
 */
package com.zenlavex.homemate.device.home.otherdevice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.smarthome.gynoid.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * "Other devices" of a room: the panel devices that the room's page shows as one entry at the end
 * of its grid. The room comes under "room". A tap on a device opens its settings.
 */
public class OtherDeviceActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Same order and length as names, so a list position picks the matching device.
     */
    private final List<Device> devices = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private Room room;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        room = (Room) getIntent().getSerializableExtra("room");
        setContentView(R.layout.activity_other_device);
        if (room != null) {
            ((NavigationBar) findViewById(R.id.nbTitle)).setCenterTitleText(room.getRoomName());
        }
        ListView listView = (ListView) findViewById(R.id.listView);
        // The adapter reads names itself, so refilling that list and notifying is enough to
        // redraw.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on each resume, so returning from the settings shows the current devices; a
        // missing room leaves the list empty.
        devices.clear();
        names.clear();
        if (room != null) {
            List<Device> panelDevices = DeviceDao.getInstance().queryPanelDevices(FamilyManager.getCurrentFamilyId(),
                    room.getRoomId());
            if (panelDevices != null) {
                for (Device device : panelDevices) {
                    // Null entries are skipped in both lists at once, which keeps them aligned.
                    if (device != null) {
                        devices.add(device);
                        names.add(device.getDeviceName());
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, BaseDeviceSettingActivity.class);
        intent.putExtra("device", devices.get(position));
        startActivity(intent);
    }
}
