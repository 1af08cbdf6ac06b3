/*
 * Lists security modes with an icon, a name and optional tips, and marks the one whose security
 * order equals that of the selected item. Both the list and the selection come from the caller. A
 * selection changed through setSelectedItem shows only once the list is redrawn.
 */
package com.zenlavex.homemate.smartscene.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.SecurityModelItem;
import com.zenlavex.homemate.view.custom.LineView;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 安防action .
 */
public class SecurityActionAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<SecurityModelItem> items = new ArrayList<>();
    private SecurityModelItem selectedItem;

    public SecurityActionAdapter(Context context, List<SecurityModelItem> list, SecurityModelItem securityModelItem) {
        this.inflater = LayoutInflater.from(context);
        // Replaces the empty default list with the given one, which must not be null because
        // getCount calls size on it.
        this.items = list;
        this.selectedItem = securityModelItem;
    }

    /**
     * Does not notify observers; call notifyDataSetChanged afterwards to move the check mark.
     */
    public void setSelectedItem(SecurityModelItem selectedItem) {
        this.selectedItem = selectedItem;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SecurityViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the row root's layout attributes have no parent to be
            // resolved against.
            convertView = inflater.inflate(R.layout.mixpad_security_action_list_item, null);
            holder = new SecurityViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_security_icon);
            holder.typeText = (TextView) convertView.findViewById(R.id.tv_security_type);
            holder.tipsText = (TextView) convertView.findViewById(R.id.tv_security_type_tips);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.img_select_scene);
            holder.divider = (LineView) convertView.findViewById(R.id.lineview);
            convertView.setTag(holder);
        } else {
            holder = (SecurityViewHolder) convertView.getTag();
        }
        SecurityModelItem item = items.get(position);
        holder.iconView.setImageResource(item.getSecurityModelIconRes());
        holder.typeText.setText(item.getSecurityName());
        // Empty or null tips hide the line with GONE, so the row shrinks instead of keeping blank
        // space.
        if (TextUtils.isEmpty(item.getSecurityTips())) {
            holder.tipsText.setVisibility(View.GONE);
        } else {
            holder.tipsText.setVisibility(View.VISIBLE);
            holder.tipsText.setText(item.getSecurityTips());
        }

        // Matches on getSecurityOrder with equals, not on identity. A null selection marks
        // nothing, and INVISIBLE keeps the check mark's space in the row.
        if (selectedItem != null && selectedItem.getSecurityOrder().equals(item.getSecurityOrder())) {
            holder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectIcon.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    class SecurityViewHolder {
        ImageView iconView;
        TextView typeText;
        TextView tipsText;
        ImageView selectIcon;
        LineView divider;
    }
}
