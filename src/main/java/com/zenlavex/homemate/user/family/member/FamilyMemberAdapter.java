/*
 * Grid adapter that shows one name cell per family member. In choice mode it also shows a tinted
 * check on the member whose userId matches selectedUserId. The activity creates it once with the
 * first list and afterwards only swaps the list through setMembers, which redraws the grid.
 */
package com.zenlavex.homemate.user.family.member;

import android.database.DataSetObserver;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.StringUtil;
import com.smarthome.gynoid.R;

import java.util.List;

public class FamilyMemberAdapter extends BaseAdapter {
    private List<FamilyMember> members = null;
    /**
     * Set once in the constructor; it is true only in the activity's picker mode.
     */
    private boolean showChoice;//展示选中
    private String selectedUserId;//选中的用户userid

    public FamilyMemberAdapter(List<FamilyMember> members, boolean showChoice) {
        this.showChoice = showChoice;
        this.members = members;
    }

    public void setSelectedUserId(String userId) {
        selectedUserId = userId;
    }

    public void setMembers(List<FamilyMember> members) {
        this.members = members;
        // notifyDataSetChanged makes the grid call getView again for the new list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder;
        // A row is inflated only when the grid has none to recycle; a recycled row brings its
        // ViewHolder2 in its tag, which saves the findViewById lookups.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_family_member, null);
            holder = new ViewHolder2();

            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.choiceImage = (ImageView) convertView.findViewById(R.id.iv_choice);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }

        FamilyMember member = members.get(position);
        Logger2.getCommLogger().logDebug(member);
        String itemUserId = member.getUserId();
        // The check is hidden explicitly in every other case because a recycled row may still show
        // it from an earlier member.
        if (showChoice) {
            if (!TextUtils.isEmpty(selectedUserId) && selectedUserId.equals(itemUserId)) {
                holder.choiceImage.setVisibility(View.VISIBLE);
                holder.choiceImage.setImageDrawable(ThemeDrawableFactory.getInstance().tintWithTopicColor(
                        ContextCompat.getDrawable(ViHomeProApp.getSharedContext(), R.drawable.checkitemcheck)));
            } else {
                holder.choiceImage.setVisibility(View.GONE);
            }
        } else {
            holder.choiceImage.setVisibility(View.GONE);
        }

        //如果当前项userid和当前登陆userid相同说明是自己
        if (showChoice && !StringUtil.isEmpty(itemUserId) && itemUserId.equals(UserAccountStore.getCurrentUserId(ViHomeApplication.getContext()))) {
            holder.nameText.setText(R.string.join_family_admin_me);
        } else {
            holder.nameText.setText(FamilyMember.getHomeMateFamilyMemberName(member));
        }


        return convertView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver arg0) {
        // A null observer is ignored instead of being passed on to the base class.
        if (arg0 != null) {
            super.unregisterDataSetObserver(arg0);
        }
    }

    public FamilyMember getMember(int position) {
        // Returns null for a null list or a position past the end, and the activity's click
        // handler checks for that null.
        if (members != null && members.size() > position) {
            return members.get(position);
        }
        return null;
    }

    private class ViewHolder2 {
        TextView nameText;
        ImageView choiceImage;
    }
}
