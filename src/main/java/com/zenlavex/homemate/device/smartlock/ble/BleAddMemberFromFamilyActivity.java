/*
 * Builds a plain ListView in code, with no layout, over the members of the current family. It
 * passes the tapped member's display name on to the naming screen. Members come from
 * FamilyMemberDao, keyed by the familyId inherited from BaseActivity. The list is read once, in
 * onCreate, and is not refreshed while the screen is open.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.FamilyMemberDao;
import com.zenlavex.homemate.util.IntentUtil;

import java.util.List;

/**
 * Adds a member of the current family as a user of a Bluetooth lock: the family's members are
 * listed, and the one tapped goes on to BleLockMemberNameActivity with its name, which creates
 * the lock user. Extras: "device" (the lock), "type_to" (passed on).
 */
public class BleAddMemberFromFamilyActivity extends BaseActivity {

    private Device device;
    private int typeTo;
    private FamilyMemberAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is null if the extra is missing; it is only forwarded unchanged to the next screen.
        device = (Device) getIntent().getSerializableExtra("device");
        // Defaults to 0 when the extra is absent; this screen only relays it.
        typeTo = getIntent().getIntExtra("type_to", 0);
        ListView listView = new ListView(this);
        setContentView(listView);
        List<FamilyMember> members = FamilyMemberDao.getInstance().listByFamilyId(familyId);
        adapter = new FamilyMemberAdapter(members);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header views are added to this list, so the click position maps directly onto
                // the adapter's members.
                FamilyMember member = adapter.getMember(position);
                String name = member.getNicknameInFamily();
                // Falls back to the phone number when the member has no nickname in the family; an
                // empty nickname makes the phone the suggested name.
                if (TextUtils.isEmpty(name)) {
                    name = member.getPhone();
                }
                Intent intent = new Intent();
                intent.putExtra("device", device);
                intent.putExtra("type_to", typeTo);
                intent.putExtra("edit_type", BleLockMemberNameActivity.TYPE_USER);
                intent.putExtra("ble_default_finger_name", name);
                IntentUtil.startActivityWithIntent(BleAddMemberFromFamilyActivity.this, BleLockMemberNameActivity.class, intent);
                // Finishing removes this chooser from the back stack, so going back from the
                // naming screen skips the member list.
                finish();
            }
        });
    }
}
