package com.zenlavex.homemate.smartscene.manager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.model.bind.scene.LinkageConditionHelper;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.zenlavex.homemate.scenelinkage.EditConditionActivity;
import com.zenlavex.homemate.util.LinkageConditionUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks the device whose state becomes a linkage condition (each row its icon, name and room),
 * then the condition: a device with a single measured condition (temperature, humidity, light
 * level, PM2.5, CO2) goes to EditConditionActivity to set its threshold; for any other device the
 * list turns to its states (a door sensor opened or closed, a motion sensor's motion; back returns
 * to the devices), and the state tapped becomes the condition (a measured one goes to
 * EditConditionActivity). Started by SelectLinkageConditionActivity with "linkageConditions",
 * "condition_relation" and "select_complex_condition" (only devices with a state condition);
 * answers RESULT_OK with the whole "linkageConditions" list.
 */
public class SelectConditionDeviceActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final int REQUEST_EDIT_CONDITION = 1;

    private List<LinkageCondition> linkageConditions;
    private String conditionRelation;
    private final List<Device> devices = new ArrayList<>();
    /**
     * The device whose states are listed, and those states (its condition types); null while the
     * devices are listed.
     */
    private Device stateDevice;
    private List<Integer> states;
    private NavigationBar navigationBar;
    private DeviceAdapter adapter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_condition_device);
        linkageConditions = (List<LinkageCondition>) getIntent().getSerializableExtra("linkageConditions");
        conditionRelation = getIntent().getStringExtra("condition_relation");
        boolean selectComplexCondition = getIntent().getBooleanExtra("select_complex_condition", false);
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        navigationBar.setCenterTitleText(getString(R.string.intelligent_scene_select_condition));
        for (Device device : loadConditionDevices()) {
            if (!selectComplexCondition || LinkageConditionHelper.isStatusDevice(device)) {
                devices.add(device);
            }
        }
        ListView listView = (ListView) findViewById(R.id.lv_condition_device);
        listView.setEmptyView(findViewById(R.id.tv_no_device));
        adapter = new DeviceAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * The family's devices that have a state a linkage can start from.
     */
    private List<Device> loadConditionDevices() {
        List<Device> result = new ArrayList<>();
        List<String> deviceIds = new ArrayList<>();
        for (Integer linkageType : LinkageConditionHelper.getLinkageTypes(familyId)) {
            List<Device> typeDevices = LinkageConditionHelper.getDevicesByType(linkageType);
            if (typeDevices == null) {
                continue;
            }
            for (Device device : typeDevices) {
                if (device != null && !deviceIds.contains(device.getDeviceId())
                        && !LinkageConditionHelper.getLinkageTypesForDevice(device).isEmpty()) {
                    deviceIds.add(device.getDeviceId());
                    result.add(device);
                }
            }
        }
        return result;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (stateDevice != null) {
            int conditionType = states.get(position);
            if (isMeasured(conditionType)) {
                editCondition(stateDevice, conditionType);
            } else {
                Intent result = new Intent();
                result.putExtra("linkageConditions", (Serializable) LinkageConditionUtil.buildLinkageConditions(stateDevice,
                        linkageConditions, conditionType, LinkageConditionHelper.parseRelation(conditionRelation), conditionRelation));
                setResult(RESULT_OK, result);
                finish();
            }
            return;
        }
        Device device = devices.get(position);
        List<Integer> conditionTypes = LinkageConditionHelper.getLinkageTypesForDevice(device);
        if (conditionTypes.size() == 1 && isMeasured(conditionTypes.get(0))) {
            editCondition(device, conditionTypes.get(0));
        } else {
            showStates(device, conditionTypes);
        }
    }

    /**
     * The condition types that EditConditionActivity sets with its wheels: temperature (8),
     * humidity (7), light level (19), PM2.5 (33) and CO2 (34).
     */
    private static boolean isMeasured(int conditionType) {
        return conditionType == 8 || conditionType == 7 || conditionType == 19 || conditionType == 33 || conditionType == 34;
    }

    private void editCondition(Device device, int conditionType) {
        Intent intent = new Intent(this, EditConditionActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("linkageConditions", (Serializable) linkageConditions);
        intent.putExtra("condition_relation", conditionRelation);
        intent.putExtra("IntelligentSceneConditionType", conditionType);
        startActivityForResult(intent, REQUEST_EDIT_CONDITION);
    }

    /** The list shows the device's states (null: the devices again). */
    private void showStates(Device device, List<Integer> conditionTypes) {
        stateDevice = device;
        states = conditionTypes;
        navigationBar.setCenterTitleText(device != null ? device.getDeviceName() : getString(R.string.intelligent_scene_select_condition));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        if (stateDevice != null) {
            showStates(null, null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT_CONDITION && resultCode == RESULT_OK && data != null) {
            Intent result = new Intent();
            result.putExtra("linkageConditions", data.getSerializableExtra("linkageConditions"));
            setResult(RESULT_OK, result);
            finish();
        }
    }

    /**
     * The devices, each with its icon, name and room; or the states of stateDevice, each with its
     * icon and name, under the device's room.
     */
    private class DeviceAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return stateDevice != null ? states.size() : devices.size();
        }

        @Override
        public Object getItem(int position) {
            return stateDevice != null ? states.get(position) : devices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_condition_device, parent, false);
            }
            Device device = stateDevice != null ? stateDevice : devices.get(position);
            int iconRes = stateDevice != null ? LinkageConditionUtil.getConditionIcon(states.get(position), true, device)
                    : LinkageConditionUtil.getDeviceIcon(device);
            if (iconRes > 0) {
                ((ImageView) convertView.findViewById(R.id.iv_device_icon)).setImageResource(iconRes);
            } else {
                ((ImageView) convertView.findViewById(R.id.iv_device_icon)).setImageDrawable(null);
            }
            ((TextView) convertView.findViewById(R.id.tv_device_name)).setText(stateDevice != null
                    ? getString(LinkageConditionUtil.getMiniConditionTextRes(states.get(position), device)) : device.getDeviceName());
            ((TextView) convertView.findViewById(R.id.tv_device_room)).setText(
                    RoomFloorUtils.getFloorAndRoomName(device.getRoomId(), familyId));
            return convertView;
        }
    }
}
