/*
 * Lists security mode items, each with an icon, a name and a selection mark. The mark goes on each
 * row whose security order equals the selected item's order, so matching is by order value, not
 * object identity. setSelectedItem only stores the item and does not redraw; the new mark appears
 * after the list is refreshed.
 */
package com.zenlavex.homemate.smartscene.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.SecurityModelItem;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

public class SecurityActionAdapter2 extends BaseAdapter {

    /**
     * The empty list set here is replaced by the constructor argument.
     */
    private List<SecurityModelItem> items = new ArrayList<SecurityModelItem>();
    private LayoutInflater inflater;
    private SecurityModelItem selectedItem;

    public SecurityActionAdapter2(Context context,
                                  List<SecurityModelItem> items, SecurityModelItem selectedItem) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.selectedItem = selectedItem;
    }

    public void setSelectedItem(SecurityModelItem item) {
        this.selectedItem = item;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder = null;
        if (convertView == null) {
            holder = new ViewHolder2();
            // Inflated with no parent, so the root layout parameters of the item layout are not
            // used.
            convertView = inflater.inflate(
                    R.layout.security_action_list_item, null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_scene_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_scene_name);
            holder.selectMarkView = (ImageView) convertView
                    .findViewById(R.id.img_select_scene);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }
        SecurityModelItem securityModelItem = items.get(position);
        holder.iconView.setImageResource(securityModelItem.getSecurityModelIconRes());
        holder.nameView.setText(securityModelItem.getSecurityName());
        // With no selected item, every row is unmarked. Otherwise equals is called on the selected
        // item's order, so orders are compared by value.
        if (selectedItem != null && selectedItem.getSecurityOrder().equals(securityModelItem.getSecurityOrder())) {
            holder.selectMarkView.setVisibility(View.VISIBLE);
        } else {
            holder.selectMarkView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply list positions.
        return position;
    }

    class ViewHolder2 {
        ImageView iconView;
        TextView nameView;
        ImageView selectMarkView;
    }
}
