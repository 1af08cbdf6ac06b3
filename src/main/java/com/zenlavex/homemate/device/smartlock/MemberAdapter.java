/*
 * Shows each DoorUserData as a list row with one icon per credential type, a name label with the
 * authorized id, and a bottom divider that is hidden on the last row. A row is reused only when
 * its holder was built for the same position. Otherwise a new row is inflated, because the icons
 * are added to the container once, when the row is built, and are never removed.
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

import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.view.custom.LineView;
import com.smarthome.gynoid.R;

import java.util.List;

/**
 * 全部成员适配器
 */
public class MemberAdapter extends BaseAdapter {
    private List<DoorUserData> members;

    /**
     * Indexed by type minus one. Types 2 and 4 share the password picture, so type 3 picks index
     * 2, the card picture.
     */
    private int[] iconResIds = new int[]{R.drawable.record_pic_fingerprint,
            R.drawable.record_pic_password,
            R.drawable.record_pic_card,
            R.drawable.record_pic_password,//设备端共用
            R.drawable.record_pic_gate_lock};//密码锁，门锁

    public MemberAdapter(List<DoorUserData> members) {
        this.members = members;
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return getMember(position);
    }

    public DoorUserData getMember(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MemberViewHolder viewHolder;
        DoorUserData data = getMember(position);
        // The cast assumes every recycled row was built by this adapter. Matching on position, not
        // just on non-null, stops icons for one member from appearing on another member's row.
        if (convertView == null || ((MemberViewHolder) convertView.getTag()).position != position) {
            viewHolder = new MemberViewHolder();
            viewHolder.position = position;
            convertView = View.inflate(parent.getContext(), R.layout.item_lock_member_set, null);
            viewHolder.iconContainer = (ViewGroup) convertView.findViewById(R.id.typeImage);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.memberName);
            viewHolder.divider = (LineView) convertView.findViewById(R.id.lineView_line_bottom);
            // Adds one icon per entry in getTypes. A type of 0 is logged and gets no icon.
            for (int type : data.getTypes()) {
                if (type == 0) {
                    Logger2.getDefaultLogger().logInfo("类型未定义，不显示图片");
                    continue;
                }

                ImageView iconView = new ImageView(parent.getContext());//用于动态添加图标
                iconView.setPadding(10, 0, 0, 0);
                ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                iconView.setLayoutParams(layoutParams);
                // Types outside 1 to the array length fall back to 1. For example, type 9 with
                // five pictures becomes 1 and shows the first picture, which avoids an index out
                // of range at iconResIds[type - 1].
                if (type > iconResIds.length || type <= 0) {
                    type = 1;
                }
                iconView.setImageResource(iconResIds[type - 1]);
                viewHolder.iconContainer.addView(iconView);
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MemberViewHolder) convertView.getTag();
        }

        // Runs on every call, reused rows included, so the divider follows the current list size.
        if (position == members.size() - 1) {
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }

        // With no name, the label is the not-set text plus the lock number text and the authorized
        // id. With a name, type 4 shows the name alone and any other type appends the id in
        // brackets.
        if (TextUtils.isEmpty(data.getName())) {
            viewHolder.nameView.setText(parent.getContext().getString(R.string.linkage_action_no) + "(" + parent.getContext().getString(R.string.lock_number) + data.getAuthorizedId() + ")");
        } else {
            //设备端共用
            if (data.getType() == 4) {
                viewHolder.nameView.setText(data.getName());
            } else {
                viewHolder.nameView.setText(data.getName() + "(" + parent.getContext().getString(R.string.lock_number) + data.getAuthorizedId() + ")");
            }

        }
        return convertView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored rather than passed to BaseAdapter.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    static class MemberViewHolder {
        public ViewGroup iconContainer;
        public TextView nameView;
        public LineView divider;
        /**
         * The list position this row was built for. getView compares it to decide whether the row
         * can be reused.
         */
        public int position;
    }
}
