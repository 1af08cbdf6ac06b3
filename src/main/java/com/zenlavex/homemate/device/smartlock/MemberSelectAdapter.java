/*
 * Binds DoorUserData items from CommonAdapter to rows that show a name label and a checkbox.
 * Clicking a row toggles that member in selectedMembers. This list is held by reference, so the
 * caller's list changes directly. A checkbox is checked when its member is not in the list, and
 * every box is checked when the list is null or empty. setSelectedMembers must supply a non-null
 * list before any row is clicked, because the click handler calls contains on it.
 */
package com.zenlavex.homemate.device.smartlock;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.view.custom.adapter.CommonAdapter;
import com.zenlavex.homemate.view.custom.adapter.ViewHolder;
import com.smarthome.gynoid.R;

import java.util.List;

/**
 * 成员列表适配器
 */
public class MemberSelectAdapter extends CommonAdapter {

    private List<DoorUserData> selectedMembers;

    @Override
    public void convert(ViewHolder holder, Object item) {
        bindMember(holder, (DoorUserData) item);
    }

    public MemberSelectAdapter(Context context, List datas, int layoutId) {
        super(context, datas, layoutId);
    }

    public void setSelectedMembers(List<DoorUserData> members) {
        this.selectedMembers = members;
    }

    public List<DoorUserData> getSelectedMembers() {
        return selectedMembers;
    }

    public void bindMember(ViewHolder viewHolder, final DoorUserData member) {
        if (TextUtils.isEmpty(member.getName())) {
            // Builds the same label as MemberAdapter: the not-set text with the authorized id, the
            // name alone for type 4, or the name with the id.
            viewHolder.setText(R.id.tv_scene_name, mContext.getString(R.string.linkage_action_no) + "(" + mContext.getString(R.string.lock_number) + member.getAuthorizedId() + ")");
        } else {
            //设备端共用
            if (member.getType() == 4) {
                viewHolder.setText(R.id.tv_scene_name, member.getName());
            } else {
                viewHolder.setText(R.id.tv_scene_name, member.getName() + "(" + mContext.getString(R.string.lock_number) + member.getAuthorizedId() + ")");
            }
        }
        if (!CollectionUtils.isEmpty(selectedMembers)) {
            // Inverted test: members present in selectedMembers show unchecked.
            viewHolder.setChecked(R.id.cb_select_scene, !selectedMembers.contains(member));
        } else {
            viewHolder.setChecked(R.id.cb_select_scene, true);
        }
        viewHolder.getConvertView().setClickable(true);
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // contains and remove rely on DoorUserData equality. notifyDataSetChanged rebinds
                // every row, so the checkbox flips to match.
                if (selectedMembers.contains(member)) {
                    selectedMembers.remove(member);
                } else {
                    selectedMembers.add(member);
                }
                notifyDataSetChanged();
            }
        });
    }
}
