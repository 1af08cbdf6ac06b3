package com.zenlavex.homemate.smartscene.manager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.bo.SecurityWarning;
import com.zenlavex.homemate.bo.WarningMember;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.WarningMemberDao;
import com.smarthome.gynoid.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Warning contacts of a security warning (extras "security" and "security_warning", from
 * SecurityWarningActivity): a tap on a contact, or add, opens SecurityWarningEditContactActivity.
 */
public class SecurityWarningContactActivity extends BaseActivity {
    private Security security;
    private SecurityWarning securityWarning;
    private List<WarningMember> warningMembers = new ArrayList<>();
    private LinearLayout membersLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        security = (Security) getIntent().getSerializableExtra("security");
        securityWarning = (SecurityWarning) getIntent().getSerializableExtra("security_warning");
        if (security == null || securityWarning == null) {
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        membersLayout = new LinearLayout(this);
        membersLayout.setOrientation(LinearLayout.VERTICAL);
        root.addView(membersLayout);
        Button addButton = new Button(this);
        addButton.setText(R.string.add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WarningMember member = new WarningMember();
                member.setSecWarningId(securityWarning.getSecWarningId());
                member.setMemberSortNum(warningMembers.size() + 1);
                openEditContact(member);
            }
        });
        root.addView(addButton);
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (securityWarning != null) {
            showMembers();
        }
    }

    private void showMembers() {
        List<WarningMember> members = new WarningMemberDao().getWarningMembers(securityWarning.getSecWarningId());
        warningMembers = members != null ? members : new ArrayList<WarningMember>();
        membersLayout.removeAllViews();
        for (final WarningMember member : warningMembers) {
            TextView memberText = new TextView(this);
            memberText.setText(member.getMemberName() + " " + member.getMemberPhone());
            memberText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openEditContact(member);
                }
            });
            membersLayout.addView(memberText);
        }
    }

    private void openEditContact(WarningMember member) {
        Intent intent = new Intent(this, SecurityWarningEditContactActivity.class);
        intent.putExtra("security", security);
        intent.putExtra("warning_member", member);
        intent.putExtra("warning_members", (Serializable) new ArrayList<>(warningMembers));
        intent.putExtra("security_warning", securityWarning);
        startActivity(intent);
    }
}
