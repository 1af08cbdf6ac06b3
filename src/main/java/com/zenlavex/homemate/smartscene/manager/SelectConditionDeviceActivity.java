package com.zenlavex.homemate.smartscene.manager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.model.bind.scene.LinkageConditionHelper;
import com.zenlavex.homemate.scenelinkage.EditConditionActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks the device whose state becomes a linkage condition, then lets EditConditionActivity set
 * the state. Started by SelectLinkageConditionActivity with "linkageConditions",
 * "condition_relation" and "select_complex_condition"; answers RESULT_OK with the whole
 * "linkageConditions" list that EditConditionActivity returns.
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
        linkageConditions = (List<LinkageCondition>) getIntent().getSerializableExtra("linkageConditions");
        conditionRelation = getIntent().getStringExtra("condition_relation");

        List<String> names = new ArrayList<>();
        for (Device device : loadConditionDevices()) {
            devices.add(device);
            names.add(device.getDeviceName());
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(this);
        setContentView(listView);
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
}
