/*
 * Feeds a ListView with group member rows, separator lines and an empty placeholder, choosing
 * among them by each item's type. A member row shows the name and floor/room text from its
 * GroupMemberItem, plus an offline label looked up through DeviceStatusDao for the item's device.
 * The list is held by reference and replaced as a whole by setMembers, which triggers a full
 * refresh. Each row keeps its child views in a holder stored as the view's tag, so recycled rows
 * can be rebound without searching for their children again.
 */
package com.zenlavex.homemate.group;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.group.GroupMemberItem;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.view.custom.LineView;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组成员列表的adapter
 */
public class GroupMemberAdapter extends BaseAdapter {

    /**
     * Used only to read the offline string resource when binding member rows.
     */
    private Context context;

    /**
     * Replaced by the constructor and by setMembers; getCount treats null as zero rows.
     */
    private List<GroupMemberItem> members = new ArrayList<>();

    public GroupMemberAdapter(Context context, List<GroupMemberItem> members) {
        this.context = context;
        this.members = members;
    }

    /**
     * Swaps in the new list by reference and asks the ListView to rebind every visible row.
     */
    public void setMembers(List<GroupMemberItem> members) {
        this.members = members;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return members != null ? members.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it follows the row's place in the list rather than the
        // member shown there.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // ListView expects every value from getItemViewType to lie between 0 and this count minus
        // one, so item types must stay within 0 to 2.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions outside the list fall back to type 2, the empty placeholder.
        if (position >= 0 && position < members.size()) {
            return members.get(position).getItemType();
        } else
            return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LineViewHolder lineViewHolder;
        EmptyViewHolder emptyViewHolder;
        MemberViewHolder memberViewHolder;
        // ListView only hands back a convertView that was made for the same type, so each branch
        // can cast the tag to its own holder class.
        switch (getItemViewType(position)) {
            case 0:
                // The first use inflates the member layout and caches its child views in a holder
                // kept as the tag, so recycled rows skip the findViewById lookups.
                if (convertView == null) {
                    memberViewHolder = new MemberViewHolder();
                    convertView = View.inflate(parent.getContext(), R.layout.item_group_member, null);
                    memberViewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                    memberViewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                    memberViewHolder.descView = (TextView) convertView.findViewById(R.id.tv_desc);
                    memberViewHolder.statusView = (TextView) convertView.findViewById(R.id.tv_status);
                    memberViewHolder.divider = (LineView) convertView.findViewById(R.id.lineview);
                    convertView.setTag(memberViewHolder);
                } else {
                    memberViewHolder = (MemberViewHolder) convertView.getTag();
                }
                // Because the view may be recycled, every child's text and visibility is set again
                // below. For example, with 5 members only position 4 hides its divider, and every
                // other row shows it.
                GroupMemberItem item = members.get(position);
                Device device = item.getDevice();
                int icon = DeviceIconUtil.getDeviceIconRes(device, false, false);
                memberViewHolder.icon.setImageResource(icon);
                memberViewHolder.icon.setVisibility(View.GONE);

                memberViewHolder.nameView.setText(item.getName());
                memberViewHolder.descView.setText(item.getFloorRoomName());

                // A missing status record, or an online value other than 0, leaves the status text
                // empty; only an online value of 0 shows the offline string.
                DeviceStatus deviceStatus = DeviceStatusDao.getInstance().queryStatus(device);
                if (deviceStatus != null) {
                    boolean isOnline = deviceStatus.getOnline() != 0;
                    memberViewHolder.statusView.setText(isOnline ? "" : context.getResources().getString(R.string.offline));
                } else {
                    memberViewHolder.statusView.setText("");
                }

                //处理分割线
                if (position == members.size() - 1)
                    memberViewHolder.divider.setVisibility(View.GONE);
                else
                    memberViewHolder.divider.setVisibility(View.VISIBLE);
                break;
            // Type 1 is a plain separator line, and its view is made visible on every bind.
            case 1:
                if (convertView == null) {
                    lineViewHolder = new LineViewHolder();
                    convertView = View.inflate(parent.getContext(), R.layout.line_margin_left_right, null);
                    lineViewHolder.lineView = convertView.findViewById(R.id.view_line);
                    convertView.setTag(lineViewHolder);
                } else {
                    lineViewHolder = (LineViewHolder) convertView.getTag();
                }
                lineViewHolder.lineView.setVisibility(View.VISIBLE);
                break;
            // Type 2 is the empty placeholder, which is also used for any out-of-range position.
            case 2:
                if (convertView == null) {
                    emptyViewHolder = new EmptyViewHolder();
                    convertView = View.inflate(parent.getContext(), R.layout.item_empty, null);
                    emptyViewHolder.emptyView = convertView.findViewById(R.id.emptyView);
                    convertView.setTag(emptyViewHolder);
                } else {
                    emptyViewHolder = (EmptyViewHolder) convertView.getTag();
                }
                emptyViewHolder.emptyView.setVisibility(View.VISIBLE);

                break;
            // Any other type binds nothing and returns convertView as it was passed in.
            default:
                break;
        }

        return convertView;
    }

    /**
     * Holds the member row's child views, looked up once when the row is inflated.
     */
    class MemberViewHolder {
        private ImageView icon;
        private TextView nameView;
        private TextView descView;
        private TextView statusView;
        private LineView divider;
    }

    /**
     * The separator and placeholder holders each keep one view, so that view can be made visible
     * again on rebind.
     */
    class LineViewHolder {
        private View lineView;
    }

    class EmptyViewHolder {
        private View emptyView;
    }

}
