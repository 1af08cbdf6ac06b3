/*
 * Shows the lock's members as a list, with one row for each DoorUserBind passed to the constructor
 * or to setUsers. For each row, getView inflates or reuses a row view and rebuilds an icon strip,
 * adding one status icon for each credential slot that StringUtil.isValid rejects. It hides the
 * bottom divider on the last row and shows either the member's name or a fallback label built from
 * the authorized id. setUsers swaps in a new list and notifies observers so the list view redraws.
 */
package com.zenlavex.homemate.device.smartlock;

import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.view.custom.LineView;
import com.smarthome.gynoid.R;

import java.util.List;

/**
 * 门锁成员列表的适配器
 */
public class LockMemberAdapter extends BaseAdapter {

    /**
     * Backing list; it may be null, in which case getCount reports 0 and getUser returns null.
     */
    private List<DoorUserBind> users;

    @Override
    public Object getItem(int position) {
        return getUser(position);
    }

    public LockMemberAdapter(List<DoorUserBind> users){
        this.users = users;
    }

    /**
     * Replaces the list reference, then calls notifyDataSetChanged so attached list views ask
     * again for the count and the row views.
     */
    public void setUsers(List<DoorUserBind> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so ids follow positions and change meaning when the
        // list is replaced.
        return position;
    }

    public DoorUserBind getUser(int position) {
        return users == null ? null : users.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DoorUserBind doorUserBind = getUser(position);
        MemberViewHolder holder;
        // A recycled view is reused only if the MemberViewHolder in its tag was built for the same
        // position; otherwise a fresh row is inflated. This assumes every convertView handed back
        // carries a MemberViewHolder tag, which holds because only this method sets tags.
        if (convertView == null || ((MemberViewHolder) convertView.getTag()).position != position) {
            holder = new MemberViewHolder();
            holder.position = position;
            convertView = View.inflate(parent.getContext(), R.layout.item_lock_member_set, null);
            holder.iconContainer = (ViewGroup) convertView.findViewById(R.id.typeImage);
            holder.nameText = (TextView) convertView.findViewById(R.id.memberName);
            holder.divider = (LineView) convertView.findViewById(R.id.lineView_line_bottom);
            convertView.setTag(holder);
        } else {
            holder = (MemberViewHolder) convertView.getTag();
        }

        // Icons are rebuilt on every call; without clearing first, a reused row would keep earlier
        // icons and gain a duplicate set on each redraw.
        holder.iconContainer.removeAllViews();

        // An icon is added for each slot whose value fails StringUtil.isValid. fp1 to fp3 share a
        // single icon, which is added once if any of the three fails. Icons appear in the order of
        // these checks.
        if (!StringUtil.isValid(doorUserBind.getFp1()) || !StringUtil.isValid(doorUserBind.getFp2()) || !StringUtil.isValid(doorUserBind.getFp3())) {
            addStatusIcon(holder.iconContainer, R.drawable.t1_fingerprint);
        }
        if (!StringUtil.isValid(doorUserBind.getFp4())) {
            addStatusIcon(holder.iconContainer, R.drawable.t1_fingerprint_alarm);
        }
        if (!StringUtil.isValid(doorUserBind.getPwd1())) {
            addStatusIcon(holder.iconContainer, R.drawable.t1_password);
        }
        if (!StringUtil.isValid(doorUserBind.getPwd2())) {
            addStatusIcon(holder.iconContainer, R.drawable.t1_password_alarm);
        }
        if (!StringUtil.isValid(doorUserBind.getRf1())) {
            addStatusIcon(holder.iconContainer, R.drawable.icon_card_n);
        }
        if (!StringUtil.isValid(doorUserBind.getRf2())) {
            addStatusIcon(holder.iconContainer, R.drawable.icon_card_urgent_n);
        }

        //最后一个item隐藏底部分割线
        if (position == (users.size() - 1))
            holder.divider.setVisibility(View.GONE);
        else
            holder.divider.setVisibility(View.VISIBLE);
        //没有成员名字时显示成员编号
        if (TextUtils.isEmpty(doorUserBind.getName())) {
            // Fallback label: the linkage_action_no string, then in parentheses the lock_number
            // string followed by the authorized id. For example, if those strings were "No" and
            // "#" and the id were 5, the text would read "No(#5)".
            holder.nameText.setText(parent.getContext().getString(R.string.linkage_action_no) + "(" + parent.getContext().getString(R.string.lock_number) + doorUserBind.getAuthorizedId() + ")");
        } else {
            holder.nameText.setText(doorUserBind.getName());
        }
        return convertView;
    }

    /**
     * Appends one wrap-content ImageView with 10 raw pixels of left padding, so icons line up in
     * the order they were added. The LinearLayout params assume the container lays out children as
     * a LinearLayout.
     */
    private void addStatusIcon(ViewGroup container, int icon) {
        ImageView iv = new ImageView(container.getContext());
        iv.setPadding(10, 0, 0, 0);
        iv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        iv.setImageResource(icon);
        container.addView(iv);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored instead of being passed to BaseAdapter.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    /**
     * Holds the cached row views plus the position the row was inflated for; getView compares that
     * position to decide whether to reuse the row.
     */
    static class MemberViewHolder {
        public int position;
        public ViewGroup iconContainer;
        public TextView nameText;
        public LineView divider;
    }

}
