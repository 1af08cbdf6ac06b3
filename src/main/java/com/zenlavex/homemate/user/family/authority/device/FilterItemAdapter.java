/*
 * Backs the floor, room and product lists of the filter menu with one text row per item and
 * highlights one chosen row. Callers set the highlight with setSelectedPosition and replace the
 * list with setItems, and both redraw at once. getView reuses row views through a ViewHolder
 * stored as the view tag, and bindView picks the label from the item's runtime type.
 */
package com.zenlavex.homemate.user.family.authority.device;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.model.family.AuthroityDeviceModel;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.view.custom.DeviceFilterMenu;
import com.smarthome.gynoid.R;

import java.util.List;

/**
 * One-line list adapter for floors, rooms and product entries. Items of any other type show an
 * empty name.
 */
public class FilterItemAdapter<T> extends BaseAdapter {
    private List<T> items;
    private Context context;
    /**
     * A value of -1 means no row is highlighted.
     */
    private int selectedPosition = -1;


    public FilterItemAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must not be null, because its size is read directly.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder as the tag, so only new rows are inflated.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.device_authority_item, null);
            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(com.danale.sdk.R.id.text);
            convertView.setTag(holder);
        }
        bindView(position, holder);

        return convertView;
    }

    private void bindView(final int position, ViewHolder holder) {
        T item = items.get(position);
        String name = "";
        if (item != null) {
            if (item instanceof AuthroityDeviceModel) {
                name = ((AuthroityDeviceModel) item).getProductName();
            }
            if (item instanceof Room) {
                name = ((Room) item).getRoomName();
            }
            if (item instanceof Floor) {
                name = ((Floor) item).getFloorName();
            }
        }
        // An empty name clears the text, so a recycled row does not keep the previous item's
        // label.
        if (!StringUtil.isEmpty(name)) {
            holder.textView.setText(name);
        } else {
            holder.textView.setText("");
        }
        // Only the row at selectedPosition gets the menu's selected color. Every other row, and
        // every row when the value is -1, is reset to the normal color, which also undoes the
        // highlight on recycled rows.
        if(selectedPosition != -1){
            if(selectedPosition == position){
                holder.textView.setTextColor(DeviceFilterMenu.COLOR_TEXT_SELECTED);
            } else {
                holder.textView.setTextColor(context.getResources().getColor(R.color.room_manager_item_tip_room));
            }
        } else {
            holder.textView.setTextColor(context.getResources().getColor(R.color.room_manager_item_tip_room));
        }
    }

    private class ViewHolder {
        TextView textView;
    }

    /**
     * Only the list reference is swapped, so later changes the caller makes to that same list show
     * up on the next redraw.
     */
    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
