/*
 * Keeps one screen's list in step with the stored contacts of a single warning. showMembers
 * replaces the whole warningMembers field from WarningMemberDao, and ContactAdapter reads that
 * field on every call, so replacing it and notifying is the whole refresh. Both the row tap and
 * the add button build the same edit Intent through openEditContact. The Intent carries the
 * warning, its security, the chosen or new member, and a copy of the list as it stands.
 */
package com.zenlavex.homemate.smartscene.manager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.bo.SecurityWarning;
import com.zenlavex.homemate.bo.WarningMember;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.WarningMemberDao;
import com.zenlavex.homemate.event.ViewEvent;
import com.smarthome.gynoid.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The emergency contacts of a security warning (extras "security" and "security_warning", from
 * SecurityWarningActivity), in their sort order, read again on every resume and whenever the
 * warningMember table is reloaded. A row, or the bar's add button (a new contact after the last),
 * opens SecurityWarningEditContactActivity.
 */
public class SecurityWarningContactActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private Security security;
    private SecurityWarning securityWarning;
    private List<WarningMember> warningMembers = new ArrayList<>();
    private ContactAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        security = (Security) getIntent().getSerializableExtra("security");
        securityWarning = (SecurityWarning) getIntent().getSerializableExtra("security_warning");
        // Without both extras nothing can be loaded or edited, so the screen closes before any
        // layout or adapter is set up.
        if (security == null || securityWarning == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_security_warning_contact);
        ListView listView = (ListView) findViewById(R.id.lv_warning_contact);
        adapter = new ContactAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // showMembers reads securityWarning's id, so it only runs once that extra was found.
        if (securityWarning != null) {
            showMembers();
        }
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        // Reloads of other tables are ignored, since only warningMember changes this list.
        if (securityWarning != null && isLoadedTables(event, "warningMember")) {
            showMembers();
        }
    }

    private void showMembers() {
        List<WarningMember> members = new WarningMemberDao().getWarningMembers(securityWarning.getSecWarningId());
        // A null from the dao becomes an empty list, so getCount and onBarRightClick never see
        // null.
        warningMembers = members != null ? members : new ArrayList<WarningMember>();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBarRightClick(View v) {
        WarningMember member = new WarningMember();
        member.setSecWarningId(securityWarning.getSecWarningId());
        // Sort numbers continue after the last listed contact: with three contacts shown, the new
        // one gets 4.
        member.setMemberSortNum(warningMembers.size() + 1);
        openEditContact(member);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes warningMembers directly, because the list has no header rows and ids
        // are positions.
        openEditContact(warningMembers.get(position));
    }

    private void openEditContact(WarningMember member) {
        Intent intent = new Intent(this, SecurityWarningEditContactActivity.class);
        intent.putExtra("security", security);
        intent.putExtra("warning_member", member);
        // A fresh ArrayList copy of the current contacts; the cast selects the Serializable
        // overload of putExtra.
        intent.putExtra("warning_members", (Serializable) new ArrayList<>(warningMembers));
        intent.putExtra("security_warning", securityWarning);
        startActivity(intent);
    }

    private class ContactAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return warningMembers.size();
        }

        @Override
        public Object getItem(int position) {
            return warningMembers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // No stable ids: a row's id is just its position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled row is reused, and both texts are set on every call, so it never
                // shows a previous contact.
                convertView = getLayoutInflater().inflate(R.layout.item_warning_contact, parent, false);
            }
            WarningMember member = warningMembers.get(position);
            ((TextView) convertView.findViewById(R.id.tv_contact_name)).setText(member.getMemberName());
            ((TextView) convertView.findViewById(R.id.tv_contact_phone)).setText(member.getMemberPhone());
            return convertView;
        }
    }
}
