package com.zenlavex.homemate.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenlavex.homemate.bo.group.DeviceGroup;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Creates a device group: its name, then the "add group member" row opens
 * GroupMemberManagerActivity for a new light group (type 4) of the current family with that name;
 * once the members are saved the screen closes.
 */
public class AddGroupMemberActivity extends BaseActivity {

    private static final int REQUEST_CODE_MEMBERS = 1;

    LinearLayout llAddGroupMember;
    private EditText nameEdit;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_group_member);
        nameEdit = (EditText) findViewById(R.id.et_group_name);
        // the title of the light group (type 4) that this screen creates
        ((NavigationBar) findViewById(R.id.navigationBar)).setCenterTitleText(GroupUtils.getTitleByType(4));
        unbinder = ButterKnife.bind(this);
    }

    void onViewClicked() {
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToastResId(R.string.device_setting_name_empty);
            return;
        }
        DeviceGroup group = new DeviceGroup();
        group.setGroupName(name);
        // a light group, the kind the group list and the home's rooms show
        group.setGroupType(4);
        group.setFamilyId(FamilyManager.getCurrentFamilyId());
        group.setUserId(userId);
        Intent intent = new Intent(this, GroupMemberManagerActivity.class);
        intent.putExtra("group", group);
        intent.putExtra("is_set_group_member", false);
        startActivityForResult(intent, REQUEST_CODE_MEMBERS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_MEMBERS && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
