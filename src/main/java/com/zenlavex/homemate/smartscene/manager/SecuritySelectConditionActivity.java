/*
 * Lets the user pick devices to act as conditions for a security item, then returns the picks as
 * LinkageCondition records. onCreate reads the Security, the current condition list and the
 * already chosen devices from the Intent. loadSelectableDevices fills selectableDevices by
 * querying DeviceDao type by type in a fixed order, and the adapter shows that list with
 * selectedDevices as the checked set. A tap toggles a device in selectedDevices. Back turns the
 * picks into conditions and returns them under "linkageConditions" with RESULT_OK.
 */
package com.zenlavex.homemate.smartscene.manager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.device.danale.CameraModelHelper;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.security.DeviceRoomComparator;
import com.zenlavex.homemate.smartscene.adapter.SecurityConditionAdapter;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.IdValidator;
import com.zenlavex.homemate.util.LinkageConditionUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 安防设备选择
 * 智能场景编辑-当安防布防时，需要选择安防子设备，作为条件
 */
public class SecuritySelectConditionActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * 选择的安防子设备
     */
    private List<Device> selectedDevices = new ArrayList<Device>();
    /**
     * 可以选择的安防子设备
     */
    private List<Device> selectableDevices = new ArrayList<>();
    /**
     * List passed in by the caller; buildLinkageConditions clears and refills this same list
     * object, and that object is what gets returned.
     */
    private List<LinkageCondition> securityConditions;
    private DeviceDao deviceCache;
    private LinkageConditionDao linkageConditionManager;
    private SecurityConditionAdapter adapter;
    private NavigationBar navigationBar;
    /**
     * Its security id is the key for stored-condition lookups and for newly created conditions.
     */
    private Security security;
    /**
     * Created on first use by sortDevices or addSortedDevices and then reused for every later
     * sort.
     */
    private DeviceRoomComparator deviceComparator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_condition);
        Intent intent = getIntent();
        security = (Security) intent.getSerializableExtra("security");
        securityConditions = (List<LinkageCondition>) intent.getSerializableExtra("securityConditions");
        if (securityConditions == null) {
            finish();
        }
        deviceCache = DeviceDao.getInstance();
        // Devices chosen earlier; this list object is handed to the adapter and changed in place
        // by onItemClick.
        selectedDevices = (List<Device>) getIntent().getSerializableExtra("security_device_list");
        linkageConditionManager = LinkageConditionDao.getInstance();
        navigationBar = (NavigationBar) findViewById(R.id.nb);
        navigationBar.setCenterTitleText(getString(R.string.intelligent_scene_select_condition));
        ListView conditionListView = (ListView) findViewById(R.id.conditionListView);
        conditionListView.setOnItemClickListener(this);
        // loadSelectableDevices runs once here; it appends to the selectableDevices field, so a
        // second call would list every device twice.
        adapter = new SecurityConditionAdapter(mContext, loadSelectableDevices(), selectedDevices);
        conditionListView.setAdapter(adapter);
        View emptyView = findViewById(R.id.empty_ll);
        // The empty view is attached only when no device qualified.
        if (selectableDevices.isEmpty()) {
            conditionListView.setEmptyView(emptyView);
        }
    }

    /**
     * 获取家庭下type为93的设备，并按subType进行分组
     * key为subType，value为设备列表
     */
    private Map<Integer, List<Device>> groupDevicesBySubType() {
        Map<Integer, List<Device>> deviceGroup = new HashMap<>();
        // All type-93 devices of familyId are bucketed by subtype, e.g. subtypes 26, 26, 54 give
        // {26: [a, b], 54: [c]}; the later blocks look these buckets up by key.
        List<Device> keys = deviceCache.queryDevicesByTypes(familyId, 93);
        if (!CollectionUtils.isEmpty(keys)) {
            int subType;
            for (Device device : keys) {
                subType = device.getSubDeviceType();
                if (deviceGroup.containsKey(subType)) {
                    List<Device> subDevices = deviceGroup.get(subType);
                    subDevices.add(device);
                    deviceGroup.put(subType, subDevices);
                } else {
                    List<Device> subDevices = new ArrayList<>();
                    subDevices.add(device);
                    deviceGroup.put(subType, subDevices);
                }
            }
        }
        return deviceGroup;
    }

    /**
     * Row order is fixed by the order of the blocks below, and each block is sorted by room before
     * it is appended. Type 14 is filtered by CameraInfo, and types 21/107/130 are filtered per
     * device. Then come types 26, 46, 47, 48, 49 and 27, each followed by the type-93 group with
     * the same subtype; subtype 95 follows 26's group. Type 55 has no group, and types 25, 54 and
     * 56 each have their group.
     */
    private List<Device> loadSelectableDevices() {
        Map<Integer, List<Device>> info2Devices = groupDevicesBySubType();
        List<Device> cameraDevices = deviceCache.queryDevicesByTypes(familyId, 14);
        CameraInfoDao cameraInfoDao = new CameraInfoDao();
        if (!CollectionUtils.isEmpty(cameraDevices)) {
            // 先对cameraDevices进行排序
            sortDevices(cameraDevices);
            for (Device device : cameraDevices) {
                // A device with no CameraInfo record for its uid is left out.
                CameraInfo cameraInfo = cameraInfoDao.getCameraInfo(device.getUid());
                if (cameraInfo != null && CameraModelHelper.isSecurityAlertType(cameraInfo.getType())) {
                    selectableDevices.add(device);
                }
            }
        }

        List<Device> aq100Device = deviceCache.queryDevicesByTypes(familyId, 21, 107, 130);
        if (!CollectionUtils.isEmpty(aq100Device)) {
            sortDevices(aq100Device);
            for (Device device : aq100Device) {
                // A type-107 device qualifies if its model passes isType107Model. Otherwise it
                // qualifies only when a gateway bind exists for the current family and its BLE
                // address, and its uid is a hub. Other devices in this query are kept only when
                // isSpecialAnyDevice holds.
                if (DeviceTypeHelper.isType107Device(device)) {
                    if (DeviceTypeHelper.getInstance().isType107Model(device.getModel())) {
                        selectableDevices.add(device);
                        // Skips the bind lookup for devices already accepted by model.
                        continue;
                    }
                    // This is the family from FamilyManager, not the familyId field the device
                    // queries use.
                    String currentFamilyId = FamilyManager.getCurrentFamilyId();
                    if (UserGatewayBindDao.getInstance().findByFamilyAndUid(currentFamilyId, device.getBlueExtAddr()) != null
                            && DeviceTypeHelper.isHubDevice(ViHomeApplication.getContext(), device.getUid())) {
                        selectableDevices.add(device);
                    }
                } else if (DeviceTypeHelper.isSpecialAnyDevice(device)) {
                    selectableDevices.add(device);
                }
            }
        }
        List<Device> alarms = deviceCache.queryDevicesByTypes(familyId, 26);
        // A null or empty query result adds nothing to the list.
        if (alarms != null && alarms.size() > 0) {
            sortDevices(alarms);
            selectableDevices.addAll(alarms);
        }

        // The key exists only when groupDevicesBySubType found a type-93 device with this subtype.
        if (info2Devices.containsKey(26)) {
            List<Device> subDevices = info2Devices.get(26);
            addSortedDevices(subDevices);
        }

        if (info2Devices.containsKey(95)) {
            List<Device> subDevices = info2Devices.get(95);
            addSortedDevices(subDevices);
        }

        List<Device> switch2ORs = deviceCache.queryDevicesByTypes(familyId, 46);
        if (switch2ORs != null && switch2ORs.size() > 0) {
            sortDevices(switch2ORs);
            selectableDevices.addAll(switch2ORs);
        }

        if (info2Devices.containsKey(46)) {
            List<Device> subDevices = info2Devices.get(46);
            addSortedDevices(subDevices);
        }

        List<Device> switch3ANDs = deviceCache.queryDevicesByTypes(familyId, 47);
        if (switch3ANDs != null && switch3ANDs.size() > 0) {
            sortDevices(switch3ANDs);
            selectableDevices.addAll(switch3ANDs);
        }

        if (info2Devices.containsKey(47)) {
            List<Device> subDevices = info2Devices.get(47);
            addSortedDevices(subDevices);
        }

        List<Device> switch3ORs = deviceCache.queryDevicesByTypes(familyId, 48);
        if (switch3ORs != null && switch3ORs.size() > 0) {
            sortDevices(switch3ORs);
            selectableDevices.addAll(switch3ORs);
        }

        if (info2Devices.containsKey(48)) {
            List<Device> subDevices = info2Devices.get(48);
            addSortedDevices(subDevices);
        }

        List<Device> switch4ANDs = deviceCache.queryDevicesByTypes(familyId, 49);
        if (switch4ANDs != null && switch4ANDs.size() > 0) {
            sortDevices(switch4ANDs);
            selectableDevices.addAll(switch4ANDs);
        }

        if (info2Devices.containsKey(49)) {
            List<Device> subDevices = info2Devices.get(49);
            addSortedDevices(subDevices);
        }

        List<Device> switch4ORs = deviceCache.queryDevicesByTypes(familyId, 27);
        if (switch4ORs != null && switch4ORs.size() > 0) {
            sortDevices(switch4ORs);
            selectableDevices.addAll(switch4ORs);
        }

        if (info2Devices.containsKey(27)) {
            List<Device> subDevices = info2Devices.get(27);
            addSortedDevices(subDevices);
        }

        List<Device> irHumitures = deviceCache.queryDevicesByTypes(familyId, 55);
        if (irHumitures != null && irHumitures.size() > 0) {
            sortDevices(irHumitures);
            selectableDevices.addAll(irHumitures);
        }

        List<Device> leakages = deviceCache.queryDevicesByTypes(familyId, 25);
        if (leakages != null && leakages.size() > 0) {
            sortDevices(leakages);
            selectableDevices.addAll(leakages);
        }
        if (info2Devices.containsKey(25)) {
            List<Device> subDevices = info2Devices.get(25);
            addSortedDevices(subDevices);
        }

        List<Device> magnetics = deviceCache.queryDevicesByTypes(familyId, 54);
        if (magnetics != null && magnetics.size() > 0) {
            sortDevices(magnetics);
            selectableDevices.addAll(magnetics);
        }
        if (info2Devices.containsKey(54)) {
            List<Device> subDevices = info2Devices.get(54);
            addSortedDevices(subDevices);
        }

        List<Device> gasSensors = deviceCache.queryDevicesByTypes(familyId, 56);
        if (gasSensors != null && gasSensors.size() > 0) {
            sortDevices(gasSensors);
            selectableDevices.addAll(gasSensors);
        }
        if (info2Devices.containsKey(56)) {
            List<Device> subDevices = info2Devices.get(56);
            addSortedDevices(subDevices);
        }
        // Returns the field itself, so adapter row positions and onItemClick index the same list.
        return selectableDevices;
    }

    /**
     * Sorts the group in place, then appends it; an empty group adds nothing and only logs an
     * error.
     */
    private void addSortedDevices(List<Device> subDevices) {
        if (!CollectionUtils.isEmpty(subDevices)) {
            if (deviceComparator == null) {
                deviceComparator = new DeviceRoomComparator();
            }
            Collections.sort(subDevices, deviceComparator);
            selectableDevices.addAll(subDevices);
        } else {
            Logger2.getCommonLogger().e("the device list is empty");
        }
    }

    /**
     * Sorts in place only; each caller appends the sorted list itself.
     */
    private void sortDevices(List<Device> devices) {
        if (!CollectionUtils.isEmpty(devices)) {
            if (deviceComparator == null) {
                deviceComparator = new DeviceRoomComparator();
            }
            Collections.sort(devices, deviceComparator);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CheckBox imageView = (CheckBox) view.findViewById(R.id.securityCheck);
        // The checkbox state as currently drawn decides the action: a checked row is removed from
        // the selection, and an unchecked row is added.
        boolean isActiveId = imageView.isChecked();
        // The position maps straight into selectableDevices because the adapter was built from
        // this same list in the same order.
        Device device = selectableDevices.get(position);

        if (isActiveId) {
            if (selectedDevices.contains(device)) {
                selectedDevices.remove(device);
            }
        } else {
            // The contains check keeps a device from being selected twice.
            if (!selectedDevices.contains(device) && device != null) {
                selectedDevices.add(device);
            }
        }
        // Re-pushes both lists so the row redraws with its new checked state.
        refreshAdapter();
    }

    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The result is rebuilt from selectedDevices on every exit, including the navigation bar's
        // left button, even if nothing changed.
        securityConditions = buildLinkageConditions(selectedDevices);
        Intent intent = new Intent();
        intent.putExtra("linkageConditions", (Serializable) securityConditions);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    private List<LinkageCondition> buildLinkageConditions(List<Device> linkageDevices) {
        // Clearing first drops conditions for deselected devices. The result is the conditions of
        // each selected device, in selection order.
        securityConditions.clear();
        for (Device device : linkageDevices) {
            // Looks up stored conditions for this device under the current security id.
            List<LinkageCondition> linkageConditions = linkageConditionManager.listByLinkageAndDevice(device.getDeviceId(), security.getSecurityId());
            if (CollectionUtils.isEmpty(linkageConditions)) {
                // When nothing is stored, one new condition is made for this device and security.
                linkageConditions.add(LinkageConditionUtil.createCondition(device, security.getSecurityId()));
            } else {
                for (LinkageCondition condition : linkageConditions) {
                    // A stored condition with no uid takes the device's uid before it is returned.
                    if (IdValidator.isEmpty(condition.getUid())) {
                        condition.setUid(device.getUid());
                    }
                }
            }
            securityConditions.addAll(linkageConditions);
        }
        return securityConditions;
    }

    private void refreshAdapter() {
        // Called after every toggle; it passes the same two list objects again.
        adapter.setDevices(selectableDevices, selectedDevices);
    }
}
