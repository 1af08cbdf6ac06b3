package com.zenlavex.homemate.device.bind.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.FamilyMember;
import com.smarthome.gynoid.R;

import java.util.List;

/**
 * Family members to pick for a notification: each row shows the member's name and a check box
 * (R.id.checkBox), checked when the member's user id is in the selected list. The caller toggles
 * the box and the list on a row click.
 */
public class FamilyMember3Adapter extends BaseAdapter {

    private final Context context;
    private List<FamilyMember> familyMembers;
    private List<String> selectedUserIds;

    public FamilyMember3Adapter(Context context, List<FamilyMember> familyMembers, List<String> selectedUserIds) {
        this.context = context;
        this.familyMembers = familyMembers;
        this.selectedUserIds = selectedUserIds;
    }

    public void updateData(List<FamilyMember> familyMembers, List<String> selectedUserIds) {
        this.familyMembers = familyMembers;
        this.selectedUserIds = selectedUserIds;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return familyMembers == null ? 0 : familyMembers.size();
    }

    @Override
    public Object getItem(int position) {
        return familyMembers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        if (convertView == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            TextView nameView = new TextView(context);
            row.addView(nameView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            CheckBox checkBox = new CheckBox(context);
            checkBox.setId(R.id.checkBox);
            // The row click toggles the box, so the box itself takes no touch.
            checkBox.setClickable(false);
            checkBox.setFocusable(false);
            row.addView(checkBox, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            row = (LinearLayout) convertView;
        }
        FamilyMember member = familyMembers.get(position);
        ((TextView) row.getChildAt(0)).setText(FamilyMember.getHomeMateFamilyMemberName(member));
        ((CheckBox) row.findViewById(R.id.checkBox)).setChecked(selectedUserIds != null
                && selectedUserIds.contains(member.getUserId()));
        return row;
    }
}
