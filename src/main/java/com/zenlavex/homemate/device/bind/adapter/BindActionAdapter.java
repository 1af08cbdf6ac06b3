/*
 * Feeds a list view with bind actions, one row each showing the item name, delay time and action
 * text. Rows are recycled through a view holder. Every row's delete, time and action views share
 * one click listener supplied by the caller. The row's BindAction is stored on the row view under
 * tag_device, which is what ties a click back to its row.
 */
package com.zenlavex.homemate.device.bind.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.BindAction;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.smarthome.gynoid.R;

import java.util.List;

public class BindActionAdapter extends BaseAdapter {
    private static final String TAG = "b";
    private List<BindAction> actions;
    private LayoutInflater inflater;
    private Context context;
    private final String notSetRoomText;
    private final View.OnClickListener clickListener;

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is dropped here instead of passed on, since the framework's observable
        // rejects null with an exception.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    public BindActionAdapter(Context context, List<BindAction> actions, View.OnClickListener clickListener) {
        this.actions = actions;
        this.clickListener = clickListener;
        this.inflater = LayoutInflater.from(context);
        notSetRoomText = context.getString(R.string.device_manage_room_not_set);
        this.context = context;
    }

    public void setActions(List<BindAction> actions) {
        this.actions = actions;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (actions == null ? 0 : actions.size());
    }

    @Override
    public Object getItem(int positon) {
        // Returns null past the end or while no list is set, instead of throwing.
        if (actions != null && positon < actions.size()) {
            return actions.get(positon);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when setActions swaps the list.
        return position;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ActionItemHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.scene_action_item, parent, false);
            holder = new ActionItemHolder();

            holder.locationView = (TextView) convertView.findViewById(R.id.tvLocation);
            holder.deleteView = (ImageView) convertView.findViewById(R.id.ivDelete);
            holder.timeView = (TextView) convertView.findViewById(R.id.tvTime);
            holder.actionView = (TextView) convertView.findViewById(R.id.tvAction);

            convertView.setTag(holder);
        } else {
            holder = (ActionItemHolder) convertView.getTag();
        }
        // Listeners are set on every bind, new or recycled. The handler tells rows apart through
        // the action tagged on the row view below, since the clicked child views carry no row
        // data.
        holder.deleteView.setOnClickListener(clickListener);
        holder.timeView.setOnClickListener(clickListener);
        holder.actionView.setOnClickListener(clickListener);

        // getCount is 0 while the list is null, so this runs only with a list set.
        BindAction action = actions.get(pos);

        holder.locationView.setText(action.getItemName());

        holder.timeView.setText(action.getDelayTime());
        holder.actionView.setText(DeviceIconUtil.getActionText(context,action));

        // Keyed tag, so the holder kept in the plain tag stays intact.
        convertView.setTag(R.id.tag_device, action);

        return convertView;
    }

    private class ActionItemHolder {
        TextView locationView;
        ImageView deleteView;
        TextView timeView;
        TextView actionView;
    }
}
