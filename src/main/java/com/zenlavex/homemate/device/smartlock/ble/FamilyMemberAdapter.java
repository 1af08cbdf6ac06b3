/*
 * Lists family members, each row showing a name, an action view and a divider. The name is the
 * "me" string for the signed-in user and otherwise the display name from LockItemLabels. Each
 * row's action view carries its member as a tag, so the single shared click listener can tell
 * which member was tapped.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.smarthome.gynoid.R;

import java.util.List;

public class FamilyMemberAdapter extends BaseAdapter {
    /**
     * May be null, in which case getCount is 0; setMembers replaces the list and refreshes the
     * view.
     */
    private List<FamilyMember> members;
    private View.OnClickListener itemClickListener;

    public void setMembers(List<FamilyMember> members) {
        this.members = members;
        notifyDataSetChanged();
    }

    public void setItemClickListener(View.OnClickListener l) {
        this.itemClickListener = l;
    }

    public FamilyMemberAdapter(List<FamilyMember> members) {
        this.members = members;
    }

    @Override
    public int getCount() {
        return members == null ? 0 : members.size();
    }

    @Override
    public Object getItem(int position) {
        return getMember(position);
    }

    public FamilyMember getMember(int position) {
        // Returns null only for a null list; a position out of range still throws from List.get.
        return members == null ? null : members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserItemHolder holder;
        // A new row inflates the layout and stores its holder in the view tag; a recycled row
        // takes the holder from the tag instead of looking its views up again.
        if (convertView == null) {
            holder = new UserItemHolder();
            convertView = View.inflate(parent.getContext(), R.layout.item_ble_add_user, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_family_username);
            holder.actionView = (TextView) convertView.findViewById(R.id.item_tv_add_user);
            holder.dividerView = convertView.findViewById(R.id.vw_line);
            convertView.setTag(holder);
        } else {
            holder = (UserItemHolder) convertView.getTag();
        }

        FamilyMember member = getMember(position);
        // A null element in the list is shown with the same "me" label as the current user.
        if (member == null) {
            holder.nameView.setText(R.string.join_family_admin_me);
        } else {
            String userId = member.getUserId();
            if (!TextUtils.isEmpty(userId) &&
                    userId.equals(UserAccountStore.getCurrentUserId(ViHomeApplication.getContext()))) {
                holder.nameView.setText(R.string.join_family_admin_me);
            } else {
                holder.nameView.setText(LockItemLabels.getMemberDisplayName(member));
            }
        }

        // The tag is rewritten on every bind, so a recycled row never keeps an earlier member; a
        // null member leaves a null tag.
        holder.actionView.setTag(R.id.ble_add_exist_user, member);

        // When no listener is set, a recycled row keeps any listener it had before.
        if (itemClickListener != null) {
            holder.actionView.setOnClickListener(itemClickListener);
        }

        // Only the last row hides its divider; every other row sets it visible again, since a
        // recycled view may have been the hidden last row.
        if (position == getCount() - 1) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    static class UserItemHolder {
        public TextView nameView;
        public TextView actionView;
        public View dividerView;
    }
}
