/*
 * Lets the user choose whose lock records are hidden. loadUsers reads the lock's members and drops
 * temporary ones, then preselects in a MemberSelectAdapter every member whose per-member device
 * setting reads as 1. save turns the selection into a map from member id to 1 for hidden or 0 for
 * visible and passes it to saveSettings.
 */
package com.zenlavex.homemate.device.smartlock;

import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.DoorUserDao;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.ObjectParser;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SmartLockRecordSettingFragment extends BaseLockRecordSettingFragment {

    /**
     * Members shown in the list after type-4 entries are removed; save iterates this same list.
     */
    private List<DoorUserData> doorUsers;
    private List<DoorUserData> invisibleUsers;
    private MemberSelectAdapter userAdapter;

    @Override
    protected void loadUsers() {
        doorUsers = DoorUserDao.getInstance().listByDeviceId(device.getDeviceId());
        //过滤临时成员
        if (!CollectionUtils.isEmpty(doorUsers)) {
            Iterator<DoorUserData> iterator = doorUsers.iterator();
            while (iterator.hasNext()) {
                DoorUserData doorUser = iterator.next();
                // Removal goes through the iterator, so the list is not changed under a running
                // for-each loop.
                if (doorUser.getType() == 4) {
                    Logger2.getDeviceLogger().logInfo((Object) ("filter temp user：" + doorUser));
                    iterator.remove();
                }
            }
        }

        //如果成员设置了隐藏记录，记录下此成员
        invisibleUsers = new ArrayList<>();
        if (!CollectionUtils.isEmpty(doorUsers)) {
            for (DoorUserData doorUser : doorUsers) {
                // The member's doorUserId is the setting's parameter key. A missing setting, or
                // any value that integerOrZero reads as anything other than 1, leaves the member
                // unselected.
                DeviceSetting setting = DeviceSettingDao.getInstance().findByDeviceAndParam(device.getDeviceId(), doorUser.getDoorUserId());
                if (setting != null && ObjectParser.integerOrZero(setting.getParamValue()) == 1) {
                    invisibleUsers.add(doorUser);
                }
            }
        }

        userAdapter = new MemberSelectAdapter(getActivity(), doorUsers, R.layout.item_lock_record_setting);
        userAdapter.setSelectedMembers(invisibleUsers);
        listView.setAdapter(userAdapter);
    }

    @Override
    public void save() {
        super.save();
        // With no members there is nothing to save, so the screen just closes after the base save.
        if (CollectionUtils.isEmpty(doorUsers)) {
            getActivity().finish();
        } else {
            List<DoorUserData> invisibleDoorUsers = userAdapter.getSelectedMembers();
            boolean allVisible = CollectionUtils.isEmpty(invisibleDoorUsers);

            Logger2.getDeviceLogger().logError("the invisible door user:" + invisibleDoorUsers);
            Map<String, Integer> doorUserList = new HashMap<>();
            for (DoorUserData doorUser : doorUsers) {
                // Every listed member gets an entry. For example, members A, B and C with only B
                // selected yield {A:0, B:1, C:0}, so a member that is deselected is written as 0
                // rather than left out.
                if (!allVisible && invisibleDoorUsers.contains(doorUser)) {
                    doorUserList.put(doorUser.getDoorUserId(), 1);
                } else {
                    doorUserList.put(doorUser.getDoorUserId(), 0);
                }
            }
            saveSettings(doorUserList);
        }
    }

}
