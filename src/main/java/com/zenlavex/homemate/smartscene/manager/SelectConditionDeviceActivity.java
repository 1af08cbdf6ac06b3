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
 * then lets EditConditionActivity set the state. Started by SelectLinkageConditionActivity with
 * "linkageConditions", "condition_relation" and "select_complex_condition" (only devices with a
 * state condition); answers RESULT_OK with the whole "linkageConditions" list that
 * EditConditionActivity returns.
 */
public class SelectConditionDeviceActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final int REQUEST_EDIT_CONDITION = 1;

    private List<LinkageCondition> linkageConditions;
    private String conditionRelation;
    private final List<Device> devices = new ArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_condition_device);
        linkageConditions = (List<LinkageCondition>) getIntent().getSerializableExtra("linkageConditions");
        conditionRelation = getIntent().getStringExtra("condition_relation");
        boolean selectComplexCondition = getIntent().getBooleanExtra("select_complex_condition", false);
        ((NavigationBar) findViewById(R.id.nbTitle)).setCenterTitleText(getString(R.string.intelligent_scene_select_condition));
        for (Device device : loadConditionDevices()) {
            if (!selectComplexCondition || LinkageConditionHelper.isStatusDevice(device)) {
                devices.add(device);
            }
        }
        ListView listView = (ListView) findViewById(R.id.lv_condition_device);
        listView.setEmptyView(findViewById(R.id.tv_no_device));
        listView.setAdapter(new DeviceAdapter());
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
        Device device = devices.get(position);
        Intent intent = new Intent(this, EditConditionActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("linkageConditions", (Serializable) linkageConditions);
        intent.putExtra("condition_relation", conditionRelation);
        intent.putExtra("IntelligentSceneConditionType", LinkageConditionHelper.getLinkageTypesForDevice(device).get(0));
        startActivityForResult(intent, REQUEST_EDIT_CONDITION);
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

    private class DeviceAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public Object getItem(int position) {
            return devices.get(position);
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
            Device device = devices.get(position);
            int iconRes = LinkageConditionUtil.getDeviceIcon(device);
            if (iconRes != 0) {
                ((ImageView) convertView.findViewById(R.id.iv_device_icon)).setImageResource(iconRes);
            }
            ((TextView) convertView.findViewById(R.id.tv_device_name)).setText(device.getDeviceName());
            ((TextView) convertView.findViewById(R.id.tv_device_room)).setText(
                    RoomFloorUtils.getFloorAndRoomName(familyId, device.getRoomId()));
            return convertView;
        }
    }
}
