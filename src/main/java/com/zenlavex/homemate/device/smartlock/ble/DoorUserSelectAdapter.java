/*
 * Shows door-lock users in a list with one checkbox per row and adds or removes a user in
 * selectedUsers on each row tap. convert casts every item to DoorUserBind and hands it to
 * bindUserItem, and each toggle calls notifyDataSetChanged so all checkboxes are redrawn from the
 * list.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.view.custom.adapter.CommonAdapter;
import com.zenlavex.homemate.view.custom.adapter.ViewHolder;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

public class DoorUserSelectAdapter extends CommonAdapter {
    /**
     * Held by reference from setSelectedUsers and changed in place by taps; when it is null, the
     * first tap creates a new list that getSelectedUsers then returns.
     */
    private List<DoorUserBind> selectedUsers;
    private List<DoorUserBind> users;

    public List<DoorUserBind> getSelectedUsers() {
        return selectedUsers;
    }

    public void setSelectedUsers(List<DoorUserBind> selectedUsers) {
        this.selectedUsers = selectedUsers;
    }

    public DoorUserSelectAdapter(Context context, List list, int layoutId) {
        super(context, list, layoutId);
    }

    public void bindUserItem(ViewHolder holder, final DoorUserBind user) {
        // A user with no name shows a fallback label followed by the lock number and the
        // authorized ID in parentheses.
        if (TextUtils.isEmpty(user.getName())) {
            holder.setText(R.id.tv_scene_name, mContext.getString(R.string.linkage_action_no) + "(" + mContext.getString(R.string.lock_number) + user.getAuthorizedId() + ")");
        } else {
            holder.setText(R.id.tv_scene_name, user.getName());
        }
        // A row is checked when its user is not in selectedUsers, and every row is checked when
        // the list is null or empty; e.g. with selectedUsers [A], A shows unchecked and B checked.
        if (!CollectionUtils.isEmpty(selectedUsers)) {
            holder.setChecked(R.id.cb_select_scene, !selectedUsers.contains(user));
        } else {
            holder.setChecked(R.id.cb_select_scene, true);
        }

        holder.getConvertView().setClickable(true);

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedUsers == null) {
                    selectedUsers = new ArrayList<>();
                }
                // contains and remove use DoorUserBind equality, so a tap toggles the equal entry
                // already in the list.
                if (selectedUsers.contains(user)) {
                    selectedUsers.remove(user);
                } else {
                    selectedUsers.add(user);
                }
                notifyDataSetChanged();
            }
        });
    }


    @Override
    public void convert(ViewHolder holder, Object item) {
        bindUserItem(holder, (DoorUserBind) item);
    }
}
