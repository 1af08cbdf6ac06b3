/*
 * Lets the user pick which door-lock users are hidden, then stores a 0/1 flag for each user
 * binding. loadUsers fetches the lock's bindings and marks as already selected those whose device
 * setting, keyed by the bindId, holds 1. The adapter shows every binding. save turns the adapter's
 * current selection into a map from bindId to 0 or 1 for every binding and hands it to
 * saveSettings.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.device.smartlock.BaseLockRecordSettingFragment;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.ObjectParser;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BleLockRecordSettingFragment extends BaseLockRecordSettingFragment {

    /**
     * All bindings of this lock, as returned by the query chosen in loadUsers. It may be null or
     * empty, and save checks for that before building the map.
     */
    private List<DoorUserBind> doorUserBinds;
    private List<DoorUserBind> invisibleUsers;//隐藏的用户
    private DoorUserSelectAdapter adapter;

    @Override
    protected void loadUsers() {
        // The query depends on the lock type. Type-107 models are looked up by uid, type-130
        // devices by the device itself, and all others by extAddr.
        if (DeviceTypeHelper.getInstance().isType107Model(device.getModel())) {
            doorUserBinds = DoorUserBindDao.getInstance().queryByUid(device.getUid());
        } else if (DeviceTypeHelper.isType130Device(device)) {
            doorUserBinds = DoorUserBindDao.getInstance().queryByDevice(device);
        } else {
            doorUserBinds = DoorUserBindDao.getInstance().queryByExtAddr(device.getExtAddr());
        }

        // Created even when there are no bindings, so the adapter always gets a non-null
        // selection.
        invisibleUsers = new ArrayList<>();

        if (!CollectionUtils.isEmpty(doorUserBinds)) {
            for (DoorUserBind doorUserBind : doorUserBinds) {
                // The hidden flag is a device setting whose param name is the bindId. Only a value
                // parsing to 1 counts as hidden; a missing setting or a non-numeric value
                // (integerOrZero gives 0) means visible.
                DeviceSetting deviceSetting = DeviceSettingDao.getInstance().findByDeviceAndParam(device.getDeviceId(), doorUserBind.getBindId());
                if (deviceSetting != null && 1 == ObjectParser.integerOrZero(deviceSetting.getParamValue())) {
                    invisibleUsers.add(doorUserBind);
                }
            }
        }

        adapter = new DoorUserSelectAdapter(getActivity(), doorUserBinds, R.layout.item_lock_record_setting);
        adapter.setSelectedUsers(invisibleUsers);
        listView.setAdapter(adapter);
    }

    @Override
    public void save() {
        super.save();
        List<DoorUserBind> selectedUsers = adapter.getSelectedUsers();
        Logger2.getCommonLogger().logError("the invisible door user:" + selectedUsers);
        // With no bindings there is nothing to store, so the screen just closes.
        if (CollectionUtils.isEmpty(doorUserBinds)) {
            getActivity().finish();
        } else {
            // Every binding gets an entry, not only the selected ones, so unselecting a user
            // writes 0 and clears an earlier hidden flag. Example: bindings A and B with only B
            // selected give {A:0, B:1}; with an empty selection every entry is 0.
            Map<String, Integer> visibleMap = new HashMap<>();
            boolean isVisibleUsersSelectedEmpty = CollectionUtils.isEmpty(selectedUsers);
            DoorUserBind tempUser;
            for (int i = 0; i < doorUserBinds.size(); i++) {
                tempUser = doorUserBinds.get(i);
                if (isVisibleUsersSelectedEmpty || !selectedUsers.contains(tempUser)) {
                    visibleMap.put(tempUser.getBindId(), 0);
                } else {
                    visibleMap.put(tempUser.getBindId(), 1);
                }
            }
            saveSettings(visibleMap);
        }
    }
}
