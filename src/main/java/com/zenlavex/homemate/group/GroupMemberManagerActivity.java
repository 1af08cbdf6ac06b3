package com.zenlavex.homemate.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.group.DeviceGroup;
import com.zenlavex.homemate.bo.group.GroupMember;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.bind.group.GroupMemberPresenter;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Members of a device group (the DeviceGroup under "group"): the family's devices, each checked
 * when it is a member; a tap adds or removes it. Saving sends the changes, as a new group's first
 * members (a new group goes into the room of its first member) or, with "is_set_group_member", as
 * the new member set of an existing group. On success
 * the group comes back under "group" with RESULT_OK.
 */
public class GroupMemberManagerActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private DeviceGroup group;
    private boolean isSetGroupMember;
    private GroupMemberPresenter presenter;
    private final List<Device> devices = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        group = (DeviceGroup) getIntent().getSerializableExtra("group");
        isSetGroupMember = getIntent().getBooleanExtra("is_set_group_member", false);
        if (group == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_group_member_manager);
        ((NavigationBar) findViewById(R.id.navigationBar)).setCenterTitleText(group.getGroupName());
        listView = (ListView) findViewById(R.id.lv_group_member);
        listView.setOnItemClickListener(this);
        findViewById(R.id.saveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        List<Device> familyDevices = DeviceDao.getInstance().queryFamilyDevicesByTypes(FamilyManager.getCurrentFamilyId(), null, "");
        if (familyDevices != null) {
            for (Device device : familyDevices) {
                // A group is of colour temperature lights (type 38, flag 2), as the group list
                // and the home's group status take it.
                if (DeviceTypeHelper.getInstance().isType38Flag2(device)) {
                    devices.add(device);
                    names.add(device.getDeviceName());
                }
            }
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        presenter = new GroupMemberPresenter(mAppContext, group) {
            @Override
            protected void onBindResult(int result, DeviceGroup resultGroup, List<GroupMember> addGroupMembers,
                                        List<GroupMember> deleteGroupMembers) {
                dismissDialog();
                if (result == 0) {
                    // the home's room pages show the family's groups: they reload it
                    ViewEvent.postViewEvent("deviceGroup");
                    Intent intent = new Intent();
                    intent.putExtra("group", resultGroup);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtil.showErrorCode(result);
                }
            }

            @Override
            protected void onMembersChanged(List<GroupMember> members) {
                showMembers(members);
            }
        };
        showMembers(presenter.getMembers());
    }

    private GroupMember findMember(String deviceId) {
        List<GroupMember> members = presenter.getMembers();
        if (members != null) {
            for (GroupMember member : members) {
                if (deviceId.equals(member.getDeviceId())) {
                    return member;
                }
            }
        }
        return null;
    }

    private void showMembers(List<GroupMember> members) {
        if (listView == null) {
            return;
        }
        for (int i = 0; i < devices.size(); i++) {
            boolean checked = false;
            if (members != null) {
                for (GroupMember member : members) {
                    if (devices.get(i).getDeviceId().equals(member.getDeviceId())) {
                        checked = true;
                        break;
                    }
                }
            }
            listView.setItemChecked(i, checked);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Device device = devices.get(position);
        GroupMember member = findMember(device.getDeviceId());
        if (member == null) {
            // setMembers appends the members given to the group's list (GroupMemberManager),
            // toggleMember takes one out.
            member = new GroupMember();
            member.setDeviceId(device.getDeviceId());
            member.setGroupId(group.getGroupId());
            presenter.setMembers(Collections.singletonList(member));
        } else {
            presenter.toggleMember(member);
        }
    }

    private void save() {
        // saveMembers is true when another group of the family has exactly these members.
        if (presenter.getMembers().isEmpty()) {
            ToastUtil.showToastResId(R.string.group_member_empty_error);
            return;
        }
        if (presenter.saveMembers()) {
            ToastUtil.showToastResId(R.string.group_has_exist);
            return;
        }
        if (TextUtils.isEmpty(group.getRoomId())) {
            // A new group is in the room of its first member, where the home shows it.
            for (Device device : devices) {
                if (findMember(device.getDeviceId()) != null) {
                    group.setRoomId(device.getRoomId());
                    break;
                }
            }
        }
        // the members to add and to delete, against those the group has stored
        presenter.reloadMembers();
        showDialog();
        if (isSetGroupMember) {
            presenter.bindSetMembers();
        } else {
            presenter.bindAddMembers();
        }
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.cancel();
        }
        super.onDestroy();
    }
}
